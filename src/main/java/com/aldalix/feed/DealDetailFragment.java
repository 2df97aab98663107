/*
 * Reads two launch flags from the arguments, then loads the deal on a background AsyncTask. If the
 * fragment was opened from the feed, the task downloads the feed and finds the deal whose
 * restaurant matches the session's feed id and whose promotion id matches the session's deal id.
 * Otherwise it fetches promotions and matches the deal id against restaurantPromotionId. The
 * result is then shown on the main thread, or an alert appears if nothing matched.
 */
package com.aldalix.feed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldalix.Activity.HomeActivity;
import com.aldalix.Model.DealModel;
import com.aldalix.Model.FeedModel;
import com.aldalix.Model.Promotion;
import com.aldalix.R;
import com.aldalix.util.ImageUtils;
import com.aldalix.util.SessionStore;
import com.aldalix.webservice.FeedListingRequest;
import com.aldalix.webservice.PromotionsRequest;

/**
 * Shows the deal that the session's deal id names: from the feed entry of the session's feed id
 * when opened from the feed, else from the restaurant's promotions (the redeemable ones with
 * isFromRedeem).
 */
public class DealDetailFragment extends BaseFragment {

    private TextView title, desc, endDate;
    private ImageView image;
    /**
     * Both flags stay false when the fragment has no arguments, which leads to the non-redeem
     * promotions path.
     */
    private boolean fromFeed, fromRedeem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_deal_detail, container, false);
    }

    @Override
    protected void initViews(View view) {
        title = view.findViewById(R.id.fragment_deal_detail_tv_title);
        desc = view.findViewById(R.id.fragment_deal_detail_tv_desc);
        endDate = view.findViewById(R.id.fragment_deal_detail_tv_end_date);
        image = view.findViewById(R.id.fragment_deal_detail_iv_image);
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromFeed = bundle.getBoolean("isFromFeed");
            fromRedeem = bundle.getBoolean("isFromRedeem");
        }
        // Runs on the thread-pool executor, so this task does not wait behind other AsyncTasks on
        // the default serial executor.
        new DealTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void show(String dealTitle, String dealDesc, String dealEndDate, String dealImage) {
        title.setText(dealTitle);
        desc.setText(dealDesc);
        endDate.setText(dealEndDate);
        ImageUtils.loadImage(getActivity(), dealImage, image);
    }

    private class DealTask extends AsyncTask<Void, Void, Void> {
        /**
         * The SessionStore is created when the task is constructed in initViews, on the main
         * thread while the activity is still attached.
         */
        private final SessionStore session = new SessionStore(getActivity());
        private DealModel deal;
        private Promotion promotion;
        /**
         * Set only when a request reports a failure. Otherwise it stays empty, and the generic
         * not-found text is used.
         */
        private String message = "";

        @Override
        protected Void doInBackground(Void... params) {
            // fromFeed is checked first, so when both flags are true the feed path wins and
            // fromRedeem is ignored.
            if (fromFeed) {
                FeedListingRequest request = new FeedListingRequest(getActivity());
                // Both coordinates are HomeActivity.NO_LOCATION, so the request is made with that
                // value in place of a real position.
                request.loadFeed(HomeActivity.NO_LOCATION, HomeActivity.NO_LOCATION, false);
                // A status other than 1 saves the request's message, but the scan below still runs
                // over whatever getFeeds returns.
                if (request.getStatusCode() != 1) {
                    message = request.getMessage();
                }
                for (FeedModel feed : request.getFeeds()) {
                    for (DealModel feedDeal : feed.getDeals()) {
                        // Both ids must match. The loops never break, so if several entries match,
                        // the last one wins.
                        if (feed.getRestaurantMasterId().equals(session.getFeedId())
                                && feedDeal.getPromotionId().equals(session.getDealId())) {
                            deal = feedDeal;
                        }
                    }
                }
            } else {
                PromotionsRequest request = new PromotionsRequest(getActivity());
                // fromRedeem decides which promotions are fetched, true giving the redeemable
                // ones.
                request.fetchPromotions(fromRedeem);
                // A null list skips the scan, leaving promotion null and leading to the alert.
                if (request.getPromotions() != null) {
                    for (Promotion item : request.getPromotions()) {
                        // The loop has no break, so the last matching promotion is kept.
                        if (item.getRestaurantPromotionId().equals(session.getDealId())) {
                            promotion = item;
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The task can finish after the user has left the screen. Touching views or calling
            // getString then would act on a fragment with no activity.
            if (isDetached() || getActivity() == null) {
                return;
            }
            // A feed deal takes priority; the promotion is used only when no feed deal was found.
            if (deal != null) {
                show(deal.getTitle(), deal.getDescription(), deal.getEndDate(), deal.getImage());
            } else if (promotion != null) {
                show(promotion.getTitle(), promotion.getDescription(), promotion.getEndDate(), promotion.getImage());
            } else {
                // The request's own failure message is shown when one was recorded, and the
                // generic not-found text otherwise.
                ImageUtils.showAlert(getActivity(), getString(R.string.app_name),
                        message.isEmpty() ? getString(R.string.alert_deal_not_found) : message);
            }
        }
    }
}
