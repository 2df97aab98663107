/*
 * Records or withdraws the current user's recommendation of one menu item on the server.
 * sendRecommend picks one of two endpoints, sends the user id and menu master id, and stores the
 * reply's success flag and message for getStatusCode and getMessage.
 */
package com.aldalix.webservice;

import android.content.Context;

import com.aldalix.util.SessionStore;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendMenu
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

    public RecommendMenu(Context context)
    {
        this.message = "";
        this.context = context;
    }

    private String buildUrl( String url, String menuMasterId )
    {
        StringBuilder urlBuilder = new StringBuilder( url );
        urlBuilder.append( "?" );

        SessionStore session = new SessionStore( context );

        urlBuilder.append( "&" );
        // user id
        urlBuilder.append( "user_id" );
        urlBuilder.append( "=" );
        urlBuilder.append( session.getUserId() );

        urlBuilder.append( "&" );
        // menu master id
        urlBuilder.append( "menu_master_id" );
        urlBuilder.append( "=" );
        // menuMasterId is appended as given, without encoding.
        urlBuilder.append( menuMasterId );

        return urlBuilder.toString();
    }

    private void parseResponse( String json )
    {
        // A null or blank reply, or one without settings, leaves the previous status and message
        // in place.
        if ( json != null && json.trim().length() > 0 )
        {
            try
            {

                JSONObject mainJson = new JSONObject( json );

                JSONObject settingsJson = mainJson.getJSONObject( "settings" );

                statusCode = settingsJson.optInt("success");
                message = settingsJson.optString( "message" );

            }
            catch ( JSONException e )
            {
                e.printStackTrace();
            }

        }

    }

    public String getMessage()
    {
        return message;
    }

    public void sendRecommend( String menuMasterId, boolean forRemove )
    {
        String url;
        // Both endpoints take the same parameters. Only the path differs between adding and
        // removing a recommendation.
        if ( forRemove )
        {
            url = "https://api.foodorder.example/webservice/remove_recommend_menu";
        }
        else
        {
            url = "https://api.foodorder.example/webservice/user_recommend_menu";
        }
        ApiClient apiClient = new ApiClient();
        String response = apiClient.getResponse( context, buildUrl( url, menuMasterId ) );
        parseResponse( response );
    }

    public int getStatusCode()
    {
        return statusCode;
    }
}
