/*
 * Shows the leaderboard of one challenge as a list that grows a page at a time. Each page comes
 * from getLeaderboard, which sends the session token, the match key and fantasy type from the
 * application object, the challenge id from the arguments, and the current skip and limit. Pages
 * are appended to main_list. The first page also builds the adapter and fills in the team count
 * here, plus the spot counter and progress bar that ChallengeDetailsActivity holds in static
 * fields. onResume and pull-to-refresh start again from offset zero, and reaching the bottom of
 * the list asks for the next page until the server returns an empty one.
 */
package com.selnerel.megascores.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.andrognito.flashbar.Flashbar;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selnerel.megascores.API.ApiClient;
import com.selnerel.megascores.API.ApiInterface;
import com.selnerel.megascores.Activity.ChallengeDetailsActivity;
import com.selnerel.megascores.Activity.LoginActivity;
import com.selnerel.megascores.Adapter.LeaderboardUpcomingAdapter;
import com.selnerel.megascores.Pojo.LeaderboardGetSet;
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

public class LeaderboardUpcomingFragment extends Fragment {
    Dialog progressDialog;
    Context context;
    RequestQueue requestQueue;
    UserSessionManager session;
    GlobalVariables gv;
    ConnectionDetector cd;
    String TAG = getClass().getSimpleName();
    TextView teamsCount;
    /**
     * Read from the arguments; Bundle.getInt yields 0 when the key is absent, which makes the
     * first page show spots joined instead of spots left.
     */
    int maximum_users;
    String challenge_id;
    /**
     * Offset of the next page to ask for; it moves by limit, so pages start at 0, 10, 20 and so
     * on.
     */
    int skip = 0;
    int limit = 10;
    /**
     * Cleared when a page comes back empty and set again by refresh or resume, so scrolling stops
     * asking for pages past the end.
     */
    boolean canLoad = true;
    /**
     * Every row fetched since the last reset, in page order; later pages are shown by notifying
     * the adapter that was built over this list for the first page.
     */
    ArrayList<LeaderboardGetSet> main_list = new ArrayList<>();
    SwipeRefreshLayout swipeRefresh;
    LeaderboardUpcomingAdapter adapter;
    RecyclerView leaderboardRV;
    LinearLayout noDataLL;

    public LeaderboardUpcomingFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // challenge_id stays null when the fragment has no arguments, and that null is then
            // sent with every request.
            challenge_id = getArguments().getString("challenge_id");
            maximum_users = getArguments().getInt("maximum_users");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_leaderboard_upcoming, container, false);
        context = getActivity();
        cd = new ConnectionDetector(context);
        gv = (GlobalVariables) context.getApplicationContext();
        requestQueue = Volley.newRequestQueue(context);
        session = new UserSessionManager(context);
        // This dialog also serves as the in-flight flag that the scroll listener checks before
        // asking for another page.
        progressDialog = AppUtils.getProgressDialog(context);
        teamsCount = view.findViewById(R.id.teamsCount);
        leaderboardRV = view.findViewById(R.id.leaderboardRV);
        leaderboardRV.setLayoutManager(new LinearLayoutManager(context));
        noDataLL=view.findViewById(R.id.noDataLL);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden at once; the progress dialog shown by getLeaderboard
                // marks the load instead.
                swipeRefresh.setRefreshing(false);
                // Without a connection the pull does nothing and the current list stays as it is.
                if (cd.isConnectingToInternet()) {
                    skip = 0;
                    canLoad=true;
                    main_list = new ArrayList<>();
                    getLeaderboard();
                }
            }
        });

        leaderboardRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires on every scroll event while the list is at its bottom. canLoad stops
                // further requests once the server has returned an empty page, and none goes out
                // while the dialog shows that a page is still on its way.
                if (!recyclerView.canScrollVertically(1)) {
                    if (canLoad && !progressDialog.isShowing() && cd.isConnectingToInternet()) {
                        // For example, after the first page skip is 0; hitting the bottom makes it
                        // 10 and asks for rows 10 to 19.
                        skip = skip + limit;
                        getLeaderboard();
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the Volley queue created in onCreateView; a new one is made each time the view is
        // rebuilt.
        requestQueue.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each visit starts again from the first page, as a refresh does, so no page is added twice.
        skip = 0;
        canLoad = true;
        main_list = new ArrayList<>();
        getLeaderboard();
    }

    void getLeaderboard() {
        if (cd.isConnectingToInternet()) {
            // Shown before the call and dismissed in both callbacks, so while it is visible the
            // scroll listener sends nothing more.
            progressDialog.show();
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call<LeaderboardGetSet> call = apiInterface.getLeaderboard_upcoming(session.getUserAuth(), gv.getMatch_key(), challenge_id, skip, limit, gv.getFantasy_type());
            call.enqueue(new Callback<LeaderboardGetSet>() {
                @Override
                public void onResponse(Call<LeaderboardGetSet> call, Response<LeaderboardGetSet> response) {
                    progressDialog.dismiss();
                    // Only 200 counts as success; 401 and 403 end the session, and any other code
                    // offers a retry.
                    if (response.code() == 200) {
                        try {
                            // A null body or null data list throws here and falls to the catch,
                            // which offers a retry.
                            ArrayList<LeaderboardGetSet> data = response.body().getData();
                            if (data.size() > 0) {
                                main_list.addAll(data);
                                // Only the first page sets the header numbers and builds the
                                // adapter; later pages reuse it.
                                if (skip == 0) {
                                    int total_joined_teams = response.body().getTotal_joined_teams();
                                    // For example, maximum_users 50 and 32 joined teams give "18
                                    // Spots Left", with the bar at 32.
                                    int spotsLeft = maximum_users - total_joined_teams;
                                    teamsCount.setText("All Teams - " + total_joined_teams);
                                    // With a maximum of 0, spots left would be zero minus the
                                    // joined count, so the joined count is shown instead.
                                    if (maximum_users == 0) {
                                        ChallengeDetailsActivity.teamsLeft.setText(total_joined_teams + " Spots Joined");
                                        ChallengeDetailsActivity.teamEnteredPB.setProgress(total_joined_teams);
                                    } else {
                                        ChallengeDetailsActivity.teamsLeft.setText(spotsLeft + " Spots Left");
                                        ChallengeDetailsActivity.teamEnteredPB.setProgress(total_joined_teams);
                                    }
                                    adapter = new LeaderboardUpcomingAdapter(context, main_list);
                                    leaderboardRV.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                canLoad = false;
                            }

                            // Checked after every page, so the empty view shows only when nothing
                            // at all has loaded since the last reset.
                            if (main_list.size() == 0) {
                                noDataLL.setVisibility(View.VISIBLE);
                            } else {
                                noDataLL.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            AppUtils.showLog(TAG, e.getMessage());
                            // Retry calls getLeaderboard with the same skip, so the failed page is
                            // asked for again.
                            AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getLeaderboard();
                                }
                            });
                        }

                    } else if (response.code() == 401 || response.code() == 403) {
                        // The session is cleared and the login screen started, and finishAffinity
                        // closes every activity in this task before the error message is read from
                        // the body.
                        session.LogOut();
                        startActivity(new Intent(context, LoginActivity.class));
                        ((Activity)context).finishAffinity();
                        try {
                            // The body is expected as JSON holding error.message; if it is not,
                            // only the exception is logged.
                            JSONObject object = new JSONObject(response.errorBody().string());
                            AppUtils.showLog(TAG, object.toString());
                            AppUtils.customToast(context, object.getJSONObject("error").getString("message"));
                        } catch (JSONException | IOException e) {
                            AppUtils.showLog(TAG, e.toString());
                            AppUtils.showLog(TAG, e.getMessage());
                        }
                    } else {
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getLeaderboard();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<LeaderboardGetSet> call, Throwable t) {
                    // Network failures also retry the same page, because skip keeps the value it
                    // had for this request.
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, t.getMessage());
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getLeaderboard();
                        }
                    });
                }
            });
        } else {
            // Without a connection no request goes out; tapping the bar's action runs the same
            // call again.
            AppUtils.NoInternet(context, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(@NonNull Flashbar flashbar) {
                    getLeaderboard();
                }
            });
        }
    }

}
