/*
 * Holds either one player record or a whole response that wraps a list of them, and carries it
 * between Android components as a Parcelable. The same class fills both roles. success, status,
 * message and data form the envelope, and the other fields describe a player. The data list holds
 * further PlayersGetSet objects that are parcelled with this class's own CREATOR. The Parcel
 * constructor and writeToParcel must stay in step: each field is read back at the position where
 * it was written, and that order is not the declaration order.
 */
package com.selnerel.megascores.Pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PlayersGetSet  implements Parcelable {
    boolean success,status;
    String message;
    /**
     * Elements are instances of this same class, so a parcelled response nests player objects, and
     * each of them can carry its own data list in turn.
     */
    ArrayList<PlayersGetSet> data;
    /**
     * The selection flags start false, so a freshly built player is unselected and has no captain,
     * vice-captain or star role until a setter or a parcel changes that.
     */
    boolean isSelected = false,captain = false,Vicecaptain = false,starPlayer = false;
    /**
     * Counts and percentages are kept as doubles, so fractional values survive a parcel round
     * trip; totalpoints, by contrast, is kept as a String in the next field group.
     */
    double points,credit,totalSelected,captainSelected,vicecaptainSelected,player_selection_percentage,captain_selection_percentage,vice_captain_selection_percentage,star_player_selection_percentage;
    int playingstatus,vplaying;
    String role,name,playerid,p_id,players_key,image,teamName,teamcolor,team_logo,team_short_name,totalpoints,team,position_new;
    public String getPosition_new() {
        return position_new;
    }

    public void setPosition_new(String position_new) {
        this.position_new = position_new;
    }
    /**
     * Written with writeParcelable, which records the class name, so the reader needs SportsData's
     * class loader to rebuild it; a null reference is written as null and read back as null.
     */
    SportsData sport_category;

    public SportsData getSport_category() {
        return sport_category;
    }

    public void setSport_category(SportsData sport_category) {
        this.sport_category = sport_category;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<PlayersGetSet> getData() {
        return data;
    }

    public void setData(ArrayList<PlayersGetSet> data) {
        this.data = data;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isStarPlayer() {
        return starPlayer;
    }

    public void setStarPlayer(boolean starPlayer) {
        this.starPlayer = starPlayer;
    }

    public boolean isCaptain() {
        return captain;
    }

    public void setCaptain(boolean captain) {
        this.captain = captain;
    }

    public boolean isVicecaptain() {
        return Vicecaptain;
    }

    /**
     * The field is spelled with a capital V, so the lower-case parameter does not shadow it and no
     * this prefix is needed.
     */
    public void setVicecaptain(boolean vicecaptain) {
        Vicecaptain = vicecaptain;
    }

    public double getPoints() {
        return points;
    }

    public void setPoints(double points) {
        this.points = points;
    }

    public double getCredit() {
        return credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public double getTotalSelected() {
        return totalSelected;
    }

    public void setTotalSelected(double totalSelected) {
        this.totalSelected = totalSelected;
    }

    public double getCaptainSelected() {
        return captainSelected;
    }

    public void setCaptainSelected(double captainSelected) {
        this.captainSelected = captainSelected;
    }

    public double getVicecaptainSelected() {
        return vicecaptainSelected;
    }

    public void setVicecaptainSelected(double vicecaptainSelected) {
        this.vicecaptainSelected = vicecaptainSelected;
    }

    public double getStar_player_selection_percentage() {
        return star_player_selection_percentage;
    }

    public void setStar_player_selection_percentage(double star_player_selection_percentage) {
        this.star_player_selection_percentage = star_player_selection_percentage;
    }

    public double getPlayer_selection_percentage() {
        return player_selection_percentage;
    }

    public void setPlayer_selection_percentage(double player_selection_percentage) {
        this.player_selection_percentage = player_selection_percentage;
    }

    public double getCaptain_selection_percentage() {
        return captain_selection_percentage;
    }

    public void setCaptain_selection_percentage(double captain_selection_percentage) {
        this.captain_selection_percentage = captain_selection_percentage;
    }

    public double getVice_captain_selection_percentage() {
        return vice_captain_selection_percentage;
    }

    public void setVice_captain_selection_percentage(double vice_captain_selection_percentage) {
        this.vice_captain_selection_percentage = vice_captain_selection_percentage;
    }

    public int getPlayingstatus() {
        return playingstatus;
    }

    public void setPlayingstatus(int playingstatus) {
        this.playingstatus = playingstatus;
    }

    public int getVplaying() {
        return vplaying;
    }

    public void setVplaying(int vplaying) {
        this.vplaying = vplaying;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlayerid() {
        return playerid;
    }

    public void setPlayerid(String playerid) {
        this.playerid = playerid;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getPlayers_key() {
        return players_key;
    }

    public void setPlayers_key(String players_key) {
        this.players_key = players_key;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamcolor() {
        return teamcolor;
    }

    public void setTeamcolor(String teamcolor) {
        this.teamcolor = teamcolor;
    }

    public String getTeam_logo() {
        return team_logo;
    }

    public void setTeam_logo(String team_logo) {
        this.team_logo = team_logo;
    }

    public String getTeam_short_name() {
        return team_short_name;
    }

    public void setTeam_short_name(String team_short_name) {
        this.team_short_name = team_short_name;
    }

    public String getTotalpoints() {
        return totalpoints;
    }

    public void setTotalpoints(String totalpoints) {
        this.totalpoints = totalpoints;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Android finds this public static CREATOR to rebuild instances: createFromParcel hands the
     * parcel to the protected constructor, and newArray only allocates an empty array of the
     * requested size.
     */
    public static final Creator<PlayersGetSet> CREATOR = new Creator<PlayersGetSet>() {
        @Override
        public PlayersGetSet createFromParcel(Parcel in) {
            return new PlayersGetSet(in);
        }

        @Override
        public PlayersGetSet[] newArray(int size) {
            return new PlayersGetSet[size];
        }
    };

    /**
     * Leaves strings, lists and sport_category null, numbers at zero and flags false, for code
     * that fills the object through setters.
     */
    public PlayersGetSet(){}

    /**
     * Reads fields in the exact sequence writeToParcel writes them: two envelope flags, message,
     * the nested list, sport_category, nine doubles, two ints, thirteen strings, then four role
     * flags. Reading one value out of turn shifts every later read onto the wrong bytes.
     */
    protected PlayersGetSet(Parcel in) {
        // Each boolean travels as one byte, and any non-zero byte reads as true. So the 1 written
        // for true comes back true and the 0 written for false comes back false.
        success = in.readByte() != 0;
        status = in.readByte() != 0;
        message = in.readString();
        // Rebuilds the nested player list recursively through this class's CREATOR; a list that
        // was written as null comes back as null, not as an empty list.
        data = in.createTypedArrayList(CREATOR);
        sport_category = in.readParcelable(SportsData.class.getClassLoader());
        points = in.readDouble();
        credit = in.readDouble();
        totalSelected = in.readDouble();
        captainSelected = in.readDouble();
        vicecaptainSelected = in.readDouble();
        player_selection_percentage = in.readDouble();
        captain_selection_percentage = in.readDouble();
        vice_captain_selection_percentage = in.readDouble();
        star_player_selection_percentage = in.readDouble();
        playingstatus = in.readInt();
        vplaying = in.readInt();
        role = in.readString();
        name = in.readString();
        playerid = in.readString();
        p_id = in.readString();
        players_key = in.readString();
        image = in.readString();
        teamName = in.readString();
        teamcolor = in.readString();
        team_logo = in.readString();
        team_short_name = in.readString();
        totalpoints = in.readString();
        team = in.readString();
        position_new = in.readString();
        // The four role flags come last in the parcel even though they are declared near the top,
        // which matches the tail of writeToParcel.
        isSelected = in.readByte() != 0;
        captain = in.readByte() != 0;
        Vicecaptain = in.readByte() != 0;
        starPlayer = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeByte((byte) (status ? 1 : 0));
        dest.writeString(message);
        // writeTypedList calls writeToParcel on each element, so a nested data list is flattened
        // recursively. A null list is written as a marker that reads back as null.
        dest.writeTypedList(data);
        // Passes the caller's flags on unchanged to the nested SportsData write.
        dest.writeParcelable(sport_category, flags);
        dest.writeDouble(points);
        dest.writeDouble(credit);
        dest.writeDouble(totalSelected);
        dest.writeDouble(captainSelected);
        dest.writeDouble(vicecaptainSelected);
        dest.writeDouble(player_selection_percentage);
        dest.writeDouble(captain_selection_percentage);
        dest.writeDouble(vice_captain_selection_percentage);
        dest.writeDouble(star_player_selection_percentage);
        dest.writeInt(playingstatus);
        dest.writeInt(vplaying);
        dest.writeString(role);
        dest.writeString(name);
        dest.writeString(playerid);
        dest.writeString(p_id);
        dest.writeString(players_key);
        dest.writeString(image);
        dest.writeString(teamName);
        dest.writeString(teamcolor);
        dest.writeString(team_logo);
        dest.writeString(team_short_name);
        dest.writeString(totalpoints);
        dest.writeString(team);
        dest.writeString(position_new);
        // The four role flags are written as 1 or 0 bytes after all strings, in the order
        // isSelected, captain, Vicecaptain, starPlayer, which is the order the constructor reads
        // them.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (captain ? 1 : 0));
        dest.writeByte((byte) (Vicecaptain ? 1 : 0));
        dest.writeByte((byte) (starPlayer ? 1 : 0));
    }
}
