/*
 * Sends card details to the server, either creating a Stripe customer with a first card or saving
 * a card for an existing customer. createCard loads the user's email, name and customer id from
 * SessionStore and chooses the endpoint. buildUrl assembles the query, and parseResponse reads the
 * result. On success the returned card id, and the customer id when present, are written back to
 * the session, so later saves can send cust_id.
 */
package com.aldalix.webservice;

import android.content.Context;

import com.aldalix.util.ImageUtils;
import com.aldalix.util.SessionStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StripeCardSaver
{

    //@formatter:off
    private final String TAG = getClass().getSimpleName();
    //@formatter:on

    private String message;
    private String errorMessage;
    /**
     * Set from the reply's card_id on success and also stored in the session.
     */
    private String cardId;
    private int statusCode;

    /**
     * Set by createCard before buildUrl reads it, so buildUrl must not be called before
     * createCard.
     */
    private String url;

    /**
     * Copied from the session at the start of each createCard call.
     */
    private String email, name, customerId;

    private final Context context;
    /**
     * Assigned in createCard and used by both buildUrl and parseResponse, so those two run only
     * after it is set.
     */
    private SessionStore session;

    public StripeCardSaver(Context context)
    {
        this.message = "";
        this.errorMessage = "";
        this.cardId = "";
        email = "";
        name = "";
        customerId = "";
        this.context = context;
    }

    private void parseResponse( String json )
    {
        // A null or blank reply leaves all result fields unchanged.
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
                    JSONArray data = mainJson.optJSONArray( "data" );

                    JSONObject jObj = data.optJSONObject( 0 );

                    errorMessage = jObj.optString( "error_message" );
                    cardId = jObj.optString( "card_id" );
                    session.setCardId( cardId );
                    // The customer id is stored only when the reply includes it, which lets a
                    // created customer be reused in later calls.
                    if ( jObj.has( "cust_id" ) )
                    {
                        session.setCustomerId( jObj.optString( "cust_id" ) );
                    }
                }
            }
            catch ( JSONException e )
            {
                e.printStackTrace();
            }

        }
    }

    private String buildUrl( String cardNumber, String expMonth, String expYear, String country,
            String cvc, String zipCode, boolean create )
    {
        StringBuilder sb = new StringBuilder( url );
        sb.append( "?" );
        sb.append( "&" );

        sb.append( "card_number" );
        sb.append( "=" );
        // The card number passes through ImageUtils.encodeCardNumber and then encodeValue before
        // it is appended. Month, year, zip, country and cvc are appended exactly as given.
        sb.append( ImageUtils.encodeValue( ImageUtils.encodeCardNumber( cardNumber ) ) );
        sb.append( "&" );

        sb.append( "exp_month" );
        sb.append( "=" );
        sb.append( expMonth );
        sb.append( "&" );

        sb.append( "zip_code" );
        sb.append( "=" );
        sb.append( zipCode );
        sb.append( "&" );

        sb.append( "country" );
        sb.append( "=" );
        sb.append( country );
        sb.append( "&" );

        sb.append( "cvc" );
        sb.append( "=" );
        sb.append( cvc );

        // When create is true, cust_id is left out, because the create endpoint supplies the
        // customer id in its reply.
        if ( !create )
        {
            sb.append( "&" );
            sb.append( "cust_id" );
            sb.append( "=" );
            sb.append( customerId );
        }
        sb.append( "&" );
        sb.append( "email" );
        sb.append( "=" );
        // Email and name go through ImageUtils.encodeValue before they are appended.
        sb.append( ImageUtils.encodeValue( email ) );
        sb.append( "&" );
        sb.append( "name" );
        sb.append( "=" );
        sb.append( ImageUtils.encodeValue( name ) );
        sb.append( "&" );
        sb.append( "exp_year" );
        sb.append( "=" );
        sb.append( expYear );
        sb.append( "&" );
        sb.append( "user_id" );
        sb.append( "=" );
        sb.append( session.getUserId() );
        return sb.toString();
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    /**
     * countryId is sent under the key country. The url field must be set here before buildUrl
     * runs, because buildUrl starts the query from it.
     */
    public void createCard( String cardNumber, String expMonth, String expYear, String countryId,
            String cvc, String zipCode, boolean create )
    {

        this.session = new SessionStore( context );
        this.email = session.getEmail();
        this.name = session.getUserName();
        this.customerId = session.getCustomerId();

        // create selects the customer-creation endpoint. Otherwise the card is saved against the
        // customer id held in the session.
        if ( create )
        {
            url = "https://api.foodorder.example/webservice/stripe_create_customer";
        }
        else
        {
            url = "https://api.foodorder.example/webservice/save_user_card_stripe";
        }

        ApiClient api = new ApiClient();
        parseResponse( api.getResponse( context, buildUrl( cardNumber,
                expMonth, expYear, countryId, cvc, zipCode, create ) ) );

    }

    public String getCardId()
    {
        return cardId;
    }

    /**
     * @return the message
     */
    public String getMessage()
    {
        return message;
    }

    /**
     * @return the statusCode
     */
    public int getStatusCode()
    {
        return statusCode;
    }

}
