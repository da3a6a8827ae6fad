/*
 * Gson fills both levels of the answer from this one type: the outer object through data, and each
 * inner object through the other fields.
 */
package com.selnerel.megascores.Pojo;

import java.util.ArrayList;

/**
 * myleaderboard's answer and each joined team in its data.
 */
public class LeaderboardGetSet {
    /**
     * Any field missing from the JSON stays null for the strings and the list, and 0 for the ints,
     * because Gson leaves such fields unset.
     */
    ArrayList<LeaderboardGetSet> data;
    int total_joined_teams, teamnumber;
    String image, team, jointeamid, joinleaugeid;

    public ArrayList<LeaderboardGetSet> getData() {
        return data;
    }

    public int getTotal_joined_teams() {
        return total_joined_teams;
    }

    public String getImage() {
        return image;
    }

    public String getTeam() {
        return team;
    }

    public int getTeamnumber() {
        return teamnumber;
    }

    public String getJointeamid() {
        return jointeamid;
    }

    public String getJoinleaugeid() {
        return joinleaugeid;
    }
}
