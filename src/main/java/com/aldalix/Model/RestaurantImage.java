/*
 * Wraps a single image String with its getter and setter.
 */
package com.aldalix.Model;

public class RestaurantImage {

    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
