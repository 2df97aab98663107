/*
 * Sends one menu item, with its quantity, size, comment, price and selected modifiers, to the
 * server's add-to-cart endpoint. addToCart builds a GET query from its arguments and from values
 * stored in SessionStore, passes it to ApiClient, then parses the reply. On success the reply's
 * usercart_id is saved back into the session as the takeout or the dine-in cart id. The next
 * request then sends that id as cart_id, so items collect in the same cart. Callers read the
 * result through getStatusCode and getMessage after addToCart returns.
 */
package com.aldalix.webservice;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.aldalix.AldaLixApplication;
import com.aldalix.R;
import com.aldalix.Model.CartModifierGroup;
import com.aldalix.Model.ModifierOption;
import com.aldalix.util.SessionStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddToCart
{
	// @formatter:off
	private final String	TAG		= getClass().getSimpleName();
	// @formatter:on

	private String			message;
	/**
	 * Stays 0 until a reply with a settings object is parsed; parseResponse only stores cart ids
	 * when this is 1.
	 */
	private int				statusCode;
	private Context			context;
	/**
	 * Assigned by addToCart before the request is sent. parseResponse writes the new cart id
	 * through it, so parseResponse depends on addToCart having set it first.
	 */
	private SessionStore	session;

	public AddToCart(Context context)
	{
		this.message = "";
		this.context = context;
	}

	/**
	 * To create a URL, filled with parameters
	 * 
	 * @return URL
	 */
	private String buildUrl(String url, String quantity, String menuMasterId,
			String orderType, String menuSizeId, String comment,
			String itemPrice, ArrayList< CartModifierGroup > modifierGroups,
			String customMenuName)
	{
		// Only table_name, comment, custom_menu_name and modifier_json pass through Uri.encode.
		// Every other value, from the session or the caller, is appended exactly as given.
		StringBuilder builder = new StringBuilder(url);
		builder.append("?");

		SessionStore session = new SessionStore(context);

		builder.append("&");
		// user id
		builder.append("user_id");
		builder.append("=");
		builder.append(session.getUserId());

		builder.append("&");
		// restaurant id
		builder.append("restaurant_id");
		builder.append("=");
		builder.append(session.getRestaurantId());

		builder.append("&");
		// quantity
		builder.append("quantity");
		builder.append("=");
		builder.append(quantity);

		builder.append("&");
		// menu master id
		builder.append("menu_master_id");
		builder.append("=");
		builder.append(menuMasterId);
		builder.append("&");

		// order_type
		builder.append("order_type");
		builder.append("=");
		builder.append(orderType);

		builder.append("&");
		// menu_size_id
		builder.append("menu_size_id");
		builder.append("=");
		builder.append(menuSizeId);

		builder.append("&");
		builder.append("table_id");
		builder.append("=");
		// pre_order_id falls back to "0" when the session holds no order id.
		String orderId = "0";

		AldaLixApplication applicationContext = (AldaLixApplication) context
				.getApplicationContext();
		String restaurantType = applicationContext.getRestaurantType();
		// Takeout and dine-in keep separate cart ids in the session. The same restaurant-type test
		// in parseResponse decides which of the two the reply updates.
		if (restaurantType
				.equalsIgnoreCase(context
						.getString(R.string.restaurant_type_takeout)))
		{
			// A hotel id that is empty or "0" counts as no hotel. With a hotel, table_id carries
			// the session table id and hotel_room_no and hotel_id follow it. Without a hotel,
			// table_id is sent as "0".
			if (!TextUtils.isEmpty(session.getHotelId())
					&& !session.getHotelId().equalsIgnoreCase("0"))
			{
				builder.append(session.getTableId());
				builder.append("&");
				// hotel_room_no
				builder.append("hotel_room_no");
				builder.append("=");
				builder.append(session.getHotelRoomNo());
				builder.append("&");

				// hotel_id
				builder.append("hotel_id");
				builder.append("=");
				builder.append(session.getHotelId());
			}
			else
			{
				builder.append("0");
			}

			// A cart id of 0 means no cart exists yet, so cart_id is left out and the reply
			// supplies one.
			if (session.getTakeoutCartId() != 0)
			{
				builder.append("&");
				// cart_id
				builder.append("cart_id");
				builder.append("=");
				builder.append(session.getTakeoutCartId());
			}
		}
		else
		{
			builder.append(session.getTableId());
			// Dine-in always sends the session table id, and sends cart_id only when a dine-in
			// cart already exists.
			if (session.getDineInCartId() != 0)
			{
				builder.append("&");
				// cart_id
				builder.append("cart_id");
				builder.append("=");
				builder.append(session.getDineInCartId());
			}
		}

		if (session.getOrderId() != 0)
		{
			orderId = String.valueOf(session.getOrderId());
		}
		if (!TextUtils.isEmpty(session.getTableName()))
		{
			builder.append("&");
			// table_name
			builder.append("table_name");
			builder.append("=");
			builder.append(Uri.encode(session.getTableName()));
		}

		// pre_order_id
		builder.append("&");
		builder.append("pre_order_id");
		builder.append("=");
		builder.append(orderId);

		// comment
		builder.append("&");
		builder.append("comment");
		builder.append("=");
		// encoding the comment
		builder.append(Uri.encode(comment));

		// item_price
		builder.append("&");
		builder.append("item_price");
		builder.append("=");
		builder.append(itemPrice);

		if (!TextUtils.isEmpty(customMenuName))
		{
			// custom_menu_name
			builder.append("&");
			builder.append("custom_menu_name");
			builder.append("=");
			builder.append(Uri.encode(customMenuName));
		}

		// Becomes true only when at least one option in any group is selected. Without a
		// selection, modifier_json is not sent at all.
		boolean hasValue = false;
		JSONObject modifierMain = new JSONObject();
		JSONArray optionsArray = new JSONArray();
		if (modifierGroups != null)
		{
			// adding modifier option
			for (int modifierGroupIndex = 0; modifierGroupIndex < modifierGroups
					.size(); modifierGroupIndex++)
			{
				// Selected options are priced "0" until the group's free allowance is used up. For
				// example, with getNoFreeChoices "2" and three selected options, limitReachedCount
				// runs 1, 2, 3, giving prices "0", "0" and then the option's own price. The value
				// must be numeric text, or Integer.parseInt throws a NumberFormatException that
				// nothing here catches.
				int freeLimit = Integer
						.parseInt(modifierGroups.get(modifierGroupIndex).getNoFreeChoices());
				int limitReachedCount = 1;
				for (int modifierIndex = 0; modifierIndex < modifierGroups
						.get(modifierGroupIndex).getOptions().size(); modifierIndex++)
				{
					ModifierOption modifierOption = modifierGroups
							.get(modifierGroupIndex).getOptions().get(modifierIndex);

					if (modifierOption.isSelected())
					{
						try
						{
							hasValue = true;

							JSONObject optionObject = new JSONObject();
							// With a negative free limit the option is sent with no price key at
							// all.
							if (freeLimit >= 0)
							{
								if (limitReachedCount <= freeLimit)
								{
									optionObject.put(
											"price",
											"0");
								}
								else
								{
									optionObject
											.put("price",
													modifierOption.getPrice());
								}
								limitReachedCount++;
							}

							optionObject
									.put("modifier_option_id",
											modifierOption.getOptionId());
							optionObject
									.put("menu_item_modifier_id",
											modifierGroups
													.get(modifierGroupIndex)
													.getModifierId());
							optionsArray.put(optionObject);
						}
						catch (JSONException ie)
						{
							ie.printStackTrace();
						}
					}
				}
				try
				{
					// Every group writes the same key with the same growing optionsArray. The
					// final modifier_option therefore lists the selected options of all groups,
					// and each entry carries its menu_item_modifier_id.
					modifierMain.put("modifier_option",
							optionsArray);
				}
				catch (JSONException ie)
				{
					ie.printStackTrace();
				}
			}
		}

		// The single modifier object is wrapped in brackets, so the server receives a one-element
		// JSON array, encoded as one query value.
		if (hasValue && modifierMain.length() >= 1)
		{
			String modifiersJSONString = "[" + modifierMain + "]";

			builder.append("&");

			// modifiers
			builder.append("modifier_json");
			builder.append("=");
			builder.append(Uri.encode(modifiersJSONString));
		}
		return builder.toString();
	}

	/**
	 * To parse the response
	 * 
	 * @param json
	 */
	private void parseResponse(String json)
	{
		// A null or blank reply leaves statusCode and message as they were.
		if (json != null && json.trim().length() > 0)
		{
			try
			{

				JSONObject mainJson = new JSONObject(json);

				// A reply without a settings object throws here. The catch below then leaves
				// statusCode unchanged.
				JSONObject settingsJson = mainJson.getJSONObject("settings");

				statusCode = settingsJson.optInt("success");
				message = settingsJson.optString("message");

				if (statusCode == 1)
				{
					JSONArray jArray = mainJson.optJSONArray("data");

					// Only the first element of data is read for the new cart id.
					JSONObject jObj = jArray.optJSONObject(0);

					AldaLixApplication applicationContext = (AldaLixApplication) context
							.getApplicationContext();
					String restaurantType = applicationContext.getRestaurantType();
					if (restaurantType
							.equalsIgnoreCase(context
									.getString(R.string.restaurant_type_takeout)))
					{
						// usercart_id must be numeric text. Otherwise Integer.parseInt throws a
						// NumberFormatException, which the JSONException catch does not handle.
						session.setTakeoutCartId(Integer.parseInt(jObj
								.optString("usercart_id")));
					}
					else
					{
						session.setDineInCartId(Integer.parseInt(jObj
								.optString("usercart_id")));
					}

				}

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	public String getMessage()
	{
		return message;
	}

	/**
	 * To add menu to cart
	 * 
	 * @param quantity
	 * @param menuMasterId
	 * @param orderType
	 * @param menuSizeId
	 * @param comment
	 * @param itemPrice
	 * @param modifierGroups
	 * @param customMenuName
	 */
	public void addToCart(String quantity, String menuMasterId,
			String orderType, String menuSizeId, String comment,
			String itemPrice, ArrayList< CartModifierGroup > modifierGroups,
			String customMenuName)
	{
		// The session must be set before parseResponse runs. The request is made synchronously
		// inside getResponse, so this call blocks until the reply arrives.
		session = new SessionStore(context);
		ApiClient apiClient = new ApiClient();
		String response = apiClient.getResponse(context, buildUrl(
				"https://api.foodorder.example/webservice/add_menu_to_cart", quantity, menuMasterId, orderType,
				menuSizeId, comment, itemPrice, modifierGroups, customMenuName));
		parseResponse(response);
	}

	public int getStatusCode()
	{
		return statusCode;
	}
}
