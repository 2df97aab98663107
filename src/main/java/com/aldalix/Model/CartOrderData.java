/*
 * Groups a cart's items with its promotions; both lists are null until set and are held by
 * reference, so changes to the passed lists show through the getters.
 */
package com.aldalix.Model;

import java.util.ArrayList;

public class CartOrderData {

    private ArrayList<CartItem> items;
    private ArrayList<MyCartPromotionModel> promotions;

    public ArrayList<CartItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<CartItem> items) {
        this.items = items;
    }

    public ArrayList<MyCartPromotionModel> getPromotions() {
        return promotions;
    }

    public void setPromotions(ArrayList<MyCartPromotionModel> promotions) {
        this.promotions = promotions;
    }
}
