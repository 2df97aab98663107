/*
 * Holds process-wide state that screens and request classes read and write: the user profile, fee
 * settings, restaurant type, two int flags, a menu-items flag, the current order id, and an
 * in-memory cart with its id and restaurant id. Everything lives only in fields, so it is gone
 * when the process ends and is not saved anywhere by this class.
 */
package com.aldalix;

import android.app.Application;

import com.aldalix.Model.CartItem;
import com.aldalix.Model.FeeConfig;
import com.aldalix.Model.UserProfile;

import java.util.ArrayList;

/**
 * The application: holds the state that the screens and request classes share while the app
 * runs. The restaurant type starts as dine-in.
 */
public class AldaLixApplication extends Application {

    private UserProfile user;
    private FeeConfig feeConfig;
    private String restaurantType;
    private int isAll;
    private int displayMode;
    private boolean hasMenuItems;
    /**
     * orderId, cartId and cartRestaurantId start as empty strings, not null; the cart itself
     * starts null, which is what hasCart tests.
     */
    private String orderId = "";
    /**
     * Null until setCart is called.
     */
    private ArrayList<CartItem> cart;
    private String cartId = "";
    private String cartRestaurantId = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // Set at start so that the first comparison in HomeActivity.updateCartBadge has a value;
        // the dine-in default selects the dine-in cart count.
        restaurantType = getString(R.string.restaurant_type_dine_in);
    }

    /**
     * Named getUserProfile, not getUser: the Android classes that the app is built against already
     * hold a getUser() of another return type.
     */
    public UserProfile getUserProfile() {
        return user;
    }

    public void setUser(UserProfile user) {
        this.user = user;
    }

    public FeeConfig getFeeConfig() {
        return feeConfig;
    }

    public void setFeeConfig(FeeConfig feeConfig) {
        this.feeConfig = feeConfig;
    }

    public String getRestaurantType() {
        return restaurantType;
    }

    public void setRestaurantType(String restaurantType) {
        this.restaurantType = restaurantType;
    }

    public int getIsAll() {
        return isAll;
    }

    public void setIsAll(int isAll) {
        this.isAll = isAll;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public boolean hasMenuItems() {
        return hasMenuItems;
    }

    public void setHasMenuItems(boolean hasMenuItems) {
        this.hasMenuItems = hasMenuItems;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public boolean hasCart() {
        // True once any list has been stored, even an empty one; setCart(null) makes it false
        // again.
        return cart != null;
    }

    public ArrayList<CartItem> getCart() {
        return cart;
    }

    public void setCart(ArrayList<CartItem> cart) {
        // Keeps the caller's list itself, so later changes to that list show through getCart.
        this.cart = cart;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getCartRestaurantId() {
        return cartRestaurantId;
    }

    public void setCartRestaurantId(String cartRestaurantId) {
        this.cartRestaurantId = cartRestaurantId;
    }
}
