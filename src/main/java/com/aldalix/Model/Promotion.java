/*
 * Holds one promotion together with details of the restaurant that offers it, all as Strings with
 * plain getters and setters and no checks. DealDetailFragment scans a list of these for the entry
 * whose restaurantPromotionId equals the session's deal id, then shows its title, description, end
 * date and image. Every field is null until set, and the class does not enforce any link between
 * fields.
 */
package com.aldalix.Model;

public class Promotion {

    /**
     * Two ids coexist: userPromotionId and restaurantPromotionId. DealDetailFragment matches only
     * restaurantPromotionId, calling equals on it, so that field must be non-null in every
     * promotion it scans.
     */
    private String userPromotionId;
    private String userId;
    private String restaurantPromotionId;
    /**
     * There are three separate status fields: status, promotionStatus and restaurantStatus.
     * Setting one leaves the others unchanged.
     */
    private String status;
    private String promotionStatus;
    /**
     * title and description are handed unchanged to TextViews in DealDetailFragment.
     */
    private String title;
    private String description;
    /**
     * startDate and endDate are text, never parsed here. endDate goes straight into a TextView, so
     * it appears in whatever format it was set with.
     */
    private String startDate;
    private String endDate;
    private String restaurantName;
    private String ownerName;
    private String city;
    private String address;
    /**
     * The location fields are kept as given; stateId and countryId hold ids rather than names.
     */
    private String stateId;
    private String countryId;
    private String zipCode;
    /**
     * distance is text, so sorting promotions by it needs parsing first; as Strings, "10" orders
     * before "9".
     */
    private String distance;
    private String restaurantStatus;
    private String averageCheckId;
    /**
     * averageCheckId and averageCheck are independent, and neither is derived from the other.
     */
    private String averageCheck;
    private String type;
    private String restaurantId;
    /**
     * DealDetailFragment passes this value to ImageUtils.loadImage as is.
     */
    private String image;
    private String restaurantType;
    private String cuisineType;
    private String nightlifeType;
    /**
     * promotionType and promotionTypeId are separate fields; nothing here keeps them consistent.
     */
    private String promotionType;
    private String allType;
    /**
     * redeemLimit is only stored; this class counts no redemptions and enforces no limit.
     */
    private String redeemLimit;
    private String promotionTypeId;

    public String getUserPromotionId() {
        return userPromotionId;
    }

    public void setUserPromotionId(String userPromotionId) {
        this.userPromotionId = userPromotionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRestaurantPromotionId() {
        return restaurantPromotionId;
    }

    public void setRestaurantPromotionId(String restaurantPromotionId) {
        this.restaurantPromotionId = restaurantPromotionId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPromotionStatus() {
        return promotionStatus;
    }

    public void setPromotionStatus(String promotionStatus) {
        this.promotionStatus = promotionStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getRestaurantStatus() {
        return restaurantStatus;
    }

    public void setRestaurantStatus(String restaurantStatus) {
        this.restaurantStatus = restaurantStatus;
    }

    public String getAverageCheckId() {
        return averageCheckId;
    }

    public void setAverageCheckId(String averageCheckId) {
        this.averageCheckId = averageCheckId;
    }

    public String getAverageCheck() {
        return averageCheck;
    }

    public void setAverageCheck(String averageCheck) {
        this.averageCheck = averageCheck;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(String restaurantId) {
        this.restaurantId = restaurantId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRestaurantType() {
        return restaurantType;
    }

    public void setRestaurantType(String restaurantType) {
        this.restaurantType = restaurantType;
    }

    public String getCuisineType() {
        return cuisineType;
    }

    public void setCuisineType(String cuisineType) {
        this.cuisineType = cuisineType;
    }

    public String getNightlifeType() {
        return nightlifeType;
    }

    public void setNightlifeType(String nightlifeType) {
        this.nightlifeType = nightlifeType;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public String getAllType() {
        return allType;
    }

    public void setAllType(String allType) {
        this.allType = allType;
    }

    public String getRedeemLimit() {
        return redeemLimit;
    }

    public void setRedeemLimit(String redeemLimit) {
        this.redeemLimit = redeemLimit;
    }

    public String getPromotionTypeId() {
        return promotionTypeId;
    }

    public void setPromotionTypeId(String promotionTypeId) {
        this.promotionTypeId = promotionTypeId;
    }
}
