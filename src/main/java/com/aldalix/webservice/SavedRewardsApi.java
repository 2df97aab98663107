/*
 * Loads the session user's saved rewards around a given location and turns each into a Promotion.
 * loadSavedRewards appends the user id, latitude and longitude to the query, sends it through
 * ApiClient and hands the body to parseResponse. parseResponse replaces the rewards list only when
 * settings.success is 1. Callers read getStatus and getRewards after the blocking call returns.
 */
package com.aldalix.webservice;

import android.content.Context;

import com.aldalix.Model.Promotion;
import com.aldalix.util.SessionStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavedRewardsApi {

    private int status;
    private String message = "";
    /**
     * Null until a response with status 1 is parsed, and each such parse assigns a new list
     * instead of adding to the old one.
     */
    private ArrayList<Promotion> rewards;
    private Context context;

    public SavedRewardsApi(Context context) {
        this.context = context;
    }

    /**
     * Append user location to url
     */
    private String appendUserLocation(String url, String latitude, String longitude) {
        // Latitude and longitude are passed on as the caller's strings, with no formatting or
        // check.
        StringBuilder urlString = new StringBuilder(url);
        SessionStore session = new SessionStore(context);
        urlString.append("?").append("&").append("user_id").append("=").append(session.getUserId());
        urlString.append("&").append("lat").append("=")
                .append(latitude);

        urlString.append("&").append("long").append("=")
                .append(longitude);

        return urlString.toString();
    }

    /**
     * Parses server response
     */
    private void parseResponse(String response) {
        if (response != null && response.trim().length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A missing settings object throws and is caught below, leaving status, message
                // and rewards unchanged.
                JSONObject jsonSettings = jsonObject.getJSONObject("settings");
                status = jsonSettings.optInt("success");
                message = jsonSettings.optString("message");

                if (status == 1) {
                    // Assigned before the loop, so if an entry fails to parse, the list keeps the
                    // rewards read up to that point.
                    rewards = new ArrayList<>();

                    JSONArray jsonData = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonData.length(); i++) {

                        // getJSONObject throws for an entry that is not an object, which ends the
                        // loop through the catch.
                        JSONObject jsonReward = jsonData.getJSONObject(i);

                        Promotion offer = new Promotion();
                        // Every field is copied as a string, and optString yields an empty string
                        // for an absent key, so a reward without r_title is still added.
                        offer.setUserPromotionId(jsonReward.optString("u_userpromotions_id"));
                        offer.setUserId(jsonReward.optString("u_users_id"));
                        offer.setRestaurantPromotionId(jsonReward.optString("u_restaurantpromotions_id"));
                        offer.setStatus(jsonReward.optString("u_status"));
                        offer.setPromotionStatus(jsonReward.optString("u_promotion_status"));
                        offer.setTitle(jsonReward.optString("r_title"));
                        offer.setDescription(jsonReward.optString("r_description"));
                        offer.setStartDate(jsonReward.optString("r_start_date"));
                        offer.setEndDate(jsonReward.optString("r_end_date"));

                        offer.setRestaurantName(jsonReward.optString("r1_restaurant_name"));
                        offer.setOwnerName(jsonReward.optString("r1_owner_name"));
                        offer.setCity(jsonReward.optString("r1_city"));
                        offer.setAddress(jsonReward.optString("r1_address"));
                        offer.setStateId(jsonReward.optString("r1_state_id"));
                        offer.setCountryId(jsonReward.optString("r1_country_id"));
                        offer.setZipCode(jsonReward.optString("r1_zipcode"));
                        offer.setDistance(jsonReward.optString("distance"));
                        offer.setRestaurantStatus(jsonReward.optString("restaurant_status"));
                        offer.setAverageCheckId(jsonReward.optString("a_averagecheck_id"));
                        offer.setAverageCheck(jsonReward.optString("a_average_check"));
                        offer.setType(jsonReward.optString("r_type"));
                        offer.setRestaurantId(jsonReward.optString("r_restaurantmaster_id"));
                        offer.setImage(jsonReward.optString("r_image"));

                        offer.setRestaurantType(jsonReward.optString("restaurant_type"));
                        offer.setCuisineType(jsonReward.optString("cuisine_type"));
                        offer.setNightlifeType(jsonReward.optString("nightlife_type"));
                        offer.setPromotionType(jsonReward.optString("p_promotion_type"));
                        offer.setAllType(jsonReward.optString("all_type"));
                        offer.setRedeemLimit(jsonReward.optString("r_redeem_limit"));

                        rewards.add(offer);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    public ArrayList<Promotion> getRewards() {
        return rewards;
    }

    public void loadSavedRewards(String latitude, String longitude) {
        ApiClient client = new ApiClient();
        String url = "https://api.restaurants.example/webservice/user_saved_rewards";
        url = appendUserLocation(url, latitude, longitude);
        String response = client.getResponse(context, url);
        parseResponse(response);
    }

    public int getStatus() {
        return status;
    }
}
