/*
 * Keeps a typed getter and setter for each session value over one SharedPreferences file. Every
 * getter reads through getString or getInt, so a missing key gives back the stored default;
 * callers can't tell "never set" from "set to the default". Every setter writes through putString
 * or putInt with apply. The new value is visible at once to any SessionStore on the same file,
 * because the platform shares one preferences object per name in a process, and the disk write
 * finishes in the background. An instance holds only that handle, so any number can be made from
 * any Context of the app.
 */
package com.aldalix.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's session: every value that the screens and the request classes keep between calls,
 * stored in one SharedPreferences file. Strings default to "", numbers to 0.
 */
public class SessionStore {

    /**
     * Values are stored under this file name, so renaming it would leave existing sessions unread.
     */
    private static final String PREFS_NAME = "aldalix_session";

    private final SharedPreferences preferences;

    public SessionStore(Context context) {
        // MODE_PRIVATE limits the file to this app's own user id.
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private String getString(String key) {
        // Each key must keep one type. Calling getString on a key stored with putInt throws
        // ClassCastException, and the int keys further down ("orderId", "cartCount" and the rest)
        // must stay ints.
        return preferences.getString(key, "");
    }

    private void putString(String key, String value) {
        // Every setter opens its own editor, so setting several values is several separate
        // applies, not one atomic change. apply reports no failure.
        preferences.edit().putString(key, value).apply();
    }

    private int getInt(String key) {
        // Callers that compare an id with 0 can't tell a stored 0 from a missing key.
        return preferences.getInt(key, 0);
    }

    private void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Every accessor pair below repeats its key as a literal. The getter and the setter must spell
     * it exactly alike, since keys are case sensitive; a mismatch would silently split one value
     * into two.
     */
    public String getUserId() {
        return getString("userId");
    }

    public void setUserId(String value) {
        putString("userId", value);
    }

    public String getUserName() {
        return getString("userName");
    }

    public void setUserName(String value) {
        putString("userName", value);
    }

    public String getEmail() {
        return getString("email");
    }

    public void setEmail(String value) {
        putString("email", value);
    }

    public String getCustomerId() {
        return getString("customerId");
    }

    public void setCustomerId(String value) {
        putString("customerId", value);
    }

    public String getRestaurantId() {
        return getString("restaurantId");
    }

    public void setRestaurantId(String value) {
        putString("restaurantId", value);
    }

    public String getRestaurantName() {
        return getString("restaurantName");
    }

    public void setRestaurantName(String value) {
        putString("restaurantName", value);
    }

    public String getRestaurantQrCode() {
        return getString("restaurantQrCode");
    }

    public void setRestaurantQrCode(String value) {
        putString("restaurantQrCode", value);
    }

    public String getTableId() {
        return getString("tableId");
    }

    public void setTableId(String value) {
        putString("tableId", value);
    }

    public String getTableName() {
        return getString("tableName");
    }

    public void setTableName(String value) {
        putString("tableName", value);
    }

    /**
     * The takeout table is kept under its own key, next to the table kept under "tableId".
     */
    public String getTakeoutTableId() {
        return getString("takeoutTableId");
    }

    public void setTakeoutTableId(String value) {
        putString("takeoutTableId", value);
    }

    public String getHotelId() {
        return getString("hotelId");
    }

    public void setHotelId(String value) {
        putString("hotelId", value);
    }

    public String getHotelRoomNo() {
        return getString("hotelRoomNo");
    }

    public void setHotelRoomNo(String value) {
        putString("hotelRoomNo", value);
    }

    public String getAccessToken() {
        return getString("accessToken");
    }

    public void setAccessToken(String value) {
        putString("accessToken", value);
    }

    public String getDeviceToken() {
        return getString("deviceToken");
    }

    public void setDeviceToken(String value) {
        putString("deviceToken", value);
    }

    public String getAppPromoId() {
        return getString("appPromoId");
    }

    public void setAppPromoId(String value) {
        putString("appPromoId", value);
    }

    public String getUserPromotionId() {
        return getString("userPromotionId");
    }

    public void setUserPromotionId(String value) {
        putString("userPromotionId", value);
    }

    public String getRestaurantPromotionId() {
        return getString("restaurantPromotionId");
    }

    public void setRestaurantPromotionId(String value) {
        putString("restaurantPromotionId", value);
    }

    /**
     * Several ids are kept here in one string. This class does not split or check it, so its
     * format is up to the callers.
     */
    public String getRedeemedPromotionIds() {
        return getString("redeemedPromotionIds");
    }

    public void setRedeemedPromotionIds(String value) {
        putString("redeemedPromotionIds", value);
    }

    public String getCardId() {
        return getString("cardId");
    }

    public void setCardId(String value) {
        putString("cardId", value);
    }

    public String getCardBrand() {
        return getString("cardBrand");
    }

    public void setCardBrand(String value) {
        putString("cardBrand", value);
    }

    public String getCardNumber() {
        return getString("cardNumber");
    }

    public void setCardNumber(String value) {
        putString("cardNumber", value);
    }

    public String getFeedId() {
        return getString("feedId");
    }

    public void setFeedId(String value) {
        putString("feedId", value);
    }

    public String getFeedType() {
        return getString("feedType");
    }

    public void setFeedType(String value) {
        putString("feedType", value);
    }

    public String getDealId() {
        return getString("dealId");
    }

    public void setDealId(String value) {
        putString("dealId", value);
    }

    /**
     * The values from here on are ints, written with putInt and read with getInt.
     */
    public int getOrderId() {
        return getInt("orderId");
    }

    public void setOrderId(int value) {
        putInt("orderId", value);
    }

    public int getOrderStatus() {
        return getInt("orderStatus");
    }

    public void setOrderStatus(int value) {
        putInt("orderStatus", value);
    }

    public int getCartId() {
        return getInt("cartId");
    }

    public void setCartId(int value) {
        putInt("cartId", value);
    }

    /**
     * The dine-in and takeout carts each have their own id and count, next to the general cartId
     * and cartCount. Nothing in this class keeps these keys in step with one another.
     */
    public int getDineInCartId() {
        return getInt("dineInCartId");
    }

    public void setDineInCartId(int value) {
        putInt("dineInCartId", value);
    }

    public int getTakeoutCartId() {
        return getInt("takeoutCartId");
    }

    public void setTakeoutCartId(int value) {
        putInt("takeoutCartId", value);
    }

    public int getCartCount() {
        return getInt("cartCount");
    }

    public void setCartCount(int value) {
        putInt("cartCount", value);
    }

    public int getDineInCartCount() {
        return getInt("dineInCartCount");
    }

    public void setDineInCartCount(int value) {
        putInt("dineInCartCount", value);
    }

    public int getTakeoutCartCount() {
        return getInt("takeoutCartCount");
    }

    public void setTakeoutCartCount(int value) {
        putInt("takeoutCartCount", value);
    }

    /**
     * MenuDetailFragmentTest sets the dine-in value to 1 before an add to cart, and the add then
     * closes the screen directly instead of showing the first-order dialog.
     */
    public int getDineInFirstOrderCount() {
        return getInt("dineInFirstOrderCount");
    }

    public void setDineInFirstOrderCount(int value) {
        putInt("dineInFirstOrderCount", value);
    }

    public int getTakeoutFirstOrderCount() {
        return getInt("takeoutFirstOrderCount");
    }

    public void setTakeoutFirstOrderCount(int value) {
        putInt("takeoutFirstOrderCount", value);
    }

    public int getOrderItemCount() {
        return getInt("orderItemCount");
    }

    public void setOrderItemCount(int value) {
        putInt("orderItemCount", value);
    }
}
