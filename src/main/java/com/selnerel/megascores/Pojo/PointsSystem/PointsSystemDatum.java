package com.selnerel.megascores.Pojo.PointsSystem;

import java.util.ArrayList;

/**
 * The points of one match format (formatName), one Format per role.
 */
public class PointsSystemDatum {
    String formatName;
    ArrayList<Format> format;

    public String getFormatName() {
        return formatName;
    }

    public ArrayList<Format> getFormat() {
        return format;
    }
}
