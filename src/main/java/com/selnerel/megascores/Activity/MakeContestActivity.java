/*
 * Lets the user set up a private contest for the match held in GlobalVariables, choosing a name, a
 * winning amount, a contest size and single or multiple entry. A shared text watcher turns amount
 * and size into an entry fee shown in a label. The create button runs valid() and then
 * CreateContest, which posts the form as JSON with Volley. On success it hands the returned
 * challenge id to MyTeams, which loads the user's teams with Retrofit and routes to team creation,
 * a balance check or a team chooser. The multi field, set by the switch, is read only when the
 * create response arrives, to cap how many teams may join. A 401 or 403 from either request logs
 * the user out and clears the task back to the login screen.
 */
package com.selnerel.megascores.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.andrognito.flashbar.Flashbar;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.selnerel.megascores.API.ApiClient;
import com.selnerel.megascores.API.ApiInterface;
import com.selnerel.megascores.Activity.OverFantasy.CreateTeamOversActivity;
import com.selnerel.megascores.Pojo.SportsData;
import com.selnerel.megascores.Pojo.TeamsGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.CommonFunctions;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.Constant;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class MakeContestActivity extends BaseActivity {

    /**
     * Tag used for this class's log lines; MyTeams logs under a fixed "ChallengeAdapter" tag
     * instead.
     */
    String TAG = getClass().getSimpleName();

    // internet connection
    ConnectionDetector cd;

    // Global Variables
    GlobalVariables gv;

    TextView team1Name, team2Name, timeLeft;

    EditText contestName, winningAmount, contestSize;
    TextView entryFee;

    SwitchCompat switchMulti;

    Button btnCreateContest;

    // Progress Dialog
    Dialog progressDialog;

    // Requestqueue
    RequestQueue requestQueue;

    // Session Manager Class
    UserSessionManager session;

    /**
     * Holds 1 while the multi-entry switch is on and 0 otherwise. The create response reads it to
     * choose max_teams, so its value at that moment is what counts.
     */
    int multi = 0;
    /**
     * Last fee computed by the watcher. The request body parses the entryFee label text rather
     * than reading this field.
     */
    double fee = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_contest);

        cd = new ConnectionDetector(getApplicationContext());
        // The application object supplies the team names, match time, match key and fantasy type
        // read throughout this screen.
        gv = ((GlobalVariables) getApplicationContext());
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        // Session class instance
        session = new UserSessionManager(getApplicationContext());

        // Get Progress Dialog
        progressDialog = AppUtils.getProgressDialog(MakeContestActivity.this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MakeContestActivity.this, WalletActivity.class));
            }
        });

        team1Name = findViewById(R.id.team1Name);
        team2Name = findViewById(R.id.team2Name);

        timeLeft = findViewById(R.id.timeLeft);

        team1Name.setText(gv.getTeam1_name());
        team2Name.setText(gv.getTeam2_name());

        // Counts down from the match start time into timeLeft.
        AppUtils.setCountDownTimer(MakeContestActivity.this, gv.getMatch_time(), timeLeft);

        contestName = findViewById(R.id.contestName);
        winningAmount = findViewById(R.id.winningAmount);
        contestSize = findViewById(R.id.contestSize);
        switchMulti = findViewById(R.id.switchMulti);
        entryFee = findViewById(R.id.entryFee);

        switchMulti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    multi = 1;
                } else {
                    multi = 0;
                }
            }
        });

        // Both fields share one watcher, so editing either one recomputes the fee label.
        winningAmount.addTextChangedListener(textWatcher);
        contestSize.addTextChangedListener(textWatcher);

        btnCreateContest = findViewById(R.id.btnCreateContest);
        btnCreateContest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (valid()) {
                    CreateContest();
                }
            }
        });
    }

    TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both fields must be non-empty and the size must not be zero, which keeps the
            // division below from dividing by zero. Integer.parseInt throws if the text is not an
            // int.
            if (!winningAmount.getText().toString().equals("") && !contestSize.getText().toString().equals("") && Integer.parseInt(contestSize.getText().toString()) != 0) {
                // The fee is the winning amount plus 15%, split across the contest size. Example:
                // 1000 and 10 give 1000 * 1.15 / 10 = 115.0, shown as "₹115.00". 100 and 3 give
                // 38.333…, shown as "₹38.33".
                fee = (Integer.parseInt(winningAmount.getText().toString()) * 1.15) / Integer.parseInt(contestSize.getText().toString());
                AppUtils.showLog(TAG, String.valueOf(fee));
                // A fixed locale keeps the dot that CreateContest parses back from this text
                entryFee.setText("₹" + String.format(Locale.ENGLISH, "%.2f", fee));
            } else {
                // Shown when either field is empty or the size is 0. A form that passes valid()
                // always has both fields filled with a size of at least 2, so the request never
                // reads this text.
                entryFee.setText("₹ 0.0");
            }
        }

        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Runs every check without stopping at the first failure, so all bad fields show their errors
     * at once. Setting the error to null clears any earlier message. The winning amount must be
     * non-empty and at most 10000, with no lower bound here. The size must lie from 2 to 100
     * inclusive.
     */
    boolean valid() {
        boolean val = true;

        if (!AppUtils.isValidName(contestName.getText().toString())) {
            contestName.setError("Please enter valid contest name");
            val = false;
        } else {
            contestName.setError(null);
        }

        if (winningAmount.getText().toString().equals("")) {
            winningAmount.setError("Please enter valid winning amount");
            val = false;
        } else if (Integer.parseInt(winningAmount.getText().toString()) > 10000) {
            winningAmount.setError("Please enter valid winning amount");
            val = false;
        } else {
            winningAmount.setError(null);
        }

        if (contestSize.getText().toString().equals("")) {
            contestSize.setError("Please enter valid contest size");
            val = false;
        } else if (Integer.parseInt(contestSize.getText().toString()) < 2 || Integer.parseInt(contestSize.getText().toString()) > 100) {
            contestSize.setError("Please enter valid contest size");
            val = false;
        } else {
            contestSize.setError(null);
        }

        return val;
    }

    /**
     * When offline, shows a no-internet bar whose action calls this method again.
     */
    void CreateContest() {

        if (cd.isConnectingToInternet()) {
            try {
                progressDialog.show();

                String URL = Constant.base_url + Constant.createContest;
                AppUtils.showLog(TAG, URL);

                JSONObject jsonBody = new JSONObject();
                try {
                    // Strips the rupee sign and parses the rest, so "₹115.00" becomes 115.0. It
                    // relies on the watcher having written the label for the current field values.
                    jsonBody.put("entryfee", Double.parseDouble(entryFee.getText().toString().replace("₹", "")));
                    jsonBody.put("maximum_user", Integer.parseInt(contestSize.getText().toString()));
                    jsonBody.put("win_amount", Integer.parseInt(winningAmount.getText().toString()));
                    // Every contest made here declares a single winner.
                    jsonBody.put("winners", 1);
                    jsonBody.put("matchkey", gv.getMatch_key());
                    jsonBody.put("multi_entry", multi);
                    jsonBody.put("contestName", contestName.getText().toString());
                    jsonBody.put("fantasy_type", gv.getFantasy_type());

                } catch (JSONException e) {
                    // Rethrown unchecked so that the outer catch logs it and offers a retry.
                    throw new RuntimeException(e);
                }

                AppUtils.showLog(TAG, jsonBody.toString());
                // Because a body is given, Volley's JsonObjectRequest sends this as a POST.
                JsonObjectRequest postRequest = new JsonObjectRequest(URL, jsonBody, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();

                        try {
                            AppUtils.showLog(TAG, response.toString());

                            if (response.getBoolean("success")) {
                                // Multi-entry contests allow up to 11 teams per user and
                                // single-entry contests allow 1.
                                int max_teams = 11;

                                if (multi == 0) {
                                    max_teams = 1;
                                }

                                // A missing data object or matchchallengeid key throws, and the
                                // catch below then offers a retry that posts the contest again.
                                String challenge_id = response.getJSONObject("data").getString("matchchallengeid");

                                // The progress dialog was already dismissed above. MyTeams does
                                // not show it again, and its callbacks only dismiss it once more.
                                MyTeams(challenge_id, max_teams);
                            } else {
                                AppUtils.showError(MakeContestActivity.this, response.getString("message"));
                            }
                        } catch (Exception e) {
                            AppUtils.showLog(TAG, e.getMessage());
                            AppUtils.showRetryOption(MakeContestActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CreateContest();
                                }
                            });
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        AppUtils.showLog(TAG, error.getMessage());
                        AppUtils.showLog(TAG, error.toString());

                        // On 401 or 403 with a body, the server message is toasted before logout.
                        // If the body is not JSON, the JSONException is only logged, so the
                        // session stays and no retry is offered. A 401 or 403 with no body does
                        // nothing beyond the dismiss and logs.
                        if (error.networkResponse != null && (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 403)) {
                            if (error.networkResponse.data != null) {
                                try {
                                    String body = new String(error.networkResponse.data, "UTF-8");
                                    AppUtils.showLog(TAG, body);
                                    JSONObject jsonObject = new JSONObject(body);

                                    AppUtils.customToast(MakeContestActivity.this, jsonObject.getString("message"));

                                    session.LogOut();
                                    startActivity(new Intent(MakeContestActivity.this, LoginActivity.class));
                                    finishAffinity();
                                } catch (UnsupportedEncodingException e1) {
                                    // Couldn't properly decode data to string
                                    e1.printStackTrace();
                                } catch (JSONException e2) {
                                    AppUtils.showLog(TAG, e2.getMessage());
                                }
                            }
                        } else {
                            // Any other failure, including one with no network response at all,
                            // offers a retry of the whole create call.
                            AppUtils.showRetryOption(MakeContestActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CreateContest();
                                }
                            });
                        }
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Accept", "application/json");
                        // The auth value from the session goes to the server unchanged as the
                        // Authorization header.
                        headers.put("Authorization", session.getUserAuth());

                        AppUtils.showLog("header", headers.keySet().toString());
                        return headers;
                    }
                };
                // Turns off caching so that every attempt reaches the server.
                postRequest.setShouldCache(false);
                // Sets an initial timeout of 0 ms, one retry and a backoff multiplier of 1.0.
                postRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

                //Adding the request to the queue
                requestQueue.add(postRequest);
            } catch (Exception e) {
                AppUtils.showLog(TAG, e.getMessage());
                AppUtils.showRetryOption(MakeContestActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CreateContest();
                    }
                });
            }
        } else {
            AppUtils.NoInternet(MakeContestActivity.this, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    CreateContest();
                }
            });
        }
    }

    /**
     * Runs only after the contest exists. challenge_id is the id the create call returned, and
     * max_teams is 11 or 1 from the multi setting. Every retry path calls this again with the same
     * arguments, so it never re-creates the contest.
     */
    void MyTeams(String challenge_id, int max_teams) {

        if (cd.isConnectingToInternet()) {
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

            Call<TeamsGetSet> call;
            // A case-insensitive "overfantasy" type picks the overs endpoint. The same test below
            // picks the overs create-team screen.
            if (gv.getFantasy_type().equalsIgnoreCase("overfantasy")) {
                call = apiService.getMyTeams_overs(session.getUserAuth(), gv.getMatch_key(), challenge_id);
            } else {
                call = apiService.getMyTeams(session.getUserAuth(), gv.getMatch_key(), challenge_id);
            }

            call.enqueue(new Callback<TeamsGetSet>() {
                @Override
                public void onResponse(Call<TeamsGetSet> call, retrofit2.Response<TeamsGetSet> response) {
                    progressDialog.dismiss();

                    try {
                        if (response.code() == 200) {
                            // Assumes a 200 response has a body. A null body throws here, and the
                            // outer catch then offers a retry.
                            ArrayList<TeamsGetSet> data = response.body().getData();
                            SportsData sports_category = response.body().getSport_category();

                            int joined = 0;
                            int not_joined = 0;
                            String jointeamid = "";
                            // Teams flagged selected count toward joined. Every other team counts
                            // toward not_joined, and jointeamid ends up holding the id of the last
                            // such team.
                            for (TeamsGetSet teamsGetSet : data) {
                                if (teamsGetSet.isSelected()) {
                                    joined++;
                                } else {
                                    not_joined++;
                                    jointeamid = String.valueOf(teamsGetSet.getJointeamid());
                                }
                            }
                            // Example: a multi-entry contest (11) in which the user already has 2
                            // selected teams gives canJoin = 9.
                            int canJoin = max_teams - joined;

                            AppUtils.showLog("ChallengeAdapter", "Max Teams : " + max_teams);
                            AppUtils.showLog("ChallengeAdapter", "joined : " + joined);
                            AppUtils.showLog("ChallengeAdapter", "Can Join : " + canJoin);

                            // With no unselected team, a new one is created, numbered after the
                            // existing ones. With exactly one, it joins straight away after the
                            // balance check. With more, the user picks from a list limited to
                            // canJoin.
                            if (not_joined == 0) {
                                if (gv.getFantasy_type().equalsIgnoreCase("overfantasy")) {
                                    // The new team is numbered one past all of the user's current
                                    // teams, so 3 existing teams give teamNumber 4.
                                    startActivity(new Intent(MakeContestActivity.this, CreateTeamOversActivity.class).putExtra("teamNumber", data.size() + 1).putExtra("challenge_id", challenge_id));
                                } else {
                                    startActivity(new Intent(MakeContestActivity.this, CreateTeamActivity.class).putExtra("teamNumber", data.size() + 1).putExtra("challenge_id", challenge_id));
                                }
                                // Closing this screen keeps back navigation from returning to the
                                // form of a contest that has already been created.
                                finish();
                            } else if (not_joined == 1) {
                                // Passes the single unselected team's id with a count of 1. Unlike
                                // the other two branches, this branch leaves the screen open.
                                CommonFunctions.CheckBalance(MakeContestActivity.this, challenge_id, jointeamid, 1, requestQueue, session, "ChallengeAdapter", true, gv.getMatch_key());
                            } else {
                                // The chooser receives the full team list, the sport category and
                                // canJoin as its cap.
                                startActivity(new Intent(MakeContestActivity.this, ChooseTeamActivity.class).putExtra("challenge_id", challenge_id).putParcelableArrayListExtra("teams", data).putExtra("sportsData", sports_category).putExtra("maxTeams", canJoin));
                                finish();
                            }
                        } else {
                            // Logout and navigation happen first, and only then is the message
                            // read from the error body under error.message. A body that cannot be
                            // read or parsed is only logged, so no toast appears.
                            if (response.code() == 401 || response.code() == 403) {
                                session.LogOut();
                                startActivity(new Intent(MakeContestActivity.this, LoginActivity.class));
                                finishAffinity();

                                try {
                                    String jsonString = response.errorBody().string();
                                    JSONObject jsonObject = new JSONObject(jsonString);
                                    AppUtils.showLog("ChallengeAdapter", jsonObject.toString());

                                    AppUtils.customToast(MakeContestActivity.this, jsonObject.getJSONObject("error").getString("message"));
                                } catch (JSONException | IOException e) {
                                    AppUtils.showLog("ChallengeAdapter", e.getMessage());
                                }
                            } else {
                                // Any other status code offers a retry of the team fetch alone.
                                AppUtils.showRetryOption(MakeContestActivity.this, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MyTeams(challenge_id, max_teams);
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.showLog("ChallengeAdapter", e.getMessage());
                        AppUtils.showRetryOption(MakeContestActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MyTeams(challenge_id, max_teams);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<TeamsGetSet> call, Throwable t) {
                    // A transport failure with no HTTP response lands here and offers the same
                    // team-fetch retry.
                    progressDialog.dismiss();
                    AppUtils.showLog("ChallengeAdapter", t.getMessage());
                    AppUtils.showLog("ChallengeAdapter", t.toString());

                    AppUtils.showRetryOption(MakeContestActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyTeams(challenge_id, max_teams);
                        }
                    });
                }
            });
        } else {
            // When offline, the no-internet bar's action retries the team fetch with the same
            // challenge id and cap.
            AppUtils.NoInternet(MakeContestActivity.this, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    MyTeams(challenge_id, max_teams);
                }
            });
        }
    }
}
