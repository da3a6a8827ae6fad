package com.selnerel.megascores.Pojo.Scoreboard;

/**
 * An innings' totals: runs, wickets and overs.
 */
public class Equations {
    int runs, wickets;
    String overs;

    public int getRuns() {
        return runs;
    }

    public int getWickets() {
        return wickets;
    }

    public String getOvers() {
        return overs;
    }
}
