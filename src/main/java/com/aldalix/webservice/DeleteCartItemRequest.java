/*
 * Removes one item from the user's cart through the web service and records the status and message
 * of the reply. deleteCartItem builds a query from the cart detail id and the session's user id,
 * sends it through ApiClient and passes the reply to parseResponse.
 */
package com.aldalix.webservice;

import android.content.Context;

import com.aldalix.util.SessionStore;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCartItemRequest {
    private Context context;

    private final String className = this.getClass().getSimpleName();

    // Response Params
    private int statusCode;
    private String message = "";

    /**
     * @param context
     */
    public DeleteCartItemRequest(Context context) {
        this.context = context;

    }

    /**
     * Generates the url to be used to delete a cart item
     * 
     * @param baseUrl
     * @return built url for deleting the cart item
     */
    private String buildUrl(String baseUrl, String userCartDetailId) {
        StringBuilder builder = new StringBuilder(baseUrl);

        builder.append("?");

        builder.append("&");
        builder.append("usercart_detail_id");
        builder.append("=");
        // The cart detail id is appended as given, with no encoding; the user id follows from a
        // fresh SessionStore.
        builder.append(userCartDetailId);

        SessionStore session = new SessionStore(context);
        builder.append("&");
        builder.append("user_id");
        builder.append("=");
        builder.append(session.getUserId());

        return builder.toString();
    }

    /**
     * Parses the response and stores the result in this object's fields
     * 
     * @param response
     */
    private void parseResponse(String response) {

        // A null or blank reply skips parsing, so statusCode and message keep their earlier
        // values, which are 0 and empty on a new instance.
        if (response != null && response.trim().length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                JSONObject settingsObj = jsonObject.getJSONObject("settings");
                // Only the settings object is read; a missing success value reads as 0.
                statusCode = settingsObj.optInt("success");
                message = settingsObj.optString("message");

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

    public void deleteCartItem(String cartItemId) {
        String response = new ApiClient().getResponse(context,
                buildUrl("https://api.diningapp.example/webservice/delete_mycart_item", cartItemId));
        parseResponse(response);
    }

    /**
     * @return the statusCode
     */
    public int getStatusCode() {
        return statusCode;
    }

}
