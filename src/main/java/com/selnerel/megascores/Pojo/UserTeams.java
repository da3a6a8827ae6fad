/*
 * Holds six string ids, namely an _id, captain, vice-captain and three star slots, and copies them
 * through a Parcel. The only constructor reads the six strings in the order writeToParcel writes
 * them, so the two lists must change together.
 */
package com.selnerel.megascores.Pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class UserTeams  implements Parcelable {
    String _id,captain,vicecaptain,onestar,twostar,threestar;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getCaptain() {
        return captain;
    }

    public void setCaptain(String captain) {
        this.captain = captain;
    }

    public String getVicecaptain() {
        return vicecaptain;
    }

    public void setVicecaptain(String vicecaptain) {
        this.vicecaptain = vicecaptain;
    }

    public String getOnestar() {
        return onestar;
    }

    public void setOnestar(String onestar) {
        this.onestar = onestar;
    }

    public String getTwostar() {
        return twostar;
    }

    public void setTwostar(String twostar) {
        this.twostar = twostar;
    }

    public String getThreestar() {
        return threestar;
    }

    public void setThreestar(String threeStar) {
        this.threestar = threeStar;
    }

    /**
     * Each readString consumes the next string in the parcel; a null written by writeString reads
     * back as null, so unset ids survive the round trip as null.
     */
    protected UserTeams(Parcel in) {
        _id = in.readString();
        captain = in.readString();
        vicecaptain = in.readString();
        onestar = in.readString();
        twostar = in.readString();
        threestar = in.readString();
    }

    /**
     * createFromParcel hands the parcel to the protected constructor; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Creator<UserTeams> CREATOR = new Creator<UserTeams>() {
        @Override
        public UserTeams createFromParcel(Parcel in) {
            return new UserTeams(in);
        }

        @Override
        public UserTeams[] newArray(int size) {
            return new UserTeams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(_id);
        parcel.writeString(captain);
        parcel.writeString(vicecaptain);
        parcel.writeString(onestar);
        parcel.writeString(twostar);
        parcel.writeString(threestar);
    }
}
