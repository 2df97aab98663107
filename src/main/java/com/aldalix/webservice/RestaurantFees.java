/*
 * Fetches the current restaurant's fee rates and publishes them to the whole app. fetchFees sends
 * the session's restaurant id, and parseResponse turns the first data entry into a FeeConfig.
 * Every value is scaled by dividing by 100, and the result is stored on the application object.
 * The reply's success flag and message are kept for the caller.
 */
package com.aldalix.webservice;

import android.content.Context;

import com.aldalix.AldaLixApplication;
import com.aldalix.Model.FeeConfig;
import com.aldalix.util.SessionStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantFees
{
    private final String TAG = getClass().getSimpleName();

    private String message;
    /**
     * Stays 0 until a reply with a settings object has been parsed. Only a value of 1 replaces the
     * application's FeeConfig.
     */
    private int statusCode;
    private Context context;

    public RestaurantFees(Context context)
    {
        this.message = "";
        this.context = context;
    }

    /**
     * To parse the response
     * 
     * @param json
     */
    private void parseResponse(String json)
    {
        // A null or blank reply leaves the status, the message and the application's fee settings
        // unchanged.
        if (json != null && json.trim().length() > 0)
        {
            try
            {

                JSONObject mainJson = new JSONObject(json);

                JSONObject settingsJson = mainJson.getJSONObject("settings");

                statusCode = settingsJson.optInt("success");
                message = settingsJson.optString("message");
                FeeConfig feeConfig;
                if (statusCode == 1)
                {
                    JSONArray jArray = mainJson.optJSONArray("data");

                    // Only the first element of data is read. An empty array throws a
                    // JSONException here, which the catch below handles.
                    JSONObject jObj = jArray.getJSONObject(0);
                    feeConfig = new FeeConfig();

                    // Each rate arrives as numeric text and is divided by 100. "2.9" becomes
                    // 0.029, and "30" becomes 0.30. A missing key gives "", and Float.parseFloat
                    // then throws a NumberFormatException that is not caught here.
                    feeConfig
                            .setAppFeePercentage(Float.parseFloat(jObj.optString("r_app_feepercentage")) / 100);
                    feeConfig.setAppFeeCent(Float.parseFloat(jObj
                            .optString("r_app_fee_cent")) / 100);
                    feeConfig.setRestaurantFeePercentage(Float.parseFloat(jObj
                            .optString("r_restaurant_fee_percentage")) / 100);
                    feeConfig.setRestaurantFeeCent(Float.parseFloat(jObj
                            .optString("r_restaurant_fee_cent")) / 100);

                    // for hotel
                    feeConfig.setHotelAppFeePercentage(Float.parseFloat(jObj
                            .optString("r_app_fee_percentage_hotel")) / 100);
                    feeConfig.setHotelAppFeeCent(Float.parseFloat(jObj
                            .optString("r_app_fee_cent_hotel")) / 100);
                    feeConfig
                            .setHotelRestaurantFeePercentage(Float.parseFloat(jObj
                                    .optString("r_restaurant_fee_percentage_hotel")) / 100);
                    feeConfig
                            .setHotelRestaurantFeeCent(Float.parseFloat(jObj
                                    .optString("r_restaurant_fee_cent_hotel")) / 100);

                    ((AldaLixApplication)context.getApplicationContext()).setFeeConfig(feeConfig);

                }

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
    }

    /*
     * This will build URL with query parameters
     */
    private String buildUrl(String url)
    {

        SessionStore session = new SessionStore(context);

        StringBuilder builder = new StringBuilder(url);

        builder.append( "?" );
        builder.append( "&" );
        // restaurant id
        builder.append( "restaurant_id" );
        builder.append( "=" );
        // The restaurant id must already be in the session before fetchFees is called.
        builder.append( session.getRestaurantId() );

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

    public void fetchFees()
    {
        ApiClient apiClient = new ApiClient();
        String response = apiClient.getResponse( context, buildUrl( "https://api.foodorder.example/webservice/get_restaurant_fees" ) );
        parseResponse( response );
    }
}
