/*
 * Lets a user join a contest by code. When the screen is opened with a "challenge_code" extra,
 * getMatchDetails first asks the server for that code's match, stores it in the shared
 * GlobalVariables and shows the team names and a countdown. Otherwise the header uses whatever
 * match GlobalVariables already holds. Tapping join makes JoinContest post the code, match key and
 * fantasy type. A success reply gives a challenge id and team limit that MyTeams uses to fetch the
 * user's teams and pick the next screen. Every request shares one progress dialog, offers a retry
 * on failure and logs the user out on 401 or 403.
 */
package com.selnerel.megascores.Activity;

import static com.android.volley.Request.Method.POST;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.andrognito.flashbar.Flashbar;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Screen state lives in fields filled in onCreate. gv is the Application object, so match data
 * written to it here is also seen by the screens started from here.
 */
public class JoinByCodeActivity extends BaseActivity {

    /**
     * The runtime simple class name, used as the log tag by JoinContest and getMatchDetails;
     * MyTeams logs under its own fixed tag instead.
     */
    String TAG = this.getClass().getSimpleName();
    GlobalVariables gv;
    ConnectionDetector cd;
    /**
     * One dialog is shared by all three requests, and every response and error path dismisses it
     * before doing anything else.
     */
    Dialog progressDialog;
    /**
     * Created once in onCreate, reused by both Volley requests and handed to
     * CommonFunctions.CheckBalance, then stopped in onDestroy.
     */
    RequestQueue requestQueue;
    UserSessionManager session;
    EditText contestCode;
    Button btnJoinContest;
    TextView team1Name, team2Name, timeLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_by_code);

        cd = new ConnectionDetector(getApplicationContext());
        // The cast only works if the application class is GlobalVariables or a subclass of it;
        // otherwise onCreate fails with a ClassCastException.
        gv = (GlobalVariables) getApplicationContext();
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        session = new UserSessionManager(getApplicationContext());
        progressDialog = AppUtils.getProgressDialog(this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The wallet opens on top of this screen and this screen stays in the back stack.
        findViewById(R.id.wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(JoinByCodeActivity.this, WalletActivity.class));
            }
        });

        team1Name = findViewById(R.id.team1Name);
        team2Name = findViewById(R.id.team2Name);
        timeLeft = findViewById(R.id.timeLeft);
        contestCode = findViewById(R.id.contestCode);
        btnJoinContest = findViewById(R.id.btnJoinContest);

        // With a code extra, the field is pre-filled and the header waits for the details request.
        // That request also overwrites gv's match key and fantasy type, which JoinContest sends
        // later.
        if (getIntent().hasExtra("challenge_code")) {
            String code = getIntent().getStringExtra("challenge_code");
            contestCode.setText(code);
            getMatchDetails(code);
        } else {
            // Without a code, the header reads the match that gv already holds from an earlier
            // screen.
            team1Name.setText(gv.getTeam1_name());
            team2Name.setText(gv.getTeam2_name());
            AppUtils.setCountDownTimer(this, gv.getMatch_time(), timeLeft);
        }

        btnJoinContest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked, and spaces count toward it. For example "ab" is
                // rejected with an error on the field, while "abc" clears the error and goes to
                // the server, which decides whether the code exists.
                if (contestCode.getText().toString().length() < 3) {
                    contestCode.setError("Please enter valid contest code");
                } else {
                    contestCode.setError(null);
                    JoinContest();
                }
            }
        });
    }

    /**
     * Posts a JSON body with the match key, the typed code and the fantasy type. On success it
     * passes data.matchchallengeid and data.team_limit to MyTeams. The gv values sent are the ones
     * held at tap time; the details request replaces them once it succeeds.
     */
    void JoinContest() {
        if (cd.isConnectingToInternet()) {
            try {
                // The dialog stays up until a Volley callback dismisses it. A synchronous
                // exception inside this try goes to the catch at the bottom, which offers a retry.
                progressDialog.show();
                String url = Constant.base_url + Constant.joinByCode;
                AppUtils.showLog(TAG, url);
                JSONObject object = new JSONObject();
                try {
                    object.put("matchkey", gv.getMatch_key());
                    object.put("getcode", contestCode.getText().toString());
                    object.put("fantasy_type", gv.getFantasy_type());
                } catch (JSONException e) {
                    // The error is rethrown unchecked so that the outer catch logs it and offers a
                    // retry, and a partly built body is never queued.
                    throw new RuntimeException(e);
                }
                AppUtils.showLog(TAG, object.toString());

                JsonObjectRequest request = new JsonObjectRequest(POST, url, object, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        try {
                            AppUtils.showLog(TAG, response.toString());
                            // If "success", "data" or either data field is missing, getBoolean or
                            // getString throws. That lands in the catch below, which offers a
                            // retry instead of a server message.
                            boolean success = response.getBoolean("success");
                            if (success) {
                                JSONObject data = response.getJSONObject("data");
                                String matchchallengeid = data.getString("matchchallengeid");
                                int team_limit = data.getInt("team_limit");
                                // The team limit comes from the join reply and not from any
                                // earlier screen, so MyTeams counts its remaining slots against
                                // this contest.
                                MyTeams(matchchallengeid, team_limit);
                            } else {
                                // On a refused code the message is shown and the user stays here
                                // and can edit the code.
                                String message = response.getString("message");
                                AppUtils.showError(JoinByCodeActivity.this, message);
                            }
                        } catch (Exception e) {
                            AppUtils.showLog(TAG, e.getMessage());
                            AppUtils.showRetryOption(JoinByCodeActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A retry calls JoinContest again, which reads the field
                                    // afresh, so it sends whatever text is in the field when the
                                    // user taps retry.
                                    JoinContest();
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
                        // No network response (e.g. timeout or no connection) falls through to retry
                        int sCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                        // For 401 or 403 the server message is shown, the session is cleared and
                        // login opens. finishAffinity closes this task's screens, so pressing back
                        // cannot return here. If the body is missing, or has no JSON "message",
                        // nothing else happens: no logout and no retry.
                        if (sCode == 401 || sCode == 403) {
                            if (error.networkResponse.data != null) {
                                try {
                                    // UTF-8 is always available on the platform, so the catch for
                                    // UnsupportedEncodingException only satisfies the checked
                                    // signature.
                                    String body = new String(error.networkResponse.data, "UTF-8");
                                    AppUtils.showLog(TAG, body);
                                    JSONObject jsonObject = new JSONObject(body);
                                    String message = jsonObject.getString("message");
                                    AppUtils.customToast(JoinByCodeActivity.this, message);
                                    session.LogOut();
                                    startActivity(new Intent(JoinByCodeActivity.this, LoginActivity.class));
                                    finishAffinity();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    AppUtils.showLog(TAG, e.getMessage());
                                }
                            }
                        } else {
                            // Any other status reaches this branch, for example 500, or 0 when
                            // there was no network response.
                            AppUtils.showRetryOption(JoinByCodeActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    JoinContest();
                                }
                            });
                        }
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Accept", "application/json");
                        // The session's auth string is sent unchanged as the Authorization header.
                        headers.put("Authorization", session.getUserAuth());
                        return headers;
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("getcode", contestCode.getText().toString());
                        AppUtils.showLog("params", params.toString());
                        return params;
                    }
                };
                // Caching is off, so each tap or retry goes to the server instead of replaying a
                // stored reply.
                request.setShouldCache(false);
                // Sets an initial timeout of 0 ms, one retry and a backoff multiplier of 1.0.
                request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0F));
                requestQueue.add(request);
            } catch (Exception e) {
                AppUtils.showLog(TAG, e.getMessage());
                AppUtils.showRetryOption(JoinByCodeActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JoinContest();
                    }
                });
            }
        } else {
            // When offline, no request is built. The Flashbar action reruns the whole method,
            // which checks connectivity again.
            AppUtils.NoInternet(JoinByCodeActivity.this, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    JoinContest();
                }
            });
        }
    }

    /* code details api*/

    void getMatchDetails(final String challenge_code) {
        // Posts the code as a form field, because StringRequest sends getParams as the body. The
        // reply is expected to hold a data array whose first element describes the match.
        if (cd.isConnectingToInternet()) {
            try {
                progressDialog.show();
                String url = Constant.base_url + Constant.joinByCode_details;
                AppUtils.showLog(TAG, url);
                StringRequest request = new StringRequest(POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            AppUtils.showLog(TAG, response);
                            JSONObject obj = new JSONObject(response.toString());
                            boolean success = obj.getBoolean("success");
                            if (success) {
                                JSONArray jData = obj.getJSONArray("data");
                                // An empty data array makes getJSONObject(0) throw. The catch then
                                // offers a retry with the same code.
                                JSONObject data = jData.getJSONObject(0);
                                String team1name = data.getString("team1name");
                                String team2name = data.getString("team2name");
                                String team1image = data.getString("team1image");
                                String team2image = data.getString("team2image");
                                String matchkey = data.getString("matchkey");
                                String match_time = data.getString("startdate");
                                String series_id = data.getString("seriesid");
                                // These calls write to the shared gv, so JoinContest, MyTeams and
                                // later screens all use this match's key and time. The fantasy
                                // type from the server replaces any earlier one.
                                gv.setMatchData(matchkey, team1name, team2name, team1image, team2image, series_id, match_time);
                                gv.setTeam1Color(data.getString("team1color"));
                                gv.setTeam2Color(data.getString("team2color"));
                                gv.setSeriesName(data.getString("series"));
                                gv.setMatchFormat(data.getString("format"));
                                gv.setFantasy_type(data.getString("fantasy_type"));

                                // The header reads its values back from gv, so it shows exactly
                                // what was stored above.
                                team1Name.setText(gv.getTeam1_name());
                                team2Name.setText(gv.getTeam2_name());
                                AppUtils.setCountDownTimer(JoinByCodeActivity.this, gv.getMatch_time(), timeLeft);
                            } else {
                                String message = obj.getString("message");
                                AppUtils.showError(JoinByCodeActivity.this, message);
                            }
                        } catch (Exception e) {
                            AppUtils.showLog(TAG, e.getMessage());
                            AppUtils.showRetryOption(JoinByCodeActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Each retry closure captures the final challenge_code, so
                                    // every retry asks about the original code even if the field
                                    // was edited.
                                    getMatchDetails(challenge_code);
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
                        // No network response (e.g. timeout or no connection) falls through to retry
                        int sCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                        // The auth handling here matches JoinContest's: the server message is
                        // shown, then logout, then login with the stack cleared. A missing or
                        // unreadable body does nothing.
                        if (sCode == 401 || sCode == 403) {
                            if (error.networkResponse.data != null) {
                                try {
                                    String body = new String(error.networkResponse.data, "UTF-8");
                                    AppUtils.showLog(TAG, body);
                                    JSONObject jsonObject = new JSONObject(body);
                                    String message = jsonObject.getString("message");
                                    AppUtils.customToast(JoinByCodeActivity.this, message);
                                    session.LogOut();
                                    startActivity(new Intent(JoinByCodeActivity.this, LoginActivity.class));
                                    finishAffinity();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    AppUtils.showLog(TAG, e.getMessage());
                                }
                            }
                        } else {
                            AppUtils.showRetryOption(JoinByCodeActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getMatchDetails(challenge_code);
                                }
                            });
                        }
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Accept", "application/json");
                        headers.put("Authorization", session.getUserAuth());
                        return headers;
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> params = new HashMap<String, String>();
                        // This endpoint names its field "code", while the join body uses
                        // "getcode".
                        params.put("code", challenge_code);
                        AppUtils.showLog("params", params.toString());
                        return params;
                    }
                };
                request.setShouldCache(false);
                request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0F));
                requestQueue.add(request);
            } catch (Exception e) {
                AppUtils.showLog(TAG, e.getMessage());
                AppUtils.showRetryOption(JoinByCodeActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getMatchDetails(challenge_code);
                    }
                });
            }
        } else {
            AppUtils.NoInternet(JoinByCodeActivity.this, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getMatchDetails(challenge_code);
                }
            });
        }
    }

    /* my teams api and balance api*/
    void MyTeams(String challenge_id, int max_teams) {
        // Fetches the user's teams for this match and challenge, then routes by how many teams are
        // not yet selected. With none it goes to team creation, with exactly one to a balance
        // check, and with more to a team chooser. getFantasy_type is called outside any try, so it
        // must not be null here.
        if (cd.isConnectingToInternet()) {
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<TeamsGetSet> call;
            // equalsIgnoreCase means that "OverFantasy" or "OVERFANTASY" also choose the overs
            // endpoint and, later, the overs team-creation screen.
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
                        // Only 200 counts as success. Any other 2xx status other than 401 or 403
                        // falls to the retry branch.
                        if (response.code() == 200) {
                            // A missing body or data list throws here, and the catch below then
                            // offers a retry.
                            ArrayList<TeamsGetSet> data = response.body().getData();
                            SportsData sportsData = response.body().getSport_category();
                            int jointeam = 0;
                            int create_team = 0;
                            String teamId = "";
                            // Selected teams are counted as joined, and the rest as teams still
                            // available. teamId keeps the id of the last unselected team. For
                            // example, 4 teams with 2 selected give jointeam 2, create_team 2 and
                            // teamId of the fourth team if that one is unselected.
                            for (TeamsGetSet mDatum : data) {
                                if (mDatum.isSelected())
                                    jointeam += 1;
                                else {
                                    create_team += 1;
                                    teamId = String.valueOf(mDatum.getJointeamid());
                                }
                            }

                            // Remaining slots are the contest limit minus the teams already in it.
                            // For example, team_limit 3 with 2 selected gives canJoinTeam 1. A
                            // negative result is passed on unchanged.
                            int canJoinTeam = max_teams - jointeam;
                            AppUtils.showLog("ChallengeAdapter", "Max Teams : " + max_teams);
                            AppUtils.showLog("ChallengeAdapter", "joined : " + jointeam);
                            AppUtils.showLog("ChallengeAdapter", "Can Join : " + canJoinTeam);

                            // With no unselected team the user must create one. The teamNumber
                            // extra is the list size plus one, so 2 existing teams give 3. This
                            // screen closes so that back skips it.
                            if (create_team == 0) {
                                if (gv.getFantasy_type().equalsIgnoreCase("overfantasy")) {
                                    startActivity(new Intent(JoinByCodeActivity.this, CreateTeamOversActivity.class)
                                            .putExtra("teamNumber", data.size() + 1).putExtra("challenge_id", challenge_id));
                                } else {
                                    startActivity(new Intent(JoinByCodeActivity.this, CreateTeamActivity.class)
                                            .putExtra("teamNumber", data.size() + 1).putExtra("challenge_id", challenge_id));
                                }
                                finish();
                            } else if (create_team == 1) {
                                // Exactly one free team joins straight away through CheckBalance,
                                // with that team's id and a count of 1. This screen is not
                                // finished here.
                                CommonFunctions.CheckBalance(JoinByCodeActivity.this, challenge_id, teamId, 1, requestQueue, session, "ChallengeAdapter", true, gv.getMatch_key());
                            } else {
                                // Two or more free teams open the chooser with the full list, the
                                // sport data and the remaining slot count, and then this screen
                                // closes.
                                startActivity(new Intent(JoinByCodeActivity.this, ChooseTeamActivity.class)
                                        .putExtra("challenge_id", challenge_id).putParcelableArrayListExtra("teams", data)
                                        .putExtra("sportsData", sportsData).putExtra("maxTeams", canJoinTeam));
                                finish();
                            }
                        } else if (response.code() == 401 || response.code() == 403) {
                            session.LogOut();
                            startActivity(new Intent(JoinByCodeActivity.this, LoginActivity.class));
                            finishAffinity();
                            try {
                                // errorBody().string() uses up the body stream, so it is read once
                                // and parsed from that string.
                                String errorBody = response.errorBody().string();
                                JSONObject jsonObject = new JSONObject(errorBody);
                                AppUtils.showLog("ChallengeAdapter", jsonObject.toString());
                                JSONObject error = jsonObject.getJSONObject("error");
                                AppUtils.customToast(JoinByCodeActivity.this, error.getString("message"));
                            } catch (JSONException | IOException e) {
                                AppUtils.showLog("ChallengeAdapter", e.getMessage());
                            }
                        } else {
                            // Other statuses, such as 404 or 500, offer a retry with the same
                            // challenge id and limit.
                            AppUtils.showRetryOption(JoinByCodeActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MyTeams(challenge_id, max_teams);
                                }
                            });
                        }
                    } catch (Exception e) {
                        AppUtils.showLog("ChallengeAdapter", e.getMessage());
                        AppUtils.showRetryOption(JoinByCodeActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MyTeams(challenge_id, max_teams);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<TeamsGetSet> call, Throwable t) {
                    progressDialog.dismiss();
                    AppUtils.showLog("ChallengeAdapter", t.getMessage());
                    AppUtils.showLog("ChallengeAdapter", t.toString());
                    AppUtils.showRetryOption(JoinByCodeActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyTeams(challenge_id, max_teams);
                        }
                    });
                }
            });
        } else {
            AppUtils.NoInternet(JoinByCodeActivity.this, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    // When offline, the same challenge id and limit are kept for the retry, so the
                    // join step is not repeated.
                    MyTeams(challenge_id, max_teams);
                }
            });
        }
    }

    /**
     * The queue belongs to this screen because onCreate created it, so it is stopped when the
     * screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue's dispatcher threads end with the screen
        requestQueue.stop();
    }
}
