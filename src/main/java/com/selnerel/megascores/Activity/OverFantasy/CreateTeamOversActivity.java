/*
 * Lets the user predict runs for blocks of overs in a match and saves that prediction as an
 * over-fantasy team. onCreate reads match details from GlobalVariables and the team number, edit
 * flag and optional challenge id from the intent. It then builds one row per block of overs (or
 * reuses the list held in GlobalVariables when editing) and hands the list to OversAdapter. The
 * Continue button reads runs back from the same list objects, requires every row to be filled, and
 * passes a JSON array to saveTeam. saveTeam posts it to overfantasy/createTeam and, on success,
 * either closes the screen or hands the new team id to CommonFunctions.CheckBalance when a
 * challenge id was given.
 */
package com.selnerel.megascores.Activity.OverFantasy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andrognito.flashbar.Flashbar;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.selnerel.megascores.Activity.BaseActivity;
import com.selnerel.megascores.Activity.LoginActivity;
import com.selnerel.megascores.Adapter.OversAdapter;
import com.selnerel.megascores.Pojo.oversGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.CommonFunctions;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.Constant;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateTeamOversActivity extends BaseActivity {

    TextView team1, team2, team1Name, team2Name, timeLeft;
    GlobalVariables gv;
    ImageView team1Logo, team2Logo;
    UserSessionManager session;
    Dialog progressDialog;
    /**
     * Sent to the server as a string in the "teamnumber" field.
     */
    int teamNumber;
    ConnectionDetector cd;
    String TAG = getClass().getSimpleName();
    RequestQueue requestQueue;
    RecyclerView oversList;
    /**
     * The same list object goes to OversAdapter, so the runs read on Continue are the ones stored
     * in this list's items.
     */
    ArrayList<oversGetSet> overs_list = new ArrayList<>();
    public static String sortBy = "selectionPercentage_desc";
    /**
     * Stays empty unless the intent carries "challenge_id"; empty means the screen just closes
     * after saving.
     */
    String challenge_id = "";
    public static Button btnContinue;
    /**
     * Rebuilt on every Continue click so a failed attempt leaves no stale rows.
     */
    JSONArray jsonArray;
    /**
     * Chooses whether the rows come from GlobalVariables or are built fresh.
     */
    boolean edit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_team_overs);
        cd = new ConnectionDetector(getApplicationContext());
        gv = ((GlobalVariables) getApplicationContext());
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        session = new UserSessionManager(getApplicationContext());
        progressDialog = AppUtils.getProgressDialog(CreateTeamOversActivity.this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.pointsSystem));
        // The sheet must be hideable for the hidden state to apply; it starts hidden and the info
        // icon expands it.
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        ImageView info = findViewById(R.id.wallet);
        // The wallet slot in the header is reused as an info button showing the points sheet.
        info.setImageResource(com.andrognito.flashbar.R.drawable.ic_info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        // getExtras must be non-null here; if "teamNumber" is absent, getInt returns 0.
        teamNumber = getIntent().getExtras().getInt("teamNumber");
        if (getIntent().hasExtra("Edit")) {
            // "Edit" is optional; without it the screen creates a new team.
            edit = getIntent().getExtras().getBoolean("Edit");
        }
        team1Name = findViewById(R.id.team1Name);
        team2Name = findViewById(R.id.team2Name);
        timeLeft = findViewById(R.id.timeLeft);
        team1 = findViewById(R.id.team1);
        team2 = findViewById(R.id.team2);
        team1Logo = findViewById(R.id.team1Logo);
        team2Logo = findViewById(R.id.team2Logo);
        team1.setText(gv.getTeam1_name());
        team2.setText(gv.getTeam2_name());
        team1Name.setText(gv.getTeam1_name());
        team2Name.setText(gv.getTeam2_name());
        // Counts down to the match time held in GlobalVariables, shown in timeLeft.
        AppUtils.setCountDownTimer(this, gv.getMatch_time(), timeLeft);
        Picasso.get().load(gv.getTeam1_logo()).into(team1Logo);
        Picasso.get().load(gv.getTeam2_logo()).into(team2Logo);
        btnContinue = findViewById(R.id.btnContinue);
        if (getIntent().hasExtra("challenge_id")) {
            challenge_id = getIntent().getExtras().getString("challenge_id");
        }

        AppUtils.showLog(TAG, gv.getMatchFormat());
        // Block size and total overs per format: t20 gives 4 blocks of 5, t10 gives 5 blocks of
        // 2, one-day gives 5 blocks of 10. Any other format falls back to 20 single-over blocks.
        int blockSize = 1;
        int totalOvers = 20;
        if (gv.getMatchFormat().equalsIgnoreCase("t20")) {
            blockSize = 5;
            totalOvers = 20;
        } else if (gv.getMatchFormat().equalsIgnoreCase("t10")) {
            blockSize = 2;
            totalOvers = 10;
        } else if (gv.getMatchFormat().equalsIgnoreCase("one-day")) {
            blockSize = 10;
            totalOvers = 50;
        }
        if (edit) {
            // This is the same list object stored in GlobalVariables, so edits made in the adapter
            // also change that list.
            overs_list = gv.getOvers_list();
        } else {
            overs_list = new ArrayList<>();
            // each row covers a block of blockSize overs, from over_min to over_max
            for (int i = 0; i < totalOvers; i += blockSize) {
                // For t10 (blockSize=2, totalOvers=10) the rows are 1-2, 3-4, 5-6, 7-8, 9-10. Each
                // format's totalOvers is a multiple of blockSize, so the last block ends exactly at
                // totalOvers.
                oversGetSet block = new oversGetSet();
                // Stored as text built by concatenation; for i = 4 with blockSize 5 this gives
                // over_max "10" and over_min "5".
                block.setOver_max("" + (i + blockSize));
                block.setOver_min("" + (i + 1));
                // An empty runs value marks a row the user has not filled in yet, which the
                // Continue check relies on.
                block.setRuns("");
                overs_list.add(block);
            }
        }

        oversList = findViewById(R.id.oversList);
        oversList.setLayoutManager(new LinearLayoutManager(this));
        oversList.setAdapter(new OversAdapter(this, overs_list));
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jsonArray = new JSONArray();
                boolean allEntered = true;
                // Stops at the first empty row; rows already added before it are dropped because
                // saveTeam is not called.
                for (int a = 0; a < overs_list.size(); a++) {
                    if (overs_list.get(a).getRuns().equals("")) {
                        allEntered = false;
                        AppUtils.showError(CreateTeamOversActivity.this, "You need to enter runs for each over first.");
                        break;
                    } else {
                        // Each row becomes an object with its bounds and runs; "over" repeats
                        // over_max.
                        JSONObject block = new JSONObject();
                        try {
                            block.put("over_min", overs_list.get(a).getOver_min());
                            block.put("over_max", overs_list.get(a).getOver_max());
                            block.put("over", overs_list.get(a).getOver_max());
                            block.put("runs", overs_list.get(a).getRuns());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray.put(block);
                    }
                }
                // The request is sent only when every row had runs entered.
                if (allEntered){
                    Log.i("overs Prediction Data",jsonArray.toString());
                    saveTeam(jsonArray);
                }
            }
        });


    }

    /**
     * Sends the prediction as a JSON body; oversData is kept so each retry path can resend the
     * same rows.
     */
    void saveTeam(JSONArray oversData) {
        if (cd.isConnectingToInternet()) {
            try {
                progressDialog.show();
                // The endpoint path is fixed here rather than taken from Constant.
                String url = Constant.base_url + "overfantasy/createTeam";
                AppUtils.showLog(TAG, url);
                JSONObject object = new JSONObject();
                object.put("matchkey", gv.getMatch_key());
                object.put("teamnumber", String.valueOf(teamNumber));
                object.put("overs", oversData);
                object.put("format", gv.getMatchFormat());
                // Format and fantasy type both come from GlobalVariables, so they must be set
                // before this screen opens.
                object.put("type", gv.getFantasy_type());
                AppUtils.showLog("params", object.toString());

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        try {
                            AppUtils.showLog(TAG, response.toString());
                            // On success the new team's id is read from data._id; a missing field
                            // throws and falls into the retry below.
                            if (response.getBoolean("success")) {
                                JSONObject data = response.getJSONObject("data");
                                String team_id = data.getString("_id");
                                // Without a challenge the user just returns to the previous
                                // screen; with one, the new team id, challenge id, queue, session
                                // and match key go to CommonFunctions.CheckBalance.
                                if (challenge_id.equals("")){
                                    finish();
                                }else{
                                    CommonFunctions.CheckBalance(CreateTeamOversActivity.this, challenge_id, team_id, 1, requestQueue, session, TAG, true, gv.getMatch_key());

                                }
                            } else
                                AppUtils.showError(CreateTeamOversActivity.this, response.getString("message"));
                        } catch (Exception e) {
                            AppUtils.showLog(TAG, e.getMessage());
                            AppUtils.showRetryOption(CreateTeamOversActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    saveTeam(oversData);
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
                        // Only 401 ends the session here; any other status or a missing response
                        // offers a retry.
                        if (error.networkResponse!=null && error.networkResponse.statusCode == 401) {
                            AppUtils.customToast(CreateTeamOversActivity.this, "Session timeout...");
                            session.LogOut();
                            startActivity(new Intent(CreateTeamOversActivity.this, LoginActivity.class));
                            finishAffinity();
                        } else {
                            AppUtils.showRetryOption(CreateTeamOversActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    saveTeam(oversData);
                                }
                            });
                        }

                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> header = new HashMap<>();
                        header.put("Accept", "application/json");
                        header.put("Authorization", session.getUserAuth());
                        AppUtils.showLog("header", header.toString());
                        return header;
                    }
                };

                request.setShouldCache(false);
                request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0F));
                requestQueue.add(request);
            } catch (Exception e) {
                AppUtils.showLog(TAG, e.getMessage());
                AppUtils.showRetryOption(CreateTeamOversActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveTeam(oversData);
                    }
                });
            }
        } else {
            // With no connection nothing is sent; the bar's action calls saveTeam again with the
            // same rows.
            AppUtils.NoInternet(CreateTeamOversActivity.this, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    saveTeam(oversData);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue's dispatcher threads end with the screen
        requestQueue.stop();
    }
}
