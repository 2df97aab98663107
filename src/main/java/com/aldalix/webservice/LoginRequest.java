/*
 * Signs a user in with email and password and turns the reply into the app's session. login builds
 * the URL with the stored device token, ApiClient fetches it, and parseResponse sets success and
 * message. On success 1 it builds a new UserProfile from check_username_and_pass, hands it to
 * AldaLixApplication, mirrors key fields into SessionStore and stores any access token. Callers
 * check getSuccess and may then read getUser, which stays null if no user block was present.
 */
package com.aldalix.webservice;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.aldalix.AldaLixApplication;
import com.aldalix.R;
import com.aldalix.Model.UserProfile;
import com.aldalix.util.SessionStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest {

	private final String tag = getClass().getSimpleName();

	private Context context;

	private UserProfile user;

	private int success;
	private String message = "";


	public LoginRequest(Context context) {
		this.context = context;
	}

	public UserProfile getUser() {
		return user;
	}

	/**
	 * Result shape is api?&email=<encoded>&password=<encoded>&device_token=<token>. Email and
	 * password pass through Uri.encode so that '@', '&' or '+' in them do not split the query,
	 * while the token is appended as stored.
	 */
	private String buildLoginUrl(String api, String userName, String password) {
		SessionStore prefs = new SessionStore(context);

		StringBuilder builder = new StringBuilder(api);

		builder.append("?");
		builder.append("&");

		builder.append("email");
		builder.append("=");
		builder.append(Uri.encode(userName));
		builder.append("&");

		builder.append("password");
		builder.append("=");
		builder.append(Uri.encode(password));
		builder.append("&");

		//Send the device toke to the server
		builder.append("device_token");
		builder.append("=");

		builder.append(prefs.getDeviceToken());

		return builder.toString();
	}

	private void parseResponse(String response) {

		if (response != null && response.trim().length() > 0) {

			try {

				JSONObject object = new JSONObject(response);

				JSONObject settings = object.optJSONObject("settings");
				success = settings.optInt("success");
				message = settings.optString("message");


				if (success == 1) {

					SessionStore prefs = new SessionStore(context);

					// Here data is an object whose keys are optional sections, and each section
					// below is handled independently.
					JSONObject data = object.optJSONObject("data");

					if (data.has("check_username_and_pass")) {
						JSONObject userObject = data.getJSONArray("check_username_and_pass").getJSONObject(0);

						user = new UserProfile();

						user.setUserId(userObject.optString("u_users_id"));
						user.setUserName(userObject.optString("u_name"));
						user.setQrCodeType(userObject.optString("qrcode_type"));
						user.setTableName(userObject.optString("table_name"));
						user.setEmail(userObject.optString("u_email"));
						user.setPhoneNumber(userObject.optString("u_phone_no"));
						user.setDateOfBirth(userObject.optString("u_d_o_b"));
						user.setGender(userObject.optString("u_gender"));
						user.setStatus(userObject.optString("u_status"));
						user.setForgotPasswordStatus(userObject.optString("u_forgot_password_status"));
						user.setUserStatus(userObject.optString("u_user_status"));
						user.setCustomerId(userObject.optString("cust_id"));
						user.setPreOrderId(userObject.optString("pre_order_id"));
						user.setUserCartId(userObject.optString("user_cart_id"));
						user.setRestaurantName(userObject.optString("restaurant_name"));
						user.setRestaurantId(userObject.optString("restaurant_id"));

						((AldaLixApplication) context.getApplicationContext()).setUser(user);

						prefs.setUserId(user.getUserId());

						prefs.setCustomerId(user.getCustomerId());
						// An empty or missing user_cart_id becomes "0" before parsing, so "" gives
						// 0. A non-numeric value such as "abc" throws NumberFormatException, which
						// the JSONException handler does not catch.
						prefs.setDineInCartId(Integer.parseInt((TextUtils.isEmpty(user.getUserCartId())) ? "0" : user.getUserCartId()));
						prefs.setUserName(user.getUserName());
						prefs.setEmail(user.getEmail());
						// The cart count is reset to 0 on every successful login, whatever the
						// reply holds.
						prefs.setCartCount(0);
						// The same rule applies as for the cart id: an empty pre_order_id is
						// stored as order id 0.
						prefs.setOrderId(Integer.parseInt((TextUtils.isEmpty(user.getPreOrderId())) ? "0" : user.getPreOrderId()));
						prefs.setRestaurantName(user.getRestaurantName());
						prefs.setRestaurantId(user.getRestaurantId());

						prefs.setRestaurantQrCode(userObject.optString("restaurant_qrcode"));
						prefs.setTableId(userObject.optString("table_id"));

						// The table name is saved to SessionStore only for the generic QR code
						// type, compared without case against R.string.str_generic. Other types
						// keep whatever table name was stored before.
						if (user.getQrCodeType().equalsIgnoreCase(context.getString(R.string.str_generic))) {
							prefs.setTableName(user.getTableName());
						}
					}

					if (data.has("generate_access_token")) {
						JSONArray array = data.optJSONArray("generate_access_token");
						JSONObject tokenObject = array.getJSONObject(0);
						String token = tokenObject.optString("access_token");

						prefs.setAccessToken(token);
					}

					// Both token sections write the same preference. When a reply carries both,
					// the v1 token is read last and is the one kept.
					if (data.has("generate_access_token_v1")) {
						JSONArray array = data.optJSONArray("generate_access_token_v1");
						JSONObject tokenObject = array.getJSONObject(0);
						String token = tokenObject.optString("access_token");

						prefs.setAccessToken(token);
					}

				}

			} catch (JSONException exception) {
				exception.printStackTrace();
			}

		}
	}

	public void login(String userName, String password) {

		ApiClient aClient = new ApiClient();
		parseResponse(aClient.getResponse(context,
				buildLoginUrl("https://api.restaurant-app.example/webservice/user_login", userName, password)));
	}

	public String getMessage() {
		return message;
	}

	public int getSuccess() {
		return success;
	}
}
