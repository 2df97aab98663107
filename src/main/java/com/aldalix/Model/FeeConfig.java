/*
 * Holds eight fee values as floats: a percentage and a cent amount for each of an app fee and a
 * restaurant fee, plus a hotel set of the same four. Nothing here combines or checks them, and
 * every field reads 0.0 until set.
 */
package com.aldalix.Model;

public class FeeConfig {

    private float appFeePercentage;
    /**
     * Floats are binary approximations: 0.1 stored here reads back as about 0.100000001, so exact
     * equality checks on these values can fail.
     */
    private float appFeeCent;
    private float restaurantFeePercentage;
    private float restaurantFeeCent;
    /**
     * The hotel fields mirror the four plain ones; setting one set leaves the other untouched.
     */
    private float hotelAppFeePercentage;
    private float hotelAppFeeCent;
    private float hotelRestaurantFeePercentage;
    private float hotelRestaurantFeeCent;

    public float getAppFeePercentage() {
        return appFeePercentage;
    }

    public void setAppFeePercentage(float appFeePercentage) {
        this.appFeePercentage = appFeePercentage;
    }

    public float getAppFeeCent() {
        return appFeeCent;
    }

    public void setAppFeeCent(float appFeeCent) {
        this.appFeeCent = appFeeCent;
    }

    public float getRestaurantFeePercentage() {
        return restaurantFeePercentage;
    }

    public void setRestaurantFeePercentage(float restaurantFeePercentage) {
        this.restaurantFeePercentage = restaurantFeePercentage;
    }

    public float getRestaurantFeeCent() {
        return restaurantFeeCent;
    }

    public void setRestaurantFeeCent(float restaurantFeeCent) {
        this.restaurantFeeCent = restaurantFeeCent;
    }

    public float getHotelAppFeePercentage() {
        return hotelAppFeePercentage;
    }

    public void setHotelAppFeePercentage(float hotelAppFeePercentage) {
        this.hotelAppFeePercentage = hotelAppFeePercentage;
    }

    public float getHotelAppFeeCent() {
        return hotelAppFeeCent;
    }

    public void setHotelAppFeeCent(float hotelAppFeeCent) {
        this.hotelAppFeeCent = hotelAppFeeCent;
    }

    public float getHotelRestaurantFeePercentage() {
        return hotelRestaurantFeePercentage;
    }

    public void setHotelRestaurantFeePercentage(float hotelRestaurantFeePercentage) {
        this.hotelRestaurantFeePercentage = hotelRestaurantFeePercentage;
    }

    public float getHotelRestaurantFeeCent() {
        return hotelRestaurantFeeCent;
    }

    public void setHotelRestaurantFeeCent(float hotelRestaurantFeeCent) {
        this.hotelRestaurantFeeCent = hotelRestaurantFeeCent;
    }
}
