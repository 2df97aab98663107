/*
 * Plain holder for one item as listed in a menu category: restaurant and menu ids, size id, name,
 * description, image, two type strings and a price. Each value is stored unchanged as a String.
 */
package com.aldalix.Model;

public class MenuCategoryItem {

    private String restaurantMasterId;
    /**
     * customType and type are separate fields; setting one does not touch the other.
     */
    private String customType;
    private String menuImage;
    private String menuName;
    private String description;
    private String type;
    private String menuMasterId;
    /**
     * Kept beside menuMasterId with no link between the two enforced here.
     */
    private String menuItemSizeId;
    /**
     * Text, so "4.5" and "4.50" stay distinct, and any sum or comparison needs parsing first.
     */
    private String menuPrice;

    public String getRestaurantMasterId() {
        return restaurantMasterId;
    }

    public void setRestaurantMasterId(String restaurantMasterId) {
        this.restaurantMasterId = restaurantMasterId;
    }

    public String getCustomType() {
        return customType;
    }

    public void setCustomType(String customType) {
        this.customType = customType;
    }

    public String getMenuImage() {
        return menuImage;
    }

    public void setMenuImage(String menuImage) {
        this.menuImage = menuImage;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMenuMasterId() {
        return menuMasterId;
    }

    public void setMenuMasterId(String menuMasterId) {
        this.menuMasterId = menuMasterId;
    }

    public String getMenuItemSizeId() {
        return menuItemSizeId;
    }

    public void setMenuItemSizeId(String menuItemSizeId) {
        this.menuItemSizeId = menuItemSizeId;
    }

    public String getMenuPrice() {
        return menuPrice;
    }

    public void setMenuPrice(String menuPrice) {
        this.menuPrice = menuPrice;
    }
}
