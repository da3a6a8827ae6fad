package com.selnerel.megascores.Pojo;

import java.util.ArrayList;

/**
 * overfantasy/teamview's answer: data holds the team, whose overs carry the predicted runs, the
 * runs scored and the points of each range of overs.
 */
public class overPreviewGetSet {
    ArrayList<overPreviewGetSet> data;
    ArrayList<Over> overs;

    public ArrayList<overPreviewGetSet> getData() {
        return data;
    }

    public ArrayList<Over> getOvers() {
        return overs;
    }

    public static class Over {
        String over_min, over_max, runs, actualrun, points;

        public String getOver_min() {
            return over_min;
        }

        public String getOver_max() {
            return over_max;
        }

        public String getRuns() {
            return runs;
        }

        public String getActualrun() {
            return actualrun;
        }

        public String getPoints() {
            return points;
        }
    }
}
