/*
 * Updates a stored card's expiry, and optionally its billing zip and country, through the web
 * service. updateCard first loads the session and customer id into fields, and buildUrl then reads
 * those fields, so buildUrl depends on updateCard having run first. The status and message of the
 * reply are kept. On success, the error_message of the first data entry is stored for
 * getErrorMessage.
 */
package com.aldalix.webservice;

import android.content.Context;

import com.aldalix.util.SessionStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCardRequest {
	private Context context;

	private final String className = this.getClass().getSimpleName();

	// Request Params
	private SessionStore userSession;

	// Response Params
	private int statusCode;
	private String message = "";
	private String errorMessage = "";

	// Update Card Params
	private String customerId = "";

	/**
	 * @param context
	 */
	public UpdateCardRequest(Context context) {
		this.context = context;

	}

	/**
	 * Generates the url to be used to update a card
	 * 
	 * @param baseUrl
	 * @return built url for updating the card
	 */
	private String buildUrl(String baseUrl, String expMonth, String expYear,
			String addressCountry, String cardId, String addressZip,
			boolean withAddress) {
		StringBuilder builder = new StringBuilder(baseUrl);

		builder.append("?");

		builder.append("&");
		builder.append("exp_month");
		builder.append("=");
		builder.append(expMonth);

		builder.append("&");
		builder.append("card_id");
		builder.append("=");
		builder.append(cardId);

		builder.append("&");
		builder.append("cust_id");
		builder.append("=");
		// customerId comes from the field set in updateCard; it is empty on a new instance.
		builder.append(customerId);

		builder.append("&");
		builder.append("exp_year");
		builder.append("=");
		builder.append(expYear);

		builder.append("&");
		builder.append("user_id");
		builder.append("=");
		// userSession is null unless updateCard has created it just before this call.
		builder.append(userSession.getUserId());

		// address_zip and address_country are sent only when withAddress is true; otherwise those
		// two arguments are ignored.
		if (withAddress) {
			builder.append("&");
			builder.append("address_zip");
			builder.append("=");
			builder.append(addressZip);

			builder.append("&");
			builder.append("address_country");
			builder.append("=");
			builder.append(addressCountry);
		}

		return builder.toString();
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

				// Parse data only on success
				if (statusCode == 1) {
					// errorMessage is updated only on success, so a failed reply leaves the
					// previous value in place.
					JSONArray dataArr = jsonObject
							.getJSONArray("data");
					final JSONObject jsonData = dataArr.optJSONObject(0);

					errorMessage = jsonData
							.optString("error_message");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * @return the errorMessage
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	public void updateCard(String expMonth, String expYear, String addressCountry,
			String cardId, String addressZip, boolean withAddress) {
		// Session and customer id must be set before buildUrl, which reads both fields.
		userSession = new SessionStore(context);
		customerId = userSession.getCustomerId();

		String response = new ApiClient().getResponse(context, buildUrl(
				"https://api.diningapp.example/webservice/stripe_update_card", expMonth,
				expYear, addressCountry, cardId, addressZip, withAddress));
		parseResponse(response);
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
}
