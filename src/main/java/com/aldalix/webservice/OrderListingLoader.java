/*
 * Fetches one order from the order-listing web service and converts the JSON reply into a
 * CartOrderData of ordered items, their modifiers and the order's promotion summaries. The request
 * carries the order id, an optional app promo id and the user id, all read from the session. fetch
 * must run first: it creates the SessionStore held in session. parseResponse and parseOrderItems
 * use that store to reset and then save the total ordered quantity. Results are read afterwards
 * through getSuccess, getMessage and getOrderData, which keep their earlier values when the reply
 * is null or blank.
 */
package com.aldalix.webservice;

import android.content.Context;
import android.text.TextUtils;

import com.aldalix.Model.CartItem;
import com.aldalix.Model.CartOrderData;
import com.aldalix.Model.MyCartPromotionModel;
import com.aldalix.Model.SelectedModifier;
import com.aldalix.util.SessionStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListingLoader {
	private final String tag = getClass().getSimpleName();
	private String message = "";
	private int success;
	private CartOrderData orderData;

	private Context context;
	/**
	 * Assigned only by fetch; both parse methods write through it and need it to be non-null.
	 */
	private SessionStore session;

	public OrderListingLoader(Context context) {
		this.context = context;
	}

	private void parseResponse(String response) {
		if (response != null && response.trim().length() > 0) {
			try {
				JSONObject obj = new JSONObject(response);
				// getJSONObject throws JSONException when settings is missing, unlike the
				// optJSONObject used by the other loaders. The catch below logs it and leaves
				// success and message unchanged.
				JSONObject settings = obj.getJSONObject("settings");
				success = settings.optInt("success");
				message = settings.optString("message");

				if (success == 1) {
					JSONObject dataObj = obj.getJSONObject("data");
					orderData = new CartOrderData();
					// Reset before parsing, so an order reply without order_details stores a count
					// of 0 rather than the count from an earlier order.
					session.setOrderItemCount(0);
					if (dataObj.has("order_details")) {
						JSONArray orderArray = dataObj.optJSONArray("order_details");
						ArrayList<CartItem> orderList = new ArrayList<CartItem>();
						parseOrderItems(orderArray, orderList);
						orderData.setItems(orderList);
					}
					if (dataObj.has("select_my_order")) {
						JSONArray promoArray = dataObj.optJSONArray("select_my_order");
						ArrayList<MyCartPromotionModel> orderPromoList = new ArrayList<MyCartPromotionModel>();
						parseOrderPromotions(promoArray, orderPromoList);
						orderData.setPromotions(orderPromoList);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Same mapping as for cart promotions but from the o_ keys, with an added real-discount field
	 * and a tax chosen from two values.
	 */
	private void parseOrderPromotions(JSONArray promoArray,
			ArrayList<MyCartPromotionModel> cartPromoList) {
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
			cartPromotion.setOrderType(promoObj.optString("o_order_type"));
			cartPromotion.setStatus(promoObj.optString("o_status"));
			cartPromotion.setTotalAmount(promoObj.optString("o_total_order_amount"));
			cartPromotion.setTotalItems(promoObj.optString("o_total_ordered_item"));
			cartPromotion.setTotalDeductionAmount(promoObj.optString("o_total_deduction_amount"));
			cartPromotion.setTotalRealDiscount(promoObj.optString("o_total_real_discount"));
			String orderTaxString = promoObj.optString("o_total_tax");
			String finalTaxString = promoObj.optString("o_final_tax");
			// Missing or empty tax strings count as 0. A non-numeric string makes Float.valueOf
			// throw NumberFormatException, which parseResponse does not catch.
			float orderTax = 0;
			float finalTax = 0;
			if (TextUtils.isEmpty(orderTaxString)) {
				orderTaxString = "0";
			}
			orderTax = Float.valueOf(orderTaxString);

			if (TextUtils.isEmpty(finalTaxString)) {
				finalTaxString = "0";
			}
			finalTax = Float.valueOf(finalTaxString);
			// The final tax is used when positive, otherwise the total tax
			if (finalTax <= 0) {
				// The tax is stored as the float's string form. For example, o_total_tax "4.5"
				// with an empty o_final_tax gives "4.5", while o_final_tax "5" gives "5.0".
				cartPromotion.setTotalTax(String.valueOf(orderTax));
			} else {
				cartPromotion.setTotalTax(String.valueOf(finalTax));
			}
			cartPromotion.setId(promoObj.optString("o_orders_id"));
			cartPromoList.add(cartPromotion);

		}
	}

	/**
	 * Builds base?&order_id=<id>[&app_promo_id=<id>]&user_id=<id>. The promo parameter is left out
	 * when the stored app promo id is null or empty, since TextUtils.isEmpty treats both alike.
	 */
	private String buildUrl(String baseUrl) {
		SessionStore store = new SessionStore(context);
		StringBuilder builder = new StringBuilder(baseUrl);
		builder.append("?");
		builder.append("&");
		builder.append("order_id");
		builder.append("=");
		builder.append(store.getOrderId());
		if (!TextUtils.isEmpty(store.getAppPromoId()))
		{
			builder.append("&");
			builder.append("app_promo_id");
			builder.append("=");
			builder.append(store.getAppPromoId());
		}
		builder.append("&");
		builder.append("user_id");
		builder.append("=");
		builder.append(store.getUserId());

		return builder.toString();
	}

	/**
	 * Sums the parsed item quantities and writes the running total to the session after each item,
	 * so the value left stored is the full order quantity. For example, items with o_item_qty 2
	 * and 3 store 2, then 5.
	 */
	private void parseOrderItems(JSONArray orderArray,
			ArrayList<CartItem> orderList) {
		int quantity = 0;
		for (int i = 0; i < orderArray.length(); i++) {
			JSONObject objItems = orderArray.optJSONObject(i);
			CartItem cartItem = new CartItem();
			cartItem.setMenuId(objItems.optString("o_restaurantmenumaster_id"));
			cartItem.setDetailsId(objItems.optString("o_ordersdetails_id"));
			cartItem.setQuantity(objItems.optString("o_item_qty"));
			cartItem.setItemPrice(objItems.optString("o_item_price"));
			cartItem.setTotalModifiers(objItems.optString("o_total_modifiers"));
			cartItem.setTotalModifiersPrice(objItems.optString("o_total_modifiers_price"));
			cartItem.setRowTotal(objItems.optString("o_row_total"));
			cartItem.setFromRedeem(objItems.optString("o_is_from_redeem"));
			cartItem.setTaxAmount(objItems.optString("o_tax_amount"));
			cartItem.setDeductionAmount(objItems.optString("o_deduction_amount"));
			cartItem.setPromotionId(objItems.optString("o_restaurantpromotions_id"));
			cartItem.setGiftId(objItems.optString("o_usergift_id"));
			cartItem.setCustomType(objItems.optString("r_custom_type"));
			cartItem.setCustomMenuName(objItems.optString("u_custome_menu_name"));
			
			cartItem.setTotalRecommendations(objItems.optString("total_recommendations"));

			if (!objItems.optString("is_recommended").equalsIgnoreCase("0")) {
				cartItem.setRecommended(true);
			} else {
				cartItem.setRecommended(false);
			}
			// Item names here come from r_name, whereas the cart listing reads menu_name.
			cartItem.setName(objItems.optString("r_name"));
			// o_item_qty must be an integer string. An empty or decimal value throws
			// NumberFormatException, which escapes parseResponse.
			quantity += Integer.parseInt(cartItem.getQuantity());
			JSONArray modifierArray = objItems
					.optJSONArray("select_modifiers");
			ArrayList<SelectedModifier> modifierList = new ArrayList<SelectedModifier>();
			for (int j = 0; modifierArray != null && j < modifierArray.length(); j++) {
				JSONObject objModifiers = modifierArray.optJSONObject(j);
				SelectedModifier selectedModifier = new SelectedModifier();
				selectedModifier.setModifierDetailsId(objModifiers
						.optString("o_ordersmodifierdetails_id"));
				selectedModifier.setModifierId(objModifiers
						.optString("o_menuitemmodifiers_id"));
				selectedModifier.setOptionId(objModifiers
						.optString("o_menuitemmodifiersoption_id"));
				selectedModifier.setPrice(objModifiers.optString("o_price"));
				selectedModifier.setFree(objModifiers.optString("o_is_free"));
				selectedModifier.setOptionText(objModifiers.optString("m_option_text"));
				modifierList.add(selectedModifier);
			}
			session.setOrderItemCount(quantity);
			cartItem.setModifiers(modifierList);
			orderList.add(cartItem);
			
		}
	}

	public CartOrderData getOrderData() {
		return orderData;
	}

	public String getMessage() {
		return message;
	}

	public int getSuccess() {
		return success;
	}

	/**
	 * Creates the session before building the URL and parsing, since both parse methods write
	 * through it. The method then blocks on the ApiClient call.
	 */
	public void fetch() {
		session = new SessionStore(context);
		ApiClient client = new ApiClient();
		parseResponse(client.getResponse(context, buildUrl("https://api.dineapp.example/webservice/myorder_listing")));
	}
}
