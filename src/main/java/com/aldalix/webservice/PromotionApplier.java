/*
 * Asks the server to apply the best available promotion to the current cart, and records whether
 * it succeeded. applyPromotion builds a query from the active cart id, plus an app promotion id
 * when one is stored, sends it through ApiClient, and parses the reply's top-level success flag.
 */
package com.aldalix.webservice;

import android.content.Context;
import android.text.TextUtils;

import com.aldalix.AldaLixApplication;
import com.aldalix.R;
import com.aldalix.util.SessionStore;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionApplier
{
    //@formatter:off
    private final String TAG = getClass().getSimpleName();
    //@formatter:on

    private String message;
    /**
     * Set only by parseResponse: the reply's top-level success value, or 0 when that key is
     * absent.
     */
    private int statusCode;
    private Context context;

    public PromotionApplier(Context context)
    {
        this.message = "";
        this.context = context;
    }

    private void parseResponse( String json)
    {

        if (json != null && json.trim().length() > 0)
        {
            try
            {

                JSONObject mainJson = new JSONObject(json);

                // Unlike the other replies, success is read from the top level of the reply, not
                // from a settings object.
                if (mainJson.has("success"))
                {
                    statusCode = mainJson.optInt("success");
                }
                else
                {
                  // A reply that is valid JSON but has no success key counts as failure.
                  statusCode = 0;
                }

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
        // user_cart_id is the first parameter, so the query starts directly after the question
        // mark.
        builder.append( "?" );

        builder.append( "user_cart_id" );
        builder.append( "=" );
        AldaLixApplication applicationContext = (AldaLixApplication) context
                .getApplicationContext();
        String restaurantType = applicationContext.getRestaurantType();
        // The cart id comes from the takeout or the dine-in slot, using the same restaurant-type
        // test that AddToCart uses when it stores them.
        if ( restaurantType.equalsIgnoreCase( context
                .getString( R.string.restaurant_type_takeout ) ) )
        {
            builder.append( session.getTakeoutCartId() );
        }
        else
        {
            builder.append( session.getDineInCartId() );
        }

        // app_promo_id is appended only when the session holds a non-empty value.
        if(!TextUtils.isEmpty( session.getAppPromoId() )){
        	// app promotion id
        	builder.append( "&" );
        	builder.append( "app_promo_id" );
        	builder.append( "=" );
        	builder.append( session.getAppPromoId());
        }
        
        return builder.toString();

    }

    public void applyPromotion()
    {
        ApiClient apiClient = new ApiClient();
        String response = apiClient.getResponse( context, buildUrl( "https://api.foodorder.example/qr_code/apply_max_promotion_takeout.php") );
        parseResponse( response );
    }

}
