/*
 * Lists the matches a user has joined in a RecyclerView, binding series, team names, logos and
 * team and contest counts from JoinedMatches entries into match_list_single rows. The match_type
 * string passed at construction decides both the row display and where a tap leads. For
 * "upcoming", the row gets a countdown and a playing-eleven badge, and a tap opens
 * ChallengesActivity. For any other value, the type text itself is shown and a tap opens
 * LiveChallengeActivity with that type. Before either activity starts, the tapped match's details
 * are written into the application-wide GlobalVariables object, which is state shared with other
 * screens.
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
import com.selnerel.megascores.Activity.LiveChallengeActivity;
import com.selnerel.megascores.Pojo.JoinedMatches;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MatchesJoinedAdapter extends RecyclerView.Adapter<MatchesJoinedAdapter.MatchesViewHolder> {

    Context context;
    ArrayList<JoinedMatches> list;
    /**
     * match_type is compared against "upcoming" on every bind and click. game_id is stored as the
     * fantasy type for every tapped row, whatever the row.
     */
    String match_type, game_id;
    GlobalVariables gv;

    public MatchesJoinedAdapter(Context context, ArrayList<JoinedMatches> list, String match_type, String game_id) {
        this.context = context;
        this.list = list;
        this.match_type = match_type;
        this.game_id = game_id;
        // The application object is cast to GlobalVariables, so construction throws
        // ClassCastException if the app's Application class is not that type.
        gv = ((GlobalVariables) context.getApplicationContext());
    }

    @NonNull
    @Override
    public MatchesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, so the row's root layout params are
        // resolved for the RecyclerView, which attaches the row itself.
        return new MatchesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.match_list_single, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MatchesViewHolder holder, final int position) {

        holder.seriesName.setText(list.get(position).getSeries_name());
        holder.team1Name.setText(list.get(position).getTeam1ShortName());
        holder.team2Name.setText(list.get(position).getTeam2ShortName());
        holder.team1FullName.setText(list.get(position).getTeam1fullname());
        holder.team2FullName.setText(list.get(position).getTeam2fullname());
        // Counts are appended with a label; for example, 3 teams and 5 contests show "3 Teams" and
        // "5 Contests".
        holder.countTeams.setText(list.get(position).getTotal_teams()+" Teams");
        holder.countContests.setText(list.get(position).getJoinedcontest()+" Contests");

        AppUtils.setDate_text(list.get(position).getStart_date(),holder.matchDate);
        // The same two logo URLs fill both the large and the small image views.
        Picasso.get().load(list.get(position).getTeam1logo()).into(holder.team1Logo);
        Picasso.get().load(list.get(position).getTeam2logo()).into(holder.team2Logo);
        Picasso.get().load(list.get(position).getTeam1logo()).into(holder.team1Logo_small);
        Picasso.get().load(list.get(position).getTeam2logo()).into(holder.team2Logo_small);

        // Holders are recycled, so playing11 visibility is set on every path. Otherwise a reused
        // row could keep the badge from a previous match.
        if(match_type.equals("upcoming")){
            AppUtils.setCountDownTimer_nonFinish(context,list.get(position).getStart_date(),holder.matchTime);
            // A playing11 status of 0 hides the badge; any other value shows it.
            if(list.get(position).getPlaying11_status() == 0)
                holder.playing11.setVisibility(View.GONE);
            else
                holder.playing11.setVisibility(View.VISIBLE);
        }else {
            holder.playing11.setVisibility(View.GONE);
            // Non-upcoming rows show the match_type string in the time slot instead of a
            // countdown.
            holder.matchTime.setText(match_type);
        }

        // The listener captures the position at bind time and reads the list at that index when
        // tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shared match state is filled before navigation, so it is already set when the
                // next activity starts. Match status is stored only on the non-upcoming path.
                gv.setMatchData(list.get(position).getMatchkey(), list.get(position).getTeam1ShortName(),
                        list.get(position).getTeam2ShortName(), list.get(position).getTeam1logo(),
                        list.get(position).getTeam2logo(),list.get(position).getSeries_id(),list.get(position).getStart_date());
                gv.setSeriesName(list.get(position).getSeries_name());
                gv.setTeam1Color(list.get(position).getTeam1color());
                gv.setTeam2Color(list.get(position).getTeam2color());
                gv.setFantasy_type(game_id);
                gv.setMatchFormat(list.get(position).getFormat());

                if(match_type.equals("upcoming")) {
                    context.startActivity(new Intent(context, ChallengesActivity.class).putExtra("match_key", list.get(position).getMatchkey()));
                }else {
                    gv.setMatchStatus(match_type);
                    Intent intent = new Intent(context, LiveChallengeActivity.class);
                    // The live screen receives both the match key and the match type as extras,
                    // whereas the upcoming path passes only the match key.
                    intent.putExtra("match_key", list.get(position).getMatchkey());
                    intent.putExtra("type",match_type);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MatchesViewHolder extends RecyclerView.ViewHolder {

        TextView seriesName, playing11, team1Name, team2Name, team1FullName, team2FullName, countTeams, countContests, matchTime, matchDate;
        ImageView team1Logo, team2Logo, team1Logo_small, team2Logo_small;

        public MatchesViewHolder(@NonNull View itemView) {
            super(itemView);

            seriesName = itemView.findViewById(R.id.seriesName);
            playing11 = itemView.findViewById(R.id.playing11);
            team1Name = itemView.findViewById(R.id.team1Name);
            team2Name = itemView.findViewById(R.id.team2Name);
            team1FullName = itemView.findViewById(R.id.team1FullName);
            team2FullName = itemView.findViewById(R.id.team2FullName);
            countTeams = itemView.findViewById(R.id.countTeams);
            countContests = itemView.findViewById(R.id.countContests);
            team1Logo = itemView.findViewById(R.id.team1Logo);
            team2Logo = itemView.findViewById(R.id.team2Logo);
            team1Logo_small = itemView.findViewById(R.id.team1Logo_small);
            team2Logo_small = itemView.findViewById(R.id.team2Logo_small);
            matchTime = itemView.findViewById(R.id.matchTime);
            matchDate = itemView.findViewById(R.id.matchDate);
        }

    }

}
