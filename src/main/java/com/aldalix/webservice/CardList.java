/*
 * Fetches the user's saved payment cards from the server and turns them into CardInfo objects.
 * fetchCards builds a query with the session's customer and user ids, calls ApiClient, and
 * parseResponse fills the list that getCards returns. The status and message from the reply's
 * settings object are kept for the caller.
 */
package com.aldalix.webservice;

import android.content.Context;

import com.aldalix.Model.CardInfo;
import com.aldalix.util.SessionStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardList
{
    //@formatter:off
	private final String TAG = getClass().getSimpleName();
	//@formatter:on

    private String message;
    private int statusCode;
    private Context context;
    /**
     * Replaced with a new list on each reply that parses as JSON, so getCards only reflects the
     * most recent fetch.
     */
    private ArrayList< CardInfo > cards;
    private SessionStore session;

    public CardList(Context context)
    {
        this.message = "";
        cards = new ArrayList< CardInfo >();
        this.context = context;
    }
    
    private void parseResponse(String json)
    {

        // A null or blank reply keeps the previous cards, status and message.
        if (json != null && json.trim().length() > 0)
        {
            try
            {

                JSONObject mainJson = new JSONObject( json );
                JSONObject settings = mainJson.optJSONObject("settings");

                // The list is reset before the status check, so a reply with success other than 1
                // leaves it empty.
                cards = new ArrayList< CardInfo >();
                CardInfo cardInfo;

                statusCode = settings.optInt("success");
                message = settings.optString("message");

                if (statusCode == 1)
                {
                    JSONArray jArray = mainJson.optJSONArray("data");

                    // getJSONObject throws when an element is not an object. The catch then ends
                    // parsing, keeping the cards read up to that point.
                    for (int cardIndex = 0; cardIndex < jArray.length(); cardIndex++)
                    {
                        cardInfo = new CardInfo();

                        JSONObject jObj = jArray.getJSONObject(cardIndex);

                        cardInfo.setLast4(jObj.optString("last4"));
                        cardInfo.setBrand(jObj.optString("brand"));
                        cardInfo.setExpMonth(jObj.optString("p_expiration_month"));
                        cardInfo.setExpYear(jObj.optString("exp_year"));
                        cardInfo.setName(jObj.optString("name"));
                        cardInfo.setCvcCheck(jObj.optString("cvc_check"));
                        cardInfo.setCardId(jObj.optString("card_id"));
                        cardInfo.setZipCode(jObj.optString("p_zip_code"));
                        cardInfo.setCountryId(jObj.optString("p_country_id"));

                        // Entries without a last4 key are parsed but not added, so only records
                        // carrying last4 reach the list.
                        if (jObj.has("last4"))
                        {
                            cards.add(cardInfo);
                        }
                    }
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

        StringBuilder builder = new StringBuilder(url);

        // Stores the session in the field as well as using it to read the customer and user ids
        // for the query.
        session = new SessionStore( context );

        builder.append( "?" );
        builder.append( "&" );
        builder.append( "cust_id" );
        builder.append( "=" );
        builder.append( session.getCustomerId() );
        builder.append( "&" );
        builder.append( "user_id" );
        builder.append( "=" );
        builder.append( session.getUserId() );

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
    
    public void fetchCards()
    {
        ApiClient apiClient = new ApiClient();
        String response = apiClient.getResponse( context, buildUrl( "https://api.foodorder.example/webservice/stripe_list_cards" ) );
        parseResponse( response );
    }
    
    public ArrayList< CardInfo > getCards()
    {
        return cards;
    }
}
