/*
 * Marks or unmarks the session's current restaurant as a favourite of the session's user through
 * the web service, keeping only the reply's success flag and message. toggleFavourite picks the
 * endpoint, buildUrl adds user_id and restaurant_id from SessionStore, and parseResponse reads the
 * settings block. A null or blank reply leaves both values from the previous call.
 */
package com.aldalix.webservice;

import android.content.Context;

import com.aldalix.util.SessionStore;

import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteRestaurantLoader {
	private int success;
	private String message = "";
	private Context context;

	public FavouriteRestaurantLoader(Context context) {
		this.context = context;
	}

	private void parseResponse(String response) {
		if (response != null && response.trim().length() > 0) {
			try {
				JSONObject obj = new JSONObject(response);
				JSONObject settings = obj.optJSONObject("settings");
				success = settings.optInt("success");
				message = settings.optString("message");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private String buildUrl(String baseUrl) {
		SessionStore store = new SessionStore(context);
		StringBuilder builder = new StringBuilder(baseUrl);
		builder.append("?");
		builder.append("&");
		builder.append("user_id");
		builder.append("=");
		builder.append(store.getUserId());
		builder.append("&");
		builder.append("restaurant_id");
		builder.append("=");
		builder.append(store.getRestaurantId());
		return builder.toString();
	}

	public String getMessage() {
		return message;
	}

	/**
	 * true calls the favourite endpoint and false the unfavourite endpoint. Both get the same
	 * query, for example ?&user_id=12&restaurant_id=7.
	 */
	public void toggleFavourite(boolean status) {
		String url = status ? "https://api.dineapp.example/webservice/favourite_restaurant"
				: "https://api.dineapp.example/webservice/unfavourite_restaurant";
		ApiClient client = new ApiClient();
		parseResponse(client.getResponse(context, buildUrl(url)));
	}

	public int getSuccess() {
		return success;
	}
}
