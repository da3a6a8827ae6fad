/*
 * Shows one match's live or finished state: a header filled from the app-wide GlobalVariables
 * (teams, series, date, logos), a scorecard summary fetched over HTTP, a tabbed pager of contest,
 * team, stats and scorecard fragments, and a four/six/wicket animation driven by Socket.IO "score"
 * events. onCreate wires these in order: it reads match data and fantasy type from
 * GlobalVariables, requests the scorecard, builds the pager, then connects the shared socket,
 * registers the score listener and emits the match key. The fantasy type "overfantasy" turns off
 * the scorecard card, the socket listener and the last two tabs. getScorecard and getMegaTeam
 * share one pattern: a Volley GET with the session's Authorization header, a retry dialog on
 * failure, and logout to LoginActivity on 401 or 403. onDestroy removes the score listener from
 * the shared socket.
 */
package com.selnerel.megascores.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.andrognito.flashbar.Flashbar;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.selnerel.megascores.Fragment.JoinedLiveChallengesFragment;
import com.selnerel.megascores.Fragment.MyTeamsFragment;
import com.selnerel.megascores.Fragment.PlayerStatsFragment;
import com.selnerel.megascores.Fragment.ScorecardFragment;
import com.selnerel.megascores.Pojo.PlayerPosition;
import com.selnerel.megascores.Pojo.PlayersGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.Constant;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;
import com.squareup.picasso.Picasso;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Most fields are views or helpers assigned once in onCreate and then read by the socket listener,
 * the request callbacks and the pager adapter.
 */
public class LiveChallengeActivity extends BaseActivity {
    String TAG = this.getClass().getSimpleName();
    /**
     * Application object cast to GlobalVariables; it supplies the match key, team names and logos,
     * series, match time, status, fantasy type and the shared socket, all read from here rather
     * than from the intent.
     */
    GlobalVariables gv;
    ViewPager viewPager;
    TabLayout tab_layout;

    TextView timeLeft, team1Name, team2Name, seriesName, matchDate, team1Name_scorecard, team2Name_scorecard, team1Score,
            team2Score, score_status_completed;
    ImageView team1Logo, team2Logo;

    Button megaTeam;
    /**
     * Intent extra "type"; only the exact value "completed" together with fantasy type "Cricket"
     * shows the mega team button.
     */
    String matchType;
    ConnectionDetector cd;
    RequestQueue requestQueue;
    /**
     * Used only by getMegaTeam, which shows it before the request and dismisses it on each
     * outcome.
     */
    Dialog progressDialog;
    UserSessionManager session;
    GifImageView gifImage;

    //    Socket
    private Socket mSocket;
    /**
     * Kept so onDestroy can pass the same instance to off; stays null for overfantasy, where no
     * listener is registered, and onDestroy then skips the off call.
     */
    private Emitter.Listener scoreListener;
    /**
     * Read from the socket once in onCreate and only logged.
     */
    String socket_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_challenge);

        cd = new ConnectionDetector(getApplicationContext());

        // The cast requires the application class to be GlobalVariables; any other application
        // class makes it throw ClassCastException.
        gv = ((GlobalVariables) getApplicationContext());

        // Both requests of this screen, and their retries, go through this one queue.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        session = new UserSessionManager(getApplicationContext());

        progressDialog = AppUtils.getProgressDialog(this);

        // The socket comes from GlobalVariables, so a listener added here stays on it after this
        // activity ends unless removed, which is why onDestroy calls off.
        mSocket = gv.getSocket();

        // getExtras() and the "type" string must be present; without them this line or the equals
        // check further down throws NullPointerException.
        matchType = getIntent().getExtras().getString("type");

        AppUtils.showLog(TAG, "Fantasy Type : " + gv.getFantasy_type());

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LiveChallengeActivity.this, WalletActivity.class));
            }
        });

        team1Name = findViewById(R.id.team1Name);
        team2Name = findViewById(R.id.team2Name);
        timeLeft = findViewById(R.id.timeLeft);

        team1Name.setText(gv.getTeam1_name());
        team2Name.setText(gv.getTeam2_name());
        // The header line shows the stored status text as is, the same value getScorecard compares
        // with "Live" and "Review".
        timeLeft.setText(gv.getMatchStatus());

        tab_layout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);

        seriesName = findViewById(R.id.seriesName);
        matchDate = findViewById(R.id.matchDate);
        team1Name_scorecard = findViewById(R.id.team1Name_scorecard);
        team2Name_scorecard = findViewById(R.id.team2Name_scorecard);
        team1Score = findViewById(R.id.team1Score);
        team2Score = findViewById(R.id.team2Score);
        team1Logo = findViewById(R.id.team1Logo);
        team2Logo = findViewById(R.id.team2Logo);
        score_status_completed = findViewById(R.id.score_status_completed);


        seriesName.setText(gv.getSeriesName());
        // AppUtils formats the stored match time into matchDate.
        AppUtils.setDate_text(gv.getMatch_time(), matchDate);
        team1Name_scorecard.setText(gv.getTeam1_name());
        team2Name_scorecard.setText(gv.getTeam2_name());
        // Picasso loads both logos asynchronously, so the rest of the header is filled before they
        // arrive.
        Picasso.get().load(gv.getTeam1_logo()).into(team1Logo);
        Picasso.get().load(gv.getTeam2_logo()).into(team2Logo);

        // Fantasy type "overfantasy" gets no scorecard: the card is hidden and no request is made.
        // The check is case-sensitive, so "OverFantasy" would still request a scorecard.
        if (gv.getFantasy_type().equals("overfantasy")) {
            findViewById(R.id.scorecardCard).setVisibility(View.GONE);
        } else {
            getScorecard();
        }

        // setupWithViewPager reads the tab count from getCount and the labels from getPageTitle,
        // so the adapter has to be set before it.
        viewPager.setAdapter(new SectionPagerAdapter(getSupportFragmentManager()));
        tab_layout.setupWithViewPager(viewPager);

        megaTeam = findViewById(R.id.megaTeam);

        // The button is for finished cricket matches only; "completed" with any other fantasy
        // type, or any other match type, keeps it hidden. The click listener below is attached in
        // both cases but can only fire while the button is visible.
        if (matchType.equals("completed") && gv.getFantasy_type().equals("Cricket")) {
            megaTeam.setVisibility(View.VISIBLE);
        } else {
            megaTeam.setVisibility(View.GONE);
        }

        megaTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMegaTeam();
            }
        });

        // Looked up before the score listener is registered, because that listener's runnables
        // show, change and hide this view.
        gifImage = findViewById(R.id.gifImage);

        // connect() is called only when the shared socket is not already connected, so an existing
        // connection is reused.
        if (!mSocket.connected()) {
            mSocket.connect();
        }

        socket_id = mSocket.id();

        AppUtils.showLog(TAG, "Socket ID : " + socket_id);

        // One-element array so the anonymous listener and its runnable can update the last shown
        // updatedAt. It is created once per onCreate, shared by every score event, and read and
        // written only inside runOnUiThread, so always on the main thread.
        String[] updatedAt_prev = {""};

        if (!gv.getFantasy_type().equals("overfantasy")) {
            // Registering before the emits below means a "score" event arriving right after them
            // already has a handler. Socket.IO calls the listener off the main thread, which is
            // why view work is posted with runOnUiThread.
            mSocket.on("score", scoreListener = new Emitter.Listener() {
                @Override
                public void call(final Object... args) {

                    AppUtils.showLog(TAG, "Socket Args : " + args[0]);

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            // These flags are created fresh on each run, so they only carry what
                            // this one event reported.
                            boolean[] isFourHit = {false};
                            boolean[] isSixHit = {false};
                            boolean[] isWicket = {false};
                            String updatedAt = "";

                            try {
                                // The payload is taken as a JSONArray and only element 0 is read;
                                // an empty array leaves updatedAt empty, so nothing is animated.
                                if (((JSONArray) args[0]).length() != 0) {

                                    JSONObject jsonObject = ((JSONArray) args[0]).getJSONObject(0);

                                    AppUtils.showLog(TAG, "Socket : " + jsonObject.toString());

                                    // getBoolean throws JSONException when "four" or "six" is
                                    // missing; the catch then skips the rest, including updatedAt,
                                    // so that event animates nothing.
                                    if (jsonObject.getBoolean("four")) {
                                        isFourHit[0] = true;
                                    }

                                    if (jsonObject.getBoolean("six")) {
                                        isSixHit[0] = true;
                                    }

                                    // A "livescore" of "W" or "w" marks a wicket.
                                    if (jsonObject.getString("livescore").equalsIgnoreCase("W")) {
                                        isWicket[0] = true;
                                    }

                                    updatedAt = jsonObject.getString("updatedAt");
                                }
                            } catch (JSONException e) {
                                AppUtils.showLog(TAG, e.toString());
                            }

                            // Animate only for a score update that has not been shown yet
                            if (!updatedAt.isEmpty() && !updatedAt_prev[0].equals(updatedAt)) {

                                // Example: events with updatedAt "A", "A", "B" animate on the
                                // first and third only; the second matches the stored "A" and is
                                // skipped even if it reports a four.
                                updatedAt_prev[0] = updatedAt;

                                AppUtils.showLog(TAG, "Socket : " + updatedAt);

                                // When one event sets several flags, four wins over six and six
                                // over wicket, so only one GIF shows. With no flag set, the view
                                // keeps its current visibility and image.
                                if (isFourHit[0]) {
                                    isFourHit[0] = false;
                                    gifImage.setVisibility(View.VISIBLE);
                                    gifImage.setImageResource(R.drawable.four);
                                } else if (isSixHit[0]) {
                                    isSixHit[0] = false;
                                    gifImage.setVisibility(View.VISIBLE);
                                    gifImage.setImageResource(R.drawable.six);
                                } else if (isWicket[0]) {
                                    isWicket[0] = false;
                                    gifImage.setVisibility(View.VISIBLE);
                                    gifImage.setImageResource(R.drawable.wicket);
                                }
                            }
                        }
                    });

                    // The 3000 ms sleep runs on its own thread, so the socket thread goes on to
                    // the next event. The hide is posted after it, once for every event, whether
                    // or not an animation was shown.
                    Thread thread = new Thread(new Runnable() {
                        // Timers are per event and never cancelled, so a GIF started by a later
                        // event can be hidden by an earlier event's timer: events at 0 ms and 2000
                        // ms both post a hide, and the first one fires at 3000 ms, one second
                        // after the second GIF appeared.
                        public void run() {
                            try {
                                Thread.sleep(3000);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        gifImage.setVisibility(View.GONE);
                                    }
                                });
                            } catch (InterruptedException e) {
                                // If the sleep is interrupted, this event posts no hide, and the
                                // GIF stays until another event's timer fires.
                                AppUtils.showLog(TAG, e.toString());
                            }
                        }
                    });

                    thread.start();
                }
            });
        }

        JSONObject savedJSON = new JSONObject();

        try {
            savedJSON.put("matchkey", gv.getMatch_key());
            AppUtils.showLog(TAG, "Socket : " + savedJSON.toString());
        } catch (JSONException e) {
            AppUtils.showLog(TAG, e.toString());
        }

        // Both emits send the bare match key string, "joining msg" first and then "score". They
        // are sent for overfantasy too, where no score listener exists.
        mSocket.emit("joining msg", gv.getMatch_key());
        mSocket.emit("score", gv.getMatch_key());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the score listener is removed; the shared socket is not disconnected here.
        if (scoreListener != null) mSocket.off("score", scoreListener);
    }

    /**
     * Fetches the match summary and writes both team score lines and the result line. Without
     * connectivity it shows a Flashbar whose action calls this method again; with connectivity,
     * failures offer a retry dialog that does the same.
     */
    void getScorecard() {

        if (cd.isConnectingToInternet()) {
            // GET getlivescores with the match key and fantasy type as query parameters.
            String HttpUrl = Constant.base_url + "getlivescores?" + "matchkey=" + gv.getMatch_key()
                    + "&fantasy_type=" + gv.getFantasy_type();

            AppUtils.showLog(TAG, HttpUrl);

            StringRequest request = new StringRequest(Request.Method.GET, HttpUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        AppUtils.showLog(TAG, response);

                        // Every key below is read from the "data" object; a missing key throws and
                        // lands in the catch, which offers a retry.
                        JSONObject jsonObject = new JSONObject(response).getJSONObject("data");

                        // Each line is runs/wickets(overs) of the first innings, e.g. runs "145",
                        // wickets "3", overs "20" gives "145/3(20)".
                        team1Score.setText(jsonObject.getString("Team1_Totalruns1") + "/" + jsonObject.getString("Team1_Totalwickets1")
                                + "(" + jsonObject.getString("Team1_Totalovers1") + ")");
                        team2Score.setText(jsonObject.getString("Team2_Totalruns1") + "/" + jsonObject.getString("Team2_Totalwickets1")
                                + "(" + jsonObject.getString("Team2_Totalovers1") + ")");

                        // Second innings are added only when a team's overs2 differs from the
                        // exact string "0". Continuing the example, Team1 overs2 "35.2", runs2
                        // "210", wickets2 "6" turns team1Score into "145/3(20)  &  210/6(35.2)",
                        // while a team with overs2 "0" keeps one innings.
                        if (!(jsonObject.getString("Team1_Totalovers2").equals("0") && jsonObject.getString("Team2_Totalovers2").equals("0"))) {

                            if (!jsonObject.getString("Team1_Totalovers2").equals("0")) {
                                team1Score.append("  &  " + jsonObject.getString("Team1_Totalruns2") + "/" + jsonObject.getString("Team1_Totalwickets2")
                                        + "(" + jsonObject.getString("Team1_Totalovers2") + ")");
                            }

                            if (!jsonObject.getString("Team2_Totalovers2").equals("0")) {
                                team2Score.append("  &  " + jsonObject.getString("Team2_Totalruns2") + "/" + jsonObject.getString("Team2_Totalwickets2")
                                        + "(" + jsonObject.getString("Team2_Totalovers2") + ")");
                            }
                        }

                        // "Live" (My Matches stores "live") hides the result line. "Review" and every
                        // other status show Winning_Status.
                        if (gv.getMatchStatus().equalsIgnoreCase("Live")) {
                            score_status_completed.setVisibility(View.GONE);
                        } else if (gv.getMatchStatus().equals("Review")) {
                            score_status_completed.setVisibility(View.VISIBLE);
                            score_status_completed.setText(jsonObject.getString("Winning_Status"));
                        } else {
                            score_status_completed.setVisibility(View.VISIBLE);
                            score_status_completed.setText(jsonObject.getString("Winning_Status"));
                        }

                    } catch (Exception e) {
                        // Any parse or view error here, including a missing key or a body that is
                        // not JSON, leads to the same retry dialog.
                        AppUtils.showLog(TAG, e.getMessage());
                        AppUtils.showLog(TAG, e.toString());

                        AppUtils.showRetryOption(LiveChallengeActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getScorecard();
                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    AppUtils.showLog(TAG, error.getMessage());
                    AppUtils.showLog(TAG, error.toString());

                    // 401 and 403 are treated as an ended session. A null networkResponse, as with
                    // Volley's timeout or no-connection errors, goes to the retry branch.
                    if (error.networkResponse != null
                            && (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 403)) {
                        // A 401 or 403 with no body shows nothing and offers no retry.
                        if (error.networkResponse.data != null) {
                            try {
                                String responseBody = new String(error.networkResponse.data, "UTF-8");
                                AppUtils.showLog(TAG, responseBody);

                                // The body must be JSON with a "message" key; otherwise the
                                // JSONException is only logged and the user stays on this screen.
                                JSONObject data = new JSONObject(responseBody);

                                AppUtils.customToast(LiveChallengeActivity.this, data.getString("message"));
                                session.LogOut();
                                startActivity(new Intent(LiveChallengeActivity.this, LoginActivity.class));
                                // finishAffinity closes this activity and the ones below it in the
                                // task, so Back from LoginActivity does not return to the match
                                // screens.
                                finishAffinity();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                AppUtils.showLog(TAG, e.getMessage());
                            }
                        }
                    } else {
                        AppUtils.showRetryOption(LiveChallengeActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getScorecard();
                            }
                        });
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // The stored auth value is sent as is; Accept and Content-Type declare JSON
                    // even though this GET has no body.
                    params.put("Authorization", session.getUserAuth());
                    params.put("Accept", "application/json");
                    params.put("Content-Type", "application/json");

                    AppUtils.showLog("Params", params.toString());

                    return params;
                }
            };
            // With caching off, every call goes to the server, so a retry fetches fresh scores.
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        } else {
            AppUtils.NoInternet(LiveChallengeActivity.this, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar bar) {
                    getScorecard();
                }
            });
        }
    }

    /**
     * Fetches the mega team of this match and opens it in PreviewActivity together with the
     * position rules. The progress dialog shown first is dismissed on success, on a parse failure
     * and on an HTTP error.
     */
    void getMegaTeam() {

        if (cd.isConnectingToInternet()) {

            progressDialog.show();

            // The match key is a path segment here, not a query parameter as in getScorecard.
            String HttpUrl = Constant.base_url + "dreamTeam/" + gv.getMatch_key();

            AppUtils.showLog(TAG, HttpUrl);

            StringRequest request = new StringRequest(Request.Method.GET, HttpUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        progressDialog.dismiss();
                        AppUtils.showLog(TAG, response);

                        JSONObject data = new JSONObject(response);
                        JSONArray dataArray = data.getJSONArray("data");

                        // Each element of "data" becomes one PlayersGetSet; a missing key in any
                        // element stops the whole list and goes to the retry dialog.
                        ArrayList<PlayersGetSet> playerList = new ArrayList<>();

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject object = dataArray.getJSONObject(i);

                            PlayersGetSet obj = new PlayersGetSet();

                            // Server "_id" is stored as playerid and "playerid" as p_id; "role"
                            // fills both position_new and role.
                            obj.setPlayerid(object.getString("_id"));
                            obj.setP_id(object.getString("playerid"));
                            obj.setPoints(object.getDouble("points"));
                            obj.setPosition_new(object.getString("role"));
                            obj.setRole(object.getString("role"));
                            obj.setCredit(object.getDouble("credit"));
                            obj.setName(object.getString("name"));
                            obj.setPlayingstatus(object.getInt("playingstatus"));

                            // Selection flags arrive as integers; only 1 counts as selected, so 0,
                            // 2 or any other value gives false.
                            if (object.getInt("captainSelected") == 1) {
                                obj.setCaptain(true);
                            } else {
                                obj.setCaptain(false);
                            }

                            if (object.getInt("vicecaptainSelected") == 1) {
                                obj.setVicecaptain(true);
                            } else {
                                obj.setVicecaptain(false);
                            }

                            if (object.getInt("starPlayerSelected") == 1) {
                                obj.setStarPlayer(true);
                            } else {
                                obj.setStarPlayer(false);
                            }

                            obj.setImage(object.getString("image"));

                            // The team name is compared with the stored team1 name ignoring case;
                            // any other name is assigned to "team2".
                            if (object.getString("team").equalsIgnoreCase(gv.getTeam1_name())) {
                                obj.setTeam("team1");
                            } else {
                                obj.setTeam("team2");
                            }

                            playerList.add(obj);
                        }

                        // Position rules come from "sport_category"; each entry gives a code,
                        // names and the minimum and maximum players per team for that role.
                        JSONObject sport_category = data.getJSONObject("sport_category");
                        JSONArray posArray = sport_category.getJSONArray("player_positions");

                        ArrayList<PlayerPosition> playerPositionList = new ArrayList<>();

                        for (int i = 0; i < posArray.length(); i++) {
                            PlayerPosition model = new PlayerPosition();

                            JSONObject object = posArray.getJSONObject(i);

                            model.setCode(object.getString("code"));
                            model.setName(object.getString("name"));
                            model.setFull_name(object.getString("full_name"));
                            model.setMin_players_per_team(object.getInt("min_players_per_team"));
                            model.setMax_players_per_team(object.getInt("max_players_per_team"));

                            playerPositionList.add(model);
                        }

                        // PreviewActivity receives both lists plus teamNumber 0 and the team
                        // limits. getInt truncates a number, so a max_credits of 100.5 arrives as
                        // 100.
                        Intent newIntent = new Intent(LiveChallengeActivity.this, PreviewActivity.class);
                        newIntent.putParcelableArrayListExtra("selectedPlayers", playerList);
                        newIntent.putParcelableArrayListExtra("player_position", playerPositionList);
                        newIntent.putExtra("teamNumber", 0);
                        newIntent.putExtra("totalPlayers", sport_category.getInt("max_players"));
                        newIntent.putExtra("maxCredit", sport_category.getInt("max_credits"));
                        startActivity(newIntent);

                    } catch (Exception e) {
                        // Also reached when building the intent or starting PreviewActivity
                        // throws, since both are inside the try.
                        progressDialog.dismiss();
                        AppUtils.showLog(TAG, e.getMessage());
                        AppUtils.showLog(TAG, e.toString());

                        AppUtils.showRetryOption(LiveChallengeActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getMegaTeam();
                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Dismissed before the status check so it closes on every error path,
                    // including the logout redirect.
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, error.getMessage());
                    AppUtils.showLog(TAG, error.toString());

                    if (error.networkResponse != null
                            && (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 403)) {
                        if (error.networkResponse.data != null) {
                            try {
                                String responseBody = new String(error.networkResponse.data, "UTF-8");
                                AppUtils.showLog(TAG, responseBody);

                                JSONObject data = new JSONObject(responseBody);

                                AppUtils.customToast(LiveChallengeActivity.this, data.getString("message"));
                                session.LogOut();
                                startActivity(new Intent(LiveChallengeActivity.this, LoginActivity.class));
                                finishAffinity();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                AppUtils.showLog(TAG, e.getMessage());
                            }
                        }
                    } else {
                        AppUtils.showRetryOption(LiveChallengeActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getMegaTeam();
                            }
                        });
                    }
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // Only Authorization is sent here, while getScorecard also adds JSON Accept
                    // and Content-Type.
                    params.put("Authorization", session.getUserAuth());

                    AppUtils.showLog(TAG, "" + params);
                    return params;
                }
            };

            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 2500f));
            requestQueue.add(request);
        } else {
            AppUtils.NoInternet(LiveChallengeActivity.this, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar bar) {
                    getMegaTeam();
                }
            });
        }
    }

    /**
     * Builds the tabs from GlobalVariables when a page is created. FragmentStatePagerAdapter can
     * destroy pages that are off screen and call getItem again, so each call returns a new
     * fragment with fresh arguments.
     */
    private class SectionPagerAdapter extends FragmentStatePagerAdapter {

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Positions map to My Contests, My Teams, Player Stats and, for 3 or any other value,
            // ScoreCard; every page gets "match_key", and My Teams also gets "from" set to "live".
            // With getCount at 2, only positions 0 and 1 are requested.
            switch (i) {
                case 0:
                    Bundle myContests = new Bundle();
                    myContests.putString("match_key", gv.getMatch_key());
                    Fragment joinedContest = new JoinedLiveChallengesFragment();
                    joinedContest.setArguments(myContests);
                    return joinedContest;

                case 1:
                    Bundle myTeams = new Bundle();
                    myTeams.putString("match_key", gv.getMatch_key());
                    myTeams.putString("from", "live");
                    Fragment myTeamPage = new MyTeamsFragment();
                    myTeamPage.setArguments(myTeams);
                    return myTeamPage;

                case 2:
                    Bundle playerStats = new Bundle();
                    playerStats.putString("match_key", gv.getMatch_key());
                    Fragment playerStatsFragment = new PlayerStatsFragment();
                    playerStatsFragment.setArguments(playerStats);
                    return playerStatsFragment;

                default:
                    Bundle scoreboard = new Bundle();
                    scoreboard.putString("match_key", gv.getMatch_key());
                    Fragment scoreBoardFragment = new ScorecardFragment();
                    scoreBoardFragment.setArguments(scoreboard);
                    return scoreBoardFragment;
            }
        }

        @Override
        public int getCount() {

            // overfantasy limits the pager to My Contests and My Teams, and other types get all
            // four tabs. This count must match getItem and getPageTitle, whose default case covers
            // position 3.
            if (gv.getFantasy_type().equals("overfantasy")) {
                return 2;
            } else {
                return 4;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Labels follow getItem's order, and position 3 falls to the default "ScoreCard".
            switch (position) {
                case 0:
                    return "My Contests";
                case 1:
                    return "My Teams";
                case 2:
                    return "Player Stats";
                default:
                    return "ScoreCard";
            }
        }
    }
}
