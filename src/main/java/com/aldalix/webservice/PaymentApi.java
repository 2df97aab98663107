/*
 * Reports a card payment for the session's current order to the web service. submitPayment loads
 * the restaurant, user and customer ids from SessionStore into fields. buildPaymentUrl then joins
 * them with the amounts, the card details and more session values into one query string; the
 * session field it reads is assigned only in submitPayment, so that method must run first.
 * parseResponse records the status, the message and an optional error message from the first data
 * entry.
 */
package com.aldalix.webservice;

import android.content.Context;
import android.text.TextUtils;

import com.aldalix.AldaLixApplication;
import com.aldalix.R;
import com.aldalix.util.ImageUtils;
import com.aldalix.util.SessionStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentApi {

	private final String tag = this.getClass().getSimpleName();

	private int status;
	private String message = "";
	private Context context;
	/**
	 * Stays empty until a response carries error_message in its first data entry, and later calls
	 * never clear it.
	 */
	private String errorMessage = "";
	private String userId = "", tableId = "", restaurantId = "", customerId;
	private SessionStore session;

	public PaymentApi(Context context) {
		this.context = context;
	}

	/**
	 * Build payment url
	 */
	private String buildPaymentUrl(String url,
                                   float paymentAmount,
                                   float tip,
                                   float appFees,
                                   float tax, float totalAmount,
                                   String cardType,
                                   String last4) {
		// Every amount goes through ImageUtils.formatAmount, payment_status is always Approve and
		// employee_id is always 0.
		StringBuilder urlString = new StringBuilder(url);
		urlString.append("?");
		urlString.append("&");
		urlString.append("restaurant_id");
		urlString.append("=");
		urlString.append(restaurantId);
		urlString.append("&");
		urlString.append("order_id");
		urlString.append("=");
		urlString.append(session.getOrderId());
		urlString.append("&");
		urlString.append("payment_status");
		urlString.append("=");
		urlString.append("Approve");
		urlString.append("&");
		urlString.append("order_total");
		urlString.append("=");
		urlString.append(ImageUtils.formatAmount(totalAmount));
		urlString.append("&");
		urlString.append("tip");
		urlString.append("=");
		urlString.append(ImageUtils.formatAmount(tip));
		urlString.append("&");
		urlString.append("card_type");
		urlString.append("=");
		urlString.append(cardType);
		urlString.append("&");
		urlString.append("card_number");
		urlString.append("=");
		urlString.append(last4);
		urlString.append("&");
		urlString.append("table_id");
		urlString.append("=");
		AldaLixApplication app = (AldaLixApplication) context.getApplicationContext();
		// A non-takeout restaurant sends the session table id. Takeout sends the takeout table id,
		// or 0 when that id is empty or 0; for example, an empty id gives table_id=0 and 12 gives
		// table_id=12.
		if(!app.getRestaurantType().equalsIgnoreCase(context.getString(R.string.restaurant_type_takeout))) {
			urlString.append(session.getTableId());
		} else {
			if(TextUtils.isEmpty(session.getTakeoutTableId()) || session.getTakeoutTableId().equalsIgnoreCase("0")) {
				urlString.append("0");
			} else if(!TextUtils.isEmpty(session.getTakeoutTableId())
					&& !session.getTakeoutTableId().equalsIgnoreCase("0")) {
				urlString.append(session.getTakeoutTableId());
			} else {
				urlString.append("0");
			}
		}

		urlString.append("&");
		urlString.append("user_id");
		urlString.append("=");
		urlString.append(userId);
		urlString.append("&");
		urlString.append("updated_tax");
		urlString.append("=");
		urlString.append(ImageUtils.formatAmount(tax));
		urlString.append("&");
		urlString.append("iphone_application_fees");
		urlString.append("=");
		urlString.append(ImageUtils.formatAmount(appFees));
		urlString.append("&");
		urlString.append("is_card_notification_add");
		urlString.append("=");
		// Takeout orders send 0 for is_card_notification_add, and all other restaurant types send
		// 1.
		if(app.getRestaurantType().equalsIgnoreCase(context.getString(R.string.restaurant_type_takeout))) {
			urlString.append("0");
		} else {
			urlString.append("1");
		}
		urlString.append("&");
		urlString.append("cust_id");
		urlString.append("=");
		urlString.append(customerId);
		urlString.append("&");
		urlString.append("payment_amount");
		urlString.append("=");
		urlString.append(ImageUtils.formatAmount(paymentAmount));
		urlString.append("&");
		urlString.append("employee_id");
		urlString.append("=");
		urlString.append("0");

		// Cart id is only sent when it is non-zero
		if(session.getCartId() != 0) {
			urlString.append("&");
			urlString.append("cart_id");
			urlString.append("=");
			urlString.append(session.getCartId());
		}

		return urlString.toString();
	}

	/**
	 * Parse response
	 */
	private void parseResponse(String response) {
		if (response != null && response.trim().length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				JSONObject jsonSettings = jsonObject.getJSONObject("settings");
				status = jsonSettings.optInt("success");
				message = jsonSettings.optString("message");

				// Read regardless of status, data is treated as an array and only its first object
				// is inspected; a missing or empty array leaves errorMessage untouched.
				JSONArray jsonData = jsonObject.optJSONArray("data");
				if(jsonData != null && jsonData.length() > 0) {
					JSONObject data = jsonData.optJSONObject(0);
					if(data.has("error_message")) {
						errorMessage = data.optString("error_message");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Blocks until ApiClient returns, and getStatus and getErrorMessage hold the outcome
	 * afterwards.
	 */
	public void submitPayment(float paymentAmount, float tip, float appFees, float tax, float totalAmount, String cardType, String last4) {
		session = new SessionStore(context);
		restaurantId = session.getRestaurantId();
		tableId = session.getTableId();
		userId = session.getUserId();
		customerId = session.getCustomerId();
		ApiClient client = new ApiClient();
		String url = "https://api.restaurants.example/webservice/mobile_user_payment";
		url = buildPaymentUrl(url, paymentAmount, tip, appFees, tax, totalAmount, cardType, last4);
		String response = client.getResponse(context, url);
		parseResponse(response);
	}

	public int getStatus() {
		return status;
	}
}
