/*
 * Plain holder for one inbox message: ids, title, text, order total, read state, date and
 * restaurant details. All are kept as Strings exactly as set, and any field never set reads as
 * null.
 */
package com.aldalix.Model;

public class InboxItem {

    private String inboxId;
    private String userId;
    private String title;
    private String description;
    /**
     * receiptId, restaurantId and userId are independent strings; nothing here links or validates
     * them.
     */
    private String receiptId;
    private String type;
    /**
     * Text, not a date type; nothing parses it, so comparing two values as strings compares
     * characters, and "2" sorts after "10".
     */
    private String addedDate;
    /**
     * text and description are separate fields; setting one leaves the other as it was.
     */
    private String text;
    /**
     * Text, so summing or comparing totals needs parsing by the caller.
     */
    private String orderTotal;
    /**
     * A String rather than a boolean, so a check against it must match the exact text the source
     * supplied.
     */
    private String isRead;
    private String restaurantName;
    private String restaurantId;
    private String logo;

    public String getInboxId() {
        return inboxId;
    }

    public void setInboxId(String inboxId) {
        this.inboxId = inboxId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(String addedDate) {
        this.addedDate = addedDate;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(String orderTotal) {
        this.orderTotal = orderTotal;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
