/*
 * Shows one contest of the current match, read from the "datum" parcelable in the launching
 * intent, with its header, stats and a two-tab pager of winnings and leaderboard. onCreate binds
 * the shared helpers and views, then LoadData formats the contest figures and wires the entry-fee
 * button. Tapping that button either shares the contest's refer code or calls MyTeams, which
 * fetches the user's teams for this challenge. MyTeams then opens team creation, runs a balance
 * check, or opens team choice, depending on how many teams have not yet joined. Match-wide values
 * such as team names, match key, match time and fantasy type come from the GlobalVariables
 * application object.
 */
package com.selnerel.megascores.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.andrognito.flashbar.Flashbar;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.selnerel.megascores.API.ApiClient;
import com.selnerel.megascores.API.ApiInterface;
import com.selnerel.megascores.Activity.OverFantasy.CreateTeamOversActivity;
import com.selnerel.megascores.Fragment.LeaderboardUpcomingFragment;
import com.selnerel.megascores.Fragment.PriceCardFragment;
import com.selnerel.megascores.Pojo.ChallengesGetSet;
import com.selnerel.megascores.Pojo.SportsData;
import com.selnerel.megascores.Pojo.TeamsGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.CommonFunctions;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChallengeDetailsActivity extends BaseActivity {

    /**
     * These two views are static, so they point at the views bound by the latest onCreate of any
     * instance and can be reached through the class without an instance.
     */
    public static ProgressBar teamEnteredPB;
    public static TextView teamsLeft;
    String TAG = this.getClass().getSimpleName();
    GlobalVariables gv;
    ConnectionDetector cd;
    TextView team1Name, team2Name, timeLeft, prizeAmount, bonus, entryFee, firstprize, percentageWinner, totalTeams
            , confirmed, entries;
    RequestQueue requestQueue;
    UserSessionManager session;
    /**
     * The contest shown on this screen; set once in onCreate and read by LoadData, the entry-fee
     * click handler and the pager adapter.
     */
    ChallengesGetSet data;
    Dialog progressDialog;
    TabLayout tab_layout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_details);

        // Neither getExtras nor the parcelable is checked for null, so the launching intent must
        // carry a ChallengesGetSet under "datum" for the lines below to work.
        data = getIntent().getExtras().getParcelable("datum");

        AppUtils.showLog(TAG, "Total winners Received: "+ data.getTotalwinners());
        AppUtils.showLog(TAG, "ParcelToJson Received: "+ new Gson().toJson(data));


        cd = new ConnectionDetector(getApplicationContext());
        // This cast requires the application class to be GlobalVariables, which is where
        // match-wide values are kept.
        gv = ((GlobalVariables) getApplicationContext());
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        session = new UserSessionManager(getApplicationContext());
        progressDialog = AppUtils.getProgressDialog(ChallengeDetailsActivity.this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ChallengeDetailsActivity.this, WalletActivity.class));
            }
        });

        team1Name = findViewById(R.id.team1Name);
        team2Name = findViewById(R.id.team2Name);
        timeLeft = findViewById(R.id.timeLeft);

        team1Name.setText(gv.getTeam1_name());
        team2Name.setText(gv.getTeam2_name());

        // Writes a countdown to the stored match time into timeLeft.
        AppUtils.setCountDownTimer(ChallengeDetailsActivity.this, gv.getMatch_time(), timeLeft);

        tab_layout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);

        prizeAmount = findViewById(R.id.prizeAmount);
        bonus = findViewById(R.id.bonus);
        entryFee = findViewById(R.id.entryFee);
        teamsLeft = findViewById(R.id.teamsLeft);
        totalTeams = findViewById(R.id.totalTeams);
        firstprize = findViewById(R.id.firstprize);
        percentageWinner = findViewById(R.id.percentageWinner);
        teamEnteredPB = findViewById(R.id.teamEnteredPB);
        confirmed = findViewById(R.id.confirmed);
        entries = findViewById(R.id.entries);

        // LoadData must run after every view field above is bound, because it writes into them and
        // builds the pager.
        LoadData();
    }

    /**
     * Fills every contest view from data and installs the pager adapter; it is called once, from
     * onCreate.
     */
    void LoadData() {

        if (data.getIs_bonus() == 1) {
            bonus.setText(data.getBonus_percentage() + "% Bonus");
            bonus.setVisibility(View.VISIBLE);
        } else {
            bonus.setVisibility(View.GONE);
        }

        // A multi_entry of 0 means one team per user; otherwise the team limit is shown, e.g. a
        // team_limit of 6 gives "6 Entries".
        if (data.getMulti_entry() == 0) {
            entries.setText("Single Entry");
        } else {
            entries.setText(data.getTeam_limit() + " Entries");
        }

        // The first prize is the price of the first price card when any exist, else the whole win
        // amount; any exception here, such as a null list, is only logged and leaves the
        // first-prize text as it was.
        try {
            if (data.getMatchpricecards().size() > 0) {
                firstprize.setText("₹" + AppUtils.StringifyNumber(String.valueOf(data.getMatchpricecards().get(0).getPrice())));
            } else {
                firstprize.setText("₹" + AppUtils.StringifyNumber(data.getWin_amount()));
            }
        } catch (Exception e) {
            AppUtils.showLog(TAG, e.getMessage());
        }

        // "Amount" contests have a fixed cap, and maximum_user must be nonzero because it is the
        // divisor below. Example: maximum_user 100, joinedusers 40 and totalwinners 25 give a bar
        // at 40/100, "60 Spots left" and 25*100/100 = "25% Winners". Integer division truncates,
        // so 3 winners of 7 spots give 300/7 = 42%.
        if (data.getContest_type().equals("Amount")) {
            teamEnteredPB.setMax(data.getMaximum_user());
            teamEnteredPB.setProgress(data.getJoinedusers());

            teamsLeft.setText((data.getMaximum_user() - data.getJoinedusers()) + " Spots left");
            totalTeams.setText("Total " + data.getMaximum_user() + " Spots");

            int percent = (data.getTotalwinners() * 100) / data.getMaximum_user();

            percentageWinner.setText(percent + "% Winners");
        } else {
            // Other contest types have no cap, so the bar's max equals the joined count and it
            // always shows full; the winner percentage comes straight from the server field.
            teamEnteredPB.setMax(data.getJoinedusers());
            teamEnteredPB.setProgress(data.getJoinedusers());

            teamsLeft.setText(data.getJoinedusers() + " Spots joined");
            totalTeams.setText("Unlimited Spots");

            percentageWinner.setText(data.getWinning_percentage() + "% Winners");
        }

        // A selected contest turns the fee button into "Invite", and its click below shares the
        // refer code instead of joining.
        if (data.isIsselected()) {
            entryFee.setText("Invite");
        } else {
            entryFee.setText("₹" + AppUtils.StringifyNumber(data.getEntryfee()));
        }
        // This is an exact string comparison, so only a win amount of exactly "0" shows "Net
        // Practice".
        if (data.getWin_amount().equals("0")) {
            prizeAmount.setText("Net Practice");
        } else {
            prizeAmount.setText("₹" + AppUtils.StringifyNumber(data.getWin_amount()));
        }

        // The handler reads data when tapped, and passes team_limit as the cap on teams the user
        // may enter.
        entryFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.isIsselected()) {
                    CommonFunctions.shareContestCode(ChallengeDetailsActivity.this, data.getRefercode());
                } else {
                    MyTeams(data.getMatchchallengeid(), data.getTeam_limit());
                }
            }
        });

        // The adapter is set last because its fragments read data as they are built.
        viewPager.setAdapter(new SectionPagerAdapter(getSupportFragmentManager()));
        tab_layout.setupWithViewPager(viewPager);


    }

    /**
     * API call to join a challenge.
     * 1. Get Selected team id of a match
     */
    void MyTeams(final String challenge_id, final int max_teams) {
        // With no connection, a NoInternet bar is shown and its action retries the same call with
        // the same arguments.
        if (cd.isConnectingToInternet()) {
            progressDialog.show();
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

            Call<TeamsGetSet> call1;
            // A fantasy type of "overfantasy", in any case, selects the over-based teams endpoint;
            // both endpoints take the user auth, match key and challenge id.
            if (gv.getFantasy_type().equalsIgnoreCase("overfantasy")) {
                call1 = apiService.getMyTeams_overs(session.getUserAuth(), gv.getMatch_key(), challenge_id);
            } else {
                call1 = apiService.getMyTeams(session.getUserAuth(), gv.getMatch_key(), challenge_id);
            }
            call1.enqueue(new Callback<TeamsGetSet>() {
                @Override
                public void onResponse(Call<TeamsGetSet> call, Response<TeamsGetSet> response) {
                    // The dialog is dismissed before parsing, so it clears on every outcome of the
                    // response.
                    progressDialog.dismiss();
                    try {
                        if (response.code() == 200) {
                            ArrayList<TeamsGetSet> teamsGetSetArrayList = response.body().getData();
                            SportsData sportsData = response.body().getSport_category();

                            // Selected teams are counted in join as already in this contest, and
                            // unselected ones in total; jointeam ends as the id of the last
                            // unselected team. Example: teams [selected, unselected id 7,
                            // unselected id 9] give join 1, total 2 and jointeam "9".
                            int join = 0, total = 0;
                            String jointeam = "";
                            for (TeamsGetSet teamsGetSet : teamsGetSetArrayList) {
                                if (!teamsGetSet.isSelected()) {
                                    total++;
                                    jointeam = String.valueOf(teamsGetSet.getJointeamid());
                                } else {
                                    join++;
                                }
                            }

                            // The slots left for this user, e.g. max_teams 6 and join 1 give 5;
                            // this is passed on as maxTeams when the user must choose.
                            int canjoin = max_teams - join;
                            AppUtils.showLog("ChallengeAdapter", "Max Teams : " + max_teams);
                            AppUtils.showLog("ChallengeAdapter", "joined : " + join);
                            AppUtils.showLog("ChallengeAdapter", "Can Join : " + canjoin);

                            // With no free team, a new one is created and numbered one past the
                            // list size, e.g. 2 existing teams give teamNumber 3. With exactly one
                            // free team, its id goes straight to CommonFunctions.CheckBalance.
                            // With two or more, ChooseTeamActivity gets the full list, the sport
                            // data and canjoin.
                            if (total == 0) {
                                //Create Team
                                if (gv.getFantasy_type().equalsIgnoreCase("overfantasy")) {
                                    startActivity(new Intent(ChallengeDetailsActivity.this, CreateTeamOversActivity.class)
                                            .putExtra("teamNumber", teamsGetSetArrayList.size() + 1)
                                            .putExtra("challenge_id", challenge_id));
                                } else {
                                    startActivity(new Intent(ChallengeDetailsActivity.this, CreateTeamActivity.class)
                                            .putExtra("teamNumber", teamsGetSetArrayList.size() + 1)
                                            .putExtra("challenge_id", challenge_id));

                                }


                            } else if (total == 1) {
                                //Check Balance
                                CommonFunctions.CheckBalance(ChallengeDetailsActivity.this, challenge_id, jointeam
                                        , 1, requestQueue, session, "ChallengeAdapter", false, gv.getMatch_key());

                            } else {
                                //Choose Team
                                startActivity(new Intent(ChallengeDetailsActivity.this, ChooseTeamActivity.class)
                                        .putExtra("challenge_id", challenge_id)
                                        .putParcelableArrayListExtra("teams", teamsGetSetArrayList)
                                        .putExtra("sportsData", sportsData)
                                        .putExtra("maxTeams", canjoin));
                            }
                        } else if (response.code() == 401 || response.code() == 403) {
                            // On 401 or 403 the session is cleared, login is opened and
                            // finishAffinity closes this task's activities. Only then is the error
                            // body read for a message toast, and a parse or read failure there is
                            // only logged.
                            session.LogOut();
                            startActivity(new Intent(ChallengeDetailsActivity.this, LoginActivity.class));
                            finishAffinity();
                            try {
                                String errorBody = response.errorBody().string();
                                JSONObject errorObject = new JSONObject(errorBody);
                                AppUtils.showLog("ChallengeAdapter", errorObject.toString());
                                AppUtils.customToast(ChallengeDetailsActivity.this, errorObject.getJSONObject("error").getString("message"));
                            } catch (JSONException | IOException e) {
                                AppUtils.showLog("ChallengeAdapter", e.getMessage());
                            }
                        } else {
                            //Something went wrong. Try Again later.
                            AppUtils.showRetryOption(ChallengeDetailsActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Retry repeats the whole request with the original challenge
                                    // id and team cap.
                                    MyTeams(challenge_id, max_teams);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any exception while handling the response, such as a null body or list,
                        // is logged and the same retry dialog is offered.
                        AppUtils.showLog("ChallengeAdapter", e.getMessage());
                        AppUtils.showRetryOption(ChallengeDetailsActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                MyTeams(challenge_id, max_teams);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<TeamsGetSet> call, Throwable t) {
                    // A transport failure is reached without a response code; it also clears the
                    // dialog, logs the cause and offers a retry.
                    progressDialog.dismiss();
                    AppUtils.showLog("ChallengeAdapter", t.getMessage());
                    AppUtils.showLog("ChallengeAdapter", t.toString());

                    AppUtils.showRetryOption(ChallengeDetailsActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            MyTeams(challenge_id, max_teams);
                        }
                    });
                }
            });
        } else {
            AppUtils.NoInternet(ChallengeDetailsActivity.this, new com.andrognito.flashbar.Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar bar) {
                    MyTeams(challenge_id, max_teams);
                }
            });
        }
    }

    /**
     * Builds the two pages, price cards at index 0 and the leaderboard at every other index. Each
     * getItem call returns a new fragment with its arguments taken from data, so the fragments can
     * be recreated.
     */
    class SectionPagerAdapter extends FragmentStatePagerAdapter {
        public SectionPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            if (i == 0) {
                Fragment fragment = new PriceCardFragment();
                Bundle args = new Bundle();
                args.putSerializable("price_list", data.getMatchpricecards());
                fragment.setArguments(args);
                return fragment;
            } else {
                Fragment fragment = new LeaderboardUpcomingFragment();
                Bundle args = new Bundle();
                // The leaderboard gets the challenge id and the spot cap from the same contest
                // shown in the header.
                args.putString("challenge_id", data.getMatchchallengeid());
                args.putInt("maximum_users", data.getMaximum_user());
                fragment.setArguments(args);
                return fragment;
            }
        }

        @Override
        public int getCount() {
            // This count must stay in step with the branches of getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "Winnings";
            } else {
                return "Leaderboard";
            }
        }
    }
}
