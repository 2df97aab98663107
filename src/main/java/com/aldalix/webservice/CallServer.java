/*
 * Sends a "CallServer" notification for the current user, restaurant, table and order to the
 * server, then records the reply's success flag and message. callServer builds the query from
 * SessionStore values, fetches it through ApiClient and parses the reply into fields that
 * getStatusCode and getMessage expose.
 */
package com.aldalix.webservice;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.aldalix.util.SessionStore;

import org.json.JSONException;
import org.json.JSONObject;

public class CallServer
{

    //@formatter:off
    private final String TAG = getClass().getSimpleName();
    //@formatter:on

    private String message;
    /**
     * Stays 0 until a reply with a settings object has been parsed.
     */
    private int statusCode;
    private Context context;
    private SessionStore session;

    public CallServer(Context context)
    {
        this.message = "";
        this.context = context;
    }

    private void parseResponse(String json)
    {
        // A null or blank reply, or one without settings, leaves the previous status and message
        // in place.
        if (json != null && json.trim().length() > 0)
        {
            try
            {
                JSONObject mainJson = new JSONObject(json);
                JSONObject settings = mainJson.getJSONObject("settings");

                statusCode = settings.optInt("success");
                message = settings.optString("message");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
    }

    private String buildUrl(String url)
    {
        SessionStore session = new SessionStore(context);

        StringBuilder builder = new StringBuilder(url);
        builder.append( "?" );

        builder.append( "&" );
        // key
        builder.append( "user_id" );
        builder.append( "=" );
        builder.append( session.getUserId() );

        // Exactly one table key is sent. table_name, URL-encoded, is used when the session has a
        // name; otherwise the raw table_id is sent.
        if (!TextUtils.isEmpty(session.getTableName()))
        {
            builder.append("&");
            // key table_name
            builder.append( "table_name" );
            builder.append( "=" );
            builder.append( Uri.encode( session.getTableName() ) );
        }
        else
        {
            builder.append("&");
            // key table_id
            builder.append( "table_id" );
            builder.append( "=" );
            builder.append( session.getTableId() );
        }

        builder.append("&");
        // key notification_type
        builder.append("notification_type");
        builder.append("=");
        // notification_type is a fixed literal, so every request from this class names the same
        // notification.
        builder.append("CallServer");

        builder.append("&");
        // key restaurant_id
        builder.append("restaurant_id");
        builder.append("=");
        builder.append(session.getRestaurantId());

        builder.append("&");
        // key order_id
        builder.append("order_id");
        builder.append("=");
        // order_id is sent even when the session order id is 0.
        builder.append(session.getOrderId());

        return builder.toString();

    }

    public String getMessage()
    {
        return message;
    }

    public int getStatusCode()
    {
        return statusCode;
    }

    public void callServer()
    {
        session = new SessionStore(context);
        ApiClient apiClient = new ApiClient();
        String response = apiClient
                .getResponse(context, buildUrl("https://api.foodorder.example/webservice/call_server"));
        parseResponse(response);
    }
}
