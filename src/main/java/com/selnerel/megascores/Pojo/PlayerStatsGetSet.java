/*
 * Holds per-player fantasy statistics and also, through the same type, the response that wraps a
 * list of them. An outer instance uses success, message and data, and each element of data carries
 * one player's identity, credit, role and scoring breakdown. Every statistic, including credit,
 * runs, strike rate, totals and selection percentage, is stored as a string, so any arithmetic or
 * sorting needs explicit conversion by the reader. There is no logic besides getters and setters.
 */
package com.selnerel.megascores.Pojo;

import java.util.ArrayList;

public class PlayerStatsGetSet {
    boolean success;
    String message;
    /**
     * No initializer, so getData returns null rather than an empty list until setData is called;
     * iterate only after a null check.
     */
    ArrayList<PlayerStatsGetSet> data;
    String playerid;
    /**
     * Stored as a string, unlike the double credit in MyTeamsPlayersGetSet; convert before
     * comparing, since as text "10.5" sorts before "9".
     */
    String credit;
    String matchname;
    String teamShortName;
    String playerrole;
    String playername;
    String playerimage;
    String duck;
    String innings;
    /**
     * startingpoints through wicketbonuspoint are separate stored strings. total is also stored,
     * not computed from them here, so it can differ from their sum if set independently.
     */
    String startingpoints;
    String runs;
    /**
     * Many fields share each line, each with its own accessor pair; none is initialized, so each
     * reads null until set.
     */
    String fours,sixs,strike_rate,century,maidens,economy_rate,thrower,hitter;
    String catchpoints,stumping,halfcentury,negative,total,wicketbonuspoint;

    /**
     * Returns the stored list reference, so changes a caller makes to it show up in this object.
     */
    public ArrayList<PlayerStatsGetSet> getData() {
        return data;
    }

    public void setData(ArrayList<PlayerStatsGetSet> data) {
        this.data = data;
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

    public String getPlayerid() {
        return playerid;
    }

    public void setPlayerid(String playerid) {
        this.playerid = playerid;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getMatchname() {
        return matchname;
    }

    public void setMatchname(String matchname) {
        this.matchname = matchname;
    }

    public String getTeamShortName() {
        return teamShortName;
    }

    public void setTeamShortName(String teamShortName) {
        this.teamShortName = teamShortName;
    }

    public String getPlayerrole() {
        return playerrole;
    }

    public void setPlayerrole(String playerrole) {
        this.playerrole = playerrole;
    }

    public String getPlayername() {
        return playername;
    }

    public void setPlayername(String playername) {
        this.playername = playername;
    }

    public String getPlayerimage() {
        return playerimage;
    }

    public void setPlayerimage(String playerimage) {
        this.playerimage = playerimage;
    }

    public String getDuck() {
        return duck;
    }

    public void setDuck(String duck) {
        this.duck = duck;
    }

    public String getInnings() {
        return innings;
    }

    public void setInnings(String innings) {
        this.innings = innings;
    }

    public String getStartingpoints() {
        return startingpoints;
    }

    public void setStartingpoints(String startingpoints) {
        this.startingpoints = startingpoints;
    }

    public String getRuns() {
        return runs;
    }

    public void setRuns(String runs) {
        this.runs = runs;
    }

    public String getFours() {
        return fours;
    }

    public void setFours(String fours) {
        this.fours = fours;
    }

    public String getSixs() {
        return sixs;
    }

    public void setSixs(String sixs) {
        this.sixs = sixs;
    }

    public String getStrike_rate() {
        return strike_rate;
    }

    public void setStrike_rate(String strike_rate) {
        this.strike_rate = strike_rate;
    }

    public String getCentury() {
        return century;
    }

    public void setCentury(String century) {
        this.century = century;
    }

    public String getMaidens() {
        return maidens;
    }

    public void setMaidens(String maidens) {
        this.maidens = maidens;
    }

    public String getEconomy_rate() {
        return economy_rate;
    }

    public void setEconomy_rate(String economy_rate) {
        this.economy_rate = economy_rate;
    }

    public String getThrower() {
        return thrower;
    }

    public void setThrower(String thrower) {
        this.thrower = thrower;
    }

    public String getHitter() {
        return hitter;
    }

    public void setHitter(String hitter) {
        this.hitter = hitter;
    }

    public String getCatchpoints() {
        return catchpoints;
    }

    public void setCatchpoints(String catchpoints) {
        this.catchpoints = catchpoints;
    }

    public String getStumping() {
        return stumping;
    }

    public void setStumping(String stumping) {
        this.stumping = stumping;
    }

    public String getHalfcentury() {
        return halfcentury;
    }

    public void setHalfcentury(String halfcentury) {
        this.halfcentury = halfcentury;
    }

    public String getNegative() {
        return negative;
    }

    public void setNegative(String negative) {
        this.negative = negative;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getWicketbonuspoint() {
        return wicketbonuspoint;
    }

    public void setWicketbonuspoint(String wicketbonuspoint) {
        this.wicketbonuspoint = wicketbonuspoint;
    }

    /**
     * selectper is returned exactly as stored; no percent sign, format or range is enforced.
     */
    public String getSelectper() {
        return selectper;
    }

    public void setSelectper(String selectper) {
        this.selectper = selectper;
    }

    /**
     * Declared after the accessors that use them, which Java allows for instance fields; both
     * start null.
     */
    String selectper,thirtypoints;

    public String getThirtypoints() {
        return thirtypoints;
    }

    public void setThirtypoints(String thirtypoints) {
        this.thirtypoints = thirtypoints;
    }
}
