/*
 * Holds one player position for a sport category: its id, names, code, and the minimum and maximum
 * number of players per team. It can be passed between Android components as a Parcelable.
 * writeToParcel writes four ints and then four strings, and the Parcel constructor reached through
 * CREATOR reads them back in that order.
 */
package com.selnerel.megascores.Pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayerPosition implements Parcelable {

    /**
     * min_players_per_team and max_players_per_team are stored as given; nothing here checks that
     * min does not exceed max or that either is non-negative.
     */
    int id, sport_category_id, min_players_per_team, max_players_per_team;
    String name, full_name, code, position_new;

    public PlayerPosition() {

    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSport_category_id() {
        return sport_category_id;
    }

    public void setSport_category_id(int sport_category_id) {
        this.sport_category_id = sport_category_id;
    }

    public int getMin_players_per_team() {
        return min_players_per_team;
    }

    public void setMin_players_per_team(int min_players_per_team) {
        this.min_players_per_team = min_players_per_team;
    }

    public int getMax_players_per_team() {
        return max_players_per_team;
    }

    public void setMax_players_per_team(int max_players_per_team) {
        this.max_players_per_team = max_players_per_team;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPosition_new() {
        return position_new;
    }

    public void setPosition_new(String position_new) {
        this.position_new = position_new;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(sport_category_id);
        parcel.writeInt(min_players_per_team);
        parcel.writeInt(max_players_per_team);
        parcel.writeString(name);
        parcel.writeString(full_name);
        parcel.writeString(code);
        parcel.writeString(position_new);
    }

    /**
     * Must mirror writeToParcel exactly; reading a string where an int was written, or the
     * reverse, corrupts every later field.
     */
    protected PlayerPosition(Parcel in) {
        id=in.readInt();
        sport_category_id=in.readInt();
        min_players_per_team=in.readInt();
        max_players_per_team=in.readInt();
        name=in.readString();
        full_name=in.readString();
        code=in.readString();
        position_new=in.readString();
    }

    public static final Creator<PlayerPosition> CREATOR = new Creator<PlayerPosition>() {
        @Override
        public PlayerPosition createFromParcel(Parcel in) {
            return new PlayerPosition(in);
        }

        @Override
        public PlayerPosition[] newArray(int size) {
            return new PlayerPosition[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
