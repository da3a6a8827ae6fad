/*
 * Shows an expandable list of per-player fantasy point breakdowns. Each group row shows the
 * player's picture, name, selection percentage and total points, and every group has exactly one
 * child holding the itemised points. Both views are inflated fresh from list by group index. Item
 * objects and ids are not exposed, so the list works by position alone.
 */
package com.selnerel.megascores.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnerel.megascores.Pojo.PlayerStatsGetSet;
import com.selnerel.megascores.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PlayerStatsAdapter extends BaseExpandableListAdapter {
    ArrayList<PlayerStatsGetSet> list;
    Context context;

    public PlayerStatsAdapter(Context context, ArrayList<PlayerStatsGetSet> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Every player has exactly one child, the breakdown panel.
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

    /**
     * A new group row is inflated on every call, so nothing is carried over from a recycled view.
     */
    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.player_stats_group, null);
        CircleImageView playerImage = view.findViewById(R.id.playerImage);
        TextView playerName = view.findViewById(R.id.playerName);
        TextView selectionPercentage = view.findViewById(R.id.selectionPercentage);
        TextView points = view.findViewById(R.id.points);
        ImageView icon = view.findViewById(R.id.icon);


        Picasso.get().load(list.get(i).getPlayerimage()).into(playerImage);
        playerName.setText(list.get(i).getPlayername());
        selectionPercentage.setText(list.get(i).getSelectper() + "");
        points.setText(list.get(i).getTotal() + " Pts.");

        // b is the expanded flag: an open group shows the down arrow and a closed one the right
        // arrow.
        if (b) {
            icon.setImageResource(R.drawable.ic_down);
        } else {
            icon.setImageResource(R.drawable.ic_right);
        }
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.player_stats_child, null);
        TextView startingPoint = view.findViewById(R.id.startingPoint);
        TextView runPoints = view.findViewById(R.id.runPoints);
        TextView fourPoints = view.findViewById(R.id.fourPoints);
        TextView sixPoints = view.findViewById(R.id.sixPoints);
        TextView strikeRatePoints = view.findViewById(R.id.strikeRatePoints);
        TextView points50 = view.findViewById(R.id.points50);
        TextView duckPoints = view.findViewById(R.id.duckPoints);
        TextView wicketsPoints = view.findViewById(R.id.wicketspoints);
        TextView maidenPoints = view.findViewById(R.id.maidenPoints);
        TextView economyPoints = view.findViewById(R.id.economypoints);
        TextView catchPoints = view.findViewById(R.id.catchPoints);
        TextView stumpingPoints = view.findViewById(R.id.stumpingPoints);
        TextView lbwBowledBonus = view.findViewById(R.id.lbwBowledBonus);
        TextView runoutPoints = view.findViewById(R.id.runoutPoints);

        startingPoint.setText(String.valueOf(list.get(i).getStartingpoints()));
        runPoints.setText(String.valueOf(list.get(i).getRuns()));
        fourPoints.setText(String.valueOf(list.get(i).getFours()));
        sixPoints.setText(String.valueOf(list.get(i).getSixs()));
        strikeRatePoints.setText(String.valueOf(list.get(i).getStrike_rate()));
        // The milestone figure sums three string fields parsed as integers, so "4", "8" and "0"
        // show "12". Integer.parseInt throws NumberFormatException for null, empty or decimal text
        // such as "4.5", so these fields must hold whole numbers.
        points50.setText(String.valueOf(Integer.parseInt(list.get(i).getThirtypoints()) + Integer.parseInt(list.get(i).getHalfcentury()) + Integer.parseInt(list.get(i).getCentury())));
        duckPoints.setText(String.valueOf(list.get(i).getNegative()));
        wicketsPoints.setText(String.valueOf(list.get(i).getWicketbonuspoint()));
        maidenPoints.setText(String.valueOf(list.get(i).getMaidens()));
        economyPoints.setText(String.valueOf(list.get(i).getEconomy_rate()));
        catchPoints.setText(String.valueOf(list.get(i).getCatchpoints()));
        stumpingPoints.setText(String.valueOf(list.get(i).getStumping()));
        // Run-out points add the hitter and thrower shares the same way, so "6" and "6" show "12",
        // and the same whole-number rule applies.
        runoutPoints.setText(String.valueOf(Integer.parseInt(list.get(i).getHitter()) + Integer.parseInt(list.get(i).getThrower())));
        lbwBowledBonus.setText(String.valueOf(list.get(i).getWicketbonuspoint()));

        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Children are display only and cannot be selected.
        return false;
    }
}
