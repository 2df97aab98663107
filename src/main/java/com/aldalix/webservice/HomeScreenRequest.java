/*
 * Fetches the home-screen summary for a user and copies it onto the application-wide UserProfile.
 * loadHomeScreen builds the URL, calls ApiClient and passes the reply to parseResponse, which
 * reads the settings block into success and message. Only when success is 1 does it take the first
 * data element and write its fields into the profile held by AldaLixApplication, so every holder
 * of that profile sees the new values.
 */
package com.aldalix.webservice;

import android.content.Context;

import com.aldalix.AldaLixApplication;
import com.aldalix.Model.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeScreenRequest {

	private Context context;

	private UserProfile user;

	private int success;
	private String message = "";

	public HomeScreenRequest(Context context) {
		this.context = context;
	}

	private String buildHomeUrl(String api, String userId) {
		StringBuilder builder = new StringBuilder(api);
		builder.append("?");
		builder.append("&");

		builder.append("user_id");
		builder.append("=");
		builder.append(userId);

		return builder.toString();
	}

	/**
	 * Fields set before a JSONException stay set. If settings parses but data is missing, success
	 * remains 1 while the profile is left untouched.
	 */
	private void parseResponse(String response) {

		if (response != null && response.trim().length() > 0) {

			try {

				JSONObject object = new JSONObject(response);

				JSONObject settings = object.getJSONObject("settings");
				success = settings.optInt("success");
				message = settings.optString("message");

				if (success == 1) {
					JSONObject data = object.getJSONArray("data")
							.getJSONObject(0);

					AldaLixApplication app = (AldaLixApplication) context.getApplicationContext();
					// The shared profile is edited in place and then set back on the application.
					// A key absent from the reply overwrites the old value with an empty string,
					// because optString returns "" for missing keys.
					user = app.getUserProfile();
					user.setUnreadPromotions(data.optString("user_promotion_unread"));
					user.setEmail(data.optString("u_email"));
					user.setUserName(data.optString("u_name"));
					user.setPhoneNumber(data.optString("u_phone_no"));
					user.setDateOfBirth(data.optString("u_d_o_b"));
					// A blank gender, such as "  " trimming to length 0, is stored as "-" instead
					// of an empty string.
					user.setGender((data.optString("u_gender").trim().length() > 0) ?
							data.optString("u_gender") : "-");
					user.setStatus(data.optString("u_status"));
					user.setImage(data.optString("u_image"));
					user.setUserStatus(data.optString("u_user_status"));
					user.setUserInbox(data.optString("user_inbox"));
					user.setRewards(data.optString("rewards"));
					user.setGifts(data.optString("gifts"));
					user.setCity(data.optString("u_city"));
					user.setState(data.optString("u_state"));
					user.setFavoriteRestaurants(data.optString("user_fav_restaurant"));

					app.setUser(user);
				}

			} catch (JSONException exception) {
				exception.printStackTrace();
			}

		}
	}

	public String getMessage() {
		return message;
	}

	public void loadHomeScreen(String userId) {

		ApiClient aClient = new ApiClient();
		parseResponse(aClient.getResponse(context,
				buildHomeUrl("https://api.restaurant-app.example/webservice/home_screen", userId)));
	}

	public int getSuccess() {
		return success;
	}
}
