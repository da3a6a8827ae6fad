package com.selnerel.megascores.Pojo.PointsSystem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The points of one role (roleName): the actions that score and the rules that go with them.
 * Parcelable, as each format's list goes to its tab in the arguments.
 */
public class Format implements Parcelable {
    String roleName;
    ArrayList<Action> actions;
    ArrayList<Rule> rules;

    protected Format(Parcel in) {
        roleName = in.readString();
        actions = in.createTypedArrayList(Action.CREATOR);
        rules = in.createTypedArrayList(Rule.CREATOR);
    }

    public static final Creator<Format> CREATOR = new Creator<Format>() {
        @Override
        public Format createFromParcel(Parcel in) {
            return new Format(in);
        }

        @Override
        public Format[] newArray(int size) {
            return new Format[size];
        }
    };

    public String getRoleName() {
        return roleName;
    }

    public ArrayList<Action> getActions() {
        return actions;
    }

    public ArrayList<Rule> getRules() {
        return rules;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roleName);
        dest.writeTypedList(actions);
        dest.writeTypedList(rules);
    }
}
