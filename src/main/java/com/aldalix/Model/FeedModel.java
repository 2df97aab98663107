/*
 * Carries one feed entry across Fragment arguments by writing itself to a Parcel: a restaurant's
 * ids, name, status, codes, distance and image, plus a deal count and the deals themselves.
 * HomeActivity shows only the first entry and reads getDeals().size() to decide how many deal
 * fragments to add. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order: the nine strings, then the int, then the typed list.
 */
package com.aldalix.Model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/** One feed entry: a restaurant with its deals; Parcelable, the deal fragments get it as "data". */
public class FeedModel implements Parcelable {

    private String restaurantMasterId;
    private String restaurantName;
    private String restaurantStatus;
    private String favoriteId;
    private String allType;
    private String averageCheckId;
    /**
     * qrCode and distance are stored as text; distance is never parsed, so its unit and format are
     * whatever the setter received.
     */
    private String qrCode;
    private String distance;
    private String image;
    /**
     * Stored apart from deals and never checked against deals.size(); HomeActivity sizes its deal
     * fragments from the list, not from this count.
     */
    private int dealCount;
    /**
     * Held by reference, not copied; null until set, and null again after a round trip if it was
     * null when written.
     */
    private ArrayList<DealModel> deals;

    /**
     * For building an entry setter by setter; CREATOR uses the Parcel constructor instead.
     */
    public FeedModel() {
    }

    /**
     * Reads nine strings, then dealCount, then the deal list, mirroring writeToParcel exactly;
     * reading out of order would give every later field the wrong value.
     */
    protected FeedModel(Parcel in) {
        restaurantMasterId = in.readString();
        restaurantName = in.readString();
        restaurantStatus = in.readString();
        favoriteId = in.readString();
        allType = in.readString();
        averageCheckId = in.readString();
        qrCode = in.readString();
        distance = in.readString();
        image = in.readString();
        dealCount = in.readInt();
        // Rebuilds each deal through DealModel.CREATOR; a null list written by writeTypedList
        // comes back as null, not as an empty list.
        deals = in.createTypedArrayList(DealModel.CREATOR);
    }

    public static final Creator<FeedModel> CREATOR = new Creator<FeedModel>() {
        @Override
        public FeedModel createFromParcel(Parcel in) {
            return new FeedModel(in);
        }

        @Override
        public FeedModel[] newArray(int size) {
            return new FeedModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because neither this entry nor its deals hold a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(restaurantMasterId);
        dest.writeString(restaurantName);
        dest.writeString(restaurantStatus);
        dest.writeString(favoriteId);
        dest.writeString(allType);
        dest.writeString(averageCheckId);
        dest.writeString(qrCode);
        dest.writeString(distance);
        dest.writeString(image);
        // The int sits between the strings and the list, the same slot the constructor reads it
        // from.
        dest.writeInt(dealCount);
        // Writes each DealModel through its own writeToParcel, so the deal field order must stay
        // matched in DealModel too.
        dest.writeTypedList(deals);
    }

    public String getRestaurantMasterId() {
        return restaurantMasterId;
    }

    public void setRestaurantMasterId(String restaurantMasterId) {
        this.restaurantMasterId = restaurantMasterId;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public String getRestaurantStatus() {
        return restaurantStatus;
    }

    public void setRestaurantStatus(String restaurantStatus) {
        this.restaurantStatus = restaurantStatus;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public String getAllType() {
        return allType;
    }

    public void setAllType(String allType) {
        this.allType = allType;
    }

    public String getAverageCheckId() {
        return averageCheckId;
    }

    public void setAverageCheckId(String averageCheckId) {
        this.averageCheckId = averageCheckId;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getDealCount() {
        return dealCount;
    }

    public void setDealCount(int dealCount) {
        this.dealCount = dealCount;
    }

    public ArrayList<DealModel> getDeals() {
        return deals;
    }

    public void setDeals(ArrayList<DealModel> deals) {
        this.deals = deals;
    }
}
