/*
 * Runs the app's home screen. onCreate binds the title and cart badge views and fills them. On a
 * fresh start it then either opens the menu detail fragment for a passed menu id, or runs FeedTask
 * to load the feed. FeedTask builds a FeedListingRequest on a worker thread and hands it back to
 * onPostExecute. That method adds up to three deal fragments for the first feed entry, or shows
 * the request's message in an alert. The badge count comes from SessionStore, picked by the
 * application's restaurant type, and is refreshed on every back stack change.
 */
package com.aldalix.Activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aldalix.AldaLixApplication;
import com.aldalix.Model.FeedModel;
import com.aldalix.R;
import com.aldalix.feed.FeedDealOneFragment;
import com.aldalix.feed.FeedDealThreeFragment;
import com.aldalix.feed.FeedDealTwoFragment;
import com.aldalix.feed.MenuDetailFragment;
import com.aldalix.util.ImageUtils;
import com.aldalix.util.SessionStore;
import com.aldalix.webservice.FeedListingRequest;

/**
 * The launcher: a bar with the venue's name and the cart badge over the fragment container. The
 * home shows the deals of the feed's first restaurant; with the extra "menuID" the menu item
 * screen opens instead.
 */
public class HomeActivity extends Activity {

    /** The app has no location source, so the feed is asked for from 0, 0. */
    public static final String NO_LOCATION = "0";

    /**
     * Bound in onCreate before configureActionBar and updateCartBadge run, since both write to
     * these views.
     */
    private TextView titleText, cartBadgeText;
    /**
     * Set only when the feed load starts; it stays null on the menu id path and after recreation,
     * which is why onDestroy checks it.
     */
    private FeedTask feedTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        titleText = findViewById(R.id.activity_home_tv_title);
        cartBadgeText = findViewById(R.id.activity_home_tv_cart_badge);
        // Fires when a fragment is pushed or popped, so the badge always shows what SessionStore
        // holds after the change.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateCartBadge();
            }
        });
        configureActionBar();
        updateCartBadge();
        // Only on a fresh start: after recreation the FragmentManager restores the fragments
        // already added, so adding them again would stack duplicates and start a second feed load.
        if (savedInstanceState == null) {
            String menuId = getIntent().getStringExtra("menuID");
            if (menuId != null) {
                MenuDetailFragment fragment = new MenuDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("menuID", menuId);
                fragment.setArguments(bundle);
                addFragment(fragment, null);
            } else {
                feedTask = new FeedTask();
                // The thread pool lets this load run beside other AsyncTasks instead of queuing
                // behind them on the default serial executor.
                feedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (feedTask != null) {
            // A cancelled task gets onCancelled rather than onPostExecute; the isDestroyed check
            // there covers a result that lands anyway.
            feedTask.cancel(true);
        }
    }

    public void configureActionBar() {
        String name = new SessionStore(this).getRestaurantName();
        findViewById(R.id.activity_home_ll_bar).setVisibility(View.VISIBLE);
        // A null or empty saved name falls back to the app_name string, so the bar is never left
        // blank.
        titleText.setText(TextUtils.isEmpty(name) ? getString(R.string.app_name) : name);
    }

    public void updateCartBadge() {
        SessionStore session = new SessionStore(this);
        String restaurantType = ((AldaLixApplication) getApplication()).getRestaurantType();
        // Compared ignoring case against the takeout string, so a type differing only in letter
        // case still reads the takeout count; any other value, dine-in included, reads the dine-in
        // count.
        int count = restaurantType.equalsIgnoreCase(getString(R.string.restaurant_type_takeout))
                ? session.getTakeoutCartCount() : session.getDineInCartCount();
        cartBadgeText.setText(String.valueOf(count));
    }

    /** Puts the fragment over the home on the back stack, hiding target when one is given. */
    public void addFragment(Fragment fragment, Fragment target) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (target != null) {
            transaction.hide(target);
        }
        transaction.add(R.id.activity_home_fl_container, fragment);
        // An unnamed back stack entry: Back reverses this transaction, removing the fragment and
        // showing target again.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void showDeals(FeedModel feed) {
        // Three fixed slots: the loop adds one fragment per deal up to three, so a feed entry with
        // 5 deals shows three fragments and one with 1 deal shows only FeedDealOneFragment.
        Fragment[] dealFragments = {new FeedDealOneFragment(), new FeedDealTwoFragment(), new FeedDealThreeFragment()};
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (int i = 0; i < Math.min(feed.getDeals().size(), dealFragments.length); i++) {
            Bundle bundle = new Bundle();
            // Each slot gets the whole feed entry under "data", not a single deal.
            bundle.putParcelable("data", feed);
            dealFragments[i].setArguments(bundle);
            transaction.add(R.id.activity_home_ll_deals, dealFragments[i]);
        }
        // Not put on the back stack, so the deal fragments stay as the base of the home and Back
        // does not remove them.
        transaction.commit();
    }

    private class FeedTask extends AsyncTask<Void, Void, FeedListingRequest> {

        @Override
        protected FeedListingRequest doInBackground(Void... params) {
            // Runs on the worker thread so loadFeed stays off the main thread; the whole request
            // is returned for its status, feeds and message.
            FeedListingRequest request = new FeedListingRequest(HomeActivity.this);
            request.loadFeed(NO_LOCATION, NO_LOCATION, false);
            return request;
        }

        @Override
        protected void onPostExecute(FeedListingRequest request) {
            // The result can arrive after the activity is gone, when fragment transactions can no
            // longer run, so it is dropped.
            if (isDestroyed()) {
                return;
            }
            // Success means status code 1 with at least one feed entry, and only the first entry
            // is shown; any other code, or 1 with an empty list, shows the request's message
            // instead.
            if (request.getStatusCode() == 1 && !request.getFeeds().isEmpty()) {
                showDeals(request.getFeeds().get(0));
            } else {
                ImageUtils.showAlert(HomeActivity.this, getString(R.string.app_name), request.getMessage());
            }
        }
    }
}
