/*
 * Asks the web service to save the reward identified by the session's user and restaurant
 * promotion ids, then records the server's success status and message. redeemReward builds the
 * query with appendRewardParams, fetches it through ApiClient and passes the body to
 * parseResponse. A null or blank body leaves status and message as they were.
 */
package com.aldalix.webservice;

import android.content.Context;

import com.aldalix.util.SessionStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardRedeemerApi {

    private Context context;
    private String message = "";
    private int status;

    public RewardRedeemerApi(Context context) {
        this.context = context;
    }

    /**
     * Parse the details from response
     */
    private void parseResponse(String response) {
        if (response != null && response.trim().length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject jsonSettings = jsonObject.optJSONObject("settings");
                status = jsonSettings.optInt("success");
                message = jsonSettings.optString("message");

                if (status == 1) {
                    JSONArray data = jsonObject.getJSONArray("data");
                    data.optJSONObject(0);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Both ids are read from SessionStore at call time and appended verbatim after ?&.
     */
    private String appendRewardParams(String url) {
        StringBuilder urlString = new StringBuilder(url);
        SessionStore session = new SessionStore(context);

        urlString.append("?");
        urlString.append("&").append("user_promotion_id").append("=").append(session.getUserPromotionId());
        urlString.append("&").append("restaurant_promotion_id").append("=").append(session.getRestaurantPromotionId());

        return urlString.toString();
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public void redeemReward() {
        ApiClient client = new ApiClient();
        String url = "https://api.restaurants.example/webservice/save_my_reward";
        url = appendRewardParams(url);
        String response = client.getResponse(context, url);
        parseResponse(response);

    }

}
