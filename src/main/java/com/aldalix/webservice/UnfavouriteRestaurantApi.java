/*
 * Asks the web service to remove a restaurant from the session user's favourites and records the
 * returned status and message. unfavouriteRestaurant sends the request only when confirm is true.
 * It builds the query from the session user id and the given restaurant id.
 */
package com.aldalix.webservice;

import android.content.Context;

import com.aldalix.util.SessionStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnfavouriteRestaurantApi {

	private int status;
	private String message = "";
	private Context context;
	/**
	 * Created in the constructor, and the user id is read from it each time a URL is built.
	 */
	private SessionStore session;

	public UnfavouriteRestaurantApi(Context context) {
		this.context = context;
		this.session = new SessionStore(context);
	}

	/**
	 * Build url
	 */
	private String buildUrl(String url, String restaurantId) {
		StringBuilder urlString = new StringBuilder(url);
		urlString.append("?");
		urlString.append("&").append("user_id").append("=").append(session.getUserId());
		urlString.append("&").append("restaurant_id").append("=").append(restaurantId);
		return urlString.toString();
	}

	/**
	 * Parse the details from response
	 */
	private void parseResponse(String response) {
		if (response != null && response.trim().length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				JSONObject jsonSettings = jsonObject.getJSONObject("settings");
				status = jsonSettings.optInt("success");
				message = jsonSettings.optString("message");

				if (status == 1) {
					JSONArray jsonData = jsonObject.getJSONArray("data");
					jsonData.getJSONObject(0);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	public String getMessage() {
		return message;
	}

	public void unfavouriteRestaurant(String restaurantId, boolean confirm) {
		// With confirm false nothing is sent, so status and message keep their previous values.
		if(confirm) {
			ApiClient client = new ApiClient();
			String url = "https://api.restaurants.example/webservice/unfavourite_restaurant";
			url = buildUrl(url, restaurantId);
			String response = client.getResponse(context, url);
			parseResponse(response);
		}
	}

	public int getStatus() {
		return status;
	}
}
