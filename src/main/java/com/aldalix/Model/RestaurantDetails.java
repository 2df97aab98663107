/*
 * Holds a restaurant's profile as plain properties, all Strings except the takeout flag. There are
 * no checks or derived values: each getter returns what its setter last received, or null (false
 * for takeoutOn) if it was never set. Fields that look numeric or like lists, such as the
 * coordinates, contact number and category ids, stay as raw text for callers to parse.
 */
package com.aldalix.Model;

public class RestaurantDetails {

    /**
     * name, logo, website and image are stored as passed, with no format checks.
     */
    private String name;
    private String logo;
    private String website;
    private String ambience;
    /**
     * attireId and parkingTypeId are ids kept as text, not resolved names.
     */
    private String attireId;
    private String parkingTypeId;
    private String address;
    private String city;
    /**
     * qrCode is only stored here; nothing encodes or reads it.
     */
    private String qrCode;
    private String zipcode;
    private String aboutUs;
    private String image;
    private String popularNights;
    /**
     * state and country are separate from countryCode; setting one never fills in the other.
     */
    private String state;
    private String country;
    /**
     * latitude and longitude are text. Using them as coordinates needs Double.parseDouble, which
     * throws on null or non-numeric values.
     */
    private String latitude;
    private String longitude;
    private String contactNo;
    /**
     * averageChecks is a single String here; nothing splits it or ties it to an id.
     */
    private String averageChecks;
    /**
     * favourite is a String, not a boolean, so callers must compare its text.
     */
    private String favourite;
    private String rewardStore;
    /**
     * serverCurrentTime and serverCurrentDay are stored as received; this class never compares
     * them with the device clock.
     */
    private String serverCurrentTime;
    private String typeStatus;
    private String status;
    /**
     * The only boolean besides nothing else: it defaults to false, so a profile whose setter never
     * ran reads as takeout off.
     */
    private boolean takeoutOn;
    private String serverCurrentDay;
    private String countryCode;
    /**
     * categoryIds is one String holding whatever was set; any splitting into separate ids happens
     * outside this class.
     */
    private String categoryIds;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getAmbience() {
        return ambience;
    }

    public void setAmbience(String ambience) {
        this.ambience = ambience;
    }

    public String getAttireId() {
        return attireId;
    }

    public void setAttireId(String attireId) {
        this.attireId = attireId;
    }

    public String getParkingTypeId() {
        return parkingTypeId;
    }

    public void setParkingTypeId(String parkingTypeId) {
        this.parkingTypeId = parkingTypeId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getAboutUs() {
        return aboutUs;
    }

    public void setAboutUs(String aboutUs) {
        this.aboutUs = aboutUs;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPopularNights() {
        return popularNights;
    }

    public void setPopularNights(String popularNights) {
        this.popularNights = popularNights;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getAverageChecks() {
        return averageChecks;
    }

    public void setAverageChecks(String averageChecks) {
        this.averageChecks = averageChecks;
    }

    public String getFavourite() {
        return favourite;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public String getRewardStore() {
        return rewardStore;
    }

    public void setRewardStore(String rewardStore) {
        this.rewardStore = rewardStore;
    }

    public String getServerCurrentTime() {
        return serverCurrentTime;
    }

    public void setServerCurrentTime(String serverCurrentTime) {
        this.serverCurrentTime = serverCurrentTime;
    }

    public String getTypeStatus() {
        return typeStatus;
    }

    public void setTypeStatus(String typeStatus) {
        this.typeStatus = typeStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isTakeoutOn() {
        return takeoutOn;
    }

    public void setTakeoutOn(boolean takeoutOn) {
        this.takeoutOn = takeoutOn;
    }

    public String getServerCurrentDay() {
        return serverCurrentDay;
    }

    public void setServerCurrentDay(String serverCurrentDay) {
        this.serverCurrentDay = serverCurrentDay;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(String categoryIds) {
        this.categoryIds = categoryIds;
    }
}
