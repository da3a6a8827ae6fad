/*
 * Fills each row of the live_challenge_single layout with one joined contest, showing the same
 * contest summary as the joined list plus the user's team label, points, rank and winnings status.
 * Rows are display-only apart from one tap target. Tapping a row stores the contest id in the
 * app-wide GlobalVariables and opens LiveChallengeDetailsActivity with that row's ChallengesGetSet
 * as the "datum" extra. The list passed to the constructor is read directly by every bind and by
 * the item count.
 */
package com.selnerel.megascores.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selnerel.megascores.Activity.LiveChallengeDetailsActivity;
import com.selnerel.megascores.Pojo.ChallengesGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;

import java.util.ArrayList;

public class JoinedLiveChallengeListAdapter extends RecyclerView.Adapter<JoinedLiveChallengeListAdapter.challengesViewHolder> {
    Context context;
    ArrayList<ChallengesGetSet> list;
    GlobalVariables gv;
    UserSessionManager session;
    ConnectionDetector cd;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;

    /**
     * The application context must be a GlobalVariables instance. The session supplies the team
     * name shown on each row.
     */
    public JoinedLiveChallengeListAdapter(Context context, ArrayList<ChallengesGetSet> list) {
        this.context = context;
        this.list = list;
        gv = (GlobalVariables) context.getApplicationContext();
        session = new UserSessionManager(context);
        cd = new ConnectionDetector(context);
        progressDialog = AppUtils.getProgressDialog(context);
        requestQueue = Volley.newRequestQueue(context);
    }

    @NonNull
    @Override
    public challengesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new challengesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_challenge_single, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull challengesViewHolder holder, final int position) {
        // The badge is hidden explicitly because recycled holders would otherwise keep a previous
        // row's visibility.
        if (list.get(position).getIs_bonus() == 1) {
            holder.bonus.setText(list.get(position).getBonus_percentage() + "% Bonus");
            holder.bonus.setVisibility(View.VISIBLE);
        } else {
            holder.bonus.setVisibility(View.GONE);
        }

        if (list.get(position).getMulti_entry() == 0) {
            holder.entries.setText("Single Entry");
        } else {
            holder.entries.setText(list.get(position).getTeam_limit() + " Entries");
        }

        if (list.get(position).getMatchpricecards().size() > 0) {
            holder.firstprize.setText(("\u20B9" + AppUtils.StringifyNumber(list.get(position).getMatchpricecards().get(0).getPrice())));
        } else {
            holder.firstprize.setText(("\u20B9" + AppUtils.StringifyNumber(list.get(position).getWin_amount())));
        }

        // For "Amount" contests the share is computed by truncating int division, e.g. 3 winners
        // over 8 spots gives 300 / 8 = 37. A maximum_user of 0 would throw an ArithmeticException.
        if(list.get(position).getContest_type().equals("Amount")) {
            //Percentage Winners Calculation
            int win_percentage = list.get(position).getTotalwinners() * 100/ list.get(position).getMaximum_user();
            holder.percentageWinner.setText(win_percentage+"% Winners");
        }else{
            holder.percentageWinner.setText( list.get(position).getWinning_percentage()+"% Winners");
        }

        // The fee always shows as an amount here; this adapter has no invite state.
        holder.entryFee.setText("\u20B9" + AppUtils.StringifyNumber(list.get(position).getEntryfee()));
        if (list.get(position).getWin_amount().equals("0")) {
            holder.prizeAmount.setText("Net Practice");
        } else {
            holder.prizeAmount.setText("\u20B9" + AppUtils.StringifyNumber(list.get(position).getWin_amount()));
        }
        // Combines the session's team name with the row's team number, e.g. "Kings" and 2 give
        // "Kings - T2".
        holder.teamName.setText(session.getTeamName() + " - T" + list.get(position).getUserteamnumber());
        holder.points.setText(list.get(position).getUserpoints() + " Points");
        holder.rank.setText("#" + list.get(position).getUserrank());
        // A non-zero winning takes precedence over rank. Otherwise a rank at or inside the winner
        // count, e.g. rank 8 with 10 winners, shows "In Winning Zone". In all other cases the
        // label is hidden, which also clears any text left by a recycled row.
        if(list.get(position).getTotalwinning()!=0){
            holder.winAmount.setVisibility(View.VISIBLE);
            holder.winAmount.setText("Won ₹"+list.get(position).getTotalwinning());
        }else if(list.get(position).getUserrank() <= list.get(position).getTotalwinners()){
            holder.winAmount.setVisibility(View.VISIBLE);
            holder.winAmount.setText("In Winning Zone");
        }else{
            holder.winAmount.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The contest id is set before the details screen starts, so it is already in the
                // shared globals when that screen runs.
                gv.setChallenge_id(list.get(position).getMatchchallengeid());
                context.startActivity(new Intent(context, LiveChallengeDetailsActivity.class).putExtra("datum", list.get(position)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class challengesViewHolder extends RecyclerView.ViewHolder {
        TextView
                prizeAmount, bonus, entryFee,
                firstprize, percentageWinner,confirmed,entries,
                teamName,winAmount,points,rank;

        public challengesViewHolder(@NonNull View itemView) {
            super(itemView);
            prizeAmount = itemView.findViewById(R.id.prizeAmount);
            bonus = itemView.findViewById(R.id.bonus);
            entryFee = itemView.findViewById(R.id.entryFee);
            firstprize = itemView.findViewById(R.id.firstprize);
            percentageWinner = itemView.findViewById(R.id.percentageWinner);
            confirmed = itemView.findViewById(R.id.confirmed);
            entries = itemView.findViewById(R.id.entries);

            teamName = itemView.findViewById(R.id.teamName);
            winAmount = itemView.findViewById(R.id.winAmount);
            points = itemView.findViewById(R.id.points);
            rank = itemView.findViewById(R.id.rank);
        }
    }
}
