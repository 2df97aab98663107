/*
 * Plain holder for one country entry: id, name, code, phone code and two image strings, all kept
 * unchanged as Strings.
 */
package com.aldalix.Model;

public class CountryModel {

    private String countryId;
    private String country;
    private String countryCode;
    /**
     * Text, so a leading plus sign or zero is kept exactly as given.
     */
    private String phoneCode;
    /**
     * countryImage and imageName are separate values; setting one does not change the other.
     */
    private String countryImage;
    private String imageName;

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getCountryImage() {
        return countryImage;
    }

    public void setCountryImage(String countryImage) {
        this.countryImage = countryImage;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
