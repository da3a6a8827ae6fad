/*
 * Holds an over range (over_min, over_max), a runs value and an id, all as strings, and parcels
 * them in that order. TeamsGetSet keeps a list of these and rebuilds it through this CREATOR.
 */
package com.selnerel.megascores.Pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class oversGetSet implements Parcelable {
    String over_min,over_max,runs,_id;
    protected oversGetSet(Parcel in) {
        over_min = in.readString();
        over_max = in.readString();
        runs = in.readString();
        _id = in.readString();
    }

    /**
     * Public empty constructor for building an entry through setters; all four fields start null.
     */
    public oversGetSet(){}

    public static final Creator<oversGetSet> CREATOR = new Creator<oversGetSet>() {
        @Override
        public oversGetSet createFromParcel(Parcel in) {
            return new oversGetSet(in);
        }

        @Override
        public oversGetSet[] newArray(int size) {
            return new oversGetSet[size];
        }
    };

    public String getOver_min() {
        return over_min;
    }

    public void setOver_min(String over_min) {
        this.over_min = over_min;
    }

    public String getOver_max() {
        return over_max;
    }

    public void setOver_max(String over_max) {
        this.over_max = over_max;
    }

    public String getRuns() {
        return runs;
    }

    public void setRuns(String runs) {
        this.runs = runs;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(over_min);
        dest.writeString(over_max);
        dest.writeString(runs);
        dest.writeString(_id);
    }

}
