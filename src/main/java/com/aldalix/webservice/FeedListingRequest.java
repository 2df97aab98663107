/*
 * Loads either the restaurant feed near a location or the user's favourite restaurants, and builds
 * FeedModel objects with their promotion deals. loadFeed records the favourites flag and picks the
 * endpoint. buildUrl reads that flag to decide whether to send user_id, and parseFeeds reads it
 * again to choose where the restaurant type comes from. Because the flag is shared state, loadFeed
 * must set it before either of the other two runs; results are read through getFeeds,
 * getStatusCode and getMessage.
 */
package com.aldalix.webservice;

import android.content.Context;

import com.aldalix.Model.DealModel;
import com.aldalix.Model.FeedModel;
import com.aldalix.util.SessionStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedListingRequest {
    private Context context;

    // Request Params
    private SessionStore userSession;
    private String url = "";

    // Response Params
    private int statusCode;
    private String message = "";

    // Center feeds model
    private ArrayList<FeedModel> feeds;

    // Filter Control Params
    private boolean favouritesOnly = false;

    /**
     * @param context
     */
    public FeedListingRequest(Context context) {
        this.context = context;

        // feeds starts as an empty list and is only ever replaced by new lists, so getFeeds never
        // returns null, even before any load.
        feeds = new ArrayList<FeedModel>();
    }

    /**
     * Generates the url to be used to get feed listing data
     * 
     * @param baseUrl
     * @return built url for requesting feeds
     */
    private String buildUrl(String baseUrl, String lat, String lng) {
        StringBuilder builder = new StringBuilder(baseUrl);
        userSession = new SessionStore(context);
        String userId = userSession.getUserId();

        builder.append("?");

        // user_id is only sent for the favourites listing
        if (favouritesOnly) {
            builder.append("&");
            builder.append("user_id");
            builder.append("=");
            builder.append(userId);
        }

        builder.append("&");
        builder.append("lat");
        builder.append("=");
        // Latitude and longitude are appended exactly as passed, with no encoding or validation.
        builder.append(lat);

        builder.append("&");
        builder.append("long");
        builder.append("=");
        builder.append(lng);

        return builder.toString();
    }

    /**
     * Parses the response and stores the result in this object's fields
     * 
     * @param response
     */
    private void parseResponse(String response) {

        if (response != null && response.trim().length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                JSONObject settingsObj = jsonObject.getJSONObject("settings");
                statusCode = settingsObj.optInt("success");
                message = settingsObj.optString("message");

                // When success is not 1, feeds keeps whatever the previous successful load
                // produced.
                if (statusCode == 1) {
                    JSONArray feedArray = jsonObject.getJSONArray("data");

                    parseFeeds(feedArray);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Method to Load Feeds Data
     */
    public void loadFeed(String lat, String lng, boolean favouriteOnly) {
        // The flag must be stored before buildUrl and parseFeeds run, since both read it.
        this.favouritesOnly = favouriteOnly;

        if (this.favouritesOnly) {
            url = "https://api.diningapp.example/webservice/user_favourite_restaurant";
        } else {
            url = "https://api.diningapp.example/webservice/feed_listing_front";
        }

        parseResponse(new ApiClient().getResponse(context, buildUrl(url, lat, lng)));
    }

    /**
     * Method to parse Feed Data
     * 
     * @param feedArray
     */
    public void parseFeeds(JSONArray feedArray) {
        // Each parse starts a new list, replacing earlier results rather than appending to them.
        feeds = new ArrayList<FeedModel>();

        for (int i = 0; i < feedArray.length(); i++) {

            final FeedModel feed = new FeedModel();
            final JSONObject feedObj = feedArray.optJSONObject(i);
            // Favourites carry the type directly in all_type, plus a favourite id; the general
            // feed takes the type from all_type_str of the first all_type_rest entry.
            if (favouritesOnly) {
                feed.setFavoriteId(feedObj.optString("u_userfavorites_id"));
                feed.setAllType(feedObj.optString("all_type"));
            } else {
                feed.setAllType(feedObj.optJSONArray("all_type_rest").optJSONObject(0)
                        .optString("all_type_str"));

            }
            feed.setRestaurantName(feedObj.optString("r_restaurant_name"));
            feed.setRestaurantMasterId(feedObj.optString("r_restaurantmaster_id"));
            feed.setRestaurantStatus(feedObj.optString("restaurant_status"));
            feed.setAverageCheckId(feedObj.optString("a_averagecheck_id"));
            feed.setQrCode(feedObj.optString("restaurant_generic_qrcode"));
            feed.setDistance(feedObj.optString("distance"));

            feed.setImage(feedObj.optString("r2_image"));

            final JSONArray dealArray = feedObj.optJSONArray("select_promotions");
            // The deal count comes from the array length, so it always matches the number of
            // DealModel objects added below.
            feed.setDealCount(dealArray.length());

            final ArrayList<DealModel> deals = new ArrayList<DealModel>();

            for (int j = 0; j < dealArray.length(); j++) {
                final DealModel deal = new DealModel();
                final JSONObject promotionObj = dealArray.optJSONObject(j);

                deal.setDescription(promotionObj.optString("r_description"));
                deal.setEndDate(promotionObj.optString("r_end_date"));
                deal.setImage(promotionObj.optString("r_image"));
                deal.setPromotionId(promotionObj.optString("r_restaurantpromotions_id"));
                deal.setTitle(promotionObj.optString("r_title"));
                deal.setPromotionType(promotionObj.optString("p_promotion_type"));

                deals.add(deal);
            }
            feed.setDeals(deals);
            feeds.add(feed);
        }
    }

    /**
     * @return the statusCode
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * @return the feeds
     */
    public ArrayList<FeedModel> getFeeds() {
        return feeds;
    }
}
