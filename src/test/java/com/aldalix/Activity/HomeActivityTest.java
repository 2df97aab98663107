/*
 * Robolectric tests of HomeActivity against ServerTest's stub server. They cover the deals loaded
 * at start, the title and cart badge taken from the session and the restaurant type, and the deal
 * tap. The tap stores the feed and deal ids, pushes DealDetailFragment onto the back stack,
 * ignores a repeat tap within a second and shows an alert when the detail request fails. The deal
 * tests start with startWithDeals, which waits for three deal views and then moves the looper
 * clock past that one-second window.
 */
package com.aldalix.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldalix.R;
import com.aldalix.ServerTest;
import com.aldalix.feed.DealDetailFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class HomeActivityTest extends ServerTest {

    private HomeActivity startWithDeals() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup deals = home.findViewById(R.id.activity_home_ll_deals);
        // The deals arrive from a background request, so this waits until the container holds
        // three children and fails if they never come.
        waitUntil(() -> deals.getChildCount() == 3);
        // the deal fragments ignore taps within a second of the clock's last tap, which starts at 0
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return home;
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheDealsOfTheFeedsFirstRestaurant() throws InterruptedException {
        HomeActivity home = startWithDeals();
        assertEquals("Taco Tuesday", text(home, R.id.fragment_feed_deal_one_tv_title));
        assertEquals(View.VISIBLE, home.findViewById(R.id.fragment_feed_deal_one_tv_title).getVisibility());
        assertEquals("Margaritas at half price from 4 to 6 pm.", text(home, R.id.fragment_feed_deal_two_tv_desc));
        assertEquals(" 2027-03-31", text(home, R.id.fragment_feed_deal_three_tv_end_date));
        assertEquals("AldaLix", text(home, R.id.activity_home_tv_title));
        // Nobody has logged in, so the badge shows the session's default count of 0.
        assertEquals("0", text(home, R.id.activity_home_tv_cart_badge));
    }

    @Test
    public void barShowsTheVenueAndTheCartCountOfTheRestaurantType() {
        login();
        // The counts are stored before the activity is built so that setup reads them. The badge
        // showing 2 at first means the dine-in count is the one used at start.
        session.setDineInCartCount(2);
        session.setTakeoutCartCount(5);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("Casa Verde", text(home, R.id.activity_home_tv_title));
        assertEquals("2", text(home, R.id.activity_home_tv_cart_badge));
        app.setRestaurantType("takeout");
        // Changing the restaurant type does not refresh the badge, so the test calls
        // updateCartBadge itself before reading the takeout count.
        home.updateCartBadge();
        assertEquals("5", text(home, R.id.activity_home_tv_cart_badge));
    }

    @Test
    public void dealTapStoresTheIdsAndOpensTheDealDetail() throws InterruptedException {
        HomeActivity home = startWithDeals();
        home.findViewById(R.id.fragment_feed_deal_two_iv_deal_image).performClick();
        // These ids are the stub server's seeded values for the second deal, stored in the session
        // by the tap.
        assertEquals("10", session.getFeedId());
        assertEquals("Mexican, Casual, Bar", session.getFeedType());
        assertEquals("101", session.getDealId());
        // The detail title view exists before its text is filled by the fragment's own request, so
        // the wait checks the text too.
        waitUntil(() -> home.findViewById(R.id.fragment_deal_detail_tv_title) != null
                && text(home, R.id.fragment_deal_detail_tv_title).equals("Happy Hour Margaritas"));
        assertEquals("2027-02-28", text(home, R.id.fragment_deal_detail_tv_end_date));
        assertTrue(home.getFragmentManager().findFragmentById(R.id.activity_home_fl_container) instanceof DealDetailFragment);

        // back (Robolectric's Activity.onBackPressed only finishes, so the back stack is popped as the platform's does)
        assertTrue(home.getFragmentManager().popBackStackImmediate());
        // The looper is idled to run the work queued by the pop; after that the detail title is
        // gone because the fragment was removed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, home.findViewById(R.id.fragment_deal_detail_tv_title));
    }

    @Test
    public void secondTapWithinASecondDoesNothing() throws InterruptedException {
        HomeActivity home = startWithDeals();
        View image = home.findViewById(R.id.fragment_feed_deal_one_iv_deal_image);
        image.performClick();
        // Both taps happen at the same clock time, so the second falls inside the one-second
        // window and only one fragment is pushed.
        image.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, home.getFragmentManager().getBackStackEntryCount());
        // Moving the clock on by just over a second puts the third tap outside the window, so it
        // pushes a second entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        image.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, home.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void removedDealShowsTheNotFoundAlert() throws InterruptedException {
        HomeActivity home = startWithDeals();
        // The server stops after the deals have loaded, so only the detail request fails. The test
        // relies on that failure producing the not-available alert.
        server.stop();
        home.findViewById(R.id.fragment_feed_deal_one_iv_deal_image).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("This deal is no longer available.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
