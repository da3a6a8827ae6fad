/*
 * Holds one player of a team: credit, role, playing status, and captain, vice-captain and
 * star-player markers stored as ints. It can be passed between Android components as a Parcelable.
 * writeToParcel writes the eleven fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. The two lists must stay in step whenever a
 * field is added or moved.
 */
package com.selnerel.megascores.Pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class MyTeamsPlayersGetSet implements Parcelable {
    String id,playerimg,team,name,role,image1;
    double credit;
    int playingstatus,captain,vicecaptain,starplayer;

    /**
     * Empty constructor for building an instance field by field through setters, kept separate
     * from the Parcel constructor used for unparcelling.
     */
    public MyTeamsPlayersGetSet() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlayerimg() {
        return playerimg;
    }

    public void setPlayerimg(String playerimg) {
        this.playerimg = playerimg;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public double getCredit() {
        return credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public int getPlayingstatus() {
        return playingstatus;
    }

    public void setPlayingstatus(int playingstatus) {
        this.playingstatus = playingstatus;
    }

    public int getCaptain() {
        return captain;
    }

    public void setCaptain(int captain) {
        this.captain = captain;
    }

    public int getVicecaptain() {
        return vicecaptain;
    }

    public void setVicecaptain(int vicecaptain) {
        this.vicecaptain = vicecaptain;
    }

    public int getStarplayer() {
        return starplayer;
    }

    public void setStarplayer(int starplayer) {
        this.starplayer = starplayer;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(playerimg);
        parcel.writeString(team);
        parcel.writeString(name);
        parcel.writeString(role);
        parcel.writeString(image1);
        parcel.writeDouble(credit);
        parcel.writeInt(playingstatus);
        parcel.writeInt(captain);
        parcel.writeInt(vicecaptain);
        parcel.writeInt(starplayer);
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them; any mismatch puts values
     * into the wrong fields or misreads the data.
     */
    protected MyTeamsPlayersGetSet(Parcel in) {
        id=in.readString();
        playerimg=in.readString();
        team=in.readString();
        name=in.readString();
        role=in.readString();
        image1=in.readString();
        credit=in.readDouble();
        playingstatus=in.readInt();
        captain=in.readInt();
        vicecaptain=in.readInt();
        starplayer=in.readInt();
    }

    public static final Creator<MyTeamsPlayersGetSet> CREATOR = new Creator<MyTeamsPlayersGetSet>() {
        @Override
        public MyTeamsPlayersGetSet createFromParcel(Parcel in) {
            return new MyTeamsPlayersGetSet(in);
        }

        @Override
        public MyTeamsPlayersGetSet[] newArray(int size) {
            return new MyTeamsPlayersGetSet[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
