package com.selnerel.megascores.Pojo.Scoreboard;

import java.util.ArrayList;

/**
 * One innings of the scorecard: the batting side's name and score, its extras and totals, who did
 * not bat, and its batsmen and bowlers.
 */
public class Datum {
    String name, scores, didNotBat;
    ExtraRuns extraRuns;
    Equations equations;
    ArrayList<Bowler> bowlers;
    ArrayList<Batsman> batsmen;

    public String getName() {
        return name;
    }

    public String getScores() {
        return scores;
    }

    public String getDidNotBat() {
        return didNotBat;
    }

    public ExtraRuns getExtraRuns() {
        return extraRuns;
    }

    public Equations getEquations() {
        return equations;
    }

    public ArrayList<Bowler> getBowlers() {
        return bowlers;
    }

    public ArrayList<Batsman> getBatsmen() {
        return batsmen;
    }
}
