/*
 * Fetches the user's cart from the cart-listing web service and turns the JSON reply into a
 * CartOrderData. The CartOrderData holds the cart items with their selected modifiers, plus the
 * cart's promotion summaries. fetch builds the request URL from the user id and either the takeout
 * or the dine-in cart id kept in SessionStore, sends it through ApiClient, and passes the reply
 * text to parseResponse. Parsing the promotions also writes the cart item count back into
 * SessionStore. Callers then read the outcome through getSuccess, getMessage and getCartData. A
 * null or blank reply leaves all three as they were before the call.
 */
package com.aldalix.webservice;

import android.content.Context;

import com.aldalix.AldaLixApplication;
import com.aldalix.Model.CartItem;
import com.aldalix.Model.CartOrderData;
import com.aldalix.Model.MyCartPromotionModel;
import com.aldalix.Model.SelectedModifier;
import com.aldalix.R;
import com.aldalix.util.SessionStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartListingLoader {

	private final String tag = getClass().getSimpleName();

	private String message = "";
	/**
	 * A value of 1 means the service accepted the request, and only then is cartData rebuilt.
	 */
	private int success;
	/**
	 * Built fresh on each successful parse. A reply whose success is not 1 leaves the cart from an
	 * earlier call in place, and the field is null before any successful reply.
	 */
	private CartOrderData cartData;
	private Context context;

	public CartListingLoader(Context context) {
		this.context = context;
	}

	/**
	 * Reads settings.success and settings.message, then on success builds a new CartOrderData from
	 * data. Items and promotions are set only for keys present in data, so a missing
	 * usercart_details means setItems is never called.
	 */
	private void parseResponse(String response) {
		if (response != null && response.trim().length() > 0) {
			try {
				JSONObject obj = new JSONObject(response);
				JSONObject settings = obj.optJSONObject("settings");
				success = settings.optInt("success");
				message = settings.optString("message");
				if (success == 1) {
					// getJSONObject throws JSONException when data is missing, and the catch logs
					// it. Because that happens before cartData is reassigned, the earlier cart is
					// kept.
					JSONObject dataObj = obj.getJSONObject("data");
					cartData = new CartOrderData();

					if (dataObj.has("usercart_details")) {
						JSONArray cartArray = dataObj.optJSONArray("usercart_details");
						ArrayList<CartItem> cartList = new ArrayList<CartItem>();
						parseCartItems(cartArray, cartList);
						cartData.setItems(cartList);
					}
					if (dataObj.has("select_user_cart")) {
						JSONArray promoArray = dataObj.optJSONArray("select_user_cart");
						ArrayList<MyCartPromotionModel> cartPromoList = new ArrayList<MyCartPromotionModel>();
						parseCartPromotions(promoArray, cartPromoList);
						cartData.setPromotions(cartPromoList);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Maps each promotion object onto a MyCartPromotionModel, keeping every value as the raw
	 * string from the reply.
	 */
	private void parseCartPromotions(JSONArray promoArray, ArrayList<MyCartPromotionModel> cartPromoList) {
		for (int i = 0; i < promoArray.length(); i++) {
			JSONObject promoObj = promoArray.optJSONObject(i);
			MyCartPromotionModel cartPromotion = new MyCartPromotionModel();
			cartPromotion.setGiftDeduction(promoObj.optString("gift_deduction"));
			cartPromotion.setMaxPromotion(promoObj.optString("max_promotion"));
			cartPromotion.setPromotionMasterType(promoObj.optString("p_promotion_master_type"));
			cartPromotion.setPromoDeduction(promoObj.optString("promo_deduction"));
			cartPromotion.setPromotionCode(promoObj.optString("r_promotion_code"));
			cartPromotion.setPromotionDetailType(promoObj.optString("r_promotion_detail_type"));
			cartPromotion.setTitle(promoObj.optString("r_title"));
			cartPromotion.setOrderType(promoObj.optString("u_order_type"));
			cartPromotion.setStatus(promoObj.optString("u_status"));
			cartPromotion.setTotalAmount(promoObj.optString("u_total_cart_amount"));
			cartPromotion.setTotalItems(promoObj.optString("u_total_cart_item"));
			cartPromotion.setTotalDeductionAmount(promoObj.optString("u_total_deduction_amount"));
			cartPromotion.setTotalTax(promoObj.optString("u_total_tax"));
			cartPromotion.setId(promoObj.optString("u_usercart_id"));
			cartPromotion.setStripeCustomerId(promoObj.optString("u_userstripecustomer_id"));
			// Each promotion overwrites the stored cart count, so with several entries the last
			// one's u_total_cart_item wins. With an empty array the stored count is left
			// untouched.
			SessionStore store = new SessionStore(context);
			// The item total must be an integer string: "3" stores 3. An empty or decimal value
			// throws NumberFormatException, which the JSONException handler in parseResponse does
			// not catch, so it propagates out of fetch.
			store.setCartCount(Integer.parseInt(cartPromotion.getTotalItems()));
			cartPromoList.add(cartPromotion);

		}
	}

	/**
	 * Produces base?&user_id=<id>&user_cart_id=<cart id>. For example, it gives
	 * base?&user_id=12&user_cart_id=40 when the restaurant type matches the takeout string and the
	 * stored takeout cart id is 40.
	 */
	private String buildUrl(String baseUrl) {

		SessionStore store = new SessionStore(context);

		StringBuilder builder = new StringBuilder(baseUrl);
		builder.append("?");
		builder.append("&");
		builder.append("user_id");
		builder.append("=");
		builder.append(store.getUserId());
		// The restaurant type is read from the application object, so the application context must
		// be an AldaLixApplication or this cast throws ClassCastException.
		AldaLixApplication appContext = (AldaLixApplication) context
				.getApplicationContext();

		builder.append("&");
		builder.append("user_cart_id");
		builder.append("=");
		// Takeout orders use a separate cart from dine-in orders
		if (appContext.getRestaurantType().equalsIgnoreCase(
				context.getString(R.string.restaurant_type_takeout))) {
			builder.append(store.getTakeoutCartId());
		} else {
			builder.append(store.getDineInCartId());
		}
		return builder.toString();
	}

	/**
	 * Converts each cart entry to a CartItem with its modifier list, appending items in reply
	 * order.
	 */
	private void parseCartItems(JSONArray cartArray, ArrayList<CartItem> cartList) {
		for (int i = 0; i < cartArray.length(); i++) {
			JSONObject objItems = cartArray.optJSONObject(i);
			CartItem cartItem = new CartItem();
			cartItem.setMenuId(objItems.optString("u_restaurantmenumaster_id"));
			cartItem.setDetailsId(objItems.optString("u_usercartdetails_id"));
			cartItem.setQuantity(objItems.optString("u_item_qty"));
			cartItem.setItemPrice(objItems.optString("u_item_price"));
			cartItem.setTotalModifiers(objItems.optString("u_total_modifiers"));
			cartItem.setTotalModifiersPrice(objItems.optString("u_total_modifiers_price"));
			cartItem.setRowTotal(objItems.optString("u_row_total"));
			cartItem.setFromRedeem(objItems.optString("u_is_from_redeem"));
			cartItem.setTaxAmount(objItems.optString("u_tax_amount"));
			cartItem.setDeductionAmount(objItems.optString("u_deduction_amount"));
			cartItem.setPromotionId(objItems.optString("u_restaurantpromotions_id"));
			cartItem.setGiftId(objItems.optString("u_usergift_id"));
			cartItem.setCustomType(objItems.optString("r_custom_type"));
			cartItem.setCustomMenuName(objItems.optString("u_custome_menu_name"));
			cartItem.setTotalRecommendations(objItems.optString("total_recommendations"));

			// Any is_recommended value other than "0" marks the item recommended. This includes an
			// absent key, which optString turns into "", and "" is not equal to "0".
			if (!objItems.optString("is_recommended").equalsIgnoreCase("0")) {
				cartItem.setRecommended(true);
			} else {
				cartItem.setRecommended(false);
			}

			cartItem.setName(objItems.optString("menu_name"));

			JSONArray modifierArray = objItems.optJSONArray("select_modifiers");
			ArrayList<SelectedModifier> modifierList = new ArrayList<SelectedModifier>();
			// A missing select_modifiers array yields null, which the loop condition treats as
			// zero modifiers, so each item still receives an empty list rather than null.
			for (int j = 0; modifierArray != null && j < modifierArray.length(); j++) {
				JSONObject objModifiers = modifierArray.optJSONObject(j);
				SelectedModifier selectedModifier = new SelectedModifier();
				selectedModifier.setModifierDetailsId(objModifiers
						.optString("u_usercartmodifierdetails_id"));
				selectedModifier.setModifierId(objModifiers
						.optString("u_menuitemmodifiers_id"));
				selectedModifier.setOptionId(objModifiers
						.optString("u_menuitemmodifiersoption_id"));
				selectedModifier.setPrice(objModifiers.optString("u_price"));
				selectedModifier.setFree(objModifiers.optString("u_is_free"));
				selectedModifier.setOptionText(objModifiers.optString("m_option_text"));
				modifierList.add(selectedModifier);
			}
			cartItem.setModifiers(modifierList);
			cartList.add(cartItem);
		}
	}

	public CartOrderData getCartData() {
		return cartData;
	}

	public String getMessage() {
		return message;
	}

	public int getSuccess() {
		return success;
	}

	/**
	 * Blocks on the ApiClient call and parses its reply before returning; the getters reflect the
	 * result only after this completes.
	 */
	public void fetch() {
		ApiClient client = new ApiClient();
		parseResponse(client.getResponse(context, buildUrl("https://api.dineapp.example/webservice/mycart_listing")));
	}

}
