/*
 * Shows two compared player lists side by side, pairing list1.get(i) with list2.get(i) in the same
 * row. Each side gets a name, points, a "team | role" label and a photo, built the same way for
 * both: a raw role label first, then a short code for the known roles, then a Picasso load or the
 * default photo. The row count comes from list1 alone.
 */
package com.selnerel.megascores.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnerel.megascores.Pojo.TeamCompare.comparePlayersGetSet;
import com.selnerel.megascores.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class uniquePlayerAdapter extends RecyclerView.Adapter<uniquePlayerAdapter.UniquePlayerViewHolder> {
    Context context;
    /**
     * The two lists are read by the same index, so list2 must hold at least as many entries as
     * list1. If list2 is shorter, get throws IndexOutOfBoundsException at the first row past its
     * end.
     */
    ArrayList<comparePlayersGetSet> list1, list2;

    public uniquePlayerAdapter(Context context, ArrayList<comparePlayersGetSet> list1, ArrayList<comparePlayersGetSet> list2) {
        this.context = context;
        this.list1 = list1;
        this.list2 = list2;
    }

    @NonNull
    @Override
    public UniquePlayerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UniquePlayerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.unique_players, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UniquePlayerViewHolder holder, int position) {
        holder.player1Name.setText(list1.get(position).getPlayerName());
        holder.player2Name.setText(list2.get(position).getPlayerName());
        holder.player1Points.setText(String.valueOf(list1.get(position).getPoints()));
        holder.player2Points.setText(String.valueOf(list2.get(position).getPoints()));
        // These raw labels stay only when a role is outside the four cases below, so team "AUS"
        // with role "coach" shows "AUS | coach".
        holder.player1Role.setText(list1.get(position).getTeam() + " | " + list1.get(position).getRole());
        holder.player2Role.setText(list2.get(position).getTeam() + " | " + list2.get(position).getRole());
        // Matching is exact and case-sensitive: "keeper" on team "AUS" becomes "AUS | WK". A null
        // role throws NullPointerException, because a switch on a String cannot take null.
        switch (list1.get(position).getRole()) {
            case "batsman":
                holder.player1Role.setText(list1.get(position).getTeam() + " | BAT");
                break;
            case "bowler":
                holder.player1Role.setText(list1.get(position).getTeam() + " | BWL");
                break;
            case "allrounder":
                holder.player1Role.setText(list1.get(position).getTeam() + " | AR");
                break;
            case "keeper":
                holder.player1Role.setText(list1.get(position).getTeam() + " | WK");
                break;
        }

        // The second side is matched on its own, so one row can show a short code on one side and
        // a raw role on the other.
        switch (list2.get(position).getRole()) {
            case "batsman":
                holder.player2Role.setText(list2.get(position).getTeam() + " | BAT");
                break;
            case "bowler":
                holder.player2Role.setText(list2.get(position).getTeam() + " | BWL");
                break;
            case "allrounder":
                holder.player2Role.setText(list2.get(position).getTeam() + " | AR");
                break;
            case "keeper":
                holder.player2Role.setText(list2.get(position).getTeam() + " | WK");
                break;
        }

        // Each side loads its photo only when its own URL is non-null and non-empty, else it shows
        // the default photo.
        if (list1.get(position).getImage() != null && !list1.get(position).getImage().equals("")) {
            Picasso.get().load(list1.get(position).getImage()).into(holder.player1Image);
        } else {
            Picasso.get().load((String) null).placeholder(R.drawable.default_user).into(holder.player1Image);
        }

        if (list2.get(position).getImage() != null && !list2.get(position).getImage().equals("")) {
            Picasso.get().load(list2.get(position).getImage()).into(holder.player2Image);
        } else {
            Picasso.get().load((String) null).placeholder(R.drawable.default_user).into(holder.player2Image);
        }
    }

    /**
     * The count comes from list1 only; entries in list2 beyond that length are never shown.
     */
    @Override
    public int getItemCount() {
        return list1.size();
    }


    /**
     * Finds all eight views once per inflated row, so each bind only fills them in.
     */
    class UniquePlayerViewHolder extends RecyclerView.ViewHolder {
        CircleImageView player1Image, player2Image;
        TextView player1Name, player1Role, player2Name, player2Role, player1Points, player2Points;

        public UniquePlayerViewHolder(View itemView) {
            super(itemView);
            player1Image = itemView.findViewById(R.id.player1Image);
            player1Name = itemView.findViewById(R.id.player1Name);
            player1Role = itemView.findViewById(R.id.player1Role);
            player1Points = itemView.findViewById(R.id.player1Points);
            player2Image = itemView.findViewById(R.id.player2Image);
            player2Name = itemView.findViewById(R.id.player2Name);
            player2Role = itemView.findViewById(R.id.player2Role);
            player2Points = itemView.findViewById(R.id.player2Points);
        }
    }
}
