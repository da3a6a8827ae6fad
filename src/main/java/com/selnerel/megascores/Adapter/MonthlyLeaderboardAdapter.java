/*
 * Binds a list of leaderboard entries to rows inflated from live_leaderboard_single, one row per
 * entry. Each row shows the entry's avatar, team name, points, rank and, for entries with a
 * non-zero amount, a winning line. The adapter reads the list it was given, so its row count is
 * always the list's current size. The team-number view in the shared row layout is hidden on every
 * bind.
 */
package com.selnerel.megascores.Adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selnerel.megascores.Pojo.LiveLeaderboardGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MonthlyLeaderboardAdapter extends RecyclerView.Adapter<MonthlyLeaderboardAdapter.LeaderboardViewHolder> {

    ArrayList<LiveLeaderboardGetSet> list;
    Context context;
    UserSessionManager session;
    ConnectionDetector cd;
    ProgressDialog progressDialog;
    String TAG = "MonthlyLeaderboardAdapter";
    RequestQueue requestQueue;
    GlobalVariables gv;

    /**
     * Keeps the caller's list rather than a copy. The session, connection, dialog, request-queue
     * and application-object fields are all created here from the same context.
     */
    public MonthlyLeaderboardAdapter(Context context, ArrayList<LiveLeaderboardGetSet> list) {
        this.context = context;
        this.list = list;
        session = new UserSessionManager(context);
        cd = new ConnectionDetector(context);
        progressDialog = AppUtils.getProgressDialog(context);
        requestQueue = Volley.newRequestQueue(context);
        gv = (GlobalVariables) context.getApplicationContext();


    }

    @NonNull
    @Override
    public LeaderboardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LeaderboardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_leaderboard_single, parent, false));
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull LeaderboardViewHolder holder, int position) {

        // The row is read at the holder's current adapter position, not at the position argument.
        int pos = holder.getAdapterPosition();
        // An avatar is loaded only for a non-empty image URL.
        if (!list.get(pos).getImage().equals("")) {
            Picasso.get().load(list.get(pos).getImage()).into(holder.userImage);
        }
        holder.teamName.setText(list.get(pos).getTeamname());
        holder.teamNumber.setVisibility(View.GONE);
        // For example, points "120" shows as "120 Pts" and rank 3 as "#3".
        holder.points.setText(list.get(pos).getPoints() + " Pts");
        holder.rank.setText("#" + list.get(pos).getGetcurrentrank());
        // The amount line shows only when the string is non-empty and parses to a non-zero number.
        // For example, "0" or "0.00" hide it, while "50" shows "Won ₹50".
        if (!list.get(pos).getWiningamount().equals("") && Double.parseDouble(list.get(pos).getWiningamount()) != 0) {
            holder.winningAmount.setVisibility(View.VISIBLE);
            holder.winningAmount.setText("Won " + "\u20B9" + list.get(pos).getWiningamount());
        } else {
            holder.winningAmount.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's views once per inflated row, so each bind only sets their contents.
     */
    class LeaderboardViewHolder extends RecyclerView.ViewHolder {

        CircleImageView userImage;
        TextView teamName, teamNumber, rank, points, winningAmount;


        public LeaderboardViewHolder(@NonNull View itemView) {
            super(itemView);

            userImage = itemView.findViewById(R.id.userImage);
            teamName = itemView.findViewById(R.id.teamName);
            teamNumber = itemView.findViewById(R.id.teamNumber);
            points = itemView.findViewById(R.id.points);
            rank = itemView.findViewById(R.id.rank);
            winningAmount = itemView.findViewById(R.id.winningAmount);

        }
    }

}
