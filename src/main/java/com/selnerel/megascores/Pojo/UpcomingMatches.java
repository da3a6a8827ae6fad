package com.selnerel.megascores.Pojo;

import java.util.ArrayList;

/**
 * getmatchlist's answer: the wrapper and the object in data are both this type, and data holds the
 * list of upcoming matches.
 */
public class UpcomingMatches {
    UpcomingMatches data;
    ArrayList<MyUpcomingMatches> upcomingMatches;

    public UpcomingMatches getData() {
        return data;
    }

    public ArrayList<MyUpcomingMatches> getUpcomingMatches() {
        return upcomingMatches;
    }
}
