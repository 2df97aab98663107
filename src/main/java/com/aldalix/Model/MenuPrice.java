/*
 * Holds one size choice of a menu item: its size name, its price as text, its id and whether it is
 * the chosen one.
 */
package com.aldalix.Model;

public class MenuPrice {

    private String sizeType;
    private String price;
    private String menuItemSizeId;
    /**
     * Starts false. On every tap, PriceListAdapter sets it true for the tapped row and false for
     * all others, so exactly one entry in that list is true after a tap.
     */
    private boolean selected;

    public String getSizeType() {
        return sizeType;
    }

    public void setSizeType(String sizeType) {
        this.sizeType = sizeType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMenuItemSizeId() {
        return menuItemSizeId;
    }

    public void setMenuItemSizeId(String menuItemSizeId) {
        this.menuItemSizeId = menuItemSizeId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
