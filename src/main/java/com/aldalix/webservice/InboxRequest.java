/*
 * Loads the user's inbox messages from the user_inbox endpoint into a list of InboxItem objects.
 * fetchInbox builds the URL and passes the ApiClient reply to parseResponse, which sets success
 * and message from the settings block. When success is 1, it rebuilds inboxItems from every
 * element of the data array. Callers check getSuccess before reading getInboxItems.
 */
package com.aldalix.webservice;

import android.content.Context;

import com.aldalix.Model.InboxItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboxRequest {

    private Context context;

    /**
     * Null until a reply with success 1 arrives. A later failing call on the same instance keeps
     * the previous list, since only the success branch replaces it.
     */
    private ArrayList<InboxItem> inboxItems;

    private int success;
    private String message = "";

    public InboxRequest(Context context) {
        this.context = context;
    }

    /**
     * Yields api?&user_id=<id>, with the id appended as given and not encoded.
     */
    private String buildInboxUrl(String api, String userId) {
        StringBuilder builder = new StringBuilder(api);
        builder.append("?");
        builder.append("&");

        builder.append("user_id");
        builder.append("=");
        builder.append(userId);

        return builder.toString();
    }

    private void parseResponse(String response) {

        if (response != null && response.trim().length() > 0) {

            try {

                JSONObject object = new JSONObject(response);

                JSONObject settings = object.getJSONObject("settings");
                success = settings.optInt("success");
                message = settings.optString("message");

                if (success == 1) {

                    // A fresh list is made for each successful reply, so an empty data array gives
                    // an empty list rather than null.
                    inboxItems = new ArrayList<>();

                    JSONArray dataArray = object.getJSONArray("data");
                    // getJSONArray and getJSONObject throw on a missing array or a non-object
                    // element, which abandons the loop. Items already added stay in the list, and
                    // success already reads 1.
                    for (int index = 0; index < dataArray.length(); index++) {
                        JSONObject data = dataArray.getJSONObject(index);

                        InboxItem item = new InboxItem();

                        // Each field is read with optString, so a missing key becomes an empty
                        // string rather than an exception.
                        item.setInboxId(data.optString("u_userinbox_id"));
                        item.setUserId(data.optString("u_users_id"));
                        item.setTitle(data.optString("u_title"));
                        item.setDescription(data.optString("u_description"));
                        item.setReceiptId(data.optString("u_receipt_id"));
                        item.setType(data.optString("u_type"));
                        item.setAddedDate(data.optString("u_added_date"));
                        item.setText(data.optString("u1_text"));
                        item.setOrderTotal(data.optString("u_order_total"));
                        item.setIsRead(data.optString("u_is_read"));
                        item.setRestaurantName(data.optString("r_restaurant_name"));
                        item.setRestaurantId(data.optString("u_restaurantmaster_id"));
                        item.setLogo(data.optString("r1_logo"));

                        inboxItems.add(item);
                    }
                }

            } catch (JSONException exception) {
                exception.printStackTrace();
            }

        }
    }

    public ArrayList<InboxItem> getInboxItems() {
        return inboxItems;
    }

    public void fetchInbox(String userId) {
        ApiClient aClient = new ApiClient();
        parseResponse(aClient.getResponse(context,
                buildInboxUrl("https://api.restaurant-app.example/webservice/user_inbox", userId)));
    }

    public String getMessage() {
        return message;
    }

    public int getSuccess() {
        return success;
    }
}
