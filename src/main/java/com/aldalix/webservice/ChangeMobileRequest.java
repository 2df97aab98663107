/*
 * Sends a user's new mobile number to the change_mobile_number endpoint and records what the
 * server says. changeMobileNumber builds the request URL and hands it to ApiClient. The reply goes
 * straight to parseResponse, which fills success and message for the caller to read afterwards
 * through getSuccess and getMessage.
 */
package com.aldalix.webservice;

import android.content.Context;
import android.net.Uri;

import com.aldalix.util.SessionStore;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMobileRequest {

	private final String tag = getClass().getSimpleName();

	private Context context;

	private int success;
	private String message = "";

	private SessionStore prefs;

	public ChangeMobileRequest(Context context) {
		this.context = context;
	}

	/**
	 * Produces api?&user_id=<id>&mobile_number=<number>. Only the number goes through Uri.encode,
	 * so a leading '+' in it is percent-escaped while the id is appended as given.
	 */
	private String buildUrl(String api, String userId, String number) {

		StringBuilder builder = new StringBuilder(api);
		builder.append("?");
		builder.append("&");

		builder.append("user_id");
		builder.append("=");
		builder.append(userId);
		builder.append("&");

		builder.append("mobile_number");
		builder.append("=");
		builder.append(Uri.encode(number));

		return builder.toString();
	}

	private void parseResponse(String response) {

		// A null or blank reply leaves success and message as they were, which is 0 and empty on a
		// fresh instance.
		if (response != null && response.trim().length() > 0) {

			try {

				JSONObject object = new JSONObject(response);

				JSONObject settings = object.getJSONObject("settings");
				success = settings.optInt("success");
				message = settings.optString("message");

				if (success == 1) {
					object.getJSONArray("data")
							.getJSONObject(0);
				}

			} catch (JSONException exception) {
				exception.printStackTrace();
			}

		}

	}

	public String getMessage() {
		return message;
	}

	public void changeMobileNumber(String userId, String mobileNumber) {

		prefs = new SessionStore(context);

		ApiClient aClient = new ApiClient();
		parseResponse(aClient.getResponse(context,
				buildUrl("https://api.restaurant-app.example/webservice/change_mobile_number", userId, mobileNumber)));
	}

	public int getSuccess() {
		return success;
	}
}
