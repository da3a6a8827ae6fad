/*
 * Lists the user's joined contests for one match, chosen by the "match_key" argument, and uses
 * JoinedLiveChallengeListAdapter for the rows. It inflates the same layout and calls the same
 * joined-contests endpoint as JoinedChallengesFragment, so only the row adapter differs.
 * getContests runs on every resume and pull-to-refresh. A 401 or 403 logs the user out and goes to
 * login, while other failures or having no connection offer a retry of the same call.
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
import com.selnerel.megascores.Adapter.JoinedLiveChallengeListAdapter;
import com.selnerel.megascores.Pojo.ChallengesGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.UserSessionManager;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JoinedLiveChallengesFragment extends Fragment {
    String TAG;
    Context context;
    ProgressDialog progressDialog;
    ConnectionDetector cd;
    UserSessionManager session;
    /**
     * Read once in onCreate; it is null if the fragment was created without arguments.
     */
    String match_key;
    RecyclerView challenges;
    /**
     * Empty-state panel, changed only by a successful load.
     */
    LinearLayout noContestLL;
    SwipeRefreshLayout swipeRefresh;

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
        View view = inflater.inflate(R.layout.fragment_joined_challenges, container, false);
        // The context and everything built from it come from the hosting activity, so these fields
        // are ready by the time onResume calls getContests.
        context = getActivity();
        TAG = context.getClass().getSimpleName();
        session = new UserSessionManager(context);
        cd = new ConnectionDetector(context);
        progressDialog = AppUtils.getProgressDialog(context);

        challenges = view.findViewById(R.id.challenges);
        challenges.setLayoutManager(new LinearLayoutManager(context));
        noContestLL = view.findViewById(R.id.noContestLL);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the swipe spinner at once, because the progress dialog marks the request
                // instead.
                swipeRefresh.setRefreshing(false);
                getContests();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getContests();
    }

    /**
     * Each call sends its own asynchronous request, so repeated resumes or refreshes can overlap,
     * and each successful answer sets a new adapter, the last to arrive winning.
     */
    void getContests() {
        if (cd.isConnectingToInternet()) {
            progressDialog.show();
            ApiClient.getClient().create(ApiInterface.class).myjoinedcontests(session.getUserAuth(), match_key)
                    .enqueue(new Callback<ChallengesGetSet>() {
                        @Override
                        public void onResponse(Call<ChallengesGetSet> call, Response<ChallengesGetSet> response) {
                            // Closed first so that no branch, including the exception path, leaves
                            // it showing.
                            progressDialog.dismiss();
                            try {
                                if (response.code() == 200) {
                                    ArrayList<ChallengesGetSet> arrayList=response.body().getData();
                                    // A new adapter replaces any earlier rows, and the empty-state
                                    // panel shows only when there are none.
                                    challenges.setAdapter(new JoinedLiveChallengeListAdapter(context, arrayList));
                                    // A response with 0 contests shows the panel over an empty
                                    // list; one with 4 contests hides it.
                                    if (arrayList.size() == 0) {
                                        noContestLL.setVisibility(View.VISIBLE);
                                    } else {
                                        noContestLL.setVisibility(View.GONE);
                                    }
                                } else if (response.code() == 401 || response.code() == 403) {
                                    // An auth rejection clears the session and opens login, and
                                    // finishAffinity closes this activity and those below it in
                                    // the task.
                                    session.LogOut();
                                    startActivity(new Intent(context, LoginActivity.class));
                                    ((Activity)context).finishAffinity();
                                    try {
                                        // Reads error.message from the JSON error body for a
                                        // toast; read or parse failures are only logged.
                                        JSONObject object = new JSONObject(response.errorBody().string());
                                        AppUtils.showLog(TAG, object.toString());
                                        AppUtils.customToast(context, object.getJSONObject("error").getString(
                                                "message"));
                                    } catch (JSONException | IOException e) {
                                        AppUtils.showLog(TAG, e.getMessage());
                                    }
                                } else {
                                    // Other status codes, such as 500, keep the current rows and
                                    // offer a retry.
                                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            getContests();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                // Reached by any runtime error above, such as a null body on a
                                // 200.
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
                            // Connection or conversion failures get the same retry as bad
                            // statuses.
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
            // Offline, no request is sent, and the bar's action calls getContests again.
            AppUtils.NoInternet(context, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getContests();
                }
            });
        }
    }
}
