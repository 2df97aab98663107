/*
 * Carries one deal's six string fields and flattens them into a Parcel, so a FeedModel with its
 * list of deals can travel through Fragment arguments. The Parcel constructor must read the fields
 * in exactly the order writeToParcel writes them; a field added to one but not the other shifts
 * every later value.
 */
package com.aldalix.Model;

import android.os.Parcel;
import android.os.Parcelable;

/** One promotion (deal) of a feed entry; Parcelable so that it travels inside a FeedModel. */
public class DealModel implements Parcelable {

    private String promotionId;
    private String title;
    private String description;
    private String endDate;
    private String image;
    private String promotionType;

    /**
     * For building a deal setter by setter; CREATOR uses the Parcel constructor instead.
     */
    public DealModel() {
    }

    /**
     * Reads promotionId, title, description, endDate, image, promotionType in writeToParcel's
     * order; a null string written there reads back as null.
     */
    protected DealModel(Parcel in) {
        promotionId = in.readString();
        title = in.readString();
        description = in.readString();
        endDate = in.readString();
        image = in.readString();
        promotionType = in.readString();
    }

    /**
     * The Parcel API needs this static CREATOR to rebuild deals; FeedModel passes it to
     * createTypedArrayList.
     */
    public static final Creator<DealModel> CREATOR = new Creator<DealModel>() {
        @Override
        public DealModel createFromParcel(Parcel in) {
            return new DealModel(in);
        }

        @Override
        public DealModel[] newArray(int size) {
            return new DealModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor.
        dest.writeString(promotionId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(endDate);
        dest.writeString(image);
        dest.writeString(promotionType);
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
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

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }
}
