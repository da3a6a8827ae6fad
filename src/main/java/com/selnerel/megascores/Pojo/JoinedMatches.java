/*
 * Holds one match entry and also, through the same type, the response that carries a list of them.
 * An outer instance uses success, message and data, while each element of data fills the match,
 * team, series and status fields. The class has no logic beyond getters and setters, so every
 * value comes back exactly as set. Strings such as start_date, status or mega are never parsed or
 * checked here. Only data, total_teams and mega start with non-default values; all other
 * references begin null and all other ints begin at zero.
 */
package com.selnerel.megascores.Pojo;

import java.util.ArrayList;

public class JoinedMatches {
    boolean success;
    String message;
    /**
     * Starts as an empty list rather than null, so an outer instance whose data was never set
     * still gives a list that can be iterated or sized, holding zero matches.
     */
    ArrayList<JoinedMatches> data=new ArrayList<>();
    /**
     * Several fields share each declaration line, but each name is a separate field with its own
     * accessor pair; none has an initializer, so each stays null until its setter runs.
     */
    String format,matchkey,matchname,team1ShortName,team2ShortName;
    String team1fullname,team2fullname,team1color,team2color,start_date,team1logo,team2logo,start_date1,status,launch_status,final_status;
    String series_name,type,image;

    public int getTotal_teams() {
        return total_teams;
    }

    public void setTotal_teams(int total_teams) {
        this.total_teams = total_teams;
    }

    /**
     * Defaults to 1, not zero, so an entry whose count is never set reports one team; only an
     * explicit setTotal_teams(0) makes it read back zero.
     */
    int total_teams=1;
    String series_id;
    /**
     * Capitalized unlike the other fields, while its accessors are getWinningpriceAndPrize and
     * setWinningpriceAndPrize, so the field name and the property name differ in case.
     */
    String WinningpriceAndPrize;

    public String getMega() {
        return mega;
    }

    public void setMega(String mega) {
        this.mega = mega;
    }

    /**
     * Stored as a string with default "0", so getMega returns "0" rather than null when the setter
     * was never called.
     */
    String mega="0";

    public int getPlaying11_status() {
        return playing11_status;
    }

    public void setPlaying11_status(int playing11_status) {
        this.playing11_status = playing11_status;
    }

    /**
     * Plain ints with no initializer, so each reads as 0 until set.
     */
    int playing11_status,available_status,joinedcontest;

    public int getJoinedcontest() {
        return joinedcontest;
    }

    public void setJoinedcontest(int joinedcontest) {
        this.joinedcontest = joinedcontest;
    }

    public int getAvailable_status() {
        return available_status;
    }

    public void setAvailable_status(int available_status) {
        this.available_status = available_status;
    }

    public String getSeries_id() {
        return series_id;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSeries_name() {
        return series_name;
    }

    public void setSeries_name(String series_name) {
        this.series_name = series_name;
    }

    public String getFinal_status() {
        return final_status;
    }

    public void setFinal_status(String final_status) {
        this.final_status = final_status;
    }

    public String getLaunch_status() {
        return launch_status;
    }

    public void setLaunch_status(String launch_status) {
        this.launch_status = launch_status;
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

    /**
     * Returns the list held by this object, not a copy, so adding to or clearing the result
     * changes this instance's data directly.
     */
    public ArrayList<JoinedMatches> getData() {
        return data;
    }

    /**
     * Replaces the list reference; passing null discards the empty default list, and getData then
     * returns null.
     */
    public void setData(ArrayList<JoinedMatches> data) {
        this.data = data;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getMatchkey() {
        return matchkey;
    }

    public void setMatchkey(String matchkey) {
        this.matchkey = matchkey;
    }

    public String getMatchname() {
        return matchname;
    }

    public void setMatchname(String matchname) {
        this.matchname = matchname;
    }

    public String getTeam1ShortName() {
        return team1ShortName;
    }

    public void setTeam1ShortName(String team1ShortName) {
        this.team1ShortName = team1ShortName;
    }

    public String getTeam2ShortName() {
        return team2ShortName;
    }

    public void setTeam2ShortName(String team2ShortName) {
        this.team2ShortName = team2ShortName;
    }

    public String getTeam1fullname() {
        return team1fullname;
    }

    public void setTeam1fullname(String team1fullname) {
        this.team1fullname = team1fullname;
    }

    public String getTeam2fullname() {
        return team2fullname;
    }

    public void setTeam2fullname(String team2fullname) {
        this.team2fullname = team2fullname;
    }

    public String getTeam1color() {
        return team1color;
    }

    public void setTeam1color(String team1color) {
        this.team1color = team1color;
    }

    public String getTeam2color() {
        return team2color;
    }

    public void setTeam2color(String team2color) {
        this.team2color = team2color;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getTeam1logo() {
        return team1logo;
    }

    public void setTeam1logo(String team1logo) {
        this.team1logo = team1logo;
    }

    public String getTeam2logo() {
        return team2logo;
    }

    public void setTeam2logo(String team2logo) {
        this.team2logo = team2logo;
    }

    public String getStart_date1() {
        return start_date1;
    }

    public void setStart_date1(String start_date1) {
        this.start_date1 = start_date1;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWinningpriceAndPrize() {
        return WinningpriceAndPrize;
    }

    public void setWinningpriceAndPrize(String winningpriceAndPrize) {
        // The parameter's lowercase name differs from the capitalized field, so the assignment
        // reaches the field without a this prefix.
        WinningpriceAndPrize = winningpriceAndPrize;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
