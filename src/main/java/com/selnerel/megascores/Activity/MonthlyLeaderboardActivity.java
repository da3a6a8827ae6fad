/*
 * Shows a monthly leaderboard: it first loads the series available to the signed-in user and
 * offers each one in a spinner as a date range, then loads the leaderboard for whichever series is
 * selected. Both loads go through Retrofit with the session's auth value and show the shared
 * progress dialog while they run. A 401 or 403 response logs the user out and sends them to login.
 * Leaderboard results fill two displays from one list, a podium for the first three entries and a
 * RecyclerView for the rest. Every failure path offers a retry that calls the same method again
 * with the same argument.
 */
package com.selnerel.megascores.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andrognito.flashbar.Flashbar;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selnerel.megascores.API.ApiClient;
import com.selnerel.megascores.API.ApiInterface;
import com.selnerel.megascores.Adapter.MonthlyLeaderboardAdapter;
import com.selnerel.megascores.Adapter.SpinnerAdapter;
import com.selnerel.megascores.Pojo.LiveLeaderboardGetSet;
import com.selnerel.megascores.Pojo.SeriesGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Views and helpers are kept in fields set once in onCreate, because the network callbacks read
 * them later; they must all be assigned before getAllSeries runs.
 */
public class MonthlyLeaderboardActivity extends BaseActivity {

    /**
     * Log tag built from the runtime class name and passed to every AppUtils.showLog call here.
     */
    String TAG = getClass().getSimpleName();
    /**
     * One dialog is shared by both loads; each callback path dismisses it, failures included, so
     * it never stays on screen after a response.
     */
    ProgressDialog progressDialog;
    UserSessionManager session;
    RecyclerView leaderboardRV;
    RequestQueue requestQueue;
    /**
     * Filled from the series response; spinner positions index straight into it, so its order must
     * match the labels built from it.
     */
    ArrayList<SeriesGetSet> seriesList;
    LinearLayout noDataLL, rank1LL, rank2LL, rank3LL;
    ConnectionDetector cd;
    GlobalVariables gv;
    Spinner seriesSpinner;

    CircleImageView userImage_rank1, userImage_rank2, userImage_rank3;
    TextView userName_rank1, userPoints_rank1, winAmount_rank1;
    TextView userName_rank2, userPoints_rank2, winAmount_rank2;
    TextView userName_rank3, userPoints_rank3, winAmount_rank3;
    TextView rank2, rank3;
    NestedScrollView nestedScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_leaderboard);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView title = findViewById(R.id.title);
        title.setText("Monthly Leaderboard");

        session = new UserSessionManager(this);
        cd = new ConnectionDetector(this);
        progressDialog = AppUtils.getProgressDialog(this);
        requestQueue = Volley.newRequestQueue(this);
        // The application object must be a GlobalVariables, otherwise this cast throws
        // ClassCastException when the screen opens.
        gv = (GlobalVariables) getApplicationContext();

        seriesSpinner = findViewById(R.id.seriesSpinner);
        leaderboardRV = findViewById(R.id.leaderboardRV);
        // Without a layout manager the RecyclerView shows no rows, even once an adapter is set.
        leaderboardRV.setLayoutManager(new LinearLayoutManager(this));
        noDataLL = findViewById(R.id.noDataLL);
        nestedScroll = findViewById(R.id.nestedScroll);
        rank1LL = findViewById(R.id.rank1LL);
        rank2LL = findViewById(R.id.rank2LL);
        rank3LL = findViewById(R.id.rank3LL);

        userImage_rank1 = findViewById(R.id.userImage_rank1);
        userImage_rank2 = findViewById(R.id.userImage_rank2);
        userImage_rank3 = findViewById(R.id.userImage_rank3);
        userName_rank1 = findViewById(R.id.userName_rank1);
        userPoints_rank1 = findViewById(R.id.userPoints_rank1);
        winAmount_rank1 = findViewById(R.id.winAmount_rank1);
        userName_rank2 = findViewById(R.id.userName_rank2);
        userPoints_rank2 = findViewById(R.id.userPoints_rank2);
        winAmount_rank2 = findViewById(R.id.winAmount_rank2);
        userName_rank3 = findViewById(R.id.userName_rank3);
        userPoints_rank3 = findViewById(R.id.userPoints_rank3);
        winAmount_rank3 = findViewById(R.id.winAmount_rank3);
        rank2 = findViewById(R.id.rank2);
        rank3 = findViewById(R.id.rank3);

        // Started last, after every view is found, because the series and leaderboard callbacks
        // write to those views.
        getAllSeries();
    }

    void getAllSeries() {
        // When there is no connection no call is made; a Flashbar offers an action that runs this
        // method again.
        if (cd.isConnectingToInternet()) {
            progressDialog.show();
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

            Call<SeriesGetSet> call = apiService.getSeriesForLeaderboard(session.getUserAuth());

            call.enqueue(new Callback<SeriesGetSet>() {
                @Override
                public void onResponse(Call<SeriesGetSet> call, Response<SeriesGetSet> response) {
                    progressDialog.dismiss();
                    // Only a 200 counts as success; other 2xx codes fall through to the retry
                    // branch at the end.
                    if (response.isSuccessful() && response.code() == 200) {
                        seriesList = response.body().getData();
                        // One label per series at the same index, so with three series the label
                        // at position 1 belongs to seriesList.get(1) and the item listener can
                        // look the series up by position.
                        final String[] seriesName_start_end = new String[seriesList.size()];
                        for (int i = 0; i < seriesList.size(); i++) {
                            seriesName_start_end[i] = AppUtils.setDate_text(seriesList.get(i).getStart_date()) + " - " + AppUtils.setDate_text(seriesList.get(i).getEnd_date());
                        }
                        seriesSpinner.setAdapter(new SpinnerAdapter(MonthlyLeaderboardActivity.this, seriesName_start_end));
                        // After the adapter is set the spinner reports its selected position,
                        // which starts the first leaderboard load; each later pick loads that
                        // series instead.
                        seriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                String series_id = seriesList.get(position).get_id();
                                getMonthlyLeaderboard(series_id);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    } else if (response.code() == 401 || response.code() == 403) {
                        // The session is cleared before the login screen starts, and
                        // finishAffinity closes this screen and the activities below it in the
                        // task, so Back cannot return to it.
                        session.LogOut();
                        startActivity(new Intent(MonthlyLeaderboardActivity.this, LoginActivity.class));
                        finishAffinity();
                        try {
                            // The error body is expected to look like {"error":{"message":...}};
                            // if it cannot be read or parsed, the error is only logged and no
                            // toast is shown.
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            AppUtils.showLog(TAG, jsonObject.toString());
                            AppUtils.customToast(MonthlyLeaderboardActivity.this, jsonObject.getJSONObject("error").getString("message"));
                        } catch (JSONException | IOException e) {
                            AppUtils.showLog(TAG, e.getMessage());
                        }
                    } else {
                        // Any other status, such as a 500, shows a retry dialog that repeats the
                        // whole series load.
                        AppUtils.showRetryOption(MonthlyLeaderboardActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getAllSeries();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<SeriesGetSet> call, Throwable t) {
                    // Reached when no HTTP response arrives, for example on a timeout; the
                    // throwable is logged twice, as its message and as its string form.
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, t.getMessage());
                    AppUtils.showLog(TAG, t.toString());
                    AppUtils.showRetryOption(MonthlyLeaderboardActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getAllSeries();
                        }
                    });
                }
            });
        } else {
            AppUtils.NoInternet(MonthlyLeaderboardActivity.this, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar bar) {
                    getAllSeries();
                }
            });
        }
    }

    /**
     * Fills the podium from the first one to three entries of the list. Slots without an entry,
     * and images whose URL is null or empty, show an empty slot.
     */
    void showTopRanks(ArrayList<LiveLeaderboardGetSet> jointeams) {
        // Every slot starts empty, so none keeps what an earlier series put there
        for (TextView slot : new TextView[]{userPoints_rank1, userName_rank1, userPoints_rank2, userName_rank2, rank2, userPoints_rank3, userName_rank3, rank3})
            slot.setText("");
        // Images go back to the default drawable too, since a Picasso load only happens below when
        // the entry has a non-empty URL.
        for (CircleImageView image : new CircleImageView[]{userImage_rank1, userImage_rank2, userImage_rank3})
            image.setImageResource(R.drawable.default_user);
        // Chooses how many slots to fill; with two entries only the first two slots get data and
        // the third keeps the blank text and default image set above.
        if (jointeams.size() >= 3) {
            if (jointeams.get(0).getImage() != null && !jointeams.get(0).getImage().equals("")) {
                Picasso.get().load(jointeams.get(0).getImage()).into(userImage_rank1);
            }
            // Points get a suffix, so 120 shows as "120 pts".
            userPoints_rank1.setText(jointeams.get(0).getPoints() + " pts");
            userName_rank1.setText(jointeams.get(0).getTeamname());

            if (jointeams.get(1).getImage() != null && !jointeams.get(1).getImage().equals("")) {
                Picasso.get().load(jointeams.get(1).getImage()).into(userImage_rank2);
            }
            userPoints_rank2.setText(jointeams.get(1).getPoints() + " pts");
            userName_rank2.setText(jointeams.get(1).getTeamname());
            // Rank text comes from the server's current rank, not from list position; the first
            // slot has no rank label to fill.
            rank2.setText(String.valueOf(jointeams.get(1).getGetcurrentrank()));

            if (jointeams.get(2).getImage() != null && !jointeams.get(2).getImage().equals("")) {
                Picasso.get().load(jointeams.get(2).getImage()).into(userImage_rank3);
            }
            userPoints_rank3.setText(jointeams.get(2).getPoints() + " pts");
            userName_rank3.setText(jointeams.get(2).getTeamname());
            rank3.setText(String.valueOf(jointeams.get(2).getGetcurrentrank()));
        } else if (jointeams.size() == 2) {
            if (jointeams.get(0).getImage() != null && !jointeams.get(0).getImage().equals("")) {
                Picasso.get().load(jointeams.get(0).getImage()).into(userImage_rank1);
            }
            userPoints_rank1.setText(jointeams.get(0).getPoints() + " pts");
            userName_rank1.setText(jointeams.get(0).getTeamname());

            if (jointeams.get(1).getImage() != null && !jointeams.get(1).getImage().equals("")) {
                Picasso.get().load(jointeams.get(1).getImage()).into(userImage_rank2);
            }
            userPoints_rank2.setText(jointeams.get(1).getPoints() + " pts");
            userName_rank2.setText(jointeams.get(1).getTeamname());
            rank2.setText(String.valueOf(jointeams.get(1).getGetcurrentrank()));
        } else if (jointeams.size() == 1) {
            if (jointeams.get(0).getImage() != null && !jointeams.get(0).getImage().equals("")) {
                Picasso.get().load(jointeams.get(0).getImage()).into(userImage_rank1);
            }
            userPoints_rank1.setText(jointeams.get(0).getPoints() + " pts");
            userName_rank1.setText(jointeams.get(0).getTeamname());
        }
    }

    /**
     * series_id is final so the retry listeners below can capture it and reload the same series.
     */
    void getMonthlyLeaderboard(final String series_id) {
        if (cd.isConnectingToInternet()) {
            progressDialog.show();
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<LiveLeaderboardGetSet> call = apiService.getMonthlyLeaderboard(session.getUserAuth(), series_id);
            call.enqueue(new Callback<LiveLeaderboardGetSet>() {
                @Override
                public void onResponse(Call<LiveLeaderboardGetSet> call, Response<LiveLeaderboardGetSet> response) {
                    progressDialog.dismiss();
                    if (response.isSuccessful() && response.code() == 200) {
                        // The list area is made visible before the size check, and the empty
                        // branch hides it again.
                        nestedScroll.setVisibility(View.VISIBLE);
                        noDataLL.setVisibility(View.GONE);
                        // The entries sit inside the response's data object and are taken in the
                        // order the server sent them.
                        ArrayList<LiveLeaderboardGetSet> jointeams = response.body().getData().getJointeams();
                        if (jointeams.size() > 0) {
                            // The top three are shown separately; the list holds the remaining ranks
                            ArrayList<LiveLeaderboardGetSet> belowPodium = new ArrayList<>();
                            // With five entries, positions 3 and 4 end up in belowPodium, and
                            // positions 0 to 2 are left to the podium.
                            for (LiveLeaderboardGetSet item : jointeams) {
                                // The podium shows the first three entries, so the list takes the
                                // rest, ties for third place included.
                                if (jointeams.indexOf(item) >= 3) {
                                    belowPodium.add(item);
                                }
                            }
                            // The podium and the list above both go by list position.
                            showTopRanks(jointeams);
                            // Each load sets a new adapter, which replaces the rows from any
                            // series shown before.
                            leaderboardRV.setAdapter(new MonthlyLeaderboardAdapter(MonthlyLeaderboardActivity.this, belowPodium));
                        } else {
                            // With no entries the podium and the list are hidden together, and the
                            // no-data layout takes their place.
                            nestedScroll.setVisibility(View.GONE);
                            noDataLL.setVisibility(View.VISIBLE);
                        }
                    } else if (response.code() == 401 || response.code() == 403) {
                        // Same logout handling as in getAllSeries, so a rejected session on either
                        // call ends at the login screen.
                        session.LogOut();
                        startActivity(new Intent(MonthlyLeaderboardActivity.this, LoginActivity.class));
                        finishAffinity();
                        try {
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            AppUtils.showLog(TAG, jsonObject.toString());
                            AppUtils.customToast(MonthlyLeaderboardActivity.this, jsonObject.getJSONObject("error").getString("message"));
                        } catch (JSONException | IOException e) {
                            AppUtils.showLog(TAG, e.getMessage());
                        }
                    } else {
                        // The retry dialog repeats the load for the same series_id rather than the
                        // spinner's current selection.
                        AppUtils.showRetryOption(MonthlyLeaderboardActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getMonthlyLeaderboard(series_id);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<LiveLeaderboardGetSet> call, Throwable t) {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, t.getMessage());
                    AppUtils.showLog(TAG, t.toString());
                    AppUtils.showRetryOption(MonthlyLeaderboardActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getMonthlyLeaderboard(series_id);
                        }
                    });
                }
            });
        } else {
            // The Flashbar action retries this series once the user taps it; the spinner is not
            // read again.
            AppUtils.NoInternet(MonthlyLeaderboardActivity.this, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar bar) {
                    getMonthlyLeaderboard(series_id);
                }
            });
        }
    }
}
