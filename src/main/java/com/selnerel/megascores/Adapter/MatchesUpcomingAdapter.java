/*
 * Lists the user's upcoming matches in a RecyclerView, using the same match_list_single row as the
 * joined-matches list. Every row here always gets a start-time countdown and the date, and the
 * playing-eleven badge follows each row's status flag. A tap copies the match's key, teams, logos,
 * colours, series, format and its own fantasy type into the shared GlobalVariables object. It then
 * opens ChallengesActivity only if the match's launch status is "launched"; otherwise it shows a
 * toast and stays on this screen.
 */
package com.selnerel.megascores.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnerel.megascores.Activity.ChallengesActivity;
import com.selnerel.megascores.Pojo.MyUpcomingMatches;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MatchesUpcomingAdapter extends RecyclerView.Adapter<MatchesUpcomingAdapter.MatchesViewHolder> {

    Context context;
    ArrayList<MyUpcomingMatches> list;
    GlobalVariables gv;

    public MatchesUpcomingAdapter(Context context, ArrayList<MyUpcomingMatches> list) {
        this.context = context;
        this.list = list;
        // Requires the Application object to be a GlobalVariables; any other type makes this cast
        // throw.
        gv = ((GlobalVariables) context.getApplicationContext());
    }

    @NonNull
    @Override
    public MatchesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MatchesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.match_list_single, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MatchesViewHolder holder, final int position) {

        holder.seriesName.setText(list.get(position).getSeriesname());
        holder.team1Name.setText(list.get(position).getTeam1name());
        holder.team2Name.setText(list.get(position).getTeam2name());
        holder.team1FullName.setText(list.get(position).getTeamfullname1());
        holder.team2FullName.setText(list.get(position).getTeamfullname2());
        // For example, a team count of 2 and a join count of 4 render as "2 Teams" and "4
        // Contests".
        holder.countTeams.setText(list.get(position).getTeamcount()+" Teams");
        holder.countContests.setText(list.get(position).getJoinContestCount()+" Contests");

        // Both the countdown and the date come from the same start-time value.
        AppUtils.setCountDownTimer_nonFinish(context,list.get(position).getTime_start(),holder.matchTime);
        AppUtils.setDate_text(list.get(position).getTime_start(),holder.matchDate);
        Picasso.get().load(list.get(position).getTeam1logo()).into(holder.team1Logo);
        Picasso.get().load(list.get(position).getTeam2logo()).into(holder.team2Logo);
        Picasso.get().load(list.get(position).getTeam1logo()).into(holder.team1Logo_small);
        Picasso.get().load(list.get(position).getTeam2logo()).into(holder.team2Logo_small);

        // Set on both branches because recycled holders would otherwise keep the previous row's
        // visibility. A status of 0 hides the badge and anything else shows it.
        if(list.get(position).getPlaying11_status() == 0)
            holder.playing11.setVisibility(View.GONE);
        else
            holder.playing11.setVisibility(View.VISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The item's id is used as the match key, both here and in the intent extra below.
                gv.setMatchData(list.get(position).getId(),list.get(position).getTeam1name(),list.get(position).getTeam2name(),
                        list.get(position).getTeam1logo(),list.get(position).getTeam2logo(),list.get(position).getSeries(),list.get(position).getTime_start());
                gv.setTeam1Color(list.get(position).getTeam1color());
                gv.setTeam2Color(list.get(position).getTeam2color());
                // The fantasy type comes from each item rather than from one value fixed for the
                // whole adapter.
                gv.setFantasy_type(list.get(position).getFantasy_type());
                gv.setSeriesName(list.get(position).getSeriesname());
                gv.setMatchFormat(list.get(position).getFormat());

                // The launch check ignores case, so "Launched" also opens the contests. Any other
                // status, including an empty one, only shows the toast, and the shared match data
                // written above stays in place.
                if(list.get(position).getLaunch_status().equalsIgnoreCase("launched")){
                    context.startActivity(new Intent(context, ChallengesActivity.class).putExtra("match_key",list.get(position).getId()));
                }else {
                    AppUtils.customToast(context,"Contests for this match will open soon...");
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MatchesViewHolder extends RecyclerView.ViewHolder {

        TextView seriesName,playing11,team1Name,team2Name,team1FullName,team2FullName,countTeams,countContests,matchTime,matchDate;
        ImageView team1Logo,team2Logo,team1Logo_small,team2Logo_small;

        public MatchesViewHolder(@NonNull View itemView) {
            super(itemView);

            seriesName=itemView.findViewById(R.id.seriesName);
            playing11=itemView.findViewById(R.id.playing11);
            team1Name=itemView.findViewById(R.id.team1Name);
            team2Name=itemView.findViewById(R.id.team2Name);
            team1FullName=itemView.findViewById(R.id.team1FullName);
            team2FullName=itemView.findViewById(R.id.team2FullName);
            countTeams=itemView.findViewById(R.id.countTeams);
            countContests=itemView.findViewById(R.id.countContests);
            team1Logo=itemView.findViewById(R.id.team1Logo);
            team2Logo=itemView.findViewById(R.id.team2Logo);
            team1Logo_small=itemView.findViewById(R.id.team1Logo_small);
            team2Logo_small=itemView.findViewById(R.id.team2Logo_small);
            matchTime=itemView.findViewById(R.id.matchTime);
            matchDate=itemView.findViewById(R.id.matchDate);
        }

    }

}
