/*
 * Parcelable that writes type and then value; the Parcel constructor reads them back in that same
 * order. Changing one side without the other would swap or misread the two fields.
 */
package com.selnerel.megascores.Pojo.PointsSystem;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One scoring action (type) and its points (value); a value with "-" takes points away.
 */
public class Action implements Parcelable {
    /**
     * value is text, not a number, so a sign such as "-" stays part of the string for the screen
     * to show.
     */
    String type, value;

    protected Action(Parcel in) {
        type = in.readString();
        value = in.readString();
    }

    public static final Creator<Action> CREATOR = new Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel in) {
            return new Action(in);
        }

        @Override
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(value);
    }
}
