/*
 * Marks either the user's inbox or their promotions as read on the server. markRead picks the
 * endpoint from its flag, and buildStatusUrl reads the stored user id from SessionStore.
 * parseResponse records success and message and, on success 1, copies affected_rows from the first
 * data element onto the shared UserProfile in AldaLixApplication.
 */
package com.aldalix.webservice;

import android.content.Context;

import com.aldalix.AldaLixApplication;
import com.aldalix.Model.UserProfile;
import com.aldalix.util.SessionStore;

import org.json.JSONException;
import org.json.JSONObject;

public class InboxStatusRequest {

    private Context context;

    private UserProfile user;

    private int success;
    private String message = "";

    public InboxStatusRequest(Context context) {
        this.context = context;
    }

    /**
     * For status true the URL is api?&user_id=<id>&status=Read; for false only user_id is sent.
     */
    private String buildStatusUrl(String api, boolean status) {
        SessionStore prefs = new SessionStore(context);

        StringBuilder builder = new StringBuilder(api);
        builder.append("?");
        builder.append("&");

        builder.append("user_id");
        builder.append("=");
        builder.append(prefs.getUserId());
        // Only the inbox endpoint gets the status parameter, because markRead passes its isInbox
        // flag through as status.
        if (status) {
            builder.append("&");

            builder.append("status");
            builder.append("=");
            builder.append("Read");
        }

        return builder.toString();
    }

    private void parseResponse(String response) {

        // A null or blank reply leaves success and message unchanged.
        if (response != null && response.trim().length() > 0) {

            try {

                JSONObject object = new JSONObject(response);

                JSONObject settings = object.getJSONObject("settings");
                success = settings.optInt("success");
                message = settings.optString("message");

                if (success == 1) {
                    JSONObject data = object.getJSONArray("data")
                            .getJSONObject(0);

                    AldaLixApplication app = (AldaLixApplication) context.getApplicationContext();
                    user = app.getUserProfile();
                    // affected_rows is kept as the server's string. Because the profile object is
                    // shared, the value is visible through app.getUserProfile elsewhere.
                    user.setAffectedRows(data.optString("affected_rows"));
                    app.setUser(user);

                }

            } catch (JSONException exception) {
                exception.printStackTrace();
            }

        }
    }

    public String getMessage() {
        return message;
    }

    public void markRead(boolean isInbox) {

        String url = (isInbox) ? "https://api.restaurant-app.example/webservice/change_userinbox_status" :
                "https://api.restaurant-app.example/webservice/read_user_promotion";

        ApiClient aClient = new ApiClient();
        parseResponse(aClient.getResponse(context, buildStatusUrl(url, isInbox)));
    }

    public int getSuccess() {
        return success;
    }
}
