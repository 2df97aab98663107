/*
 * Asks the web service for the customer's card list and keeps the default card, the card's last
 * four digits, its expiry and a has-card flag. loadCards builds the query from the session's
 * customer and user ids, sends it through ApiClient and parses the reply. parseResponse reads the
 * first data entry whatever the success flag says. Whether the card fields are filled then depends
 * on whether that entry carries an error_message.
 */
package com.aldalix.webservice;

import android.content.Context;
import android.text.TextUtils;

import com.aldalix.util.SessionStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardListRequest {
	private Context context;

	private final String className = this.getClass().getSimpleName();

	// Request Params
	private SessionStore userSession;

	// Response Params
	private int statusCode;
	private String message = "";

	private String errorMessage = "";

	// Card List Params
	private String customerId = "";

	// Default Card Params
	private String last4Digits = "";
	private String expYear = "";
	private String expMonth = "";
	private String cardDetail = "";
	private String defaultCard = "";

	// Utility Field
	private boolean hasCard;

	/**
	 * @param context
	 */
	public CardListRequest(Context context) {
		this.context = context;
	}

	/**
	 * Parses the response and stores the result in this object's fields
	 * 
	 * @param response
	 */
	private void parseResponse(String response) {
		if (response != null && response.trim().length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(response);

				// Parse Response
				JSONObject settingsObj = jsonObject
						.optJSONObject("settings");
				statusCode = settingsObj.optInt("success");
				message = settingsObj.optString("message");

				// getJSONArray and getJSONObject(0) throw when data is missing or empty; the
				// exception is caught below after statusCode and message have already been set.
				JSONArray dataArr = jsonObject
						.getJSONArray("data");
				final JSONObject jsonData = dataArr.getJSONObject(0);

				// The default card is read only when the data carries no error message
				if (TextUtils.isEmpty(jsonData
						.optString("error_message"))) {
					// Reaching this point means error_message was empty, so statusCode is forced
					// to 1 even if the settings reported failure.
					statusCode = 1;
					// TextUtils.isEmpty just passed, so errorMessage is always the empty string at
					// this point.
					errorMessage = jsonData
							.optString("error_message");

					defaultCard = jsonData
							.optString("default_card");

					last4Digits = jsonData.optString("last4");
					expMonth = jsonData.optString("exp_month");
					expYear = jsonData.optString("exp_year");

					// With errorMessage empty the comparison is false and hasCard becomes true;
					// for example, an entry with last4 "4242" and no error_message gives hasCard
					// true and statusCode 1. When error_message is non-empty this block is
					// skipped, and hasCard, defaultCard and the expiry keep their previous values.
					hasCard = !errorMessage
							.equalsIgnoreCase("Please add Card from Payment");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private String buildUrl(String baseUrl) {
		StringBuilder builder = new StringBuilder(baseUrl);

		// The session is created only here, so userSession is null until buildUrl has run.
		userSession = new SessionStore(context);
		customerId = userSession.getCustomerId();

		builder.append("?");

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
	 * @return the hasCards
	 */
	public boolean hasCard() {
		return hasCard;
	}

	/**
	 * @return the defaultCard
	 */
	public String getDefaultCard() {
		return defaultCard;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @return the statusCode
	 */
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * Hit CARD LIST webservice
	 */
	public void loadCards() {
		String response = new ApiClient().getResponse(context,
				buildUrl("https://api.diningapp.example/webservice/stripe_customer_list"));
		parseResponse(response);
	}

	/**
	 * @return the expYear
	 */
	public String getExpYear() {
		return expYear;
	}

	/**
	 * @return the expMonth
	 */
	public String getExpMonth() {
		return expMonth;
	}
}
