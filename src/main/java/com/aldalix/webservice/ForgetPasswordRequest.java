/*
 * Asks the web service to start a password reset for an email address and keeps the status and
 * message of the reply. sendPasswordReset builds the query from the email, sends it through
 * ApiClient and passes the reply to parseResponse. No session data is used.
 */
package com.aldalix.webservice;

import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordRequest {
    private Context context;

    private final String className = this.getClass().getSimpleName();

    // Response Params
    private int statusCode;
    private String message = "";

    public ForgetPasswordRequest(Context context) {
        this.context = context;
    }

    /**
     * Generates the url to be used to request a password reset
     * 
     * @param baseUrl
     * @return built url for requesting the password reset
     */
    private String buildUrl(String baseUrl, String email) {
        StringBuilder builder = new StringBuilder(baseUrl);

        builder.append("?");

        builder.append("&");
        builder.append("email");
        builder.append("=");
        // The email is percent-encoded so that characters such as + or & survive in the query.
        builder.append(Uri.encode(email));

        return builder.toString();
    }

    /**
     * Parses the response and stores the result in this object's fields
     * 
     * @param response
     */
    private void parseResponse(String response) {
        // A null or blank reply skips parsing, leaving statusCode and message unchanged.
        if (response != null && response.trim().length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                JSONObject settingsObj = jsonObject.getJSONObject("settings");
                // Only the settings object is read; there is no data section to parse.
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

    public void sendPasswordReset(String email) {
        String response = new ApiClient().getResponse(context,
                buildUrl("https://api.diningapp.example/webservice/forget_password", email));
        parseResponse(response);
    }

    /**
     * @return the statusCode
     */
    public int getStatusCode() {
        return statusCode;
    }

}
