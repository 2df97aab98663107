/*
 * Loads restaurant fee rates and the user's Stripe card details from one combined endpoint.
 * fetchFeesAndStripe sends the restaurant, customer and user ids, and parseResponse reads up to
 * three optional sections of the reply's data object. The fee section becomes a FeeConfig stored
 * on the application object, where other code can read it. The card list fills cards, and the
 * customer section sets defaultCard and hasCard.
 */
package com.aldalix.webservice;

import android.content.Context;

import com.aldalix.AldaLixApplication;
import com.aldalix.Model.CardInfo;
import com.aldalix.Model.FeeConfig;
import com.aldalix.util.SessionStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeesAndStripe
{
    //@formatter:off
    private final String TAG = getClass().getSimpleName();
    //@formatter:on
    private String message;
    private String errorMessage;
    private int statusCode;

    private String defaultCard;
    private String last4;
    private String expMonth;
    private String expYear;
    /**
     * Becomes true only when a stripe_get_cust section is present and its error message differs
     * from the no-card text.
     */
    private boolean hasCard;

    /**
     * Created once in the constructor and only ever appended to. Fetching again with the same
     * instance adds the cards a second time.
     */
    private ArrayList< CardInfo > cards;
    private Context context;

    public FeesAndStripe(Context context)
    {
        this.message = "";
        this.errorMessage = "";
        this.defaultCard = "";
        this.last4 = "";
        this.expMonth = "";
        this.expYear = "";
        this.hasCard = false;
        cards = new ArrayList< CardInfo >();
        this.context = context;
    }

    private void parseResponse( String json )
    {
        // A null or blank reply leaves every field at its current value.
        if ( json != null && json.trim().length() > 0 )
        {
            try
            {
                JSONObject mainJson = new JSONObject( json );
                JSONObject settings = mainJson.optJSONObject( "settings" );

                statusCode = settings.optInt("success");
                message = settings.optString( "message" );

                if ( statusCode == 1 )
                {
                    // data is read as an object here, unlike RestaurantFees, where it is an array.
                    // Each of its sections is handled only if its key is present.
                    JSONObject data = mainJson.optJSONObject( "data" );

                    if ( data.has( "get_restaurant_fees" ) )
                    {
                        JSONArray jArray = data.optJSONArray( "get_restaurant_fees" );
                        JSONObject jObj = jArray.optJSONObject( 0 );
                        FeeConfig feeConfig = new FeeConfig();
                        // Each rate is sent as numeric text and divided by 100. A percentage of
                        // "2.9" becomes 0.029, and a cent amount of "30" becomes 0.30. All eight
                        // keys must hold numeric text: a missing key gives "", and
                        // Float.parseFloat then throws a NumberFormatException, which the
                        // JSONException catch does not handle.
                        feeConfig.setAppFeePercentage( Float.parseFloat( jObj.optString( "r_app_feepercentage" ) ) / 100 );
                        feeConfig.setAppFeeCent( Float.parseFloat( jObj.optString( "r_app_fee_cent" ) ) / 100 );
                        feeConfig.setRestaurantFeePercentage( Float.parseFloat( jObj.optString( "r_restaurant_fee_percentage" ) ) / 100 );
                        feeConfig.setRestaurantFeeCent( Float.parseFloat( jObj.optString( "r_restaurant_fee_cent" ) ) / 100 );
                        // for hotel
                        feeConfig.setHotelAppFeePercentage( Float.parseFloat( jObj.optString( "r_app_fee_percentage_hotel" ) ) / 100 );
                        feeConfig.setHotelAppFeeCent( Float.parseFloat( jObj.optString( "r_app_fee_cent_hotel" ) ) / 100 );
                        feeConfig.setHotelRestaurantFeePercentage( Float.parseFloat( jObj.optString( "r_restaurant_fee_percentage_hotel" ) ) / 100 );
                        feeConfig.setHotelRestaurantFeeCent( Float.parseFloat( jObj.optString( "r_restaurant_fee_cent_hotel" ) ) / 100 );
                        ( ( AldaLixApplication )context.getApplicationContext() ).setFeeConfig( feeConfig );
                    }

                    if ( data.has( "list_cards" ) )
                    {
                        JSONArray jArray = data.optJSONArray( "list_cards" );

                        for ( int cardIndex = 0; cardIndex < jArray.length(); cardIndex++ )
                        {
                            CardInfo cardInfo = new CardInfo();

                            JSONObject jObj = jArray.optJSONObject( cardIndex );

                            cardInfo.setLast4( jObj.optString( "last4" ) );
                            cardInfo.setBrand( jObj.optString( "brand" ) );
                            cardInfo.setExpMonth( jObj.optString( "p_expiration_month" ) );
                            cardInfo.setExpYear( jObj.optString( "exp_year" ) );
                            cardInfo.setName( jObj.optString( "name" ) );
                            cardInfo.setCvcCheck( jObj.optString( "cvc_check" ) );
                            cardInfo.setCardId( jObj.optString( "card_id" ) );
                            cardInfo.setZipCode( jObj.optString( "p_zip_code" ) );
                            cardInfo.setCountryId( jObj.optString( "p_country_id" ) );

                            // Entries without a last4 key are parsed but not added to the list.
                            if ( jObj.has( "last4" ) )
                            {
                                cards.add( cardInfo );
                            }
                        }
                    }
                    if ( data.has( "stripe_get_cust" ) )
                    {
                        JSONArray jArray = data.optJSONArray( "stripe_get_cust" );
                        // Only the first element of the customer section is read.
                        JSONObject jsonObject = jArray.optJSONObject( 0 );
                        errorMessage = jsonObject.optString( "error_message" );
                        defaultCard = jsonObject.optString( "default_card" );
                        last4 = jsonObject.optString( "last4" );
                        expMonth = jsonObject.optString( "exp_month" );
                        expYear = jsonObject.optString( "exp_year" );

                        // The text is compared ignoring case. Any other error message, including
                        // an empty one, counts as having a card.
                        hasCard = !errorMessage.equalsIgnoreCase( "Please add Card from Payment" );
                    }
                }
            }
            catch ( JSONException e )
            {
                e.printStackTrace();
            }
        }

    }

    private String buildUrl( String url )
    {
        // All three ids come from the session at call time. The user and customer ids must be set
        // before fetching.
        SessionStore session = new SessionStore( context );

        StringBuilder builder = new StringBuilder( url );

        builder.append( "?" );

        builder.append( "&" );
        // restaurant id
        builder.append( "restaurant_id" );
        builder.append( "=" );
        builder.append( session.getRestaurantId() );
        builder.append( "&" );
        // Customer ID;
        builder.append( "cust_id" );
        builder.append( "=" );
        builder.append( session.getCustomerId() );
        builder.append( "&" );
        // User id
        builder.append( "user_id" );
        builder.append( "=" );
        builder.append( session.getUserId() );
        return builder.toString();

    }

    public String getDefaultCard()
    {
        return defaultCard;
    }

    public boolean isHasCard()
    {
        return hasCard;
    }

    public ArrayList< CardInfo > getCards()
    {
        return cards;
    }

    public String getMessage()
    {
        return message;
    }

    public int getStatusCode()
    {
        return statusCode;
    }

    public void fetchFeesAndStripe()
    {
        ApiClient apiClient = new ApiClient();
        String response = apiClient.getResponse( context,
                buildUrl( "https://api.foodorder.example/webservice/get_fees_and_stripe_details" ) );
        parseResponse( response );
    }
}
