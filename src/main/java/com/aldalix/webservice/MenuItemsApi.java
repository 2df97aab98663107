/*
 * Fetches a restaurant's menu from the web service and sorts it into food, drink and dessert
 * category lists. fetchMenuItems is the entry point: it binds the application object that buildUrl
 * and parseCategory read, builds the query, sends it through ApiClient and passes the body to
 * parseResponse. parseResponse fills the three lists and the menu-header flag, and clears the
 * application's has-menu-items flag, which parseCategory turns back on. Callers read the results
 * through the getters once the blocking fetch returns.
 */
package com.aldalix.webservice;

import android.content.Context;

import com.aldalix.AldaLixApplication;
import com.aldalix.Model.MenuCategory;
import com.aldalix.Model.MenuCategoryItem;
import com.aldalix.R;
import com.aldalix.util.SessionStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuItemsApi {

	private final String tag = this.getClass().getSimpleName();

	/**
	 * Holds the server's settings.success value, and 1 is the only value treated as success. It
	 * keeps its previous value (0 on a new instance) when the response is null or blank.
	 */
	private int status;
	private String message = "";
	private Context context;
	/**
	 * These lists are created once in the constructor and only appended to, so a second fetch on
	 * the same instance adds to the earlier categories instead of replacing them.
	 */
	private ArrayList<MenuCategory> foodCategories;
	private ArrayList<MenuCategory> drinkCategories;
	private ArrayList<MenuCategory> dessertCategories;
	/**
	 * Set true only when a restaurant_setting entry matches the remove-menu-header name with the
	 * value Yes, case-insensitively; nothing sets it back to false.
	 */
	private boolean removeMenuHeader = false;
	/**
	 * Null until fetchMenuItems assigns it, and buildUrl and parseCategory dereference it.
	 */
	private AldaLixApplication app;

	public MenuItemsApi(Context context) {
		this.context = context;
		foodCategories = new ArrayList<>();
		drinkCategories = new ArrayList<>();
		dessertCategories = new ArrayList<>();
	}

	/**
	 * Parse category
	 */
	private MenuCategory parseCategory(JSONObject jsonCategory, MenuCategory category, JSONArray jsonItems) {
		// Builds one item per entry of jsonItems and copies each field as a string; optString
		// gives an empty string for a missing key, and a null jsonItems yields an empty item list
		// instead of an error.
		ArrayList<MenuCategoryItem> menuItems = new ArrayList<>();
		for (int j = 0; jsonItems != null && j < jsonItems.length(); j++) {
			MenuCategoryItem menuItem = new MenuCategoryItem();
			JSONObject jsonItem = jsonItems.optJSONObject(j);
			menuItem.setRestaurantMasterId(jsonItem.optString("r1_restaurantmaster_id"));
			menuItem.setCustomType(jsonItem.optString("r_custom_type"));
			menuItem.setMenuImage(jsonItem.optString("menu_image"));
			menuItem.setMenuName(jsonItem.optString("menu_name"));
			menuItem.setDescription(jsonItem.optString("r_description"));
			menuItem.setType(jsonItem.optString("type"));
			menuItem.setMenuMasterId(jsonItem.optString("menu_master_id"));
			menuItem.setMenuItemSizeId(jsonItem.optString("m_menuitemsize_id"));
			menuItem.setMenuPrice(jsonItem.optString("menu_price"));
			menuItems.add(menuItem);
		}

		// This only ever switches the flag on. Because parseResponse clears it first, after a
		// fetch it is true if any category in any section had an item; for example, food
		// categories with 0 and 3 items make it true.
		if(menuItems.size() > 0) {
			app.setHasMenuItems(true);
		}

		// The category object passed in is filled and returned, and callers pass a fresh
		// MenuCategory each time.
		category.setItems(menuItems);
		category.setCategoryName(jsonCategory.optString("cat_name"));
		category.setCategoryId(jsonCategory.optString("cat_id"));
		return category;
	}

	/**
	 * Build url
	 */
	private String buildUrl(String url, String isAvailable) {

		// Produces url?&type=…&restaurant_id=…&is_all=…&is_available=…, with every value appended
		// verbatim.
		StringBuilder urlString = new StringBuilder(url);
		urlString.append("?");
		urlString.append("&");
		urlString.append("type");
		urlString.append("=");
		// A takeout restaurant, matched case-insensitively, sends a separate resource string as
		// its type; every other restaurant type is sent as the application stores it.
		if(app.getRestaurantType().equalsIgnoreCase(context.getString(R.string.restaurant_type_takeout))) {
			urlString.append(context.getString(R.string.restaurant_type_takeout_for_menu_items));
		} else {
			urlString.append(app.getRestaurantType());
		}

		urlString.append("&");
		SessionStore session = new SessionStore(context);
		urlString.append("restaurant_id");
		urlString.append("=");
		urlString.append(session.getRestaurantId());
		urlString.append("&");
		urlString.append("is_all");
		urlString.append("=");
		urlString.append(app.getIsAll());
		urlString.append("&");
		urlString.append("is_available");
		urlString.append("=");
		urlString.append(isAvailable);

		return urlString.toString();
	}

	/**
	 * Parse the details from response
	 */
	private void parseResponse(String response) {
		if (response != null && response.trim().length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				JSONObject jsonSettings = jsonObject.optJSONObject("settings");
				status = jsonSettings.optInt("success");
				message = jsonSettings.optString("message");
				// Cleared before parsing so the flag reflects only this response; parseCategory
				// sets it again when it meets a non-empty item list.
				app.setHasMenuItems(false);
				// Categories and the header flag are read only on success; any other status
				// changes only status and message.
				if (status == 1) {
					JSONObject data = jsonObject.optJSONObject("data");
					if(data.has("restaurant_setting")) {
						JSONArray restaurantSettings = data.optJSONArray("restaurant_setting");
						for(int i = 0; i < restaurantSettings.length(); i++) {
							JSONObject setting = restaurantSettings.optJSONObject(i);
							if(setting.optString("r_setting_name").equalsIgnoreCase(context.getString(R.string.str_remove_menu_header))
									&& setting.optString("r_setting_value").equalsIgnoreCase("Yes")) {
								removeMenuHeader = true;
							}
						}
					}

					// Each section is optional, and the three blocks differ only in the array key,
					// the item key inside each category and the list they append to.
					if(data.has("get_categories_food")) {

						JSONArray jsonCategories = data.optJSONArray("get_categories_food");
						for (int i = 0; i < jsonCategories.length(); i++) {
							JSONObject jsonCategory = jsonCategories.optJSONObject(i);
							MenuCategory menuCategory = new MenuCategory();
							JSONArray jsonItems = jsonCategory.optJSONArray("get_food_items");
							menuCategory = parseCategory(jsonCategory, menuCategory, jsonItems);
							foodCategories.add(menuCategory);
						}

					}

					if(data.has("get_categories_drink")) {

						JSONArray jsonCategories = data.optJSONArray("get_categories_drink");
						for (int i = 0; i < jsonCategories.length(); i++) {
							JSONObject jsonCategory = jsonCategories.optJSONObject(i);
							MenuCategory menuCategory = new MenuCategory();
							JSONArray jsonItems = jsonCategory.optJSONArray("get_drink_items");
							menuCategory = parseCategory(jsonCategory, menuCategory, jsonItems);
							drinkCategories.add(menuCategory);
						}

					}

					if(data.has("get_categories_dessert")) {

						JSONArray jsonCategories = data.optJSONArray("get_categories_dessert");
						for (int i = 0; i < jsonCategories.length(); i++) {
							JSONObject jsonCategory = jsonCategories.optJSONObject(i);
							MenuCategory menuCategory = new MenuCategory();
							JSONArray jsonItems = jsonCategory.optJSONArray("get_dessert_items");
							menuCategory = parseCategory(jsonCategory, menuCategory, jsonItems);
							dessertCategories.add(menuCategory);
						}

					}

				}

			} catch (JSONException e) {
				// A malformed body is logged and swallowed, and whatever was parsed before the
				// failure stays in the lists.
				e.printStackTrace();
			}

		}
	}

	/**
	 * Blocks until ApiClient returns a body, and isAvailable is sent verbatim as the is_available
	 * parameter.
	 */
	public void fetchMenuItems(String isAvailable) {
		app = (AldaLixApplication) context.getApplicationContext();
		ApiClient client = new ApiClient();
		String url = "https://api.restaurants.example/webservice/get_menu_items_front";
		url = buildUrl(url, isAvailable);
		String response = client.getResponse(context, url);
		parseResponse(response);
	}

	public boolean isRemoveMenuHeader() {
		return removeMenuHeader;
	}

	public ArrayList<MenuCategory> getDrinkCategories() {
		return drinkCategories;
	}

	public ArrayList<MenuCategory> getDessertCategories() {
		return dessertCategories;
	}

	public ArrayList<MenuCategory> getFoodCategories() {
		return foodCategories;
	}

	public String getMessage() {
		return message;
	}

	public int getStatus() {
		return status;
	}

}
