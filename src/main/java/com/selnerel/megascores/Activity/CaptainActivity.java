/*
 * Lets the user review a picked squad and submit it as a team once captain, vice-captain and star
 * player are flagged on the players. onCreate reads the squad and position list from the intent,
 * tags each player with its position name, groups players per position for
 * captainListTitleAdapter, and wires sort buttons that reorder the shared flat list. Continue
 * builds a comma-separated id string and the three role ids into fields, which CreateTeam's POST
 * parameters read when Volley sends the request. On success the screen closes together with
 * CreateTeamActivity, or, when a challenge id was passed in, the new team id goes on to
 * CommonFunctions.CheckBalance.
 */
package com.selnerel.megascores.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andrognito.flashbar.Flashbar;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selnerel.megascores.Adapter.captainListTitleAdapter;
import com.selnerel.megascores.Pojo.PlayerPosition;
import com.selnerel.megascores.Pojo.PlayersGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.CommonFunctions;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.Constant;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CaptainActivity extends BaseActivity {

    String TAG = getClass().getSimpleName();
    RecyclerView playerList;
    Button btnContinue,btnPreview;
    ConnectionDetector cd;
    UserSessionManager session;
    RequestQueue requestQueue;
    String category;
     GlobalVariables gv;
    Dialog progressDialog;
     int teamNumber;
    ArrayList<PlayersGetSet> list = new ArrayList<>();
    /**
     * Static, so the adapter is reachable from outside this activity and is replaced each time
     * onCreate runs.
     */
    public static captainListTitleAdapter adapter;
    ArrayList<PlayerPosition> player_position;

    /**
     * Filled by the Continue handler and read by getParams in CreateTeam; the three role ids are
     * only assigned when a flagged player is found, so they keep earlier values otherwise.
     */
    String selectedPlayers = "", captain_id = "", viceCaptain_id = "", starPlayer_id = "";
    /**
     * An empty challenge id selects the plain create flow after a successful save; any other value
     * leads to the balance check.
     */
    String challenge_id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captain);
        cd = new ConnectionDetector(getApplicationContext());
        gv = (GlobalVariables) getApplicationContext();
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        session = new UserSessionManager(getApplicationContext());
        progressDialog = AppUtils.getProgressDialog(this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // getExtras() must be non-null here; missing int extras such as teamNumber come back as 0.
        category = getIntent().getExtras().getString("category");
        list = getIntent().getParcelableArrayListExtra("selectedPlayers");
        player_position = getIntent().getParcelableArrayListExtra("player_position");
        teamNumber = getIntent().getExtras().getInt("teamNumber");
        challenge_id = getIntent().getExtras().getString("challenge_id");

        btnContinue = findViewById(R.id.btnContinue);
        btnPreview = findViewById(R.id.btnPreview);

        playerList = findViewById(R.id.playerList);
        playerList.setLayoutManager(new LinearLayoutManager(this));
        // For every position, each player whose role equals that position's code gets the
        // position's short name stored, so this is O(positions × players).
        for (PlayerPosition pp : player_position){
            for (int i = 0; i < list.size(); i++) {
                if (pp.getCode().equals(list.get(i).getRole())){
                    list.get(i).setPosition_new(pp.getName());
                }
            }
        }

        // adapterData and roles run in parallel: index i holds the players of player_position i
        // and that position's full name. A player whose role matches no code lands in no group but
        // stays in the flat list.
        ArrayList<ArrayList<PlayersGetSet>> adapterData = new ArrayList<>();
        ArrayList<String> roles = new ArrayList<>();

        for (PlayerPosition pp : player_position) {
            ArrayList<PlayersGetSet> pl = new ArrayList<>();
            for (PlayersGetSet p : list) {
                if (p.getRole().equals(pp.getCode())) {
                    pl.add(p);
                }
            }
            adapterData.add(pl);
            roles.add(pp.getFull_name());
            AppUtils.showLog(TAG, "Players role - " + pp.getFull_name() + " size is : " + pl.size());
        }
        // The adapter receives both the grouped lists and the flat list, the category and the
        // first team's name from the global state.
        adapter = new captainListTitleAdapter(this, adapterData, roles,list,category,gv.getTeam1_name());
        playerList.setAdapter(adapter);

        findViewById(R.id.players).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sorting reorders only the flat list; the per-role lists built above keep their
                // own order. An empty name would throw on charAt(0).
                Collections.sort(list, new Comparator<PlayersGetSet>() {
                    public int compare(PlayersGetSet v1, PlayersGetSet v2) {
                        // names not starting with A-Z are pushed after the letters
                        int ch1 = (int) Character
                                .toUpperCase(v1.getName().charAt(0));
                        // A first character outside A–Z after upper-casing is shifted up by 90,
                        // for example '1' (49) becomes 139, beyond 'Z' (90), so such names sort
                        // after all lettered names; only the first character is case-folded.
                        if (ch1 < 65 || ch1 > 90)
                            ch1 = ch1 + 90;
                        int ch2 = (int) Character
                                .toUpperCase(v2.getName().charAt(0));
                        if (ch2 < 65 || ch2 > 90)
                            ch2 = ch2 + 90;
                        return (((char) ch1 + v1.getName().substring(1))
                                .compareTo(((char) ch2 + v2.getName().substring(1))));
                    }
                });

                // Setting the same adapter again makes the RecyclerView drop and rebind every row,
                // showing the new order.
                playerList.setAdapter(adapter);

            }
        });
        findViewById(R.id.points).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Collections.sort(list, new Comparator<PlayersGetSet>() {
                    @Override
                    public int compare(PlayersGetSet o1, PlayersGetSet o2) {
                        // Descending by points, ties return 0 and keep their relative order
                        // because Collections.sort is stable; points 12 vs 8 gives -1, so the
                        // 12-point player comes first.
                        return (o1.getPoints() > o2.getPoints() ? -1 :
                                (o1.getPoints() < o2.getPoints() ? 1 : 0));
                    }
                });

                playerList.setAdapter(adapter);
            }
        });
        findViewById(R.id.perC).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Collections.sort(list, new Comparator<PlayersGetSet>() {
                    @Override
                    public int compare(PlayersGetSet o1, PlayersGetSet o2) {
                        // Same descending pattern, keyed on how often each player was picked as
                        // captain.
                        return (o1.getCaptain_selection_percentage() > o2.getCaptain_selection_percentage() ? -1 :
                                (o1.getCaptain_selection_percentage() < o2.getCaptain_selection_percentage() ? 1 : 0));
                    }
                });

                playerList.setAdapter(adapter);
            }
        });
        findViewById(R.id.perVC).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Collections.sort(list, new Comparator<PlayersGetSet>() {
                    @Override
                    public int compare(PlayersGetSet o1, PlayersGetSet o2) {
                        // Same descending pattern, keyed on how often each player was picked as
                        // vice-captain.
                        return (o1.getVice_captain_selection_percentage() > o2.getVice_captain_selection_percentage() ? -1 :
                                (o1.getVice_captain_selection_percentage() < o2.getVice_captain_selection_percentage() ? 1 : 0));
                    }
                });

                playerList.setAdapter(adapter);
            }
        });

        btnPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview always gets teamNumber 0, while totalPlayers and maxCredit are
                // forwarded from this screen's own intent.
                startActivity(new Intent(CaptainActivity.this,PreviewActivity.class)
                        .putParcelableArrayListExtra("selectedPlayers",list)
                        .putParcelableArrayListExtra("player_position",player_position)
                        .putExtra("totalPlayers",getIntent().getExtras().getInt("totalPlayers"))
                        .putExtra("teamNumber",0)
                        .putExtra("maxCredit",getIntent().getExtras().getInt("maxCredit"))
                        .putExtra("category",category));
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The id string is rebuilt from scratch on each click; for ids 11, 12, 13 it
                // becomes "11,12,13" with no leading comma.
                selectedPlayers = "";
                for (PlayersGetSet p : list) {
                    if(selectedPlayers.equals("")){
                        selectedPlayers = p.getPlayerid();
                    }else{
                        selectedPlayers += ","+p.getPlayerid();
                    }
                    AppUtils.showLog("Selected players sent", p.getPlayerid()+",");

                    // If several players carry the same flag, the last one in list order wins.
                    if (p.isCaptain()) captain_id = p.getPlayerid();

                    if (p.isVicecaptain()) viceCaptain_id = p.getPlayerid();

                    if (p.isStarPlayer()) starPlayer_id = p.getPlayerid();
                }

                // Offline, the action on the error bar calls CreateTeam, which checks connectivity
                // again and shows its own no-internet prompt if still offline.
                if (cd.isConnectingToInternet()) {
                    CreateTeam();
                }else{
                    AppUtils.showError_withAction(CaptainActivity.this, "No Internet Available!!"
                            , new Flashbar.OnActionTapListener() {
                                @Override
                                public void onActionTapped(Flashbar flashbar) {
                                    CreateTeam();
                                }
                            });
                }
            }
        });
    }

    /**
     * Posts the team to the server using the fields set by the Continue handler; every retry path
     * calls this method again and sends the whole request anew.
     */
    void CreateTeam() {
        if (cd.isConnectingToInternet()) {
            try {
                // The dialog is dismissed in both the success and error listeners.
                progressDialog.show();
                String url = Constant.base_url + Constant.createTeam;
                AppUtils.showLog(TAG, url);

                StringRequest request = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                progressDialog.dismiss();
                                try {
                                    AppUtils.showLog(TAG, response);
                                    JSONObject object = new JSONObject(response.toString());
                                    // A false success flag shows the server's message and leaves
                                    // the screen open for another try.
                                    if (object.getBoolean("success")) {
                                        JSONObject jsonObject = object.getJSONObject("data");
                                        String teamid = jsonObject.getString("teamid");
                                        // CreateTeamActivity.instance is a static reference that
                                        // must point to a live activity in both branches.
                                        if (challenge_id.equals("")) {
                                            CaptainActivity.this.finish();
                                            CreateTeamActivity.instance.finish();
                                        } else {
                                            CreateTeamActivity.instance.finish();
                                            // The team id from the response's data object is
                                            // passed on so the balance check can continue with
                                            // joining the challenge.
                                            CommonFunctions.CheckBalance(CaptainActivity.this,challenge_id,teamid,1,requestQueue,session,TAG,true,gv.getMatch_key());
                                        }
                                    }else{
                                        AppUtils.showError(CaptainActivity.this,object.getString("message"));
                                    }
                                } catch (Exception e) {
                                    AppUtils.showLog(TAG, e.getMessage());
                                    AppUtils.showRetryOption(CaptainActivity.this, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            CreateTeam();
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
                        // HTTP 401 clears the session, opens LoginActivity and finishAffinity
                        // closes every activity of this task below it.
                        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                            AppUtils.customToast(CaptainActivity.this,"Session timeout...");
                            session.LogOut();
                            startActivity(new Intent(CaptainActivity.this, LoginActivity.class));
                            finishAffinity();
                        } else {
                            AppUtils.showRetryOption(CaptainActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    CreateTeam();
                                }
                            });
                        }
                    }
                }) {
                    // Every call attaches the stored auth value from the session as the
                    // Authorization header.
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Accept", "application/json");
                        headers.put("Authorization", session.getUserAuth());
                        AppUtils.showLog("header", headers.toString());
                        return headers;
                    }

                    // Volley calls getParams when it builds the POST body, so the values are read
                    // at send time, not when the request object is created.
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("matchkey", gv.getMatch_key());
                        params.put("teamnumber", String.valueOf(teamNumber));
                        params.put("players", selectedPlayers);
                        params.put("captain", captain_id);
                        params.put("vicecaptain", viceCaptain_id);
                        params.put("starplayer", starPlayer_id);
                        AppUtils.showLog("params", params.toString());
                        return params;
                    }
                };
                // Caching is off so each submit reaches the server; the policy uses a 0 ms initial
                // timeout with Volley's default retry count and backoff multiplier.
                request.setShouldCache(false);
                request.setRetryPolicy(new DefaultRetryPolicy(0,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestQueue.add(request);
            } catch (Exception e) {
                AppUtils.showLog(TAG, e.getMessage());
                AppUtils.showRetryOption(CaptainActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                         CreateTeam();
                    }
                });
            }

        }else{
            // Offline, the prompt's action re-enters this method, which re-checks connectivity
            // first.
            AppUtils.NoInternet(this, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                     CreateTeam();
                }
            });
        }
    }
}
