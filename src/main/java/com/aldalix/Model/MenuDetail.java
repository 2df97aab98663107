/*
 * Bundles a menu item's detail lists: the items, their prices and the modifier groups. Each list
 * is null until set and is held by reference. Nothing keeps the three in step, so index i in one
 * need not match index i in another.
 */
package com.aldalix.Model;

import java.util.ArrayList;

public class MenuDetail {

    private ArrayList<MenuItem> menuItems;
    private ArrayList<MenuPrice> prices;
    private ArrayList<CartModifierGroup> modifierGroups;

    public ArrayList<MenuItem> getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(ArrayList<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    public ArrayList<MenuPrice> getPrices() {
        return prices;
    }

    public void setPrices(ArrayList<MenuPrice> prices) {
        this.prices = prices;
    }

    public ArrayList<CartModifierGroup> getModifierGroups() {
        return modifierGroups;
    }

    public void setModifierGroups(ArrayList<CartModifierGroup> modifierGroups) {
        this.modifierGroups = modifierGroups;
    }
}
