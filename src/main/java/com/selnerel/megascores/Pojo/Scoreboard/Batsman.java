/*
 * Every batting figure, strike rate included, is held as the text that was sent, so nothing here
 * adds, rounds or checks the figures.
 */
package com.selnerel.megascores.Pojo.Scoreboard;

/**
 * One batsman's line of the scorecard.
 */
public class Batsman {
    String name, howOut, runs, balls, fours, sixes, strikeRate;

    public String getName() {
        return name;
    }

    public String getHowOut() {
        return howOut;
    }

    public String getRuns() {
        return runs;
    }

    public String getBalls() {
        return balls;
    }

    public String getFours() {
        return fours;
    }

    public String getSixes() {
        return sixes;
    }

    public String getStrikeRate() {
        return strikeRate;
    }
}
