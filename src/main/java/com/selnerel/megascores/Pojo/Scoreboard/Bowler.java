/*
 * Every bowling figure is text as well, so overs such as "3.4" keep their form and are never
 * treated as a decimal number here.
 */
package com.selnerel.megascores.Pojo.Scoreboard;

/**
 * One bowler's line of the scorecard.
 */
public class Bowler {
    String name, overs, maidens, runs, wickets, economyRate;

    public String getName() {
        return name;
    }

    public String getOvers() {
        return overs;
    }

    public String getMaidens() {
        return maidens;
    }

    public String getRuns() {
        return runs;
    }

    public String getWickets() {
        return wickets;
    }

    public String getEconomyRate() {
        return economyRate;
    }
}
