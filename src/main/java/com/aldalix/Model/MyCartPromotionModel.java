/*
 * Holds the cart's promotion and total figures as plain Strings, set and read through getters and
 * setters with no arithmetic or checks of its own. Nothing links the fields: totalAmount is never
 * derived here from the deductions, discount or tax. A caller that changes one figure therefore
 * has to update the related ones itself.
 */
package com.aldalix.Model;

public class MyCartPromotionModel {

    /**
     * giftDeduction, promoDeduction and totalDeductionAmount are separate values; this class never
     * adds the first two to produce the third.
     */
    private String giftDeduction;
    private String maxPromotion;
    /**
     * promotionMasterType and promotionDetailType are two independent Strings, stored and returned
     * as given.
     */
    private String promotionMasterType;
    private String promoDeduction;
    private String promotionCode;
    private String promotionDetailType;
    private String title;
    private String orderType;
    private String status;
    /**
     * The totals are text, so any sum needs parsing first. Double.parseDouble throws on null or
     * non-numeric text, such as a field that was never set.
     */
    private String totalAmount;
    /**
     * totalItems is a count kept as a String, so "10" sorts before "9" if compared as text.
     */
    private String totalItems;
    private String totalDeductionAmount;
    private String totalRealDiscount;
    private String totalTax;
    private String id;
    /**
     * Stored as passed, like every other field; nothing in this class reads it.
     */
    private String stripeCustomerId;

    public String getGiftDeduction() {
        return giftDeduction;
    }

    public void setGiftDeduction(String giftDeduction) {
        this.giftDeduction = giftDeduction;
    }

    public String getMaxPromotion() {
        return maxPromotion;
    }

    public void setMaxPromotion(String maxPromotion) {
        this.maxPromotion = maxPromotion;
    }

    public String getPromotionMasterType() {
        return promotionMasterType;
    }

    public void setPromotionMasterType(String promotionMasterType) {
        this.promotionMasterType = promotionMasterType;
    }

    public String getPromoDeduction() {
        return promoDeduction;
    }

    public void setPromoDeduction(String promoDeduction) {
        this.promoDeduction = promoDeduction;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    public String getPromotionDetailType() {
        return promotionDetailType;
    }

    public void setPromotionDetailType(String promotionDetailType) {
        this.promotionDetailType = promotionDetailType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(String totalItems) {
        this.totalItems = totalItems;
    }

    public String getTotalDeductionAmount() {
        return totalDeductionAmount;
    }

    public void setTotalDeductionAmount(String totalDeductionAmount) {
        this.totalDeductionAmount = totalDeductionAmount;
    }

    public String getTotalRealDiscount() {
        return totalRealDiscount;
    }

    public void setTotalRealDiscount(String totalRealDiscount) {
        this.totalRealDiscount = totalRealDiscount;
    }

    public String getTotalTax() {
        return totalTax;
    }

    public void setTotalTax(String totalTax) {
        this.totalTax = totalTax;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStripeCustomerId() {
        return stripeCustomerId;
    }

    public void setStripeCustomerId(String stripeCustomerId) {
        this.stripeCustomerId = stripeCustomerId;
    }
}
