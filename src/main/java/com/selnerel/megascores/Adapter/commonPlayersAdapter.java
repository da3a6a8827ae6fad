/*
 * Lists compared players one per row, each with a name, points, a "team | role" label and a round
 * photo loaded through Picasso. Each row reads only the entry at its own position. The label is
 * built in two steps: the raw role text first, then a short code for the four known roles.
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

public class commonPlayersAdapter extends RecyclerView.Adapter<commonPlayersAdapter.commonPlayersViewHolder> {
    Context context;
    ArrayList<comparePlayersGetSet> list;

    public commonPlayersAdapter(Context context, ArrayList<comparePlayersGetSet> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public commonPlayersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new commonPlayersViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.commom_players, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull commonPlayersViewHolder holder, int position) {
        holder.playerName.setText(list.get(position).getPlayerName());
        holder.playerPoints.setText(String.valueOf(list.get(position).getPoints()));
        // The raw role is the fallback label: a role outside the four cases below keeps it, so
        // team "IND" with role "coach" shows "IND | coach".
        holder.playerRole.setText(list.get(position).getTeam()+" | "+list.get(position).getRole());
        // Matching is exact and case-sensitive, so "bowler" becomes "IND | BWL" while "Bowler"
        // keeps the raw label. The role must be non-null, because a switch on a null String throws
        // NullPointerException.
        switch (list.get(position).getRole()) {
            case "batsman":
                holder.playerRole.setText(list.get(position).getTeam()+" | BAT");
                break;
            case "bowler":
                holder.playerRole.setText(list.get(position).getTeam()+" | BWL");
                break;
            case "allrounder":
                holder.playerRole.setText(list.get(position).getTeam()+" | AR");
                break;
            case "keeper":
                holder.playerRole.setText(list.get(position).getTeam()+" | WK");
                break;
        }
        // A null or empty image URL skips the Picasso load and shows the default photo instead.
        if (list.get(position).getImage() != null && !list.get(position).getImage().equals("")) {
            Picasso.get().load(list.get(position).getImage()).into(holder.playerImage);
        } else {
            // Going through Picasso here, rather than setting the drawable directly, also replaces
            // any load still pending for this recycled view, so an earlier player's photo cannot
            // arrive late.
            Picasso.get().load((String) null).placeholder(R.drawable.default_user).into(holder.playerImage);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the four views once when a row is inflated, so each bind only sets their contents.
     */
    class commonPlayersViewHolder extends RecyclerView.ViewHolder {
        CircleImageView playerImage;
        TextView playerName, playerRole, playerPoints;

        public commonPlayersViewHolder(View itemView) {
            super(itemView);
            playerImage = itemView.findViewById(R.id.playerImage);
            playerName = itemView.findViewById(R.id.playerName);
            playerRole = itemView.findViewById(R.id.playerRole);
            playerPoints = itemView.findViewById(R.id.playerPoints);
        }
    }
}
