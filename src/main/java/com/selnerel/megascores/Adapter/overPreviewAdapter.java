/*
 * Shows predicted runs for each span of overs, one row per span. The type string chosen by the
 * caller decides whether the scored-runs and points columns are filled from the data or shown as
 * dashes.
 */
package com.selnerel.megascores.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnerel.megascores.Pojo.overPreviewGetSet;
import com.selnerel.megascores.R;

import java.util.ArrayList;

public class overPreviewAdapter extends RecyclerView.Adapter<overPreviewAdapter.mViewHolder> {
    Context context;
    ArrayList<overPreviewGetSet.Over> list;
    String type;

    public overPreviewAdapter(Context context, ArrayList<overPreviewGetSet.Over> list, String type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    @NonNull
    @Override
    public mViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new mViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.over_preview_single, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull mViewHolder holder, int position) {
        // The label joins the span's bounds, so over_min 1 and over_max 6 give "Over 1-6".
        holder.overNumber.setText("Over " + list.get(position).getOver_min() + "-" + list.get(position).getOver_max());
        holder.runPredicted.setText(list.get(position).getRuns());
        // Only the exact string "live" shows scored runs and points; any other type shows "-" in
        // both. The type must be non-null, because equals is called on it.
        if (type.equals("live")) {
            holder.runScored.setText(list.get(position).getActualrun());
            holder.points.setText(list.get(position).getPoints());
        } else {
            // Both columns are set in both branches, so a recycled row never keeps numbers from an
            // earlier live item.
            holder.runScored.setText("-");
            holder.points.setText("-");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class mViewHolder extends RecyclerView.ViewHolder {
        TextView overNumber, runPredicted, runScored, points;

        public mViewHolder(View itemView) {
            super(itemView);
            overNumber = itemView.findViewById(R.id.overNumber);
            runPredicted = itemView.findViewById(R.id.runPredicted);
            runScored = itemView.findViewById(R.id.runScored);
            points = itemView.findViewById(R.id.points);
        }
    }
}
