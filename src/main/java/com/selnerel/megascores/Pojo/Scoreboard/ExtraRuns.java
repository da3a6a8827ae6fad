/*
 * Unlike the fields of Batsman and Bowler, these counts are ints, so a field missing from the JSON
 * reads as 0. Nothing here checks that total equals the sum of the kinds.
 */
package com.selnerel.megascores.Pojo.Scoreboard;

/**
 * An innings' extras, in all and by kind.
 */
public class ExtraRuns {
    int total, wides, noballs, byes, legbyes, penalty;

    public int getTotal() {
        return total;
    }

    public int getWides() {
        return wides;
    }

    public int getNoballs() {
        return noballs;
    }

    public int getByes() {
        return byes;
    }

    public int getLegbyes() {
        return legbyes;
    }

    public int getPenalty() {
        return penalty;
    }
}
