package com.selnerel.megascores.Pojo;

import java.util.ArrayList;

/**
 * getTnfluencerData's answer and each referrer in its data. rank is not sent: the screen works it
 * out from totalCount.
 */
public class ReferralLeaderboardGetSet {
    ArrayList<ReferralLeaderboardGetSet> data;
    String image, team;
    int totalCount, rank;

    public ArrayList<ReferralLeaderboardGetSet> getData() {
        return data;
    }

    public String getImage() {
        return image;
    }

    public String getTeam() {
        return team;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
