/*
 * Shows the live leaderboard of one contest, loaded page by page from a Retrofit endpoint and
 * accumulated in main_list. onResume and pull-to-refresh reset the paging state and fetch the
 * first page. The scroll listener advances skip by limit and fetches the next page when the list
 * reaches its bottom. getLeaderboard appends each non-empty page, binds a fresh adapter for the
 * first page and notifies it for later ones. It clears canLoad once the server returns an empty
 * page or a false status, which stops further scroll loads until the next reset.
 */
package com.selnerel.megascores.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.andrognito.flashbar.Flashbar;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selnerel.megascores.API.ApiClient;
import com.selnerel.megascores.API.ApiInterface;
import com.selnerel.megascores.Activity.LoginActivity;
import com.selnerel.megascores.Adapter.LeaderboardLiveAdapter;
import com.selnerel.megascores.Pojo.LiveLeaderboardGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaderboardLiveFragment extends Fragment {

    String TAG = getClass().getSimpleName();

    RecyclerView leaderboardRV;
    /**
     * Being static, the toggle outlives this fragment and is shared by every instance. The icon
     * tint is re-applied from it whenever a view is created, and a refresh turns it off.
     */
    public static boolean teamCompare;
    String challenge_id;
    /**
     * Its isShowing state doubles as the in-flight marker that the scroll listener checks before
     * requesting another page.
     */
    Dialog progressDialog;

    Context context;
    ConnectionDetector cd;

    GlobalVariables gv;
    ImageView compare_team;
    TextView teamsCount;
    LinearLayout noDataLL;

    /**
     * Offset paging: skip is the offset of the page being requested and limit is the page size, so
     * pages are requested at skip 0, 10, 20 and so on.
     */
    int skip = 0, limit = 10;
    /**
     * Cleared when a page comes back empty or with a false status; only a refresh or onResume sets
     * it again.
     */
    boolean canLoad = true;
    SwipeRefreshLayout swipeRefresh;
    LeaderboardLiveAdapter adapter;
    RequestQueue requestQueue;
    UserSessionManager session;
    /**
     * Read from the arguments, with 0 if absent as Bundle.getInt returns, and passed to each
     * adapter built for a first page.
     */
    int Totalwinners;
    /**
     * Holds all pages loaded since the last reset. The adapter built at skip 0 keeps this same
     * list object, so pages appended to it later show after notifyDataSetChanged.
     */
    ArrayList<LiveLeaderboardGetSet> main_list = new ArrayList<>();

    public LeaderboardLiveFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            challenge_id = getArguments().getString("challenge_id");
            Totalwinners = getArguments().getInt("Totalwinners");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_leaderboard_live, container, false);
        context = getActivity();
        cd = new ConnectionDetector(context);
        gv = (GlobalVariables) context.getApplicationContext();
        requestQueue = Volley.newRequestQueue(context);
        session = new UserSessionManager(context);
        progressDialog = AppUtils.getProgressDialog(context);

        teamsCount = view.findViewById(R.id.teamsCount);
        compare_team = view.findViewById(R.id.compare_team);
        leaderboardRV = view.findViewById(R.id.leaderboardRV);
        leaderboardRV.setLayoutManager(new LinearLayoutManager(context));
        noDataLL = view.findViewById(R.id.noDataLL);

        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden at once; the progress dialog shown by getLeaderboard
                // marks the load instead.
                swipeRefresh.setRefreshing(false);
                if (cd.isConnectingToInternet()) {
                    // Resetting skip, canLoad and main_list means the next reply arrives with skip
                    // 0 and binds a new adapter over the new list.
                    skip = 0;
                    canLoad = true;
                    teamCompare = false;
                    compare_team.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.font_color)));
                    main_list = new ArrayList<>();
                    getLeaderboard();
                } else {
                    // Offline, nothing is reset here; the action fetches using whatever skip is
                    // current.
                    AppUtils.showError_withAction(context, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                        @Override
                        public void onActionTapped(Flashbar flashbar) {
                            getLeaderboard();
                        }
                    });
                }
            }
        });

        // Restores the tint from the static flag: black means comparison is on, and font_color
        // means it is off.
        if (teamCompare)
            compare_team.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.black)));
        else
            compare_team.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.font_color)));

        // Compared ignoring case, so "OverFantasy" also hides the compare toggle.
        if(gv.getFantasy_type().equalsIgnoreCase("overfantasy"))
            compare_team.setVisibility(View.GONE);

        leaderboardRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false only at the bottom edge. skip is advanced before
                // the request, so every load while canLoad holds asks for the next page; none goes
                // out while the dialog shows that a page is still on its way.
                if (!recyclerView.canScrollVertically(1)) {
                    if (canLoad && !progressDialog.isShowing()) {
                        if (cd.isConnectingToInternet()) {
                            // With limit 10, after pages at skip 0 and 10 have loaded, the next
                            // bottom hit sets skip to 20.
                            skip = skip + limit;
                            getLeaderboard();
                        }
                    }
                }
            }
        });

        compare_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flips the shared flag and re-tints the icon; nothing is fetched again.
                teamCompare = !teamCompare;
                if (teamCompare)
                    compare_team.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.black)));
                else
                    compare_team.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.font_color)));
            }
        });

        view.findViewById(R.id.downloadTeams).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the Volley queue created in onCreateView once this view is torn down.
        requestQueue.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each visit starts again from the first page, as a refresh does, so no page is added twice.
        skip = 0;
        canLoad = true;
        main_list = new ArrayList<>();
        // Offline, the reset state is kept and the Flashbar action fetches the first page when
        // tapped.
        if (cd.isConnectingToInternet()) {
            getLeaderboard();
        } else {
            AppUtils.showError_withAction(context, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getLeaderboard();
                }
            });
        }
    }

    void getLeaderboard() {
        // Shown before the call and dismissed in both callbacks, so the scroll listener sees the
        // load as in progress throughout.
        progressDialog.show();
        // Sends the current skip and limit, together with the match key and fantasy type held in
        // GlobalVariables. Because of this, a retry after an error requests the same page again.
        ApiClient.getClient().create(ApiInterface.class).getLeaderboard_live(session.getUserAuth(), gv.getMatch_key(),
                challenge_id, skip, limit,
                gv.getFantasy_type()).enqueue(new Callback<LiveLeaderboardGetSet>() {
            @Override
            public void onResponse(Call<LiveLeaderboardGetSet> call, Response<LiveLeaderboardGetSet> response) {
                progressDialog.dismiss();
                if (response.code() == 200) {
                    try {
                        // A false status ends paging just as an empty page does, without changing
                        // the list.
                        if (response.body().isStatus()) {
                            ArrayList<LiveLeaderboardGetSet> jointeams = response.body().getData().getJointeams();
                            if (jointeams.size() > 0) {
                                main_list.addAll(jointeams);
                                // At skip 0, main_list has just been replaced, so the old adapter
                                // would still point at the discarded list. A new adapter is
                                // therefore bound, and the total team count is set only in this
                                // case.
                                if (skip == 0) {
                                    int total_joined_teams = response.body().getTotal_joined_teams();
                                    teamsCount.setText("All Teams - " + total_joined_teams);
                                    adapter = new LeaderboardLiveAdapter(context, main_list, Totalwinners);
                                    leaderboardRV.setAdapter(adapter);
                                } else {
                                    // Later pages were appended to the list this adapter already
                                    // holds, so a full change notification is enough.
                                    adapter.notifyDataSetChanged();
                                }
                            } else canLoad = false;
                        } else canLoad = false;

                        // Decided from everything loaded so far, so an empty later page keeps the
                        // notice hidden while earlier rows exist.
                        if (main_list.size() == 0) noDataLL.setVisibility(View.VISIBLE);
                        else noDataLL.setVisibility(View.GONE);
                    } catch (Exception e) {
                        // Reached when, among other cases, the body or its data is missing; offers
                        // a retry of the current page.
                        AppUtils.showLog(TAG, e.getMessage());
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getLeaderboard();
                            }
                        });
                    }
                } else if (response.code() == 401) {
                    // A 401 ends the session: log out, open login, and finish this activity
                    // together with those below it of the same affinity.
                    session.LogOut();
                    context.startActivity(new Intent(context, LoginActivity.class));
                    ((Activity) context).finishAffinity();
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
            public void onFailure(Call<LiveLeaderboardGetSet> call, Throwable t) {
                // Dismissing here lets the scroll listener load again; the retry reuses the
                // current skip.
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
    }
}
