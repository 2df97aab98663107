/*
 * Deletes one of the customer's stored payment cards through the web service and records the
 * status and message of the reply. deleteCard builds a query from the session's customer id, the
 * given card id and the user id, sends it with ApiClient and passes the reply to parseResponse.
 * The outcome is read through getStatusCode and getMessage.
 */
package com.aldalix.webservice;

import android.content.Context;

import com.aldalix.Model.CardInfo;
import com.aldalix.util.SessionStore;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCardRequest {
    private Context context;

    private final String className = this.getClass().getSimpleName();

    // Request Params
    private SessionStore userSession;

    // Response Params
    private int statusCode;
    private String message = "";

    // Cards array
    private ArrayList<CardInfo> cards;

    /**
     * @param context
     */
    public DeleteCardRequest(Context context) {
        this.context = context;

    }

    /**
     * Generates the url to be used to delete a card
     * 
     * @param baseUrl
     * @return built url for deleting the card
     */
    private String buildUrl(String baseUrl, String id) {
        StringBuilder builder = new StringBuilder(baseUrl);

        // userSession is created here, so it stays null until a delete has been built.
        userSession = new SessionStore(context);

        builder.append("?");

        builder.append("&");
        builder.append("cust_id");
        builder.append("=");
        builder.append(userSession.getCustomerId());

        builder.append("&");
        builder.append("card_id");
        builder.append("=");
        // The card id goes into the query unencoded, exactly as the caller supplied it.
        builder.append(id);

        builder.append("&");
        builder.append("user_id");
        builder.append("=");
        builder.append(userSession.getUserId());

        return builder.toString();
    }

    /**
     * Parses the response and stores the result in this object's fields
     * 
     * @param response
     */
    private void parseResponse(String response) {

        // A null or blank reply skips parsing, leaving statusCode and message at their previous
        // values.
        if (response != null && response.trim().length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject settingsObj = jsonObject.optJSONObject("settings");

                cards = new ArrayList<CardInfo>();

                // A missing or non-numeric success reads as 0, so callers treat it as a failed
                // delete.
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

    public void deleteCard(String id) {
        String response = new ApiClient().getResponse(context,
                buildUrl("https://api.diningapp.example/webservice/stripe_delete_card", id));
        parseResponse(response);
    }

    /**
     * @return the statusCode
     */
    public int getStatusCode() {
        return statusCode;
    }
}
