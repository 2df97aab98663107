package com.aldalix.stubs;

import static com.aldalix.stubs.StubServer.fail;
import static com.aldalix.stubs.StubServer.list;
import static com.aldalix.stubs.StubServer.find;
import static com.aldalix.stubs.StubServer.money;
import static com.aldalix.stubs.StubServer.number;
import static com.aldalix.stubs.StubServer.ok;
import static com.aldalix.stubs.StubServer.reply;
import static com.aldalix.stubs.StubServer.rows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * STAND-IN SERVER part (see StubServer): carts, the best promotion, orders and their status, and
 * the call for a server, all kept in the StubServer's memory. A cart item keeps the u_ keys of
 * mycart_listing; an order lists the same items under the o_ keys of myorder_listing.
 */
class CartsAndOrders {

    private final StubServer stub;

    CartsAndOrders(StubServer stub) {
        this.stub = stub;
    }


    private JSONObject ownCart(Map<String, String> q) {
        JSONObject cart = stub.carts.get(q.get("user_cart_id"));
        return cart != null && cart.optString("user_id").equals(q.get("user_id")) ? cart : null;
    }

    private JSONObject ownOrder(Map<String, String> q) {
        JSONObject order = stub.orders.get(q.get("order_id"));
        return order != null && order.optString("user_id").equals(q.get("user_id")) ? order : null;
    }

    JSONObject addToCart(Map<String, String> q) throws JSONException {
        JSONObject restaurant = stub.restaurant(q.get("restaurant_id"));
        if (stub.user(q) == null || restaurant == null) {
            return fail("Unknown user or restaurant");
        }
        JSONObject preOrder = stub.orders.get(q.get("pre_order_id"));
        if (preOrder != null && preOrder.optString("status").equals("completed")) {
            return reply("101", "Your order is completed", rows());
        }
        JSONObject item = stub.menuItem(q.get("menu_master_id"));
        if (item == null || !item.optString("restaurantmaster_id").equals(q.get("restaurant_id"))) {
            return fail("This menu item was not found");
        }
        JSONObject size = find(list(item.getJSONArray("sizes")), "m_menuitemsize_id", q.get("menu_size_id"));
        if (size == null) {
            return fail("Please select a size");
        }
        double quantity = number(q.get("quantity")), price = number(q.get("item_price"));
        if (!(quantity >= 1) || quantity != Math.floor(quantity) || Double.isNaN(price)) {
            return fail("Please send a whole quantity of at least 1 and the item price");
        }
        JSONArray modifiers = new JSONArray();
        double modifierTotal = 0;
        if (q.containsKey("modifier_json")) {
            JSONArray groups = new JSONArray(q.get("modifier_json"));
            for (int g = 0; g < groups.length(); g++) {
                for (JSONObject sent : list(groups.getJSONObject(g).getJSONArray("modifier_option"))) {
                    JSONObject group = find(list(item.getJSONArray("modifiers")), "menuitemmodifiers_id",
                            sent.optString("menu_item_modifier_id"));
                    JSONObject option = group == null ? null
                            : find(list(group.getJSONArray("options")), "option_id", sent.optString("modifier_option_id"));
                    if (option == null) {
                        return fail("This modifier option was not found");
                    }
                    double optionPrice = number(sent.optString("price", option.optString("price")));
                    modifierTotal += optionPrice;
                    modifiers.put(new JSONObject().put("u_usercartmodifierdetails_id", stub.newId())
                            .put("u_menuitemmodifiers_id", group.optString("menuitemmodifiers_id"))
                            .put("u_menuitemmodifiersoption_id", option.optString("option_id"))
                            .put("u_price", money(optionPrice))
                            .put("u_is_free", optionPrice == 0 && number(option.optString("price")) > 0 ? "1" : "0")
                            .put("m_option_text", option.optString("option_text")));
                }
            }
        }
        JSONObject cart = stub.carts.get(q.get("cart_id"));
        if (cart == null || !cart.optString("user_id").equals(q.get("user_id")) || !cart.optString("status").equals("open")) {
            String cartId = stub.newId();
            cart = new JSONObject().put("usercart_id", cartId).put("user_id", q.get("user_id"))
                    .put("restaurant_id", q.get("restaurant_id")).put("order_type", q.get("order_type"))
                    .put("table_id", q.get("table_id")).put("status", "open").put("items", new JSONArray());
            stub.carts.put(cartId, cart);
        }
        double rowTotal = (price + modifierTotal) * quantity;
        cart.getJSONArray("items").put(new JSONObject().put("u_usercartdetails_id", stub.newId())
                .put("u_restaurantmenumaster_id", item.optString("menumaster_id")).put("menu_name", item.optString("name"))
                .put("u_item_qty", String.valueOf((int) quantity)).put("u_item_price", money(price))
                .put("u_total_modifiers", String.valueOf(modifiers.length()))
                .put("u_total_modifiers_price", money(modifierTotal)).put("u_row_total", money(rowTotal))
                .put("u_is_from_redeem", "0")
                .put("u_tax_amount", money(rowTotal * number(restaurant.optString("tax_percent")) / 100))
                .put("u_deduction_amount", "0.00").put("u_restaurantpromotions_id", "").put("u_usergift_id", "")
                .put("r_custom_type", item.optString("custom_type"))
                .put("u_custome_menu_name", q.getOrDefault("custom_menu_name", ""))
                .put("comment", q.getOrDefault("comment", "")).put("size_type", size.optString("size_type"))
                .putOpt("select_modifiers", modifiers.length() == 0 ? null : modifiers));
        return ok("The item is added to your cart", rows(new JSONObject().put("usercart_id", cart.optString("usercart_id"))));
    }

    /** Subtotal, tax, promotion deduction and item count of the items, as the two listings show them. */
    private JSONObject totals(JSONArray items, String promotionId) throws JSONException {
        double subtotal = 0, tax = 0;
        int count = 0;
        for (JSONObject item : list(items)) {
            subtotal += number(item.optString("u_row_total"));
            tax += number(item.optString("u_tax_amount"));
            count += Integer.parseInt(item.optString("u_item_qty"));
        }
        JSONObject promotion = stub.promotion(promotionId);
        double deduction = promotion == null ? 0 : subtotal * number(promotion.optString("discount_percent")) / 100;
        return new JSONObject().put("gift_deduction", "0.00")
                .put("max_promotion", promotion == null ? "" : promotionId)
                .put("p_promotion_master_type", promotion == null ? "" : promotion.optString("p_promotion_type"))
                .put("promo_deduction", money(deduction))
                .put("r_promotion_code", promotion == null ? "" : promotion.optString("r_promotion_code"))
                .put("r_promotion_detail_type", promotion == null ? "" : "Percentage")
                .put("r_title", promotion == null ? "" : promotion.optString("r_title"))
                .put("amount", money(subtotal - deduction + tax)).put("items", String.valueOf(count))
                .put("deduction", money(deduction)).put("tax", money(tax));
    }

    private JSONObject withRecommendations(JSONObject item, String userId) throws JSONException {
        String menuId = item.optString("u_restaurantmenumaster_id");
        return new JSONObject(item.toString()).put("total_recommendations", String.valueOf(stub.recommendationCount(menuId)))
                .put("is_recommended", stub.recommends(userId, menuId) ? "1" : "0");
    }

    JSONObject cartListing(Map<String, String> q) throws JSONException {
        JSONObject cart = ownCart(q);
        if (cart == null) {
            return fail("Your cart was not found");
        }
        JSONArray details = new JSONArray();
        for (JSONObject item : list(cart.getJSONArray("items"))) {
            details.put(withRecommendations(item, q.get("user_id")));
        }
        JSONObject totals = totals(cart.getJSONArray("items"), cart.optString("promotion"));
        JSONObject customer = stub.payments.customerOf(q.get("user_id"));
        JSONObject summary = new JSONObject(totals.toString()).put("u_order_type", cart.optString("order_type"))
                .put("u_status", cart.optString("status")).put("u_total_cart_amount", totals.optString("amount"))
                .put("u_total_cart_item", totals.optString("items"))
                .put("u_total_deduction_amount", totals.optString("deduction")).put("u_total_tax", totals.optString("tax"))
                .put("u_usercart_id", cart.optString("usercart_id"))
                .put("u_userstripecustomer_id", customer == null ? "" : customer.optString("cust_id"));
        return ok("Your cart", new JSONObject().putOpt("usercart_details", details.length() == 0 ? null : details)
                .put("select_user_cart", rows(summary)));
    }

    JSONObject deleteItem(Map<String, String> q) throws JSONException {
        for (JSONObject cart : stub.carts.values()) {
            JSONArray items = cart.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                if (cart.optString("user_id").equals(q.get("user_id")) && cart.optString("status").equals("open")
                        && items.getJSONObject(i).optString("u_usercartdetails_id").equals(q.get("usercart_detail_id"))) {
                    items.remove(i);
                    return ok("The item is removed from your cart", rows());
                }
            }
        }
        return fail("This cart item was not found");
    }

    /** Applies the restaurant's promotion with the largest discount (or app_promo_id's) to the cart. */
    JSONObject applyPromotion(Map<String, String> q) throws JSONException {
        JSONObject cart = stub.carts.get(q.get("user_cart_id"));
        JSONObject best = null;
        for (JSONObject promotion : stub.promotions) {
            if (cart != null && promotion.optString("r_restaurantmaster_id").equals(cart.optString("restaurant_id"))
                    && number(promotion.optString("discount_percent")) > 0
                    && (!q.containsKey("app_promo_id") || q.get("app_promo_id").equals(promotion.optString("r_restaurantpromotions_id")))
                    && (best == null || number(promotion.optString("discount_percent")) > number(best.optString("discount_percent")))) {
                best = promotion;
            }
        }
        if (best == null || !cart.optString("status").equals("open")) {
            return new JSONObject().put("success", "0")
                    .put("message", "No promotion applies to this cart");
        }
        cart.put("promotion", best.optString("r_restaurantpromotions_id"));
        return new JSONObject().put("success", "1")
                .put("message", best.optString("r_title") + " is applied to your cart");
    }

    JSONObject placeOrder(Map<String, String> q) throws JSONException {
        JSONObject cart = ownCart(q);
        if (cart == null || !cart.optString("status").equals("open") || cart.getJSONArray("items").length() == 0) {
            return fail("Your cart is empty");
        }
        JSONObject order = stub.orders.get(q.get("pre_order_id"));
        if (order == null || !order.optString("user_id").equals(q.get("user_id")) || !order.optString("status").equals("open")) {
            String orderId = stub.newId();
            order = new JSONObject().put("o_orders_id", orderId).put("user_id", q.get("user_id"))
                    .put("restaurant_id", cart.optString("restaurant_id"))
                    .put("order_type", "1".equals(q.get("is_takeout")) ? "takeout" : cart.optString("order_type"))
                    .put("status", "open").put("items", new JSONArray()).put("promotion", cart.optString("promotion"));
            stub.orders.put(orderId, order);
        }
        for (JSONObject item : list(cart.getJSONArray("items"))) {
            order.getJSONArray("items").put(item);
        }
        cart.put("status", "ordered");
        return ok("Your order is placed", rows(new JSONObject().put("orders_id", order.optString("o_orders_id"))));
    }

    /** A cart item, or one of its modifiers, under the order listing's keys. */
    private static JSONObject asOrdered(JSONObject item) throws JSONException {
        JSONObject ordered = new JSONObject();
        for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = item.get(key);
            if (value instanceof JSONArray) {
                JSONArray modifiers = new JSONArray();
                for (JSONObject modifier : list((JSONArray) value)) {
                    modifiers.put(asOrdered(modifier));
                }
                value = modifiers;
            }
            String name = key.equals("menu_name") ? "r_name" : key.equals("u_custome_menu_name") ? key
                    : key.replace("usercartdetails", "ordersdetails").replace("usercartmodifierdetails", "ordersmodifierdetails")
                    .replaceFirst("^u_", "o_");
            ordered.put(name, value);
        }
        return ordered;
    }

    JSONObject orderListing(Map<String, String> q) throws JSONException {
        JSONObject order = ownOrder(q);
        if (order == null) {
            return fail("This order was not found");
        }
        JSONArray details = new JSONArray();
        for (JSONObject item : list(order.getJSONArray("items"))) {
            details.put(asOrdered(withRecommendations(item, q.get("user_id"))));
        }
        JSONObject totals = totals(order.getJSONArray("items"), q.getOrDefault("app_promo_id", order.optString("promotion")));
        JSONObject summary = new JSONObject(totals.toString()).put("o_order_type", order.optString("order_type"))
                .put("o_status", order.optString("status").equals("completed") ? "0" : "1")
                .put("o_total_order_amount", totals.optString("amount")).put("o_total_ordered_item", totals.optString("items"))
                .put("o_total_deduction_amount", totals.optString("deduction"))
                .put("o_total_real_discount", totals.optString("deduction")).put("o_total_tax", totals.optString("tax"))
                .put("o_final_tax", order.optString("final_tax")).put("o_orders_id", order.optString("o_orders_id"));
        return ok("Your order", new JSONObject().put("order_details", details).put("select_my_order", rows(summary)));
    }

    JSONObject orderStatus(Map<String, String> q) throws JSONException {
        JSONObject order = stub.orders.get(q.get("order_id"));
        if (order == null) {
            return fail("This order was not found");
        }
        return ok("Order status", rows(new JSONObject().put("o_status", order.optString("status").equals("completed") ? "0" : "1")));
    }

    JSONObject orderCompleted(Map<String, String> q) throws JSONException {
        JSONObject order = ownOrder(q);
        String status = order == null ? "completed" : order.optString("status");
        if (status.equals("open")) {
            return ok("Your order is open", rows(new JSONObject()));
        }
        if (status.equals("confirmed")) {
            return reply("0", "Your order is waiting for the venue", rows(new JSONObject().put("is_pending", "1")));
        }
        return reply("0", "Your order is completed", rows(new JSONObject()));
    }

    JSONObject confirmOrder(Map<String, String> q) throws JSONException {
        JSONObject order = ownOrder(q);
        if (order == null) {
            return fail("This order was not found");
        }
        if (order.optString("status").equals("open")) {
            order.put("status", "confirmed");
            return ok("Your order is confirmed", rows(new JSONObject().put("orders_id", order.optString("o_orders_id"))));
        }
        boolean pending = order.optString("status").equals("confirmed");
        return reply("0", pending ? "Your order is already confirmed" : "Your order is completed",
                rows(new JSONObject().put("is_pending", pending ? "1" : "0")));
    }

    JSONObject callServer(Map<String, String> q) throws JSONException {
        String table = q.containsKey("table_name") ? q.get("table_name") : q.getOrDefault("table_id", "");
        if (stub.user(q) == null || stub.restaurant(q.get("restaurant_id")) == null) {
            return fail("Unknown user or restaurant");
        }
        if (table.isEmpty() || table.equals("0")) {
            return fail("Please scan the code on your table first");
        }
        stub.notifyServer(new JSONObject(q));
        return ok("Your server is on the way to " + table, rows());
    }
}
