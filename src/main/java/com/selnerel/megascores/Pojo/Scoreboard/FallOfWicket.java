package com.selnerel.megascores.Pojo.Scoreboard;

/**
 * One fall of wicket: the batsman out, the overs and score at that time and the wicket's number.
 */
public class FallOfWicket {
    String name, oversAtDismissal;
    int scoreAtDismissal, number;

    public String getName() {
        return name;
    }

    public String getOversAtDismissal() {
        return oversAtDismissal;
    }

    public int getScoreAtDismissal() {
        return scoreAtDismissal;
    }

    public int getNumber() {
        return number;
    }
}
