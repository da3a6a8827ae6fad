/*
 * Stores a sport's team-building limits: id, name, category, maximum players and credits, a
 * per-team minimum, and a list of PlayerPosition entries. It moves these through a Parcel. The
 * only constructor reads from a Parcel and takes the seven fields in the order writeToParcel
 * writes them, with the position list last.
 */
package com.selnerel.megascores.Pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SportsData implements Parcelable {
    int id,max_players,max_credits,min_players_per_team;
    String name,category;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getMax_players() {
        return max_players;
    }

    public void setMax_players(int max_players) {
        this.max_players = max_players;
    }

    public int getMax_credits() {
        return max_credits;
    }

    public void setMax_credits(int max_credits) {
        this.max_credits = max_credits;
    }

    public int getMin_players_per_team() {
        return min_players_per_team;
    }

    public void setMin_players_per_team(int min_players_per_team) {
        this.min_players_per_team = min_players_per_team;
    }

    public ArrayList<PlayerPosition> getPlayer_positions() {
        return player_positions;
    }

    public void setPlayer_positions(ArrayList<PlayerPosition> player_positions) {
        this.player_positions = player_positions;
    }

    /**
     * Declared after its accessors but parcelled last; a null list is written as a marker and read
     * back as null rather than as an empty list.
     */
    ArrayList<PlayerPosition> player_positions;
    /**
     * Ints and strings are read in the writeToParcel sequence: id, name, category, then the three
     * limits; a mismatch would misread every later value.
     */
    protected SportsData(Parcel in) {
        id = in.readInt();
        name = in.readString();
        category = in.readString();
        max_players = in.readInt();
        max_credits = in.readInt();
        min_players_per_team = in.readInt();
        // Each element is rebuilt through PlayerPosition.CREATOR, so PlayerPosition has to read
        // itself back in the same order it writes itself.
        player_positions = in.createTypedArrayList(PlayerPosition.CREATOR);
    }

    public static final Creator<SportsData> CREATOR = new Creator<SportsData>() {
        @Override
        public SportsData createFromParcel(Parcel in) {
            return new SportsData(in);
        }

        @Override
        public SportsData[] newArray(int size) {
            return new SportsData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(category);
        parcel.writeInt(max_players);
        parcel.writeInt(max_credits);
        parcel.writeInt(min_players_per_team);
        parcel.writeTypedList(player_positions);
    }
}
