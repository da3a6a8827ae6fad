/*
 * Built through the no-argument constructor and the setters, then parcelled field by field. The
 * Parcel constructor reads the nine fields back in exactly the order that writeToParcel writes
 * them.
 */
package com.selnerel.megascores.Pojo.TeamCompare;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One player of teamcompare's answer, built by hand from its JSON. teams tells whose team the
 * player is in: 1 for the first user's. Parcelable, as the lists go to CompareTeamActivity in the
 * intent.
 */
public class comparePlayersGetSet implements Parcelable {
    String id, playerName, team, role, image, fullname;
    double points, credit;
    int teams;

    /**
     * The empty constructor is what the hand-built parsing uses. Fields left unset stay null or 0
     * and are still parcelled, since Parcel.writeString accepts null.
     */
    public comparePlayersGetSet() {
    }

    protected comparePlayersGetSet(Parcel in) {
        id = in.readString();
        playerName = in.readString();
        team = in.readString();
        role = in.readString();
        image = in.readString();
        fullname = in.readString();
        // The two doubles and then the int follow the six strings. Adding a field means putting
        // its read here and its write in writeToParcel at the same position.
        points = in.readDouble();
        credit = in.readDouble();
        teams = in.readInt();
    }

    /**
     * CREATOR rebuilds each player when the lists are read back out of the intent on
     * CompareTeamActivity's side.
     */
    public static final Creator<comparePlayersGetSet> CREATOR = new Creator<comparePlayersGetSet>() {
        @Override
        public comparePlayersGetSet createFromParcel(Parcel in) {
            return new comparePlayersGetSet(in);
        }

        @Override
        public comparePlayersGetSet[] newArray(int size) {
            return new comparePlayersGetSet[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(playerName);
        dest.writeString(team);
        dest.writeString(role);
        dest.writeString(image);
        dest.writeString(fullname);
        dest.writeDouble(points);
        dest.writeDouble(credit);
        dest.writeInt(teams);
    }

    /**
     * id, credit and fullname have setters but no getters, so once set they are only carried
     * through the parcel.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public double getPoints() {
        return points;
    }

    public void setPoints(double points) {
        this.points = points;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public int getTeams() {
        return teams;
    }

    public void setTeams(int teams) {
        this.teams = teams;
    }
}
