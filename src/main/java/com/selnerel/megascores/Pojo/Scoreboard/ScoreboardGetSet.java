package com.selnerel.megascores.Pojo.Scoreboard;

import java.util.ArrayList;

/**
 * matchlivescore's answer: one Datum per innings.
 */
public class ScoreboardGetSet {
    ArrayList<Datum> data;

    public ArrayList<Datum> getData() {
        return data;
    }
}
