/*
 * Asks the web service whether the session's current order has finished and, on some replies,
 * wipes the order and cart held by the application. checkOrderCompleted builds a query from the
 * session's order and user ids, sends it with ApiClient, and then parseResponse sets statusCode,
 * message, isPending and isCompleted. clearOrderState is the only place this class changes shared
 * application state, and it runs only from the non-success branch of parseResponse.
 */
package com.aldalix.webservice;

import android.content.Context;

import com.aldalix.AldaLixApplication;
import com.aldalix.util.SessionStore;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckOrderCompletedRequest {
    private Context context;

    private final String className = this.getClass().getSimpleName();

    // Response Params
    private int statusCode;
    private String message = "";

    // Order state read from the response
    private boolean isPending = false;
    private boolean isCompleted = false;

    /**
     * @param context
     */
    public CheckOrderCompletedRequest(Context context) {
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

                // The data section is examined only when success is not 1; a reply with success 1
                // leaves both flags and the application state untouched.
                if (statusCode != 1) {
                    JSONObject dataObj = jsonObject.getJSONArray("data").getJSONObject(0);
                    // On failure the order state is read from the data; an order
                    // that is not pending is treated as success.

                    if (dataObj.has("is_pending")) {
                        // Any is_pending value other than "0" counts as pending, and "0" turns the
                        // failure into statusCode 1 without clearing anything.
                        isPending = !dataObj.getString("is_pending").equalsIgnoreCase("0");
                        if (!isPending) {
                            statusCode = 1;
                        } else {
                            // A still-pending order clears the application's order id and cart
                            // here.
                            clearOrderState();
                        }
                    } else {
                        // With no is_pending key the order is taken as completed; isCompleted is
                        // only ever set to true in this class, so it stays true on a reused
                        // instance.
                        isCompleted = true;
                        clearOrderState();
                    }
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
     * @return built url for checking the order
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

    private void clearOrderState() {
        // reset the order state kept by the application
        AldaLixApplication application = (AldaLixApplication) context.getApplicationContext();
        application.setOrderId("");
        // The cart contents, cart id and cart restaurant id are reset together, and only when a
        // cart exists.
        if (application.hasCart()) {
            application.getCart().clear();

            application.setCartId("");
            application.setCartRestaurantId("");
        }
    }

    /**
     * @return the isCompleted
     */
    public boolean isCompleted() {
        return isCompleted;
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

    public void checkOrderCompleted() {
        String response = new ApiClient().getResponse(context,
                buildUrl("https://api.diningapp.example/webservice/check_order_completed"));
        parseResponse(response);
    }
}
