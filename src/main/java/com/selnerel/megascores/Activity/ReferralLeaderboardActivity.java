/*
 * Shows a referral leaderboard. It fetches the list of series and offers them in a spinner
 * labelled by date range. For the chosen series it fetches the leaderboard, ranks the entries, and
 * splits them between a three-slot podium and a list below it. Control runs from onCreate to
 * getAllSeries, whose spinner listener calls getReferralLeaderboard, which ranks the entries and
 * calls showTopRanks. Both network methods share one progress dialog, end the session on a 401 or
 * 403, and offer a retry that repeats the same call.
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
import com.selnerel.megascores.Adapter.ReferalLeaderboardAdapter;
import com.selnerel.megascores.Adapter.SpinnerAdapter;
import com.selnerel.megascores.Pojo.ReferralLeaderboardGetSet;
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

public class ReferralLeaderboardActivity extends BaseActivity {

    String TAG=getClass().getSimpleName();
    RequestQueue requestQueue;
    ConnectionDetector cd;
    GlobalVariables gv;
    ProgressDialog progressDialog;
    UserSessionManager session;
    /**
     * Holds the series from the last successful series response. Spinner position i maps to
     * seriesList.get(i), and the selection listener relies on that match.
     */
    ArrayList<SeriesGetSet> seriesList;
    Spinner seriesSpinner;
    RecyclerView leaderboardRV;
    LinearLayout noDataLL,rank1LL,rank2LL,rank3LL;
    NestedScrollView nestedScroll;
    CircleImageView userImage_rank1,userImage_rank2,userImage_rank3;
    /**
     * rank2 and rank3 show the computed rank of the second and third podium entries. The first
     * slot has no rank view among these fields, so it shows no rank number.
     */
    TextView userName_rank1,userPoints_rank1,winAmount_rank1,userName_rank2,userPoints_rank2,winAmount_rank2,userName_rank3,userPoints_rank3,winAmount_rank3,rank2,rank3;


    /**
     * Binds every view the podium and list write to before getAllSeries starts the first request,
     * since the network callbacks later use these fields directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_leaderboard);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView title = findViewById(R.id.title);
        title.setText("Referral Leaderboard");

        session = new UserSessionManager(this);
        cd=new ConnectionDetector(this);
        progressDialog= AppUtils.getProgressDialog(this);
        requestQueue= Volley.newRequestQueue(this);
        gv= (GlobalVariables) getApplicationContext();
        seriesSpinner=findViewById(R.id.seriesSpinner);
        leaderboardRV=findViewById(R.id.leaderboardRV);
        // The list needs a layout manager before it can display the adapter that
        // getReferralLeaderboard sets later.
        leaderboardRV.setLayoutManager(new LinearLayoutManager(this));
        noDataLL=findViewById(R.id.noDataLL);
        nestedScroll=findViewById(R.id.nestedScroll);
        rank1LL=findViewById(R.id.rank1LL);
        rank2LL=findViewById(R.id.rank2LL);
        rank3LL=findViewById(R.id.rank3LL);

        userImage_rank1=findViewById(R.id.userImage_rank1);
        userImage_rank2=findViewById(R.id.userImage_rank2);
        userImage_rank3=findViewById(R.id.userImage_rank3);

        userName_rank1=findViewById(R.id.userName_rank1);
        userPoints_rank1=findViewById(R.id.userPoints_rank1);
        winAmount_rank1=findViewById(R.id.winAmount_rank1);
        userName_rank2=findViewById(R.id.userName_rank2);
        userPoints_rank2=findViewById(R.id.userPoints_rank2);
        winAmount_rank2=findViewById(R.id.winAmount_rank2);
        userName_rank3=findViewById(R.id.userName_rank3);
        userPoints_rank3=findViewById(R.id.userPoints_rank3);
        winAmount_rank3=findViewById(R.id.winAmount_rank3);
        rank2=findViewById(R.id.rank2);
        rank3=findViewById(R.id.rank3);


        // The activity's data load starts here. The leaderboard itself is requested only once a
        // series is selected in the spinner.
        getAllSeries();
    }


    /**
     * Loads the series available to the leaderboard and fills the spinner with them. Each outcome
     * either fills the spinner, logs the user out, or offers a retry that calls this method again,
     * so a failed load can be repeated any number of times.
     */
    void getAllSeries()
    {
        if (cd.isConnectingToInternet())
        {
            // Shown before the call and dismissed first thing in both callbacks, so every path
            // through the response closes it.
            progressDialog.show();

            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call<SeriesGetSet> call = apiInterface.getSeriesForLeaderboard(session.getUserAuth());
            call.enqueue(new Callback<SeriesGetSet>() {
                @Override
                public void onResponse(Call<SeriesGetSet> call, Response<SeriesGetSet> response) {
                    progressDialog.dismiss();

                    // Only a 200 counts as success. Any other 2xx code falls to the else branch
                    // and so to the retry dialog.
                    if (response.isSuccessful() && response.code() == 200) {

                        seriesList=response.body().getData();
                        // Labels are built in the same order as seriesList, so spinner position
                        // equals list index. Each label is the start and end dates, each formatted
                        // by AppUtils.setDate_text, joined by " - ".
                        String[] list=new String[seriesList.size()];
                        for (int i=0;i<seriesList.size();i++)
                        {
                            String startDate=AppUtils.setDate_text(seriesList.get(i).getStart_date());
                            String endDate=AppUtils.setDate_text(seriesList.get(i).getEnd_date());
                            list[i]=startDate+" - "+endDate;
                        }
                        seriesSpinner.setAdapter(new SpinnerAdapter(ReferralLeaderboardActivity.this,list));
                        // Android's Spinner normally reports its initial selection to this
                        // listener once the adapter is set. That loads the first series without a
                        // tap, and each later selection reloads the board for the newly chosen
                        // series.
                        seriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // The id of the selected series is the only value passed on, and
                                // the leaderboard request is keyed by it.
                                String series_id=seriesList.get(position).get_id();
                                getReferralLeaderboard(series_id);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    } else {
                        // A 401 or 403 is treated as an ended session: stored login data is
                        // cleared, and every activity in the task is closed in favour of the login
                        // screen.
                        if (response.code() == 401 || response.code() == 403) {
                            session.LogOut();
                            startActivity(new Intent(ReferralLeaderboardActivity.this, LoginActivity.class));
                            finishAffinity();
                            // The server message is read from error.message in the error body
                            // after navigation has started. If the body cannot be read or lacks
                            // that JSON shape, the exception is only logged and no toast appears.
                            try {
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                AppUtils.showLog(TAG,jsonObject.toString());
                                AppUtils.customToast(ReferralLeaderboardActivity.this,jsonObject.getJSONObject("error").getString("message"));
                            } catch (JSONException | IOException e) {
                                AppUtils.showLog(TAG, e.getMessage());
                            }
                        } else {
                            // Any other non-200 response offers a retry that repeats the whole
                            // series request.
                            AppUtils.showRetryOption(ReferralLeaderboardActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getAllSeries();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure(Call<SeriesGetSet> call, Throwable t) {
                    // Transport failures and body conversion failures arrive here instead of in
                    // onResponse, and they get the same retry path.
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, t.getMessage());
                    AppUtils.showLog(TAG, t.toString());
                    AppUtils.showRetryOption(ReferralLeaderboardActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getAllSeries();
                        }
                    });
                }
            });
        }
        else
        {
            // With no connection, no request is sent. The Flashbar action runs the connectivity
            // check and the request again.
            AppUtils.NoInternet(this, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getAllSeries();
                }
            });
        }
    }


    /**
     * Fills the podium from the first one to three entries by list position, not by rank value.
     * Slots past the list size show an empty slot.
     */
    void showTopRanks(ArrayList<ReferralLeaderboardGetSet> list)
    {
        // Every slot starts empty, so none keeps what an earlier series put there
        for (TextView slot : new TextView[]{userPoints_rank1,userName_rank1,userPoints_rank2,userName_rank2,rank2,userPoints_rank3,userName_rank3,rank3})
            slot.setText("");
        for (CircleImageView image : new CircleImageView[]{userImage_rank1,userImage_rank2,userImage_rank3})
            image.setImageResource(R.drawable.default_user);
        if (list.size()>=3)
        {
            // The image is loaded only for a non-null, non-empty URL; otherwise the view keeps the
            // default image.
            if (list.get(0).getImage()!=null && !list.get(0).getImage().equals(""))
            {
                Picasso.get().load(list.get(0).getImage()).into(userImage_rank1);
            }
            // The count is shown with a " users" suffix, so a count of 12 reads "12 users".
            userPoints_rank1.setText(list.get(0).getTotalCount()+" users");
            userName_rank1.setText(list.get(0).getTeam());

            if (list.get(1).getImage()!=null && !list.get(1).getImage().equals(""))
            {
                Picasso.get().load(list.get(1).getImage()).into(userImage_rank2);
            }
            userPoints_rank2.setText(list.get(1).getTotalCount()+" users");
            userName_rank2.setText(list.get(1).getTeam());
            // Shows the computed rank, not the slot number. If the second entry ties with the
            // first, this reads 1 rather than 2.
            rank2.setText(String.valueOf(list.get(1).getRank()));

            if (list.get(2).getImage()!=null && !list.get(2).getImage().equals(""))
            {
                Picasso.get().load(list.get(2).getImage()).into(userImage_rank3);
            }
            userPoints_rank3.setText(list.get(2).getTotalCount()+" users");
            userName_rank3.setText(list.get(2).getTeam());
            rank3.setText(String.valueOf(list.get(2).getRank()));
        }
        else if (list.size()==2)
        {
            if (list.get(0).getImage()!=null && !list.get(0).getImage().equals(""))
            {
                Picasso.get().load(list.get(0).getImage()).into(userImage_rank1);
            }
            userPoints_rank1.setText(list.get(0).getTotalCount()+" users");
            userName_rank1.setText(list.get(0).getTeam());

            if (list.get(1).getImage()!=null && !list.get(1).getImage().equals(""))
            {
                Picasso.get().load(list.get(1).getImage()).into(userImage_rank2);
            }
            userPoints_rank2.setText(list.get(1).getTotalCount()+" users");
            userName_rank2.setText(list.get(1).getTeam());
            rank2.setText(String.valueOf(list.get(1).getRank()));
        }
        else if (list.size()==1)
        {
            if (list.get(0).getImage()!=null && !list.get(0).getImage().equals(""))
            {
                Picasso.get().load(list.get(0).getImage()).into(userImage_rank1);
            }
            userPoints_rank1.setText(list.get(0).getTotalCount()+" users");
            userName_rank1.setText(list.get(0).getTeam());
        }
    }


    /**
     * Fetches the leaderboard for one series id, ranks the entries in the order received, and
     * hands them to the podium and the list. The retry listeners capture series_id, so every retry
     * asks for the same series.
     */
    void getReferralLeaderboard(String series_id)
    {
        if (cd.isConnectingToInternet())
        {
            // The same progress dialog as the series load is reused. Each callback dismisses it
            // before touching any view.
            progressDialog.show();

            ApiInterface apiInterface= ApiClient.getClient().create(ApiInterface.class);
            Call<ReferralLeaderboardGetSet> call = apiInterface.getReferralLeaderboard(session.getUserAuth(),series_id);
            call.enqueue(new Callback<ReferralLeaderboardGetSet>() {
                @Override
                public void onResponse(Call<ReferralLeaderboardGetSet> call, Response<ReferralLeaderboardGetSet> response) {
                    progressDialog.dismiss();
                    if (response.isSuccessful() && response.code() == 200) {
                        // Both views are reset to the data state first. A series that returns
                        // entries therefore undoes the no-data state left by an earlier empty
                        // series.
                        nestedScroll.setVisibility(View.VISIBLE);
                        noDataLL.setVisibility(View.GONE);

                        ArrayList<ReferralLeaderboardGetSet> leaderboard=response.body().getData();
                        if (leaderboard.size()>0)
                        {
                            ArrayList<ReferralLeaderboardGetSet> belowPodium=new ArrayList<>();
                            // Ranks are written into the entry objects themselves, which
                            // showTopRanks and the list then read.
                            leaderboard.get(0).setRank(1);
                            // equal counts share the previous rank; otherwise rank is the position
                            for (int i=1;i<leaderboard.size();i++)
                            {
                                // With counts 10, 8, 8, 5 in that order, the ranks come out 1, 2,
                                // 2, 4. The second 8 copies rank 2, and the 5 takes its position
                                // number, 4, so a tie leaves a gap after it.
                                if (leaderboard.get(i).getTotalCount()!=leaderboard.get(i-1).getTotalCount())
                                {
                                    leaderboard.get(i).setRank(i+1);
                                }
                                else {
                                    leaderboard.get(i).setRank(leaderboard.get(i-1).getRank());
                                }

                                // The podium shows the first three entries, so the list below
                                // it takes the rest, ties for third place included.
                                if (i>=3)
                                {
                                    // belowPodium holds references to the same entries as
                                    // leaderboard, so the list sees the ranks already assigned in
                                    // this loop.
                                    belowPodium.add(leaderboard.get(i));
                                }
                            }
                            // The podium gets the full ranked list and fills its three slots by
                            // position, while the list view gets the entries after them.
                            showTopRanks(leaderboard);
                            // A new adapter replaces the previous one on each series change. With
                            // three or fewer entries, belowPodium is empty and the list shows no
                            // rows.
                            leaderboardRV.setAdapter(new ReferalLeaderboardAdapter(ReferralLeaderboardActivity.this,belowPodium));
                        }
                        else
                        {
                            // An empty result hides the scrolling content and shows the no-data
                            // view. The podium and the list keep whatever an earlier series put in
                            // them, but they stay hidden.
                            nestedScroll.setVisibility(View.GONE);
                            noDataLL.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Handles the session the same way as getAllSeries: log out, open the
                        // login screen, then show the server message if it can be parsed.
                        if (response.code() == 401 || response.code() == 403) {
                            session.LogOut();
                            startActivity(new Intent(ReferralLeaderboardActivity.this, LoginActivity.class));
                            finishAffinity();
                            try {
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                AppUtils.showLog(TAG,jsonObject.toString());
                                AppUtils.customToast(ReferralLeaderboardActivity.this,jsonObject.getJSONObject("error").getString("message"));
                            } catch (JSONException | IOException e) {
                                AppUtils.showLog(TAG, e.getMessage());
                            }
                        } else {
                            // The retry requests the same series_id that just failed, not whatever
                            // the spinner shows now.
                            AppUtils.showRetryOption(ReferralLeaderboardActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getReferralLeaderboard(series_id);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure(Call<ReferralLeaderboardGetSet> call, Throwable t) {
                    // Failure clears the dialog but leaves the podium, the list and the no-data
                    // view as the previous response left them.
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, t.getMessage());
                    AppUtils.showLog(TAG, t.toString());
                    AppUtils.showRetryOption(ReferralLeaderboardActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getReferralLeaderboard(series_id);
                        }
                    });
                }
            });
        }
        else
        {
            // Without a connection, the previous board stays on screen, and the Flashbar action
            // retries this same series.
            AppUtils.NoInternet(this, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getReferralLeaderboard(series_id);
                }
            });
        }
    }
}
