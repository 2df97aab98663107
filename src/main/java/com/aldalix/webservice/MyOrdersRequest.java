/*
 * Asks the my_order endpoint for the current order of the active cart and remembers the order id
 * it returns. buildOrdersUrl reads the restaurant type from AldaLixApplication and the ids from
 * SessionStore, and fetchOrders sends the request through ApiClient. parseResponse writes any
 * returned orders_id back into SessionStore, where the next call picks it up as pre_order_id.
 */
package com.aldalix.webservice;

import android.content.Context;

import com.aldalix.AldaLixApplication;
import com.aldalix.R;
import com.aldalix.util.SessionStore;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrdersRequest {

	private final String tag = getClass().getSimpleName();

	private Context context;

	private int success;
	private String message = "";

	public MyOrdersRequest(Context context) {
		this.context = context;
	}

	private void parseResponse(String response) {

		if (response != null && response.trim().length() > 0) {

			try {

				JSONObject object = new JSONObject(response);

				JSONObject settings = object.getJSONObject("settings");
				success = settings.optInt("success");
				message = settings.optString("message");

				if (success == 1) {
					JSONObject data = object.getJSONArray("data").getJSONObject(0);

					if (data.has("orders_id")) {

						SessionStore prefs = new SessionStore(context);

						// orders_id is parsed as an int. A non-numeric value throws
						// NumberFormatException, which the JSONException handler does not catch.
						prefs.setOrderId(Integer.parseInt(data.optString("orders_id")));
					}

				}

			} catch (JSONException exception) {
				exception.printStackTrace();
			}

		}
	}

	private String buildOrdersUrl(String api) {
		SessionStore prefs = new SessionStore(context);
		AldaLixApplication app = (AldaLixApplication) context.getApplicationContext();

		StringBuilder builder = new StringBuilder(api);
		builder.append("?");
		builder.append("&");

		builder.append("user_cart_id");
		builder.append("=");

		// Takeout restaurants use the takeout cart id and is_takeout=1. Every other restaurant
		// type uses the dine-in cart id and is_takeout=0.
		if (app.getRestaurantType().equalsIgnoreCase(context.getString(R.string.restaurant_type_takeout))) {
			builder.append(prefs.getTakeoutCartId());
		} else {
			builder.append(prefs.getDineInCartId());
		}

		builder.append("&");
		builder.append("is_takeout");
		builder.append("=");
		if (app.getRestaurantType().equalsIgnoreCase(context.getString(R.string.restaurant_type_takeout))) {
			builder.append("1");
		} else {
			builder.append("0");
		}

		// Order id 0 means no order yet, so pre_order_id is left out. For example, with dine-in
		// cart 12 and order 0 the query is ?&user_cart_id=12&is_takeout=0&user_id=<id>.
		if (prefs.getOrderId() != 0) {
			builder.append("&");
			builder.append("pre_order_id");
			builder.append("=");
			builder.append(prefs.getOrderId());
		}

		builder.append("&");

		builder.append("user_id");
		builder.append("=");
		builder.append(prefs.getUserId());

		return builder.toString();
	}

	public void fetchOrders() {

		ApiClient aClient = new ApiClient();
		parseResponse(aClient.getResponse(context,
				buildOrdersUrl("https://api.restaurant-app.example/webservice/my_order")));
	}

	public String getMessage() {
		return message;
	}

	public int getSuccess() {
		return success;
	}
}
