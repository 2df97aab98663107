/*
 * Runs the app once without a device and reports what it shows. main sets properties, runs this
 * class's only test through JUnitCore and exits with the result. start boots a stub server,
 * launches HomeActivity, runs the looper for a fixed time, then prints the screen's texts and any
 * open dialog and saves an image of the decor view.
 */
package com.aldalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldalix.Activity.HomeActivity;
import com.aldalix.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): starts the stub server, launches HomeActivity under Robolectric (the host)
 * with aldalix.api pointed at the server, waits for the screen's work, prints the texts visible on
 * the screen and writes a PNG of it to target/screen.png. An argument is a menu id: the activity
 * then gets the extra "menuID" and opens that menu item. Not a test: surefire does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    public static void main(String[] args) {
        // This property must be set before Robolectric loads, which is why main sets it before
        // calling JUnitCore.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (args.length > 0) {
            // The menu id reaches the test through a system property, because the test runs inside
            // Robolectric's sandbox through JUnit and never sees args.
            System.setProperty("aldalix.menuId", args[0]);
        }
        Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // System.exit ends the process even if background threads are still alive. The exit code
        // is 1 when any failure was reported.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and url() then reports the address actually
        // bound.
        StubServer server = StubServer.start(0);
        System.setProperty("aldalix.api", server.url());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        if (System.getProperty("aldalix.menuId") != null) {
            intent.putExtra("menuID", System.getProperty("aldalix.menuId"));
        }
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // 300 rounds of 10 ms move the fake clock 3 s in all, while the real sleeps let background
        // threads finish. No condition is checked, so work that takes longer is simply not seen.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen texts:");
        printTexts(screen);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        if (alert != null && alert.isShowing()) {
            System.out.println("Dialog: " + shadowOf(alert).getTitle() + ": " + shadowOf(alert).getMessage());
        }
        // The size comes from the @Config qualifiers: 360x640 dp at xhdpi (factor 2) gives a
        // 720x1280 px bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream does not create directories, so the target directory must already
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
        server.stop();
    }

    private static void printTexts(View view) {
        // isShown needs the view and all its ancestors to be visible, and empty texts are skipped.
        // The walk is depth-first, so texts are printed in layout-tree order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
