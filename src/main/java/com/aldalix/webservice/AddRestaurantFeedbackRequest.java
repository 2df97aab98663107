/*
 * Sends a restaurant rating and written feedback to the web service and keeps the status and
 * message of the reply. submitFeedback builds a GET query from the three ratings, the feedback
 * text and ids read from SessionStore, and passes it to ApiClient. It then hands the raw reply to
 * parseResponse, which fills statusCode and message for getMessage. The session is re-read on
 * every call, so the ids sent are whatever the session holds at that moment.
 */
package com.aldalix.webservice;

import android.content.Context;
import android.net.Uri;

import com.aldalix.util.SessionStore;

import org.json.JSONException;
import org.json.JSONObject;

public class AddRestaurantFeedbackRequest {
    private Context context;

    private final String className = this.getClass().getSimpleName();

    // Response Params
    private int statusCode;
    private String message = "";

    /**
     * @param context
     */
    public AddRestaurantFeedbackRequest(Context context) {
        this.context = context;

    }

    /**
     * Generates the url to be used
     * 
     * @param baseUrl
     * @return built url for submitting the feedback
     */
    private String buildUrl(String baseUrl, String srating, String frating, String arating, String feedback) {
        StringBuilder builder = new StringBuilder(baseUrl);

        // A fresh SessionStore supplies the user, restaurant and order ids each time the url is
        // built.
        SessionStore session = new SessionStore(context);

        builder.append("?");

        builder.append("&");
        builder.append("user_id");
        builder.append("=");
        builder.append(session.getUserId());

        builder.append("&");
        builder.append("restaurant_id");
        builder.append("=");
        builder.append(session.getRestaurantId());

        builder.append("&");
        builder.append("rate_food");
        builder.append("=");
        // The second argument, frating, goes out as rate_food, while srating is service and
        // arating is ambience, so callers must pass the ratings in that order.
        builder.append(frating);

        builder.append("&");
        builder.append("rate_service");
        builder.append("=");
        builder.append(srating);

        builder.append("&");
        builder.append("rate_ambience");
        builder.append("=");
        builder.append(arating);

        builder.append("&");
        builder.append("message");
        builder.append("=");
        // Only the free-text feedback is percent-encoded with Uri.encode; the ratings and ids are
        // appended exactly as given.
        builder.append(Uri.encode(feedback));

        // order_id is added only when the session holds a non-zero order id, so feedback given
        // with no current order leaves the parameter out.
        if (session.getOrderId() != 0) {
            builder.append("&");
            builder.append("order_id");
            builder.append("=");
            builder.append(session.getOrderId());
        }

        return builder.toString();
    }

    /**
     * Parses the response and stores the result in this object's fields
     * 
     * @param response
     */
    private void parseResponse(String response) {
        // A null or blank reply skips parsing, leaving statusCode and message at their earlier
        // values, which are 0 and empty on a new instance.
        if (response != null && response.trim().length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject settingsObj = jsonObject.getJSONObject("settings");
                // optInt yields 0 when success is absent or not a number, so a missing flag reads
                // as failure.
                statusCode = settingsObj.optInt("success");
                message = settingsObj.optString("message");

                if (statusCode == 1) {

                    jsonObject.getJSONArray("data").getJSONObject(0);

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

    public void submitFeedback(String srating, String frating, String arating, String feedback) {
        String response = new ApiClient().getResponse(context, buildUrl(
                "https://api.diningapp.example/webservice/add_restaurant_feedback", srating, frating, arating,
                feedback));
        parseResponse(response);
    }
}
