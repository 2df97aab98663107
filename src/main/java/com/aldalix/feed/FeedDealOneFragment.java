/*
 * Shows the first deal of a feed item as an image with an optional title, description and end
 * date, and opens a deal detail screen when the image is tapped. initViews reads the FeedModel
 * passed under "data", takes deal index 0 and fills the views through populateViews, which also
 * keeps the deal's promotion id. After a one-second debounce, a tap on the image writes the feed's
 * restaurant id, type and that promotion id to SessionStore, then adds a DealDetailFragment
 * through HomeActivity.
 */
package com.aldalix.feed;

import android.app.Fragment;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldalix.Activity.HomeActivity;
import com.aldalix.Model.DealModel;
import com.aldalix.Model.FeedModel;
import com.aldalix.R;
import com.aldalix.util.ImageUtils;
import com.aldalix.util.SessionStore;

public class FeedDealOneFragment extends BaseFragment {
    private ImageView image;
    private TextView desc;
    private TextView endDate;
    private TextView title;
    private FeedModel feed;
    private DealModel deal;
    /**
     * Passed as the second argument to HomeActivity.addFragment; stays null unless
     * setTargetFragment is called before a tap.
     */
    private Fragment targetFragment;
    private SessionStore session;
    private String dealId = "";
    private long lastClickTime = 0;
    private boolean fromRedeem = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feed_deal_one, container, false);
    }

    @Override
    protected void initViews(View view) {
        session = new SessionStore(getActivity());

        image = view.findViewById(R.id.fragment_feed_deal_one_iv_deal_image);
        desc = view.findViewById(R.id.fragment_feed_deal_one_tv_desc);
        endDate = view.findViewById(R.id.fragment_feed_deal_one_tv_end_date);
        title = view.findViewById(R.id.fragment_feed_deal_one_tv_title);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            // The "data" parcel must hold a FeedModel with at least one deal; otherwise get(0)
            // throws.
            feed = bundle.getParcelable("data");

            // This fragment shows the first deal of the feed
            deal = feed.getDeals().get(0);

            populateViews();
        }
        image.setOnClickListener(this);
    }

    /**
     * Each getter must return a non-null string, because equals is called on it. An empty value
     * leaves its view untouched, so the view keeps the visibility and content the layout gives it.
     */
    private void populateViews() {
        String dealImg = deal.getImage();
        String dealDesc = deal.getDescription();
        String dealTitle = deal.getTitle();
        String dealEndDate = deal.getEndDate();
        dealId = deal.getPromotionId();


        if (!dealImg.equals("")) {
            ImageUtils.loadImage(getActivity(), dealImg, image);
        }
        if (!dealDesc.equals("")) {
            desc.setVisibility(View.VISIBLE);
            desc.setText(dealDesc);
        }
        if (!dealEndDate.equals("")) {
            endDate.setVisibility(View.VISIBLE);
            // A leading space is added, so an end date "X" is shown as " X".
            endDate.setText(" " + dealEndDate);
        }
        if (!dealTitle.equals("")) {
            title.setVisibility(View.VISIBLE);
            title.setText(dealTitle);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        ImageUtils.hideKeyboard(getActivity(), view);
        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // Only accepted taps move the timestamp. Taps at 5000 and 5600 ms are 600 apart, which is
        // under 1000, so the second is dropped. A third tap at 6100 ms is 1100 after the last
        // accepted one and passes.
        lastClickTime = SystemClock.elapsedRealtime();
        switch (view.getId()) {
            case R.id.fragment_feed_deal_one_iv_deal_image:
                // The ids go to the session store before the detail fragment is added, because its
                // arguments carry only the two boolean flags.
                session.setFeedId(feed.getRestaurantMasterId());
                session.setFeedType(feed.getAllType());
                session.setDealId(dealId);
                openDealDetail();
                break;
        }
    }

    /**
     * The host activity must be a HomeActivity, or the cast throws a ClassCastException.
     */
    private void openDealDetail() {
        DealDetailFragment fragment = new DealDetailFragment();
        final Bundle bundle = new Bundle();
        bundle.putBoolean("isFromFeed", true);
        bundle.putBoolean("isFromRedeem", fromRedeem);
        fragment.setArguments(bundle);
        ((HomeActivity) getActivity()).addFragment(fragment, targetFragment);
    }

    public void setTargetFragment(Fragment fragment) {
        targetFragment = fragment;
    }
}
