/*
 * Fetches the stored details of one payment card and copies its brand and number into the user's
 * SessionStore. fetchCardDetail builds the query from the card id plus the customer and user ids
 * taken from the session, sends it through ApiClient and parses the reply. parseResponse sets
 * statusCode and message from the settings object and walks the data array only when success is 1.
 * buildUrl replaces the userSession field, so parseResponse writes into the same SessionStore
 * instance the url was built from.
 */
package com.aldalix.webservice;

import android.content.Context;

import com.aldalix.Model.CardInfo;
import com.aldalix.util.SessionStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardDetailRequest {
    private Context context;

    private final String className = this.getClass().getSimpleName();

    // Request Params
    private SessionStore userSession;

    // Response Params
    private int statusCode;
    private String message = "";

    // Card Detail Params
    private String customerId = "";

    public CardDetailRequest(Context context) {
        userSession = new SessionStore(context);
        this.context = context;
    }

    /**
     * Generates the url to be used to get card detail data
     * 
     * @param baseUrl
     * @return built url for requesting card detail
     */
    private String buildUrl(String baseUrl, String cardId) {
        StringBuilder builder = new StringBuilder(baseUrl);

        // The session made in the constructor is replaced here, and customerId is re-read from it
        // on every request.
        userSession = new SessionStore(context);
        customerId = userSession.getCustomerId();

        builder.append("?");

        builder.append("&");
        builder.append("card_id");
        builder.append("=");
        // The card id is appended raw, without encoding.
        builder.append(cardId);

        builder.append("&");
        builder.append("cust_id");
        builder.append("=");
        builder.append(customerId);

        builder.append("&");
        builder.append("user_id");
        builder.append("=");
        builder.append(userSession.getUserId());

        return builder.toString();
    }

    /**
     * Parses the response and stores the result in this object's fields
     * 
     * @param response
     */
    private void parseResponse(String response) {
        // A null or blank reply skips parsing, so statusCode and message keep their previous
        // values and the session is not touched.
        if (response != null && response.trim().length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                // Parse Response
                JSONObject settingsObj = jsonObject.optJSONObject("settings");
                statusCode = settingsObj.optInt("success");
                message = settingsObj.optString("message");

                // Parse data only on success
                if (statusCode == 1) {
                    JSONArray dataArr = jsonObject.optJSONArray("data");

                    // Every entry overwrites the session's brand and number, so with several cards
                    // the session ends up holding the last one; an empty array leaves the session
                    // unchanged.
                    for (int i = 0; i < dataArr.length(); i++) {
                        CardInfo card = new CardInfo();

                        final JSONObject jsonData = dataArr.getJSONObject(i);
                        // optString returns an empty string for a missing key, so absent fields
                        // become "" instead of raising an exception.
                        card.setCardNumber(jsonData.optString("card_number"));
                        card.setBrand(jsonData.optString("brand"));
                        card.setExpMonth(jsonData.optString("exp_month"));
                        card.setExpYear(jsonData.optString("exp_year"));
                        card.setErrorMessage(jsonData.optString("error_message"));
                        card.setZipCode(jsonData.optString("zipcode"));
                        card.setCountry(jsonData.optString("country"));

                        // add card detail to user's session
                        userSession.setCardBrand(card.getBrand());
                        userSession.setCardNumber(card.getCardNumber());
                    }

                }

            } catch (JSONException e) {
                // A malformed reply is only printed; any fields or session values set before the
                // failing step keep their new values.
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

    public void fetchCardDetail(String cardId) {
        String response = new ApiClient().getResponse(context,
                buildUrl("https://api.diningapp.example/webservice/stripe_view_card_detail", cardId));
        parseResponse(response);
    }

    /**
     * @return the statusCode
     */
    public int getStatusCode() {
        return statusCode;
    }
}
