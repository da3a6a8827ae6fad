/*
 * Holds one upcoming match as a flat record of strings, one boolean and three ints, with a getter
 * and setter per field and no other logic. Identity, series, team names, colours, logos, timing,
 * lock time, notification and contest counts are all kept as strings. Any parsing of times or
 * numbers therefore happens wherever the values are read. Only mega has an initializer; the other
 * references start null and the ints start at zero.
 */
package com.selnerel.megascores.Pojo;

public class MyUpcomingMatches {
    /**
     * Several fields are declared per line, each with its own accessor pair; the grouping carries
     * no meaning beyond declaration.
     */
    String id, name, series,seriesname,teamfullname1,teamfullname2,team1name,team2name,fantasy_type,winnerstatus;
    /**
     * time_start and locktime are plain strings and nothing here checks their format. Comparing
     * them as text orders by characters, not by time, unless their format makes the two agree.
     */
    String team1color,team2color,team1logo,team2logo,matchopenstatus,time_start,locktime,image,info_center, WinningpriceAndPrize;
    /**
     * The only boolean field; it defaults to false and is read through isStatus, not getStatus.
     */
    boolean status;
    /**
     * teamcount and joinContestCount are strings, so compared as text "10" sorts before "9";
     * convert them before any arithmetic or comparison.
     */
    String notify, format,launch_status,teamcount, joinContestCount;
    /**
     * Defaults to "0", so getMega returns null only after an explicit setMega(null).
     */
    String mega="0";

    /**
     * Each reads 0 when not set; match_order and order_status are plain ints, and any ordering by
     * them is left to the caller.
     */
    int playing11_status,order_status,match_order;

    public int getMatch_order() {
        return match_order;
    }

    public void setMatch_order(int match_order) {
        this.match_order = match_order;
    }

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public int getPlaying11_status() {
        return playing11_status;
    }

    public void setPlaying11_status(int playing11_status) {
        this.playing11_status = playing11_status;
    }

    public String getMega() {
        return mega;
    }

    public void setMega(String mega) {
        this.mega = mega;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNotify() {
        return notify;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }

    public String getLaunch_status() {
        return launch_status;
    }

    public void setLaunch_status(String launch_status) {
        this.launch_status = launch_status;
    }

    public String getInfo_center() {
        return info_center;
    }

    public void setInfo_center(String info_center) {
        this.info_center = info_center;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getSeriesname() {
        return seriesname;
    }

    public void setSeriesname(String seriesname) {
        this.seriesname = seriesname;
    }

    public String getTeamfullname1() {
        return teamfullname1;
    }

    public void setTeamfullname1(String teamfullname1) {
        this.teamfullname1 = teamfullname1;
    }

    public String getTeamfullname2() {
        return teamfullname2;
    }

    public void setTeamfullname2(String teamfullname2) {
        this.teamfullname2 = teamfullname2;
    }

    public String getTeam1name() {
        return team1name;
    }

    public void setTeam1name(String team1name) {
        this.team1name = team1name;
    }

    public String getTeam2name() {
        return team2name;
    }

    public void setTeam2name(String team2name) {
        this.team2name = team2name;
    }

    public String getFantasy_type() {
        return fantasy_type;
    }

    public void setFantasy_type(String fantasy_type) {
        this.fantasy_type = fantasy_type;
    }

    public String getWinnerstatus() {
        return winnerstatus;
    }

    public void setWinnerstatus(String winnerstatus) {
        this.winnerstatus = winnerstatus;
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

    public String getMatchopenstatus() {
        return matchopenstatus;
    }

    public void setMatchopenstatus(String matchopenstatus) {
        this.matchopenstatus = matchopenstatus;
    }

    public String getTime_start() {
        return time_start;
    }

    public void setTime_start(String time_start) {
        this.time_start = time_start;
    }

    public String getLocktime() {
        return locktime;
    }

    public void setLocktime(String locktime) {
        this.locktime = locktime;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getWinningpriceAndPrize() {
        return WinningpriceAndPrize;
    }

    public void setWinningpriceAndPrize(String winningpriceAndPrize) {
        // Assigns without this because the parameter's lowercase name differs from the capitalized
        // field.
        WinningpriceAndPrize = winningpriceAndPrize;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTeamcount() {
        return teamcount;
    }

    public void setTeamcount(String teamcount) {
        this.teamcount = teamcount;
    }

    public String getJoinContestCount() {
        return joinContestCount;
    }

    public void setJoinContestCount(String joinContestCount) {
        this.joinContestCount = joinContestCount;
    }
}
