/*
 * Loads promotions for the current restaurant, either the reward store feed or the user's
 * redeemable list. fetchPromotions must run first, because it creates the SessionStore and
 * application references and maps the restaurant type to the type parameter that
 * buildPromotionsUrl then reads. parseResponse accepts data either as a flat array or as an object
 * holding general and restaurant arrays, and funnels each element through parsePromotion into
 * promotions. In redeem mode it also saves the joined promotion ids to SessionStore.
 */
package com.aldalix.webservice;

import android.content.Context;

import com.aldalix.AldaLixApplication;
import com.aldalix.R;
import com.aldalix.Model.Promotion;
import com.aldalix.util.SessionStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionsRequest {

	private Context context;

	/**
	 * Holds the most recently parsed element. parsePromotion appends it to promotions, which must
	 * already exist when it runs.
	 */
	private Promotion currentPromotion;
	private ArrayList<Promotion> promotions;

	private AldaLixApplication app;
	private SessionStore prefs;

	private int success;
	private boolean loaded = false;

	private String type = "";
	private String message = "";

	public PromotionsRequest(Context context) {
		this.context = context;
	}

	private void parseResponse(String response, boolean redeem) {
		if (response != null && response.trim().length() > 0) {
			try {

				JSONObject object = new JSONObject(response);

				JSONObject settings = object.getJSONObject("settings");
				success = settings.optInt("success");
				message = settings.optString("message");

				if (success == 1) {
					promotions = new ArrayList<>();

					boolean isNew = false;

					// "data" is either an array or an object holding two promotion arrays
					try {
						// When data is an object, optJSONArray returns null and length() throws a
						// NullPointerException, which the catch takes to mean the object layout.
						// An empty array leaves isNew false and yields an empty list.
						if (object.optJSONArray("data").length() > 0) {
							isNew = false;
						}
					} catch (Exception exception) {
						exception.printStackTrace();
						isNew = true;
					}

					if (isNew) {
						JSONObject data = object.optJSONObject("data");

						// General promotions are added before the restaurant ones, so they come
						// first in the list.
						JSONArray generalArray = data.optJSONArray("restaurant_promotion_general");
						for (int index = 0; index < generalArray.length(); index++) {
							parsePromotion(generalArray.optJSONObject(index));
						}

						JSONArray array = data.optJSONArray("restaurant_promotion");
						for (int index = 0; index < array.length(); index++) {
							parsePromotion(array.optJSONObject(index));
						}
					} else {
						JSONArray dataArray = object.optJSONArray("data");
						for (int index = 0; index < dataArray.length(); index++) {
							parsePromotion(dataArray.optJSONObject(index));
						}
					}

					// Ids are joined with commas and the trailing comma is cut, so ids 4 and 9
					// give "4,9," and then "4,9". If the only id is empty, the string is just ","
					// and nothing is saved. An empty list clears the saved ids.
					if (redeem) {
						if (promotions.size() > 0) {
							String promotionIds = "";
							for (int index = 0; index < promotions.size(); index++) {
								promotionIds += promotions.get(index).getRestaurantPromotionId() + ",";
							}

							if (promotionIds.length() > 1) {
								promotionIds = promotionIds.substring(0, promotionIds.length() - 1);
								prefs.setRedeemedPromotionIds(promotionIds);
							}
						} else {
							prefs.setRedeemedPromotionIds("");
						}
					}
				}

			} catch (JSONException exception) {
				exception.printStackTrace();
			}

		}
	}

	private void parsePromotion(JSONObject object) {
		currentPromotion = new Promotion();

		currentPromotion.setRestaurantPromotionId(object.optString("r_restaurantpromotions_id"));
		currentPromotion.setRestaurantId(object.optString("r_restaurantmaster_id"));
		currentPromotion.setTitle(object.optString("r_title"));
		currentPromotion.setDescription(object.optString("r_description"));
		currentPromotion.setStartDate(object.optString("r_start_date"));
		currentPromotion.setEndDate(object.optString("r_end_date"));
		currentPromotion.setPromotionTypeId(object.optString("r_promotiontypemaster_id"));
		currentPromotion.setType(object.optString("r_type"));
		currentPromotion.setImage(object.optString("r_image"));

		promotions.add(currentPromotion);
	}

	/**
	 * Redeem mode adds user_id and type before restaurant_id, giving
	 * api?&user_id=<id>&type=<type>&restaurant_id=<rid>, while the feed sends only
	 * ?&restaurant_id=<rid>. This method uses prefs, so it works only after fetchPromotions has
	 * set it.
	 */
	private String buildPromotionsUrl(String api, boolean redeem) {

		StringBuilder builder = new StringBuilder(api);

		builder.append("?");
		if (redeem) {
			builder.append("&");
			builder.append("user_id");
			builder.append("=");
			builder.append(prefs.getUserId());
			builder.append("&");
			builder.append("type");
			builder.append("=");
			builder.append(type);
		}
		builder.append("&");
		builder.append("restaurant_id");
		builder.append("=");
		builder.append(prefs.getRestaurantId());

		return builder.toString();
	}

	public ArrayList<Promotion> getPromotions() {
		return promotions;
	}

	public void fetchPromotions(boolean redeem) {

		prefs = new SessionStore(context);
		app = (AldaLixApplication) context.getApplicationContext();

		String url;

		type = app.getRestaurantType();

		// Dine-in maps to the dine_in_reward_store string, takeout to restaurant_type_take_out,
		// and any other type to the bar tab string. These resource strings are what the server
		// receives as type.
		if (type.equalsIgnoreCase(context.getString(R.string.restaurant_type_dine_in))) {
			type = context.getString(R.string.dine_in_reward_store);
		} else if (app.getRestaurantType().equalsIgnoreCase(context.getString(R.string.restaurant_type_takeout))) {
			type = context.getString(R.string.restaurant_type_take_out);
		} else {
			type = context.getString(R.string.restaurant_type_bar_tab);
		}

		if (redeem) {
			url = "https://api.restaurant-app.example/webservice/redeem_user_list";
		} else {
			url = "https://api.restaurant-app.example/webservice/reward_store_feed";
		}

		ApiClient aClient = new ApiClient();
		parseResponse(aClient.getResponse(context, buildPromotionsUrl(url, redeem)), redeem);
	}

	public int getSuccess() {
		return success;
	}
}
