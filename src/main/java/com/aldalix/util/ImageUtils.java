/*
 * Stateless static helpers: each call stands alone and shares nothing with the others. The string
 * helpers return new values. loadImage downloads on a new thread and hands the decoded bitmap back
 * to the view through post. The dialog helpers build and show a dialog at once, so they belong on
 * the main thread and need a Context that can host a window. setListViewHeight reads the adapter
 * already attached to the list, so it must run after setAdapter.
 */
package com.aldalix.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Helpers that the screens and request classes share: amounts, URL values, images, alerts,
 * the keyboard, the network state and list heights.
 */
public class ImageUtils {

    public static String formatAmount(float amount) {
        // Locale.US fixes the decimal point as '.', whatever the device locale. The value is
        // rounded to two places, for example 6f gives "6.00" and 0.489f gives "0.49".
        return String.format(Locale.US, "%.2f", amount);
    }

    /** The card number as Base64, the form in which the server takes it. */
    public static String encodeCardNumber(String cardNumber) {
        // NO_WRAP keeps the result on one line with no trailing newline; the default flags would
        // insert line breaks. The text is turned into UTF-8 bytes first.
        return Base64.encodeToString(cardNumber.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String encodeValue(String value) {
        try {
            // This is form encoding, so a space becomes '+' and other reserved characters become
            // %XX; for example "a b&c" gives "a+b%26c". Every Java platform must support UTF-8, so
            // the catch branch, which returns the value unchanged, is not reached in practice.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** Downloads the image on a background thread and shows it in the view once decoded. */
    public static void loadImage(Context context, final String url, final ImageView imageView) {
        // Each call starts its own thread and nothing is cached, so loading the same URL twice
        // downloads it twice.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // try-with-resources closes the stream, and the finally block disconnects even
                    // when decoding throws.
                    try (InputStream input = connection.getInputStream()) {
                        final Bitmap bitmap = BitmapFactory.decodeStream(input);
                        // decodeStream returns null when the bytes are not a decodable image; the
                        // view then keeps whatever it already shows.
                        if (bitmap != null) {
                            // Views may only be touched on the UI thread, so the bitmap is handed
                            // over through post rather than set from this worker thread.
                            imageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageBitmap(bitmap);
                                }
                            });
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    // Every failure ends here, including a bad URL, an HTTP error status
                    // (getInputStream throws on 4xx/5xx) and an IO error. It is only printed, and
                    // the view is left unchanged.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void showAlert(Context context, String title, String message) {
        AlertDialog alert = new AlertDialog.Builder(context).create();
        alert.setTitle(title);
        alert.setMessage(message);
        // A null listener means the OK button only dismisses the dialog. The button label comes
        // from the platform's own "OK" string.
        alert.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(android.R.string.ok),
                (DialogInterface.OnClickListener) null);
        alert.show();
    }

    /**
     * showInfoAlert, showErrorAlert and showOrderCompletedAlert all pass their arguments unchanged
     * to showAlert, so they look identical.
     */
    public static void showInfoAlert(Context context, String title, String message) {
        showAlert(context, title, message);
    }

    public static void showErrorAlert(Context context, String title, String message) {
        showAlert(context, title, message);
    }

    public static void showOrderCompletedAlert(Context context, String title, String message) {
        showAlert(context, title, message);
    }

    public static ProgressDialog showProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        // The dialog is not cancelable, so back does not close it. The caller keeps the returned
        // dialog and must dismiss it itself.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network. A network that is still
        // connecting also counts as unavailable.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Makes the list as tall as all its rows, so that it can sit inside a scroll view. */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        // UNSPECIFIED lets each row take its natural size. For that mode the size part of the spec
        // is not used as a limit.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh, detached row each time,
            // so recycled rows are never used here.
            View row = adapter.getView(i, null, listView);
            row.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            height += row.getMeasuredHeight();
        }
        // The list must already have layout params, which means it must already sit in a parent
        // layout.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers only fall between rows. For example, rows of 40, 40 and 50 px with a 2 px
        // divider give 130 + 2*2 = 134. An empty adapter gives max(-1, 0) = 0 dividers and a
        // height of 0. List padding is not added.
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }
}
