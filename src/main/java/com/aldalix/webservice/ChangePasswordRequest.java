/*
 * Submits a password change for the logged-in user and records the status and message of the
 * reply. changePassword builds a query from the session's user id and the old and new passwords,
 * sends it through ApiClient and passes the reply to parseResponse. The results are then read
 * through getStatusCode and getMessage.
 */
package com.aldalix.webservice;

import android.content.Context;
import android.net.Uri;

import com.aldalix.util.SessionStore;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordRequest {
    private Context context;

    private final String className = this.getClass().getSimpleName();

    // Response Params
    private int statusCode;
    private String message = "";

    public ChangePasswordRequest(Context context) {
        this.context = context;
    }

    /**
     * Generates the url to be used to change the password
     * 
     * @param baseUrl
     * @return built url for requesting the password change
     */
    private String buildUrl(String baseUrl, String oldPass, String newPass) {
        StringBuilder builder = new StringBuilder(baseUrl);
        SessionStore session = new SessionStore(context);

        builder.append("?");

        builder.append("&");
        builder.append("user_id");
        builder.append("=");
        builder.append(session.getUserId());

        builder.append("&");
        builder.append("old_password");
        builder.append("=");
        // Both passwords are percent-encoded so that characters such as & or = cannot split the
        // query.
        builder.append(Uri.encode(oldPass));

        builder.append("&");
        builder.append("new_password");
        builder.append("=");
        builder.append(Uri.encode(newPass));

        return builder.toString();
    }

    /**
     * Parses the response and stores the result in this object's fields
     * 
     * @param response
     */
    private void parseResponse(String response) {
        // A null or blank reply skips parsing, leaving statusCode and message as they were.
        if (response != null && response.trim().length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                JSONObject settingsObj = jsonObject.optJSONObject("settings");
                // No data section is read; success is the only outcome signal, and a missing flag
                // reads as 0.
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

    public void changePassword(String oldPass, String newPass) {
        String response = new ApiClient().getResponse(context,
                buildUrl("https://api.diningapp.example/webservice/user_change_password", oldPass, newPass));
        parseResponse(response);
    }

    /**
     * @return the statusCode
     */
    public int getStatusCode() {
        return statusCode;
    }
}
