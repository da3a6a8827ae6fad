/*
 * Shows a referral leaderboard in a RecyclerView, one row per ReferralLeaderboardGetSet in list,
 * reusing the live_leaderboard_single row layout. Each holder looks up its views once. Each bind
 * fills the image, team, user count and rank, and hides the team-number and winning-amount views.
 * The constructor also builds session, connection, progress-dialog and request-queue helpers from
 * the same context.
 */
package com.selnerel.megascores.Adapter;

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
import com.selnerel.megascores.Pojo.ReferralLeaderboardGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ReferalLeaderboardAdapter extends RecyclerView.Adapter<ReferalLeaderboardAdapter.LeaderboardViewHolder> {
    Context context;
    ArrayList<ReferralLeaderboardGetSet> list;
    RequestQueue requestQueue;
    UserSessionManager session;
    ProgressDialog progressDialog;
    ConnectionDetector cd;
    String TAG = "ReferalLeaderboardAdapter";

    GlobalVariables gv;
    /**
     * Keeps the caller's list by reference, so changes to it appear only after the owner calls a
     * notify method. The cast needs the application object to be a GlobalVariables, otherwise it
     * throws ClassCastException.
     */
    public ReferalLeaderboardAdapter(Context context, ArrayList<ReferralLeaderboardGetSet> list) {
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
        return new LeaderboardViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.live_leaderboard_single, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull LeaderboardViewHolder holder, int position) {
        // Reads the holder's current adapter position instead of the position argument. The two
        // agree unless the data changed and no layout pass has run yet.
        int finalPosition = holder.getAdapterPosition();
        // An empty image string skips the Picasso load and shows the default photo instead.
        if (!list.get(finalPosition).getImage().equals("")){
            Picasso.get().load(list.get(finalPosition).getImage()).into(holder.userImage);
        } else {
            // Loading a null path makes Picasso cancel any earlier request on this recycled view
            // and show the placeholder, so a previous row's picture does not stay.
            Picasso.get().load((String) null).placeholder(R.drawable.default_user).into(holder.userImage);
        }
        holder.teamName.setText(list.get(finalPosition).getTeam());
        holder.teamNumber.setVisibility(View.GONE);
        // The total count goes into the points view as a user count, e.g. 12 shows as "12 Users".
        holder.points.setText(list.get(finalPosition).getTotalCount() + " Users");
        // A rank of 3 shows as "#3".
        holder.rank.setText("#" + list.get(finalPosition).getRank());
        holder.winningAmount.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row views by id so that binding does not search the view tree each time.
     */
    class LeaderboardViewHolder extends RecyclerView.ViewHolder {

        CircleImageView userImage;
        TextView teamName,teamNumber,points,rank,winningAmount;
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
