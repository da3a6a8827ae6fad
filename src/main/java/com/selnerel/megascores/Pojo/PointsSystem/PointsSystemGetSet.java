package com.selnerel.megascores.Pojo.PointsSystem;

import java.util.ArrayList;

/**
 * pointSystemData's answer: one PointsSystemDatum per match format.
 */
public class PointsSystemGetSet {
    ArrayList<PointsSystemDatum> data;

    public ArrayList<PointsSystemDatum> getData() {
        return data;
    }
}
