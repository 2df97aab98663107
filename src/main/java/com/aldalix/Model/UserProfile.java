/*
 * Holds a user's profile and account counters as plain Strings, each with a getter and setter and
 * no checks. Values are stored and returned unchanged, and unset fields read as null. Counts and
 * flags such as unreadPromotions, rewards, gifts and affectedRows are kept as text, so a caller
 * doing arithmetic must parse them and handle null or non-numeric input.
 */
package com.aldalix.Model;

public class UserProfile {

    /**
     * userId and customerId are separate ids; neither is derived from the other.
     */
    private String userId;
    private String userName;
    /**
     * qrCodeType, tableName, restaurantName and restaurantId are ordinary fields, stored as given.
     */
    private String qrCodeType;
    private String tableName;
    private String email;
    private String phoneNumber;
    /**
     * dateOfBirth is never parsed or validated, so any text, including an impossible date, is
     * accepted.
     */
    private String dateOfBirth;
    private String gender;
    /**
     * There are three separate status fields: status, userStatus and forgotPasswordStatus. Each is
     * set independently and compared as text by whoever reads it.
     */
    private String status;
    private String forgotPasswordStatus;
    private String userStatus;
    private String customerId;
    /**
     * preOrderId and userCartId are kept apart; setting one never clears or changes the other.
     */
    private String preOrderId;
    private String userCartId;
    private String restaurantName;
    private String restaurantId;
    /**
     * unreadPromotions is text, so comparing it numerically needs parsing. As Strings, "10" sorts
     * before "9".
     */
    private String unreadPromotions;
    private String image;
    private String userInbox;
    /**
     * rewards and gifts are plain text values; this class never totals or adjusts them.
     */
    private String rewards;
    private String gifts;
    private String city;
    private String state;
    /**
     * favoriteRestaurants is one String rather than a list; any splitting happens outside this
     * class.
     */
    private String favoriteRestaurants;
    /**
     * affectedRows is kept as text, like the other counters, and is only stored and returned here.
     */
    private String affectedRows;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getQrCodeType() {
        return qrCodeType;
    }

    public void setQrCodeType(String qrCodeType) {
        this.qrCodeType = qrCodeType;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getForgotPasswordStatus() {
        return forgotPasswordStatus;
    }

    public void setForgotPasswordStatus(String forgotPasswordStatus) {
        this.forgotPasswordStatus = forgotPasswordStatus;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getPreOrderId() {
        return preOrderId;
    }

    public void setPreOrderId(String preOrderId) {
        this.preOrderId = preOrderId;
    }

    public String getUserCartId() {
        return userCartId;
    }

    public void setUserCartId(String userCartId) {
        this.userCartId = userCartId;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public String getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(String restaurantId) {
        this.restaurantId = restaurantId;
    }

    public String getUnreadPromotions() {
        return unreadPromotions;
    }

    public void setUnreadPromotions(String unreadPromotions) {
        this.unreadPromotions = unreadPromotions;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUserInbox() {
        return userInbox;
    }

    public void setUserInbox(String userInbox) {
        this.userInbox = userInbox;
    }

    public String getRewards() {
        return rewards;
    }

    public void setRewards(String rewards) {
        this.rewards = rewards;
    }

    public String getGifts() {
        return gifts;
    }

    public void setGifts(String gifts) {
        this.gifts = gifts;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getFavoriteRestaurants() {
        return favoriteRestaurants;
    }

    public void setFavoriteRestaurants(String favoriteRestaurants) {
        this.favoriteRestaurants = favoriteRestaurants;
    }

    public String getAffectedRows() {
        return affectedRows;
    }

    public void setAffectedRows(String affectedRows) {
        this.affectedRows = affectedRows;
    }
}
