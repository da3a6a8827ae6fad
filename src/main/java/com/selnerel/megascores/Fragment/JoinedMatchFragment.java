/*
 * Lists the contests the signed-in user has joined for one game, in one of three states chosen by
 * a fragment argument. onCreate reads the state and the game id, and onCreateView builds the list
 * and starts the first load. getMatches does every load: it checks connectivity, picks the
 * endpoint for the state, and fills the list or shows an empty notice when the reply arrives.
 * Pull-to-refresh and the retry actions offered on errors all re-enter getMatches, so all loading
 * runs through that one method.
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
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.andrognito.flashbar.Flashbar;
import com.selnerel.megascores.API.ApiClient;
import com.selnerel.megascores.API.ApiInterface;
import com.selnerel.megascores.Activity.LoginActivity;
import com.selnerel.megascores.Adapter.MatchesJoinedAdapter;
import com.selnerel.megascores.Pojo.JoinedMatches;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JoinedMatchFragment extends Fragment {


    /**
     * Selects the endpoint. The exact strings "upcoming" and "live" pick their own endpoints, and
     * any other value is treated as completed; the value is also handed to the adapter.
     */
    String type;
    RecyclerView matches;
    Context context;
    UserSessionManager session;
    ProgressDialog progressDialog;
    String game_id;
    ConnectionDetector cd;
    GlobalVariables gv;
    SwipeRefreshLayout swipeRefresh;
    LinearLayout noContestLL;
    String TAG = "JoinedMatchFragment";

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both type and game_id stay null.
        if (getArguments() != null) {
            type = getArguments().getString("type");
            game_id = getArguments().getString("game_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_joined_matches, container, false);
        context = getActivity();
        matches = view.findViewById(R.id.matches);
        matches.setLayoutManager(new LinearLayoutManager(context));

        noContestLL = view.findViewById(R.id.noContestLL);
        session = new UserSessionManager(context);
        cd = new ConnectionDetector(context);
        progressDialog = AppUtils.getProgressDialog(context);
        // This cast requires the application object to be a GlobalVariables.
        gv = (GlobalVariables) context.getApplicationContext();
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is cleared at once because getMatches shows its own progress
                // dialog instead.
                swipeRefresh.setRefreshing(false);
                getMatches();
            }
        });
        // Loads once each time the view is created, not only when the fragment is first created.
        getMatches();
        return view;
    }

    void getMatches() {
        if (cd.isConnectingToInternet()) {
            progressDialog.show();
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call<JoinedMatches> call;

            // The comparison is case-sensitive equals, so "Live" or "UPCOMING" fall through to the
            // completed endpoint.
            if (type.equals("upcoming"))
                call = apiInterface.JoinedMatches_upcoming(session.getUserAuth(), game_id);
            else if (type.equals("live"))
                call = apiInterface.JoinedMatches_live(session.getUserAuth(), game_id);
            else
                call = apiInterface.JoinedMatches_completed(session.getUserAuth(), game_id);

            call.enqueue(new Callback<JoinedMatches>() {
                @Override
                public void onResponse(Call<JoinedMatches> call, Response<JoinedMatches> response) {
                    progressDialog.dismiss();
                    try {
                        // Only a 200 fills the list; a 401 ends the session, and any other code
                        // offers a retry.
                        if (response.code() == 200) {
                            // A missing body or data list throws on the next line and lands in the
                            // catch below, which offers a retry.
                            ArrayList<JoinedMatches> joinedMatches = response.body().getData();
                            // A non-empty result replaces the adapter with a new one over these
                            // rows. An empty result leaves the current adapter in place and
                            // reveals the no-contest layout.
                            if (joinedMatches.size() > 0) {
                                matches.setAdapter(new MatchesJoinedAdapter(context, joinedMatches, type, game_id));
                            } else {
                                noContestLL.setVisibility(View.VISIBLE);
                            }
                        } else if (response.code() == 401) {
                        	// A 401 is treated as an expired session: it is cleared, login is
                        	// opened, and this activity and those below it with the same affinity
                        	// are finished, so Back cannot return here.
                        	AppUtils.customToast(context,"Session timeout...");
                            session.LogOut();
                            startActivity(new Intent(context, LoginActivity.class));
                            ((Activity) context).finishAffinity();
                        } else
                            AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getMatches();
                                }
                            });
                    } catch (Exception e) {
                        // Logs the message, then offers the same retry as an unexpected status
                        // code.
                        AppUtils.showLog(TAG, e.getMessage());
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getMatches();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<JoinedMatches> call, Throwable t) {
                    // A transport failure, with no reply at all, also closes the dialog before
                    // logging and offering a retry.
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, t.getMessage());
                    AppUtils.showLog(TAG, t.toString());
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getMatches();
                        }
                    });
                }
            });

        } else {
        	// Offline, no request is sent and no dialog is shown. The Flashbar action calls
        	// getMatches again, which checks connectivity anew.
        	AppUtils.NoInternet(context,new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getMatches();
                }
            });
        }
    }

}
