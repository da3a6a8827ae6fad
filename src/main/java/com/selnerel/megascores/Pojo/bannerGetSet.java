/*
 * Built with the empty constructor and setImage, then parcelled as its one string. The Parcel
 * constructor reads that string back, so each tab's arguments recreate the same banner list.
 */
package com.selnerel.megascores.Pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One banner image of getversion's bannerData. Parcelable, as the banners go to each game's tab
 * in its arguments.
 */
public class bannerGetSet implements Parcelable {
    String image;

    /**
     * The no-argument constructor lets code fill banners one at a time through setImage. An image
     * that is never set stays null and still parcels.
     */
    public bannerGetSet() {
    }

    protected bannerGetSet(Parcel in) {
        image = in.readString();
    }

    public static final Creator<bannerGetSet> CREATOR = new Creator<bannerGetSet>() {
        @Override
        public bannerGetSet createFromParcel(Parcel in) {
            return new bannerGetSet(in);
        }

        @Override
        public bannerGetSet[] newArray(int size) {
            return new bannerGetSet[size];
        }
    };

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
    }
}
