/*
 * Holds one menu item as a set of String properties, each read and written through a plain getter
 * and setter with no checks. Any value, null or empty included, is stored and returned exactly as
 * given. Every field stays null until its setter is called, so readers must allow for null.
 */
package com.aldalix.Model;

public class MenuItem {

    /**
     * The restaurantMasterId and menuMasterId identifiers are Strings, so matching them against
     * other ids needs equals rather than ==, which compares references.
     */
    private String restaurantMasterId;
    private String menuMasterId;
    private String name;
    private String description;
    private String type;
    /**
     * tags is one String; nothing here splits it into separate tags or checks its format.
     */
    private String tags;
    private String cuisineType;
    private String spiceLevel;
    /**
     * image is stored as passed; this class neither loads nor checks it.
     */
    private String image;
    /**
     * sizeType here is a single value, while the per-size prices are held as separate MenuPrice
     * objects, each with its own sizeType.
     */
    private String sizeType;
    /**
     * preferenceTypeId and naturePreferenceType are independent fields; setting one never updates
     * the other.
     */
    private String preferenceTypeId;
    private String naturePreferenceType;

    public String getRestaurantMasterId() {
        return restaurantMasterId;
    }

    public void setRestaurantMasterId(String restaurantMasterId) {
        this.restaurantMasterId = restaurantMasterId;
    }

    public String getMenuMasterId() {
        return menuMasterId;
    }

    public void setMenuMasterId(String menuMasterId) {
        this.menuMasterId = menuMasterId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getCuisineType() {
        return cuisineType;
    }

    public void setCuisineType(String cuisineType) {
        this.cuisineType = cuisineType;
    }

    public String getSpiceLevel() {
        return spiceLevel;
    }

    public void setSpiceLevel(String spiceLevel) {
        this.spiceLevel = spiceLevel;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSizeType() {
        return sizeType;
    }

    public void setSizeType(String sizeType) {
        this.sizeType = sizeType;
    }

    public String getPreferenceTypeId() {
        return preferenceTypeId;
    }

    public void setPreferenceTypeId(String preferenceTypeId) {
        this.preferenceTypeId = preferenceTypeId;
    }

    public String getNaturePreferenceType() {
        return naturePreferenceType;
    }

    public void setNaturePreferenceType(String naturePreferenceType) {
        this.naturePreferenceType = naturePreferenceType;
    }
}
