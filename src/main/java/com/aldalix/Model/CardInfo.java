/*
 * Plain holder for one payment card's details. Every value, including expiry month, year and
 * country id, is a String stored exactly as set, with no parsing or checks, and any field never
 * set reads as null.
 */
package com.aldalix.Model;

public class CardInfo {

    private String last4;
    private String brand;
    /**
     * Month and year are separate strings that nothing here joins, pads or compares, so "3" and
     * "03" are both kept as given.
     */
    private String expMonth;
    private String expYear;
    private String name;
    /**
     * Kept as text, not a boolean, so whatever value the source supplies is stored unchanged.
     */
    private String cvcCheck;
    private String cardId;
    private String zipCode;
    /**
     * countryId and country are independent fields; setting one leaves the other as it was.
     */
    private String countryId;
    private String cardNumber;
    private String errorMessage;
    private String country;

    public String getLast4() {
        return last4;
    }

    public void setLast4(String last4) {
        this.last4 = last4;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getExpMonth() {
        return expMonth;
    }

    public void setExpMonth(String expMonth) {
        this.expMonth = expMonth;
    }

    public String getExpYear() {
        return expYear;
    }

    public void setExpYear(String expYear) {
        this.expYear = expYear;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCvcCheck() {
        return cvcCheck;
    }

    public void setCvcCheck(String cvcCheck) {
        this.cvcCheck = cvcCheck;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
