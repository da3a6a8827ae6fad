/*
 * Shows the contests for one match, chosen by the "match_key" argument, and lets the user create a
 * team or contest, or join one by code. Each time the fragment resumes it sends two independent
 * asynchronous requests. getContests fills the list through ChallengeCategoryAdapter, and
 * getMyTeams stores the user's teams in teamList, whose size sets the next team number on the
 * create button. Both requests share one progress dialog and one session. A 401 or 403 from either
 * logs the user out and restarts at the login screen, while other failures offer a retry that
 * sends the same request again.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.andrognito.flashbar.Flashbar;
import com.selnerel.megascores.API.ApiClient;
import com.selnerel.megascores.API.ApiInterface;
import com.selnerel.megascores.Activity.CreateTeamActivity;
import com.selnerel.megascores.Activity.JoinByCodeActivity;
import com.selnerel.megascores.Activity.LoginActivity;
import com.selnerel.megascores.Activity.MakeContestActivity;
import com.selnerel.megascores.Activity.OverFantasy.CreateTeamOversActivity;
import com.selnerel.megascores.Adapter.ChallengeCategoryAdapter;
import com.selnerel.megascores.Pojo.ChallengesGetSet;
import com.selnerel.megascores.Pojo.TeamsGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChallengesFragment extends Fragment {
    /**
     * Holds the simple class name of the hosting activity, not of this fragment, and is used as
     * the log tag.
     */
    String TAG;
    Context context;
    ProgressDialog progressDialog;
    ConnectionDetector cd;
    UserSessionManager session;
    /**
     * Match key read from the fragment arguments; it stays null when no arguments were set and is
     * then sent unchanged with each request.
     */
    String match_key;
    RecyclerView challenges;
    /**
     * Starts empty, so the create button gives team number 1 before getMyTeams has answered;
     * getMyTeams replaces the whole list rather than adding to it.
     */
    ArrayList<TeamsGetSet> teamList=new ArrayList<>();
    Button btnCreateTeam;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Application object cast to GlobalVariables; its fantasy type decides which create-team
     * screen and which team endpoint are used.
     */
    GlobalVariables gv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            match_key = getArguments().getString("match_key");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_challenges, container, false);
        // Every later field is built from the hosting activity, so onCreateView must run before
        // getContests or getMyTeams, and the fragment lifecycle ensures it does before onResume.
        context = getActivity();
        TAG = context.getClass().getSimpleName();
        session = new UserSessionManager(context);
        cd = new ConnectionDetector(context);
        progressDialog = AppUtils.getProgressDialog(context);
        gv= (GlobalVariables) context.getApplicationContext();

        challenges = view.findViewById(R.id.challenges);
        challenges.setLayoutManager(new LinearLayoutManager(context));
        btnCreateTeam = view.findViewById(R.id.btnCreateTeam);
        btnCreateTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comparison ignores case, so any capitalisation of "overfantasy" picks the
                // overs flow and any other value falls through to the standard team builder. Both
                // pass teamNumber as the current team count plus one, so 2 loaded teams give 3.
                if (gv.getFantasy_type().equalsIgnoreCase("overfantasy")) {
                    context.startActivity(new Intent(context, CreateTeamOversActivity.class)
                        .putExtra("teamNumber", teamList.size() + 1));
                }else {
                    context.startActivity(new Intent(context, CreateTeamActivity.class)
                        .putExtra("teamNumber", teamList.size() + 1));
                }
            }
        });
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull indicator stops at once because the progress dialog shown by
                // getContests marks the load instead; only contests are reloaded here, not teams.
                swipeRefresh.setRefreshing(false);
                getContests();
            }
        });
        view.findViewById(R.id.btnCreateContest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, MakeContestActivity.class));
            }
        });
        view.findViewById(R.id.btnJoinContest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, JoinByCodeActivity.class));
            }
        });
        return view;
    }

    /**
     * Runs both loads on every resume, including the return from a create-team or contest screen,
     * so the list and the next team number reflect changes made there.
     */
    @Override
    public void onResume() {
        super.onResume();
        getContests();
        getMyTeams();
    }

    /**
     * Fetches the match's contest categories and replaces the list adapter with a new one built
     * from them. Without a connection it sends nothing and shows a no-internet bar whose action
     * calls this method again.
     */
    void getContests() {
        if (cd.isConnectingToInternet()) {
            progressDialog.show();
            ApiClient.getClient().create(ApiInterface.class).getContests(session.getUserAuth(), match_key)
                    .enqueue(new Callback<ChallengesGetSet>() {
                        @Override
                        public void onResponse(Call<ChallengesGetSet> call, Response<ChallengesGetSet> response) {
                            // Dismissed first so that every branch below, including the exception
                            // path, leaves the dialog closed.
                            progressDialog.dismiss();
                            try {
                                if (response.code() == 200) {
                                    // A 200 with a missing body throws here and lands in the catch
                                    // below, which shows the retry option.
                                    ArrayList<ChallengesGetSet> arrayList = response.body().getData();
                                    challenges.setAdapter(new ChallengeCategoryAdapter(context, arrayList));
                                } else if (response.code() == 401 || response.code() == 403) {
                                    // On an auth failure the session is cleared and the login
                                    // screen started before finishAffinity closes this activity
                                    // and those beneath it in its task, so the logged-out screens
                                    // are not left behind login.
                                    session.LogOut();
                                    startActivity(new Intent(context, LoginActivity.class));
                                    ((Activity)context).finishAffinity();
                                    try {
                                        // The error body is expected as JSON with an error.message
                                        // field to toast; if it cannot be read or parsed, the
                                        // failure is only logged and the logout still stands.
                                        JSONObject object = new JSONObject(response.errorBody().string());
                                        AppUtils.showLog(TAG, object.toString());
                                        AppUtils.customToast(context, object.getJSONObject("error")
                                                .getString("message"));
                                    } catch (JSONException | IOException e) {
                                        AppUtils.showLog(TAG, e.getMessage());
                                    }
                                } else {
                                    // Any other status, such as 500, keeps the current rows and
                                    // offers a retry that sends a fresh request.
                                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            getContests();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                AppUtils.showLog(TAG, e.getMessage());
                                AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        getContests();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(Call<ChallengesGetSet> call, Throwable t) {
                            // Network or conversion failures arrive here instead of onResponse and
                            // take the same retry path.
                            progressDialog.dismiss();
                            AppUtils.showLog(TAG, t.getMessage());
                            AppUtils.showLog(TAG, t.toString());
                            AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    getContests();
                                }
                            });
                        }
                    });
        } else {
            AppUtils.NoInternet(context, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getContests();
                }
            });
        }
    }

    /**
     * Loads the user's teams for the match from the overs or the standard endpoint, chosen by the
     * same fantasy-type test as the create button, and keeps them in teamList. Unlike getContests
     * it never shows the progress dialog, though its callbacks still call dismiss on the shared
     * field.
     */
    void getMyTeams() {
        if (cd.isConnectingToInternet()) {
            ApiInterface ai=ApiClient.getClient().create(ApiInterface.class);
            Call<TeamsGetSet> call;
            if (gv.getFantasy_type().equalsIgnoreCase("overfantasy")) {
                call=ai.getMyTeams_overs(session.getUserAuth(), match_key);
            } else {
                call=ai.getMyTeams(session.getUserAuth(), match_key);
            }
            call.enqueue(new Callback<TeamsGetSet>() {
                        @Override
                        public void onResponse(Call<TeamsGetSet> call, Response<TeamsGetSet> response) {
                            progressDialog.dismiss();
                            try {
                                if (response.code() == 200) {
                                    // The list is replaced, not merged: with 2 teams returned the
                                    // button reads "Create Team 3" and the next create intent
                                    // carries teamNumber 3.
                                    teamList=response.body().getData();
                                    btnCreateTeam.setText("Create Team " + (teamList.size() + 1));
                                } else if (response.code() == 401 || response.code() == 403) {
                                    // Same auth handling as getContests: log out, open login,
                                    // close the task's activities, then toast the server message
                                    // if the error body parses.
                                    session.LogOut();
                                    startActivity(new Intent(context, LoginActivity.class));
                                    ((Activity)context).finishAffinity();
                                    try {
                                        JSONObject object = new JSONObject(response.errorBody().string());
                                        AppUtils.showLog(TAG, object.toString());
                                        AppUtils.customToast(context, object.getJSONObject("error")
                                                .getString("message"));
                                    } catch (JSONException | IOException e) {
                                        AppUtils.showLog(TAG, e.getMessage());
                                    }
                                } else {
                                    // Retries from here reload only the teams.
                                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            getMyTeams();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                AppUtils.showLog(TAG, e.getMessage());
                                AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        getMyTeams();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(Call<TeamsGetSet> call, Throwable t) {
                            progressDialog.dismiss();
                            AppUtils.showLog(TAG, t.getMessage());
                            AppUtils.showLog(TAG, t.toString());
                            AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    getMyTeams();
                                }
                            });
                        }
                    });
        } else {
            // Offline, no request is made and teamList keeps its last value, so the button label
            // and the next team number stay as they were.
            AppUtils.NoInternet(context, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getMyTeams();
                }
            });
        }
    }
}
