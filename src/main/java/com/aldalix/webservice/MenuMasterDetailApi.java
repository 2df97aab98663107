/*
 * Loads the full detail of one menu item (its master records, price sizes, and modifier groups
 * with their options) for the session's user and restaurant. fetchMenuDetail builds the query and
 * sends it through ApiClient, and parseResponse turns the data object into a MenuDetail that
 * getMenuDetail returns. The three sections are parsed in order, each into its own list set on the
 * detail.
 */
package com.aldalix.webservice;

import android.content.Context;

import com.aldalix.Model.CartModifierGroup;
import com.aldalix.Model.MenuDetail;
import com.aldalix.Model.MenuItem;
import com.aldalix.Model.MenuPrice;
import com.aldalix.Model.ModifierOption;
import com.aldalix.util.SessionStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuMasterDetailApi {

	private final String tag = this.getClass().getSimpleName();

	private Context context;

	/**
	 * Set from settings.success, and only 1 leads to parsing the data section.
	 */
	private int status;
	private String message = "";
	/**
	 * Null before the first fetch. Afterwards it is never null, because fetchMenuDetail assigns an
	 * empty detail before the request.
	 */
	private MenuDetail menuDetail;

	public MenuMasterDetailApi(Context context) {
		this.context = context;
	}

	/**
	 * Build url
	 */
	private String buildUrl(String url, String menuMasterId) {

		// The query starts with ?& and is followed by user_id, menu_master_id and restaurant_id;
		// the session values and menuMasterId are appended verbatim.
		SessionStore session = new SessionStore(context);
		StringBuilder urlString = new StringBuilder(url);
		urlString.append("?");
		urlString.append("&").append("user_id").append("=").append(session.getUserId());
		urlString.append("&").append("menu_master_id").append("=").append(menuMasterId);
		urlString.append("&").append("restaurant_id").append("=").append(session.getRestaurantId());

		return urlString.toString();
	}

	/**
	 * Parse the details from response
	 */
	private void parseResponse(String response) {
		if (response != null && response.trim().length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				// getJSONObject throws when settings is missing; the catch below absorbs this and
				// leaves status and message unchanged.
				JSONObject jsonSettings = jsonObject.getJSONObject("settings");
				status = jsonSettings.optInt("success");
				message = jsonSettings.optString("message");

				if (status == 1) {
					// A fresh detail replaces the placeholder set by fetchMenuDetail. If parsing
					// throws later, the getter returns this partly filled object, for example one
					// with its items set but no prices.
					menuDetail = new MenuDetail();
					JSONObject data = jsonObject.optJSONObject("data");

					// Get menu items
					JSONArray menuMaster = data.optJSONArray("get_menu_master");
					ArrayList<MenuItem> menuItems = new ArrayList<>();
					// One MenuItem is made per entry, with every field copied as a string that is
					// empty where the key is absent.
					for (int i = 0; i < menuMaster.length(); i++) {
						JSONObject jsonObjectMasterItem = menuMaster.optJSONObject(i);
						MenuItem menuItem = new MenuItem();
						menuItem.setRestaurantMasterId(jsonObjectMasterItem.optString("restaurantmaster_id"));
						menuItem.setMenuMasterId(jsonObjectMasterItem.optString("menumaster_id"));
						menuItem.setName(jsonObjectMasterItem.optString("name"));
						menuItem.setDescription(jsonObjectMasterItem.optString("description"));
						menuItem.setType(jsonObjectMasterItem.optString("type"));
						menuItem.setTags(jsonObjectMasterItem.optString("tags"));
						menuItem.setCuisineType(jsonObjectMasterItem.optString("cuisine_type"));
						menuItem.setSpiceLevel(jsonObjectMasterItem.optString("spice_level"));
						menuItem.setImage(jsonObjectMasterItem.optString("image"));
						menuItem.setSizeType(jsonObjectMasterItem.optString("r_size_type"));
						menuItem.setPreferenceTypeId(jsonObjectMasterItem.optString("r_preference_type_id"));
						menuItem.setNaturePreferenceType(jsonObjectMasterItem.optString("naturepreference_type"));
						menuItems.add(menuItem);
					}
					menuDetail.setMenuItems(menuItems);

					// Get sizes
					JSONArray jsonSizes = data.optJSONArray("get_sizes");
					ArrayList<MenuPrice> menuPrices = new ArrayList<>();
					for(int i = 0; i < jsonSizes.length(); i++) {
						JSONObject jsonSize = jsonSizes.optJSONObject(i);
						MenuPrice menuPrice = new MenuPrice();
						menuPrice.setSizeType(jsonSize.optString("size_type"));
						menuPrice.setPrice(jsonSize.optString("price"));
						menuPrice.setMenuItemSizeId(jsonSize.optString("m_menuitemsize_id"));
						menuPrices.add(menuPrice);
					}
					menuDetail.setPrices(menuPrices);


					// Get modifier
					JSONArray jsonModifiers = data.optJSONArray("get_modifier");
					ArrayList<CartModifierGroup> modifierGroups = new ArrayList<>();
					for(int i = 0; i < jsonModifiers.length(); i++) {
						JSONObject jsonModifier = jsonModifiers.optJSONObject(i);
						ArrayList<ModifierOption> modifierOptions = new ArrayList<>();
						// A group without an options array is still added, with an empty option
						// list.
						if(jsonModifier.has("get_modifier_options")) {
							JSONArray jsonOptions = jsonModifier.getJSONArray("get_modifier_options");
							for(int j = 0; j < jsonOptions.length(); j++) {
								JSONObject jsonOption = jsonOptions.optJSONObject(j);
								ModifierOption modifierOption = new ModifierOption();
								modifierOption.setOptionId(jsonOption.optString("option_id"));
								modifierOption.setOptionText(jsonOption.optString("option_text"));
								modifierOption.setPrice(jsonOption.optString("price"));
								modifierOptions.add(modifierOption);
							}
						}
						// Choice counts and flags are stored as the raw strings from the response,
						// with no numeric conversion here.
						CartModifierGroup modifierGroup = new CartModifierGroup();
						modifierGroup.setModifierId(jsonModifier.optString("menuitemmodifiers_id"));
						modifierGroup.setQuestion(jsonModifier.optString("modifier_question"));
						modifierGroup.setOptionalChoice(jsonModifier.optString("optional_choice"));
						modifierGroup.setMultiOptionalChoice(jsonModifier.optString("multioptional_choice"));
						modifierGroup.setTotalOption(jsonModifier.optString("total_option"));
						modifierGroup.setNoChoices(jsonModifier.optString("no_choices"));
						modifierGroup.setNoFreeChoices(jsonModifier.optString("no_free_choices"));
						modifierGroup.setOptions(modifierOptions);
						modifierGroups.add(modifierGroup);
					}

					menuDetail.setModifierGroups(modifierGroups);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	public MenuDetail getMenuDetail() {
		return menuDetail;
	}

	public void fetchMenuDetail(String menuMasterId) {
		// Assigned before the request so that getMenuDetail returns an empty detail, not null or a
		// previous item's detail, when the call fails or the status is not 1.
		menuDetail = new MenuDetail();
		ApiClient client = new ApiClient();
		String url = "https://api.restaurants.example/webservice/menu_master_detail_front";
		url = buildUrl(url, menuMasterId);
		String response = client.getResponse(context, url);
		parseResponse(response);
	}

	public String getMessage() {
		return message;
	}

	public int getStatus() {
		return status;
	}
}
