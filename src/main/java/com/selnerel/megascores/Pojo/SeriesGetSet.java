/*
 * Like the other answers, one class serves as both the wrapper, read through getData, and each
 * series. The dates stay strings in whatever format the server sends.
 */
package com.selnerel.megascores.Pojo;

import java.util.ArrayList;

/**
 * getSeriesForLeaderboard's answer and each series in its data.
 */
public class SeriesGetSet {
    ArrayList<SeriesGetSet> data;
    String _id, start_date, end_date;

    public ArrayList<SeriesGetSet> getData() {
        return data;
    }

    public String get_id() {
        return _id;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }
}
