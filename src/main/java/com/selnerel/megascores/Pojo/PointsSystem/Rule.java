/*
 * Parcelable of a single string: writeToParcel writes point and the Parcel constructor reads it
 * back, so Format can rebuild its list of rules through createTypedArrayList with Rule.CREATOR.
 */
package com.selnerel.megascores.Pojo.PointsSystem;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One rule line (point) under a role's actions.
 */
public class Rule implements Parcelable {
    String point;

    protected Rule(Parcel in) {
        point = in.readString();
    }

    /**
     * CREATOR must stay public, static and final under this name, because the platform uses it to
     * rebuild Rules from a Parcel.
     */
    public static final Creator<Rule> CREATOR = new Creator<Rule>() {
        @Override
        public Rule createFromParcel(Parcel in) {
            return new Rule(in);
        }

        @Override
        public Rule[] newArray(int size) {
            return new Rule[size];
        }
    };

    public String getPoint() {
        return point;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(point);
    }
}
