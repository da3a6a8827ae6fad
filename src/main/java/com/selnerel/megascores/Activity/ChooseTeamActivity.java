/*
 * Lets the user pick one or more of their existing teams for a contest and then either join the
 * contest with them or switch teams already entered. onCreate reads the contest id, the team
 * limit, the team list and the sports data from the launching intent. It shows the list in a
 * RecyclerView whose adapter depends on the fantasy type held in GlobalVariables. The join button
 * gathers the join ids of every picked team into a comma-separated string and checks the count
 * against the limit. It then hands that string to CommonFunctions.switchTeam or
 * CommonFunctions.CheckBalance. The Volley queue made here serves those calls and is stopped in
 * onDestroy.
 */
package com.selnerel.megascores.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andrognito.flashbar.Flashbar;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selnerel.megascores.Activity.OverFantasy.CreateTeamOversActivity;
import com.selnerel.megascores.Adapter.MyTeamsAdapter;
import com.selnerel.megascores.Adapter.MyTeamsAdapter_overs;
import com.selnerel.megascores.Pojo.SportsData;
import com.selnerel.megascores.Pojo.TeamsGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.CommonFunctions;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;

import java.util.ArrayList;

public class ChooseTeamActivity extends BaseActivity {

    RecyclerView teams;

    GlobalVariables gv;
    Button btnCreateTeam, btnJoinContest;

    UserSessionManager session;

    /**
     * The join button reads the picked flag on this same list object, the one handed to the
     * adapter, so picks made on screen must land on these instances.
     */
    ArrayList<TeamsGetSet> teamList;

    ConnectionDetector cd;

    RequestQueue requestQueue;

    ProgressDialog progressDialog;

    String TAG = "ChooseTeamActivity";

    String challenge_id;

    /**
     * Stays false unless the intent carries the flag. When true, the create button is hidden and
     * the join button switches teams instead of checking balance.
     */
    boolean switchTeam = false;

    SportsData sportsData;

    /**
     * Upper bound on picked teams. If the extra is absent, Bundle.getInt yields 0, and then every
     * non-empty selection is rejected by the count check.
     */
    int maxTeams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_team);

        session = new UserSessionManager(ChooseTeamActivity.this);
        cd = new ConnectionDetector(ChooseTeamActivity.this);
        progressDialog = AppUtils.getProgressDialog(ChooseTeamActivity.this);
        requestQueue = Volley.newRequestQueue(ChooseTeamActivity.this);
        gv = (GlobalVariables) getApplicationContext();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView title = findViewById(R.id.title);
        title.setText("Choose Team");

        // getExtras() must be non-null here, so the launching intent has to carry at least one
        // extra.
        challenge_id = getIntent().getExtras().getString("challenge_id");
        maxTeams = getIntent().getExtras().getInt("maxTeams");
        teamList = getIntent().getParcelableArrayListExtra("teams");
        sportsData = getIntent().getParcelableExtra("sportsData");

        // The hasExtra guard keeps the default false when the caller sends no flag.
        if (getIntent().hasExtra("switchTeam")) {
            switchTeam = getIntent().getExtras().getBoolean("switchTeam");
        }

        teams = findViewById(R.id.teams);
        teams.setLayoutManager(new LinearLayoutManager(ChooseTeamActivity.this));
        // The match is case-insensitive. Both adapters get the same list, data and the two mode
        // strings; only the adapter class differs.
        if (gv.getFantasy_type().equalsIgnoreCase("overfantasy")) {
            teams.setAdapter(new MyTeamsAdapter_overs(ChooseTeamActivity.this, teamList, sportsData, "select", "upcoming"));
        }
        else
        {
            teams.setAdapter(new MyTeamsAdapter(ChooseTeamActivity.this, teamList, sportsData, "select", "upcoming"));
        }

        btnCreateTeam = findViewById(R.id.btnCreateTeam);
        btnCreateTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new team is numbered one past the current count, e.g. 3 existing teams give
                // teamNumber 4. Over fantasy has its own builder, as on the other create buttons.
                Intent intent = (new Intent(ChooseTeamActivity.this, gv.getFantasy_type().equalsIgnoreCase("overfantasy")
                        ? CreateTeamOversActivity.class : CreateTeamActivity.class))
                        .putExtra("teamNumber", teamList.size() + 1)
                        .putExtra("challenge_id", challenge_id);
                startActivity(intent);
            }
        });

        btnJoinContest = findViewById(R.id.btnJoin);
        btnJoinContest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The string starts empty and gains a leading comma per pick. For example, picked
                // ids 12 and 15 give ",12,15", and substring(1) below trims that to "12,15".
                String selectedTeams = "";

                for (TeamsGetSet team : teamList) {
                    if (team.isPicked()) {
                        selectedTeams = selectedTeams + "," + team.getJointeamid();
                    }
                }

                AppUtils.showLog(TAG, "Selected Teams : " + selectedTeams);

                // Length 0 means nothing was picked, which falls through to the error at the end.
                if(selectedTeams.length() > 0) {
                    String finalSelectedTeams = selectedTeams.substring(1);

                    // The count comes from splitting the trimmed string. "12,15" gives 2, which is
                    // rejected when maxTeams is 1.
                    if((finalSelectedTeams.split(",")).length > maxTeams) {
                        AppUtils.showError(ChooseTeamActivity.this, "You can select only " + maxTeams + " teams only.");
                    } else if (switchTeam) {
                        // The league id is read only in switch mode, so only callers that set
                        // switchTeam need to supply it.
                        String leagueID = getIntent().getExtras().getString("leagueID");

                        if (cd.isConnectingToInternet()) {
                            CommonFunctions.switchTeam(gv.getMatch_key(), ChooseTeamActivity.this, finalSelectedTeams, leagueID, challenge_id, requestQueue, session, TAG);
                        } else {
                            // When offline, the Flashbar action repeats the same switch call with
                            // the same arguments once the user taps it.
                            AppUtils.showError_withAction(ChooseTeamActivity.this, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                                @Override
                                public void onActionTapped(Flashbar flashbar) {
                                    CommonFunctions.switchTeam(gv.getMatch_key(), ChooseTeamActivity.this, finalSelectedTeams, leagueID, challenge_id, requestQueue, session, TAG);
                                }
                            });
                        }
                    } else {
                        if (cd.isConnectingToInternet()) {
                            // The balance check gets both the id string and its team count, so the
                            // two always describe the same selection.
                            CommonFunctions.CheckBalance(ChooseTeamActivity.this, challenge_id, finalSelectedTeams, (finalSelectedTeams.split(",")).length, requestQueue, session, TAG, true,gv.getMatch_key());
                        } else {
                            AppUtils.showError_withAction(ChooseTeamActivity.this, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                                @Override
                                public void onActionTapped(Flashbar flashbar) {
                                    CommonFunctions.CheckBalance(ChooseTeamActivity.this, challenge_id, finalSelectedTeams, (finalSelectedTeams.split(",")).length, requestQueue, session, TAG, true, gv.getMatch_key());
                                }
                            });
                        }
                    }
                } else {
                    AppUtils.showError(ChooseTeamActivity.this, "Please select your team to join..");
                }
            }
        });

        // This runs after both listeners are set, so switch mode only changes visibility and the
        // label, not the click logic.
        if (switchTeam) {
            btnCreateTeam.setVisibility(View.GONE);
            btnJoinContest.setText("Switch Team");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue's dispatcher threads end with the screen
        requestQueue.stop();
    }
}
