/*
 * Shows one player's details for the current match: onCreate reads the player id from the
 * launching intent, binds the header views and the match-stats list, then calls getPlayerDetails.
 * That method sends an authenticated Retrofit request. On a 200 reply it fills the name, role,
 * team, credit, points, photo and a matchStatsAdapter list from the response data. A 401 or 403
 * ends the session and opens LoginActivity. Every other failure, and a missing connection, offers
 * a retry that calls getPlayerDetails again.
 */
package com.selnerel.megascores.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andrognito.flashbar.Flashbar;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selnerel.megascores.API.ApiClient;
import com.selnerel.megascores.API.ApiInterface;
import com.selnerel.megascores.Adapter.matchStatsAdapter;
import com.selnerel.megascores.Pojo.PlayerDetailsGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlayerDetailsActivity extends BaseActivity {

    ConnectionDetector cd;
    UserSessionManager session;
    GlobalVariables gv;
    RequestQueue requestQueue;
    String TAG = this.getClass().getSimpleName();
    String playerId,categoryName;
    /**
     * Shared loading dialog; it is shown before each request and dismissed first thing in both
     * callbacks, so every retry shows it again.
     */
    Dialog progressDialog;
    TextView credit,points,playerName,playerRole,playerTeam;
    CircleImageView playerImage;
    RecyclerView matchStatsRV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_details);
        cd = new ConnectionDetector(getApplicationContext());
        gv = (GlobalVariables) getApplicationContext();
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        session = new UserSessionManager(getApplicationContext());
        progressDialog = AppUtils.getProgressDialog(PlayerDetailsActivity.this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.title)).setText("Player Details");

        // Precondition: the launching intent carries extras with the key "playerId"; getExtras()
        // would return null otherwise and this line would throw.
        playerId = getIntent().getExtras().getString("playerId");
        categoryName = getIntent().getExtras().getString("categoryName");
        playerImage = findViewById(R.id.playerImage);
        playerName = findViewById(R.id.playerName);
        credit = findViewById(R.id.credit);
        points = findViewById(R.id.points);
        playerRole = findViewById(R.id.playerRole);
        playerTeam = findViewById(R.id.playerTeam);



        matchStatsRV = findViewById(R.id.matchStatsRV);
        // The list needs a layout manager before the adapter set in getPlayerDetails can lay out
        // any rows.
        matchStatsRV.setLayoutManager(new LinearLayoutManager(PlayerDetailsActivity.this));


        // Loads the data at once; every view it writes to is bound above, so this call must stay
        // after the findViewById lines.
        getPlayerDetails();

    }

    /**
     * Re-entrant: each retry listener below calls this method again, which re-checks connectivity
     * and sends a fresh request.
     */
    void getPlayerDetails(){
        if (cd.isConnectingToInternet()){
            progressDialog.show();
            ApiInterface apiService =
                    ApiClient.getClient().create(ApiInterface.class);

            // The request carries the stored auth value, the player id from the intent and the
            // current match key held by the application object.
            Call<PlayerDetailsGetSet> call = apiService.getPlayerDetails(session.getUserAuth(),playerId,gv.getMatch_key());
            call.enqueue(new Callback<PlayerDetailsGetSet>() {
                @Override
                public void onResponse(Call<PlayerDetailsGetSet> call, Response<PlayerDetailsGetSet> response) {
                    // Dismissed before any branching so the dialog closes whatever the response
                    // code.
                    progressDialog.dismiss();
                    if (response.code()==200){
                        // Any exception while reading or binding the reply, including a null body,
                        // falls into the catch below and offers a retry instead of crashing.
                        try {
                            PlayerDetailsGetSet data = response.body().getData();
                            Picasso.get().load(data.getPlayerimage()).into(playerImage);
                            playerName.setText(data.getPlayername());
                            playerRole.setText(data.getPlayerrole());
                            playerTeam.setText(data.getTeam());
                            // Appending an empty string turns the value into text for setText.
                            credit.setText(data.getPlayercredit()+"");
                            points.setText(data.getPlayerpoints()+"");

                            matchStatsRV.setAdapter(new matchStatsAdapter(PlayerDetailsActivity.this,data.getMatches()));

                        }catch (Exception e){
                            AppUtils.showLog(TAG,e.getMessage());
                            AppUtils.showRetryOption(PlayerDetailsActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getPlayerDetails();
                                }
                            });
                        }
                    }else {
                        // 401 and 403 are treated as a rejected session: the session is cleared,
                        // LoginActivity is started, and this activity and those below it with the
                        // same affinity are finished.
                        if (response.code() == 401 || response.code() == 403) {
                            session.LogOut();
                            startActivity(new Intent(PlayerDetailsActivity.this, LoginActivity.class));
                            finishAffinity();

                            try {
                                // The error body is expected to be JSON with an "error" object
                                // holding "message"; a body that does not match, or cannot be
                                // read, is only logged.
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                AppUtils.showLog(TAG,jObjError.toString());
                                AppUtils.customToast(PlayerDetailsActivity.this,jObjError.getJSONObject("error").getString("message"));
                            } catch (JSONException | IOException e) {
                                AppUtils.showLog(TAG,e.getMessage());
                            }
                        }else {
                            // Any other status, such as 500, skips logout and offers the retry.
                            AppUtils.showRetryOption(PlayerDetailsActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getPlayerDetails();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure(Call<PlayerDetailsGetSet> call, Throwable t) {
                    // Network or response-conversion failures land here; the dialog is dismissed
                    // and a retry is offered, as in the error branches.
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG,t.getMessage());
                    AppUtils.showRetryOption(PlayerDetailsActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getPlayerDetails();
                        }
                    });
                }
            });
        }else {
            // Without a connection no request is sent; the Flashbar action re-runs the whole
            // check.
            AppUtils.NoInternet(PlayerDetailsActivity.this, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(@NonNull Flashbar flashbar) {
                    getPlayerDetails();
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
