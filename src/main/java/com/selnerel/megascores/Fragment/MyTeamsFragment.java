/*
 * Shows the signed-in user's teams for one match, taking match_key and from from the fragment
 * arguments. Every resume and every swipe-to-refresh calls getMyTeams, which picks the overs or
 * regular endpoint from the global fantasy type. On success it stores the list, sets the create
 * button's label to the next team number and fills the list or shows the empty layout. A 401 logs
 * the user out and restarts at login, while other codes, exceptions, failures and lack of
 * connectivity offer a retry that calls getMyTeams again.
 */
package com.selnerel.megascores.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.andrognito.flashbar.Flashbar;
import com.selnerel.megascores.API.ApiClient;
import com.selnerel.megascores.API.ApiInterface;
import com.selnerel.megascores.Activity.CreateTeamActivity;
import com.selnerel.megascores.Activity.LoginActivity;
import com.selnerel.megascores.Activity.OverFantasy.CreateTeamOversActivity;
import com.selnerel.megascores.Adapter.MyTeamsAdapter;
import com.selnerel.megascores.Adapter.MyTeamsAdapter_overs;
import com.selnerel.megascores.Pojo.SportsData;
import com.selnerel.megascores.Pojo.TeamsGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyTeamsFragment extends Fragment {
    String match_key;
    UserSessionManager session;
    Context context;
    String TAG;
    ProgressDialog progressDialog;
    ConnectionDetector cd;
    /**
     * Stays null until the first 200 response and is replaced on every later one; its size gives
     * the next team number.
     */
    ArrayList<TeamsGetSet> teamList;
    RecyclerView teams;
    Button btnCreateTeam;

    GlobalVariables gv;
    /**
     * Handed to both adapters, and only the value "upcoming" makes the create button visible.
     */
    String from;
    LinearLayout noTeamsLL;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, match_key and from both stay null.
        if (getArguments() != null) {
            match_key = getArguments().getString("match_key");
            from = getArguments().getString("from");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_teams, container, false);
        // The hosting activity, kept for the asynchronous callbacks, which also cast it to
        // Activity on a 401.
        context = getActivity();
        TAG = context.getClass().getSimpleName();
        session = new UserSessionManager(context);
        cd = new ConnectionDetector(context);
        progressDialog = AppUtils.getProgressDialog(context);
        // The fantasy type is read from this application object on each click, request and
        // response, so a change of type applies from the next call.
        gv = (GlobalVariables) context.getApplicationContext();
        teams = view.findViewById(R.id.teams);
        teams.setLayoutManager(new LinearLayoutManager(context));

        noTeamsLL = view.findViewById(R.id.noTeamsLL);
        btnCreateTeam = view.findViewById(R.id.btnCreateTeam);
        btnCreateTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the list is still null until the first response arrives
                int teamCount = teamList == null ? 0 : teamList.size();
                // With two teams loaded, teamCount is 2 and the builder screen receives teamNumber
                // 3.
                if (gv.getFantasy_type().equalsIgnoreCase("overfantasy")){
                    context.startActivity(new Intent(context, CreateTeamOversActivity.class)
                            .putExtra("teamNumber", teamCount+1));
                }
                else{
                    context.startActivity(new Intent(context, CreateTeamActivity.class)
                            .putExtra("teamNumber", teamCount+1 ));

                }
            }
        });
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once, so the reload runs without any refresh
                // indicator.
                swipeRefresh.setRefreshing(false);
                getMyTeams();
            }
        });
        if(from.equals("upcoming")){
            btnCreateTeam.setVisibility(View.VISIBLE);
        }
        else{
            btnCreateTeam.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume makes a team saved in a builder screen appear on return.
        getMyTeams();

    }

    SwipeRefreshLayout swipeRefresh;
    /**
     * Requests the teams for match_key with the session's auth value, or shows the no-internet bar
     * when offline.
     */
    void getMyTeams() {
        if (cd.isConnectingToInternet()){
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            // Both branches assign call, so it is never null when enqueued.
            Call<TeamsGetSet> call = null;
            if (gv.getFantasy_type().equalsIgnoreCase("overfantasy")){
                call = apiInterface.getMyTeams_overs(session.getUserAuth(), match_key);
            }else {
                call = apiInterface.getMyTeams(session.getUserAuth(), match_key);
            }
            call.enqueue(new Callback<TeamsGetSet>() {
                @Override
                public void onResponse(Call<TeamsGetSet> call, Response<TeamsGetSet> response) {
                    // Dismissed before the status is checked, so it closes whatever code comes
                    // back.
                    progressDialog.dismiss();
                    // Any exception while handling the body, such as a null body, is logged and
                    // gets the same retry option as an unexpected status.
                    try {
                        if (response.code() == 200) {
                            teamList = response.body().getData();
                            SportsData sportsData = response.body().getSport_category();
                            // The label counts on from the loaded list, so zero teams gives
                            // "Create Team 1".
                            btnCreateTeam.setText("Create Team "+ (teamList.size()+1));

                            // An empty list shows the no-teams layout and sets no new adapter.
                            if (teamList.size()>0) {
                                noTeamsLL.setVisibility(View.GONE);
                                // The adapter kind follows the fantasy type at response time,
                                // matching the endpoint chosen at request time unless the type
                                // changed in between.
                                if (gv.getFantasy_type().equalsIgnoreCase("overfantasy")) {
                                    teams.setAdapter(new MyTeamsAdapter_overs(context, teamList,
                                            sportsData,"view",from));
                                }else{
                                    teams.setAdapter(new MyTeamsAdapter(context, teamList, sportsData,
                                            "view",from));
                                }
                            }else {
                                noTeamsLL.setVisibility(View.VISIBLE);
                            }
                        }
                        else if (response.code()==401){
                            AppUtils.customToast(context,"Session timeout...");
                            // Clears the session before opening login, and finishAffinity then
                            // closes this activity's task stack so back cannot return here.
                            session.LogOut();
                            startActivity(new Intent(context, LoginActivity.class));
                            ((Activity)context).finishAffinity();
                        }
                        else{
                            // The retry dialog reruns the whole request, including the
                            // connectivity check.
                            AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    getMyTeams();
                                }
                            });
                        }
                    } catch (Exception e) {
                        AppUtils.showLog(TAG, e.getMessage());
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                getMyTeams();
                            }
                        });
                    }
                }
                @Override
                public void onFailure(Call<TeamsGetSet> call, Throwable t) {
                    // Network or conversion failures land here and offer the same retry as a bad
                    // status.
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, t.getMessage());
                    AppUtils.showLog(TAG, t.toString());
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            getMyTeams();
                        }
                    });
                }
            });
        }
        else{
            // No request is sent while offline; tapping the bar's action calls getMyTeams, which
            // checks connectivity again.
            AppUtils.NoInternet(context, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getMyTeams();
                }
            });
        }
    }
}
