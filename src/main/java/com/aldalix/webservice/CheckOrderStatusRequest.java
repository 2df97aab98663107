/*
 * Polls the web service for the status of the session's current order and reduces the reply to
 * statusCode plus a missing-status flag. checkOrderStatus builds a query from the order id and,
 * when one is set, the cart id, sends it through ApiClient and hands the reply to parseResponse.
 * The o_status value in the data overrides the success flag from settings, so getStatusCode
 * reports whether the order is open rather than whether the request succeeded.
 */
package com.aldalix.webservice;

import android.content.Context;

import com.aldalix.util.SessionStore;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckOrderStatusRequest {
    private Context context;

    private final String className = this.getClass().getSimpleName();

    // Response Params
    private int statusCode;
    private String message = "";

    // True when the order status is open
    private boolean isOrderOpen = false;
    // Set when the response carries no order status
    private boolean statusMissing = false;

    /**
     * @param context
     */
    public CheckOrderStatusRequest(Context context) {
        this.context = context;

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

                // Data is read whatever success says; a missing or empty data array throws, is
                // caught below, and leaves the server's success value in statusCode.
                JSONObject dataObj = jsonObject.getJSONArray("data").getJSONObject(0);
                if (dataObj.has("o_status")) {

                    // Only the text "1", compared case-insensitively, counts as open; "0", "2" or
                    // an empty string all give statusCode 0.
                    isOrderOpen = dataObj.getString("o_status").equalsIgnoreCase("1");
                    if (isOrderOpen) {
                        // Make the GUI Look as if status was open
                        statusCode = 1;
                    } else {
                        // Make the GUI know that status was closed.
                        statusCode = 0;
                    }
                } else {
                    // With no o_status key the result is reported as success with statusMissing
                    // set, so callers must check isStatusMissing to tell this case from an open
                    // order; nothing in this class sets statusMissing back to false.
                    statusCode = 1;
                    statusMissing = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Generates the url to be used
     * 
     * @param baseUrl
     * @return built url for checking the order status
     */
    private String buildUrl(String baseUrl) {
        StringBuilder builder = new StringBuilder(baseUrl);

        SessionStore session = new SessionStore(context);

        builder.append("?");
        builder.append("&");
        builder.append("order_id");
        builder.append("=");
        builder.append(session.getOrderId());

        // cart_id is sent only when the session cart id is non-zero.
        if (session.getCartId() != 0) {
            builder.append("&");
            builder.append("cart_id");
            builder.append("=");
            builder.append(session.getCartId());
        }

        return builder.toString();
    }

    /**
     * @return the status Missing
     */
    public boolean isStatusMissing() {
        return statusMissing;
    }

    /**
     * @return the statusCode
     */
    public int getStatusCode() {
        return statusCode;
    }

    public void checkOrderStatus() {
        String response = new ApiClient().getResponse(context,
                buildUrl("https://api.diningapp.example/webservice/check_order_status"));
        parseResponse(response);
    }
}
