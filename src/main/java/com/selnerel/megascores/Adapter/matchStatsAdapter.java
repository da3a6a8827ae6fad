/*
 * Lists a player's per-match stats, one row per match. Each row shows the match's short name,
 * date, total points and selection value exactly as the match object returns them. Nothing is
 * computed or formatted here. Each row reads only the entry at its own position, and the row count
 * is the list size.
 */
package com.selnerel.megascores.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnerel.megascores.Pojo.PlayerDetailsGetSet;
import com.selnerel.megascores.R;

import java.util.ArrayList;

public class matchStatsAdapter extends RecyclerView.Adapter<matchStatsAdapter.MatchStatsViewHolder> {
    Context context;
    ArrayList<PlayerDetailsGetSet.MatchesGetSet> list;

    public matchStatsAdapter(Context context, ArrayList<PlayerDetailsGetSet.MatchesGetSet> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MatchStatsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MatchStatsViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.player_stats_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MatchStatsViewHolder holder, int position) {
        holder.match_name.setText(list.get(position).getShortname());
        holder.match_date.setText(list.get(position).getMatchdate());
        holder.points.setText(list.get(position).getTotal_points());
        // The selection value is shown as given, so any percent sign or rounding has to come with
        // the data.
        holder.selectedBy.setText(list.get(position).getSelectper());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the four text views found once per inflated row, so rebinding a recycled row only
     * replaces their text.
     */
    class MatchStatsViewHolder extends RecyclerView.ViewHolder {
        TextView match_name, match_date, points, selectedBy;

        public MatchStatsViewHolder(View itemView) {
            super(itemView);
            match_name = itemView.findViewById(R.id.match_name);
            match_date = itemView.findViewById(R.id.match_date);
            points = itemView.findViewById(R.id.points);
            selectedBy = itemView.findViewById(R.id.selectedBy);
        }
    }
}
