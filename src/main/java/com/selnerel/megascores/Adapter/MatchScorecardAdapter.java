/*
 * Renders a cricket scorecard as an expandable list with one group per innings (Datum) and exactly
 * one child per group. The group row shows the innings name and score, and its arrow, background
 * and text colours change with the expanded state. The child row shows the extras, the did-not-bat
 * line and the total with wickets and overs. It then builds nested batting and bowling lists by
 * handing that innings' Batsman and Bowler lists to inner BaseAdapters. Every view, outer and
 * inner, is inflated anew on each call instead of reusing the view passed in, so no row state
 * carries over between positions.
 */
package com.selnerel.megascores.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnerel.megascores.Pojo.Scoreboard.Batsman;
import com.selnerel.megascores.Pojo.Scoreboard.Bowler;
import com.selnerel.megascores.Pojo.Scoreboard.Datum;
import com.selnerel.megascores.Pojo.Scoreboard.ExtraRuns;
import com.selnerel.megascores.Pojo.Scoreboard.FallOfWicket;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.ExpandableHeightListView;

import java.util.ArrayList;

public class MatchScorecardAdapter extends BaseExpandableListAdapter {

    Context context;
    /**
     * Innings data, one entry per group, indexed directly by group position in every view method.
     */
    ArrayList<Datum> list;

    public MatchScorecardAdapter(Context context, ArrayList<Datum> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Each innings has a single child that holds its whole scorecard, so the child position is
        // always 0 and getChildView ignores it.
        return 1;
    }

    @Override
    public Object getGroup(int i) {
        return null;
    }

    @Override
    public Object getChild(int i, int i1) {
        return null;
    }

    @Override
    public long getGroupId(int i) {
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        // A new group view is inflated on every call and the recycled view argument is discarded.
        // Inflating with a null root also means the layout root's own layout_* attributes are not
        // applied.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.match_scorecard_group, null);
        TextView score = view.findViewById(R.id.score);
        TextView name = view.findViewById(R.id.inningsName);
        name.setText(list.get(i).getName());
        score.setText(list.get(i).getScores());

        ImageView arrow = view.findViewById(R.id.arrow);
        // b is the expanded flag. Expanded rows get the down arrow, primary-colour background and
        // white text, and collapsed rows get the right arrow, white background and the normal text
        // colour. Both branches set all four properties, so the look follows only the expanded
        // state.
        if (b) {
            arrow.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_down));
            view.setBackgroundColor(context.getColor(R.color.colorPrimary));
            score.setTextColor(context.getColor(R.color.white));
            name.setTextColor(context.getColor(R.color.white));
        } else {
            arrow.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_right));
            view.setBackgroundColor(context.getColor(R.color.white));
            score.setTextColor(context.getColor(R.color.text_color));
            name.setTextColor(context.getColor(R.color.text_color));
        }
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.match_scorecard_child_group, null);

        TextView totalExtras = view.findViewById(R.id.totalExtras);
        TextView extras = view.findViewById(R.id.extras);
        TextView notBatted = view.findViewById(R.id.notBatted);
        TextView wicket_over = view.findViewById(R.id.wicket_over);
        TextView totalRuns = view.findViewById(R.id.totalRuns);

        // The extras breakdown is rendered as one string next to the total. For example, wides 3,
        // no-balls 1, byes 0, leg byes 2 and penalty 0 give "(Wd 3, NB 1, B 0, LB 2, Pen 0)".
        ExtraRuns extraRuns = list.get(i).getExtraRuns();
        totalExtras.setText(String.valueOf(extraRuns.getTotal()));
        extras.setText("(Wd " + extraRuns.getWides() + ", NB " + extraRuns.getNoballs() +
                ", B " + extraRuns.getByes() + ", LB " + extraRuns.getLegbyes() + ", Pen " + extraRuns.getPenalty() + ")");

        notBatted.setText(list.get(i).getDidNotBat());

        // An empty did-not-bat value is replaced by "-" so the field is not left blank. The text
        // set just above is overwritten only in that case.
        if (list.get(i).getDidNotBat().equals("")) {
            notBatted.setText("-");
        }
        // Shown beside the run total; for example, 7 wickets in 20 overs gives "(7 Wickets, 20
        // Overs)". The runs figure below is converted with String.valueOf before display.
        wicket_over.setText("(" + list.get(i).getEquations().getWickets() + " Wickets, " + list.get(i).getEquations().getOvers() + " Overs)");
        totalRuns.setText(String.valueOf(list.get(i).getEquations().getRuns()));

        // The nested lists get fresh BowlerAdapter and BatsmenAdapter instances, built from this
        // innings' own lists, each time the child is drawn. Each list is put in expanded mode
        // before its adapter is attached.
        ExpandableHeightListView bowler = view.findViewById(R.id.bowler);
        bowler.setExpanded(true);
        bowler.setAdapter(new BowlerAdapter(context, list.get(i).getBowlers()));

        ExpandableHeightListView batsman = view.findViewById(R.id.batsman);
        batsman.setExpanded(true);
        batsman.setAdapter(new BatsmenAdapter(context, list.get(i).getBatsmen()));


        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Children are display-only; returning false keeps taps on the scorecard from selecting
        // it.
        return false;
    }

    /**
     * Feeds one row per batsman into the nested batting list. getItem and getItemId carry no data,
     * so rows are identified only by position.
     */
    class BatsmenAdapter extends BaseAdapter {

        Context context;
        ArrayList<Batsman> list;

        public BatsmenAdapter(Context context, ArrayList<Batsman> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.match_scorecard_batsmen_item, null);

            TextView strikeRate = view.findViewById(R.id.strikeRate);
            TextView sixes = view.findViewById(R.id.sixes);
            TextView fours = view.findViewById(R.id.fours);
            TextView ball = view.findViewById(R.id.ball);
            TextView runs = view.findViewById(R.id.runs);
            TextView hows_out = view.findViewById(R.id.hows_out);
            TextView name = view.findViewById(R.id.name);

            // Values go straight to setText as the Batsman getters return them, with no formatting
            // here.
            strikeRate.setText(list.get(i).getStrikeRate());
            sixes.setText(list.get(i).getSixes());
            fours.setText(list.get(i).getFours());
            ball.setText(list.get(i).getBalls());
            runs.setText(list.get(i).getRuns());
            hows_out.setText(list.get(i).getHowOut());
            name.setText(list.get(i).getName());

            // Only rows whose dismissal text equals "Not out", ignoring case, are recoloured
            // green. Each row is freshly inflated, so the others keep the layout's default colour
            // without needing a reset.
            if (list.get(i).getHowOut().equalsIgnoreCase("Not out")) {
                hows_out.setTextColor(context.getColor(R.color.green_text_color));
            }

            return view;
        }
    }

    /**
     * Feeds one row per bowler into the nested bowling list, copying name, overs, maidens, runs,
     * wickets and economy rate unformatted into a freshly inflated row.
     */
    class BowlerAdapter extends BaseAdapter {

        Context context;
        ArrayList<Bowler> list;

        public BowlerAdapter(Context context, ArrayList<Bowler> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.match_scorecard_bowler_item, null);

            TextView economyRate = view.findViewById(R.id.economyRate);
            TextView wickets = view.findViewById(R.id.wickets);
            TextView runs = view.findViewById(R.id.runs);
            TextView maidens = view.findViewById(R.id.maidens);
            TextView overs = view.findViewById(R.id.overs);
            TextView name = view.findViewById(R.id.name);

            economyRate.setText(list.get(i).getEconomyRate());
            wickets.setText(list.get(i).getWickets());
            runs.setText(list.get(i).getRuns());
            maidens.setText(list.get(i).getMaidens());
            overs.setText(list.get(i).getOvers());
            name.setText(list.get(i).getName());

            return view;
        }
    }

    /**
     * Row adapter for fall-of-wicket entries, following the same position-only, inflate-per-call
     * pattern as the other inner adapters.
     */
    class FallOfWicketsAdapter extends BaseAdapter {

        Context context;
        ArrayList<FallOfWicket> list;

        public FallOfWicketsAdapter(Context context, ArrayList<FallOfWicket> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.match_scorecard_fall_of_wickets_item, null);

            TextView name = view.findViewById(R.id.name);
            TextView runs = view.findViewById(R.id.runs);
            TextView overs = view.findViewById(R.id.overs);
            name.setText(list.get(i).getName());
            overs.setText(list.get(i).getOversAtDismissal());
            // Score and wicket number are joined with a hyphen; for example, a score of 45 at
            // wicket number 2 shows "45-2".
            runs.setText(list.get(i).getScoreAtDismissal() + "-" + list.get(i).getNumber());
            return view;
        }
    }
}
