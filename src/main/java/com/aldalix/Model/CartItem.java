/*
 * Plain holder for one cart line. Ids, quantity, prices, tax and deduction amounts are all
 * Strings, so any arithmetic on them needs parsing by the caller. Nothing here keeps rowTotal in
 * step with quantity, itemPrice or the modifier totals. The only typed fields are the recommended
 * flag and the list of selected modifiers.
 */
package com.aldalix.Model;

import java.util.ArrayList;

public class CartItem {

    private String menuId;
    private String detailsId;
    /**
     * Text, not a number; setting it recomputes nothing, so rowTotal and taxAmount keep their old
     * values until set too.
     */
    private String quantity;
    private String itemPrice;
    /**
     * totalModifiers and totalModifiersPrice are set apart from the modifiers list; adding to that
     * list does not update them.
     */
    private String totalModifiers;
    private String totalModifiersPrice;
    /**
     * Stored as given, never derived here from quantity, itemPrice and totalModifiersPrice.
     */
    private String rowTotal;
    /**
     * A String flag, unlike recommended below, which is a boolean.
     */
    private String fromRedeem;
    private String taxAmount;
    private String deductionAmount;
    /**
     * promotionId and giftId are independent; an item can carry either, both or neither.
     */
    private String promotionId;
    private String giftId;
    private String customType;
    private String customMenuName;
    private String totalRecommendations;
    /**
     * False until setRecommended is called.
     */
    private boolean recommended;
    private String name;
    /**
     * Null until set; the list passed in is held by reference, so later changes to it show through
     * getModifiers.
     */
    private ArrayList<SelectedModifier> modifiers;

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getDetailsId() {
        return detailsId;
    }

    public void setDetailsId(String detailsId) {
        this.detailsId = detailsId;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getTotalModifiers() {
        return totalModifiers;
    }

    public void setTotalModifiers(String totalModifiers) {
        this.totalModifiers = totalModifiers;
    }

    public String getTotalModifiersPrice() {
        return totalModifiersPrice;
    }

    public void setTotalModifiersPrice(String totalModifiersPrice) {
        this.totalModifiersPrice = totalModifiersPrice;
    }

    public String getRowTotal() {
        return rowTotal;
    }

    public void setRowTotal(String rowTotal) {
        this.rowTotal = rowTotal;
    }

    public String getFromRedeem() {
        return fromRedeem;
    }

    public void setFromRedeem(String fromRedeem) {
        this.fromRedeem = fromRedeem;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public String getDeductionAmount() {
        return deductionAmount;
    }

    public void setDeductionAmount(String deductionAmount) {
        this.deductionAmount = deductionAmount;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getCustomType() {
        return customType;
    }

    public void setCustomType(String customType) {
        this.customType = customType;
    }

    public String getCustomMenuName() {
        return customMenuName;
    }

    public void setCustomMenuName(String customMenuName) {
        this.customMenuName = customMenuName;
    }

    public String getTotalRecommendations() {
        return totalRecommendations;
    }

    public void setTotalRecommendations(String totalRecommendations) {
        this.totalRecommendations = totalRecommendations;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<SelectedModifier> getModifiers() {
        return modifiers;
    }

    public void setModifiers(ArrayList<SelectedModifier> modifiers) {
        this.modifiers = modifiers;
    }
}
