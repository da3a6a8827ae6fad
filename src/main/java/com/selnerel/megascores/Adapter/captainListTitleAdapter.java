/*
 * Shows players grouped into titled sections, one RecyclerView row per group. Each row pairs
 * titles.get(i) with list.get(i) and builds a captainListAdapter for that group's nested list. It
 * passes the shared players list, category and home team name to that adapter unchanged. The row
 * count follows list, so titles must hold at least as many entries as list.
 */
package com.selnerel.megascores.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnerel.megascores.Pojo.PlayersGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.ExpandableHeightListView;

import java.util.ArrayList;

public class captainListTitleAdapter extends RecyclerView.Adapter<captainListTitleAdapter.MyViewHolder> {
    Context context;
    ArrayList<ArrayList<PlayersGetSet>> list;
    /**
     * Passed whole to every section's nested adapter, alongside that section's own group from
     * list.
     */
    ArrayList<PlayersGetSet> players;
    ArrayList<String> titles;
    String category, homeTeamName;

    public captainListTitleAdapter(Context context, ArrayList<ArrayList<PlayersGetSet>> list, ArrayList<String> titles, ArrayList<PlayersGetSet> players, String category, String homeTeamName) {
        this.context = context;
        this.list = list;
        this.titles = titles;
        this.players = players;
        this.category = category;
        this.homeTeamName = homeTeamName;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.captain_list_title, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.title.setText(titles.get(position));
        holder.playerList.setExpanded(true);
        // A new nested adapter is built on every bind, so a recycled row never keeps the player
        // group of the section it showed before.
        holder.playerList.setAdapter(new captainListAdapter(context, list.get(position), players, category, homeTeamName));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ExpandableHeightListView playerList;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            playerList = itemView.findViewById(R.id.playerList);

        }
    }
}
