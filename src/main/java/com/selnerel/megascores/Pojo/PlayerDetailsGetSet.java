/*
 * The same class is used for the wrapper and for the player inside it, so callers chain getData()
 * and then the player getters. Each MatchesGetSet holds one past match.
 */
package com.selnerel.megascores.Pojo;

import java.util.ArrayList;

/**
 * matchPlayerData's answer: data is one player, with the matches that they played.
 */
public class PlayerDetailsGetSet {
    PlayerDetailsGetSet data;
    String playerimage, playername, playerrole, team;
    /**
     * Credit and points arrive as numbers, while every field of MatchesGetSet, even total_points
     * and selectper, is kept as the text that was sent.
     */
    double playercredit, playerpoints;
    ArrayList<MatchesGetSet> matches;

    public PlayerDetailsGetSet getData() {
        return data;
    }

    public String getPlayerimage() {
        return playerimage;
    }

    public String getPlayername() {
        return playername;
    }

    public String getPlayerrole() {
        return playerrole;
    }

    public String getTeam() {
        return team;
    }

    public double getPlayercredit() {
        return playercredit;
    }

    public double getPlayerpoints() {
        return playerpoints;
    }

    public ArrayList<MatchesGetSet> getMatches() {
        return matches;
    }

    public static class MatchesGetSet {
        /**
         * Nothing here parses these strings, so a screen that shows them gets the server's
         * formatting unchanged.
         */
        String shortname, matchdate, total_points, selectper;

        public String getShortname() {
            return shortname;
        }

        public String getMatchdate() {
            return matchdate;
        }

        public String getTotal_points() {
            return total_points;
        }

        public String getSelectper() {
            return selectper;
        }
    }
}
