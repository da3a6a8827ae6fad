package com.selnerel.megascores.Pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A team's substitute player (substitutePlayerData of a team): carried with the team, read by no
 * screen.
 */
public class SubstiturePlayer implements Parcelable {
    protected SubstiturePlayer(Parcel in) {
    }

    public static final Creator<SubstiturePlayer> CREATOR = new Creator<SubstiturePlayer>() {
        @Override
        public SubstiturePlayer createFromParcel(Parcel in) {
            return new SubstiturePlayer(in);
        }

        @Override
        public SubstiturePlayer[] newArray(int size) {
            return new SubstiturePlayer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
