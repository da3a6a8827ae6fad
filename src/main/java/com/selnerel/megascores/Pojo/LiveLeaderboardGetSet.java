/*
 * Describes leaderboard data at three levels with a single type. An outer instance carries success
 * and status plus a nested data instance, that nested instance carries the jointeams list, and
 * each element of jointeams describes one joined team with its user, name, points, rank and
 * winnings. A team entry may also carry a scratch-card flag and a ScratchCardData object. Every
 * field is reached only through getters and setters, with no checks or conversions, and points,
 * rank and amounts stay strings.
 */
package com.selnerel.megascores.Pojo;

import java.util.ArrayList;

public class LiveLeaderboardGetSet {
    /**
     * Has the same type as the enclosing class, so the chain outer.getData().getJointeams()
     * reaches the list of team rows; data is null until set.
     */
    LiveLeaderboardGetSet data;
    boolean success,status;
    /**
     * No initializer, so getJointeams returns null, not an empty list, until setJointeams runs;
     * callers must check for null before iterating.
     */
    ArrayList<LiveLeaderboardGetSet> jointeams;
    String userid,teamname,image,points,getcurrentrank,winingamount,contest_winning_type;
    /**
     * Only total_joined_teams has an initializer: it reads 10 until set, while teamnumber,
     * usernumber and joinTeamNumber read 0.
     */
    int teamnumber,usernumber,joinTeamNumber,total_joined_teams=10;
    /**
     * The boolean flag and the scratchCardData object are set separately, and nothing here keeps
     * them consistent, so a true flag can sit beside a null object.
     */
    boolean scratchCard;
    ScratchCardData scratchCardData;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getTotal_joined_teams() {
        return total_joined_teams;
    }

    public void setTotal_joined_teams(int total_joined_teams) {
        this.total_joined_teams = total_joined_teams;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public LiveLeaderboardGetSet getData() {
        return data;
    }

    public void setData(LiveLeaderboardGetSet data) {
        this.data = data;
    }

    public ArrayList<LiveLeaderboardGetSet> getJointeams() {
        return jointeams;
    }

    public void setJointeams(ArrayList<LiveLeaderboardGetSet> jointeams) {
        this.jointeams = jointeams;
    }

    public String getWiningamount() {
        return winingamount;
    }

    public void setWiningamount(String winingamount) {
        this.winingamount = winingamount;
    }

    public String getContest_winning_type() {
        return contest_winning_type;
    }

    public void setContest_winning_type(String contest_winning_type) {
        this.contest_winning_type = contest_winning_type;
    }

    public int getUsernumber() {
        return usernumber;
    }

    public void setUsernumber(int usernumber) {
        this.usernumber = usernumber;
    }

    public int getJoinTeamNumber() {
        return joinTeamNumber;
    }

    public void setJoinTeamNumber(int joinTeamNumber) {
        this.joinTeamNumber = joinTeamNumber;
    }

    public int getTeamnumber() {
        return teamnumber;
    }

    public void setTeamnumber(int teamnumber) {
        this.teamnumber = teamnumber;
    }

    /**
     * Declared after some of the accessors; where an instance field sits in the class body does
     * not affect the methods that use it.
     */
    String joinleaugeid, jointeamid;

    public String getJoinleaugeid() {
        return joinleaugeid;
    }

    public void setJoinleaugeid(String joinleaugeid) {
        this.joinleaugeid = joinleaugeid;
    }

    public String getJointeamid() {
        return jointeamid;
    }

    public void setJointeamid(String jointeamid) {
        this.jointeamid = jointeamid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTeamname() {
        return teamname;
    }

    public void setTeamname(String teamname) {
        this.teamname = teamname;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getGetcurrentrank() {
        return getcurrentrank;
    }

    public void setGetcurrentrank(String getcurrentrank) {
        this.getcurrentrank = getcurrentrank;
    }

    public boolean isScratchCard() {
        return scratchCard;
    }

    public void setScratchCard(boolean scratchCard) {
        this.scratchCard = scratchCard;
    }

    public ScratchCardData getScratchCardData() {
        return scratchCardData;
    }

    public void setScratchCardData(ScratchCardData scratchCardData) {
        this.scratchCardData = scratchCardData;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing LiveLeaderboardGetSet
     * and, outside that class, must be created with outer.new ScratchCardData(). It holds five
     * string fields with plain accessors.
     */
    class ScratchCardData {
        String _id,title,image,type,value;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
