/*
 * Shows one row per saved over-block fantasy team, with the session's team name and team number,
 * the first and last over ranges with their runs, and buttons to edit, clone or preview. Each
 * button copies that row's over list into the application-wide GlobalVariables before it starts
 * the next activity, so that activity gets the blocks from there and not from the intent. The type
 * string hides the selection box when it equals "view", and the from string hides edit and clone
 * when it equals "live". Ticking a row flips only the picked flag on that team in the list passed
 * in.
 */
package com.selnerel.megascores.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnerel.megascores.Activity.OverFantasy.CreateTeamOversActivity;
import com.selnerel.megascores.Activity.OverFantasy.PreviewOverTeamActivity;
import com.selnerel.megascores.Pojo.SportsData;
import com.selnerel.megascores.Pojo.TeamsGetSet;
import com.selnerel.megascores.Pojo.oversGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;

import java.util.ArrayList;

public class MyTeamsAdapter_overs extends RecyclerView.Adapter<MyTeamsAdapter_overs.TeamsViewHolder> {

    Context context;
    UserSessionManager session;
    SportsData sport_category;
    /**
     * Both strings are compared with equals on every bind, so neither may be null.
     */
    String type, from;
    ArrayList<TeamsGetSet> list;
    GlobalVariables gv;

    public MyTeamsAdapter_overs(Context context, ArrayList<TeamsGetSet> list, SportsData sport_category, String type, String from) {
        this.context = context;
        this.list = list;
        this.sport_category = sport_category;
        this.type = type;
        this.from = from;
        session = new UserSessionManager(context);
        // The application object must be a GlobalVariables, or construction fails with a
        // ClassCastException.
        gv = (GlobalVariables) context.getApplicationContext();
    }

    @NonNull
    @Override
    public TeamsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TeamsViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.teams_overs, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TeamsViewHolder holder, int position) {

        // The name comes from the session, so it is the same on every row and only the number in
        // brackets differs, as in "Name(2)".
        holder.teamName.setText(session.getTeamName() + "(" + list.get(position).getTeamnumber() + ")");
        ArrayList<oversGetSet> overTeamData = list.get(position).getOverTeamData();
        // Each team needs at least one block, or get(0) throws. With five blocks the row shows
        // block 0 and block 4, and with one block both lines show the same block.
        holder.over1.setText(overTeamData.get(0).getOver_min() + "-" + overTeamData.get(0).getOver_max());
        holder.over1Score.setText("Runs : " + overTeamData.get(0).getRuns());
        holder.overLast.setText(overTeamData.get(overTeamData.size() - 1).getOver_min() + "-" + overTeamData.get(overTeamData.size() - 1).getOver_max());
        holder.overLastScore.setText("Runs : " + overTeamData.get(overTeamData.size() - 1).getRuns());
        if (type.equals("view")) {
            holder.switchTeamSelection.setVisibility(View.GONE);
        } else {
            holder.switchTeamSelection.setVisibility(View.VISIBLE);
        }

        holder.editTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit keeps the row's own team number, so the team is edited in place.
                gv.setOvers_list(list.get(position).getOverTeamData());
                context.startActivity(new Intent(context, CreateTeamOversActivity.class)
                        .putExtra("Edit", true).putExtra("teamNumber", list.get(position).getTeamnumber()));
            }
        });

        holder.cloneTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Perform Team Clone

                gv.setOvers_list(list.get(position).getOverTeamData());
                // Clone also opens in edit mode with this row's blocks, but under a new number one
                // past the list size. With three teams, the copy opens as team 4.
                context.startActivity(new Intent(context, CreateTeamOversActivity.class)
                        .putExtra("Edit", true).putExtra("teamNumber", list.size() + 1));
            }
        });

        holder.preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.setOvers_list(list.get(position).getOverTeamData());
                // The from value is passed on under the key "type".
                context.startActivity(new Intent(context, PreviewOverTeamActivity.class)
                        .putExtra("teamid", list.get(position).getJointeamid())
                        .putExtra("type", from));
            }
        });

        if (from.equals("live")) {
            holder.editTeam.setVisibility(View.GONE);
            holder.cloneTeam.setVisibility(View.GONE);
        } else {
            holder.editTeam.setVisibility(View.VISIBLE);
            holder.cloneTeam.setVisibility(View.VISIBLE);
        }

        // A selected team in a non-view list gets the mark and loses its box, which overrides the
        // visibility set earlier. In view mode the selected flag is ignored, and only picked
        // decides the mark.
        if (!type.equals("view") && list.get(position).isSelected()) {
            holder.teamRL.setForeground(context.getDrawable(R.drawable.picked_team_forground));
            holder.switchTeamSelection.setVisibility(View.GONE);
        } else {
            if (list.get(position).isPicked()) {
                holder.teamRL.setForeground(context.getDrawable(R.drawable.picked_team_forground));
            } else {
                // Clearing the foreground removes a mark that a recycled row may still carry from
                // another team.
                holder.teamRL.setForeground(null);
            }
        }

        // Ticking only updates the team's picked flag; the mark appears when the row is next
        // bound. The box first shows this team's flag, with no listener, as a recycled row may be
        // ticked for another team.
        holder.switchTeamSelection.setOnCheckedChangeListener(null);
        holder.switchTeamSelection.setChecked(list.get(position).isPicked());
        holder.switchTeamSelection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    list.get(position).setPicked(true);
                } else {
                    list.get(position).setPicked(false);
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's views once, when the row is created, so binds reuse them.
     */
    class TeamsViewHolder extends RecyclerView.ViewHolder {
        TextView teamName, over1, over1Score, overLast, overLastScore, preview;
        LinearLayout editTeam, cloneTeam;
        LinearLayout teamRL;
        CheckBox switchTeamSelection;

        public TeamsViewHolder(@NonNull View itemView) {
            super(itemView);

            teamName = itemView.findViewById(R.id.teamName);
            over1 = itemView.findViewById(R.id.over1);
            over1Score = itemView.findViewById(R.id.over1Score);
            overLast = itemView.findViewById(R.id.overLast);
            overLastScore = itemView.findViewById(R.id.overLastScore);
            preview = itemView.findViewById(R.id.preview);

            editTeam = itemView.findViewById(R.id.editTeam);
            cloneTeam = itemView.findViewById(R.id.cloneTeam);

            teamRL = itemView.findViewById(R.id.teamRL);
            switchTeamSelection = itemView.findViewById(R.id.switchTeamSelection);

        }
    }
}
