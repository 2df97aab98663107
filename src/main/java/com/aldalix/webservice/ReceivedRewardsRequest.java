/*
 * Fetches the rewards a user has received near a location, each as a Promotion carrying its
 * restaurant details. fetchRewards builds the URL from the stored user id and the given
 * coordinates, and ApiClient fetches it. parseResponse sets success and, on success 1, rebuilds
 * rewards from every element of the data array. Callers check getSuccess before reading
 * getRewards.
 */
package com.aldalix.webservice;

import android.content.Context;

import com.aldalix.Model.Promotion;
import com.aldalix.util.SessionStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceivedRewardsRequest {

    private Context context;

    /**
     * Null until a reply with success 1 arrives. A failed later call on the same instance leaves
     * the earlier list in place.
     */
    private ArrayList<Promotion> rewards;

    private int success;
    private String message = "";

    public ReceivedRewardsRequest(Context context) {
        this.context = context;
    }

    /**
     * Gives api?&user_id=<id>&lat=<latitude>&long=<longitude>. The coordinates are appended
     * exactly as the caller formats them, e.g. "12.97" and "77.59", with no encoding or range
     * check.
     */
    private String buildRewardsUrl(String api, String latitude, String longitude) {
        StringBuilder builder = new StringBuilder(api);

        SessionStore prefs = new SessionStore(context);

        builder.append("?");
        builder.append("&");

        builder.append("user_id");
        builder.append("=");
        builder.append(prefs.getUserId());
        builder.append("&");

        builder.append("lat");
        builder.append("=");
        builder.append(latitude);
        builder.append("&");

        builder.append("long");
        builder.append("=");
        builder.append(longitude);

        return builder.toString();

    }

    private void parseResponse(String response) {
        // A null or blank reply changes nothing, so success keeps its previous value, which is 0
        // on a new instance.
        if (response != null && response.trim().length() > 0) {
            try {

                JSONObject object = new JSONObject(response);

                JSONObject settings = object.getJSONObject("settings");
                success = settings.optInt("success");
                message = settings.optString("message");

                if (success == 1) {
                    // A new list is made for each successful reply, so an empty data array gives
                    // an empty list rather than null.
                    rewards = new ArrayList<>();

                    // getJSONArray and getJSONObject throw on a missing array or a non-object
                    // element, which ends the loop. Rewards parsed before that stay in the list,
                    // while success already reads 1.
                    JSONArray dataArray = object.getJSONArray("data");
                    for (int index = 0; index < dataArray.length(); index++) {
                        JSONObject data = dataArray.getJSONObject(index);

                        Promotion promotion = new Promotion();

                        // Every field is read with optString, so a missing key becomes an empty
                        // string. Numeric values such as distance and r_redeem_limit are kept as
                        // text, so 2.5 becomes "2.5".
                        promotion.setUserPromotionId(data.optString("u_userpromotions_id"));
                        promotion.setUserId(data.optString("u_users_id"));
                        promotion.setRestaurantPromotionId(data.optString("u_restaurantpromotions_id"));
                        promotion.setStatus(data.optString("u_status"));
                        promotion.setPromotionStatus(data.optString("u_promotion_status"));
                        promotion.setTitle(data.optString("r_title"));
                        promotion.setDescription(data.optString("r_description"));
                        promotion.setStartDate(data.optString("r_start_date"));
                        promotion.setEndDate(data.optString("r_end_date"));
                        promotion.setRestaurantName(data.optString("r1_restaurant_name"));
                        promotion.setOwnerName(data.optString("r1_owner_name"));
                        promotion.setCity(data.optString("r1_city"));
                        promotion.setAddress(data.optString("r1_address"));
                        promotion.setStateId(data.optString("r1_state_id"));
                        promotion.setCountryId(data.optString("r1_country_id"));
                        promotion.setZipCode(data.optString("r1_zipcode"));
                        promotion.setDistance(data.optString("distance"));
                        promotion.setRestaurantStatus(data.optString("restaurant_status"));
                        promotion.setAverageCheckId(data.optString("a_averagecheck_id"));
                        promotion.setAverageCheck(data.optString("a_average_check"));
                        promotion.setType(data.optString("r_type"));
                        // The restaurant id comes from r_restaurantmaster_id, the same key
                        // PromotionsRequest reads, so received rewards and store promotions carry
                        // comparable ids.
                        promotion.setRestaurantId(data.optString("r_restaurantmaster_id"));
                        promotion.setImage(data.optString("r_image"));
                        promotion.setRestaurantType(data.optString("restaurant_type"));
                        promotion.setCuisineType(data.optString("cuisine_type"));
                        promotion.setNightlifeType(data.optString("nightlife_type"));
                        promotion.setPromotionType(data.optString("p_promotion_type"));
                        promotion.setAllType(data.optString("all_type"));
                        promotion.setRedeemLimit(data.optString("r_redeem_limit"));

                        rewards.add(promotion);
                    }
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
    }

    public ArrayList<Promotion> getRewards() {
        return rewards;
    }

    public void fetchRewards(String latitude, String longitude) {
        ApiClient aClient = new ApiClient();
        parseResponse(aClient.getResponse(context,
                buildRewardsUrl("https://api.restaurant-app.example/webservice/user_received_rewards",
                latitude, longitude)));
    }

    public int getSuccess() {
        return success;
    }
}
