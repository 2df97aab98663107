/*
 * Confirms the session's current order with the web service and reports whether it went through or
 * is still pending. confirmOrder builds a query from the session's order and user ids, sends it
 * with ApiClient and passes the reply to parseResponse, which sets statusCode, message and
 * isPending.
 */
package com.aldalix.webservice;

import android.content.Context;

import com.aldalix.util.SessionStore;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderRequest {
    private Context context;

    private final String className = this.getClass().getSimpleName();

    // Response Params
    private int statusCode;
    private String message = "";
    private boolean isPending = false;

    /**
     * @param context
     */
    public ConfirmOrderRequest(Context context) {
        this.context = context;

    }

    /**
     * Parses the response and stores the result in this object's fields
     * 
     * @param response
     */
    private void parseResponse(String response) {
        // A null or blank reply skips parsing, so a reused instance keeps reporting the results of
        // its previous call.
        if (response != null && response.trim().length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject settingsObj = jsonObject.getJSONObject("settings");
                statusCode = settingsObj.optInt("success");
                message = settingsObj.optString("message");

                // On failure an order that is not pending is treated as success
                if (statusCode != 1) {
                    // This is reached only when success is not 1; a missing data array, an empty
                    // one or a missing is_pending throws, is caught below, and leaves statusCode
                    // at the server's value.
                    JSONObject statusObj = jsonObject.getJSONArray("data").getJSONObject(0);

                    // Any value other than "0" means pending. For example, success 0 with
                    // is_pending "0" ends with statusCode 1 and isPending false, while is_pending
                    // "1" keeps statusCode 0 and sets isPending true.
                    isPending = !statusObj.getString("is_pending").equalsIgnoreCase("0");
                    if (!isPending) {
                        statusCode = 1;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Generates the url to be used to confirm the order
     * 
     * @param baseUrl
     * @return built url for confirming the order
     */
    private String buildUrl(String baseUrl) {
        StringBuilder builder = new StringBuilder(baseUrl);

        SessionStore session = new SessionStore(context);
        builder.append("?");
        builder.append("&");
        builder.append("order_id");
        builder.append("=");
        builder.append(session.getOrderId());

        builder.append("&");
        builder.append("user_id");
        builder.append("=");
        builder.append(session.getUserId());

        return builder.toString();
    }

    /**
     * @return the isPending
     */
    public boolean isPending() {
        return isPending;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @return the statusCode
     */
    public int getStatusCode() {
        return statusCode;
    }

    public void confirmOrder() {
        String response = new ApiClient().getResponse(context,
                buildUrl("https://api.diningapp.example/webservice/confirm_order"));
        parseResponse(response);
    }
}
