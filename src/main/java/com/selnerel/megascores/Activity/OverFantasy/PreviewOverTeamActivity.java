/*
 * Shows the overs of one saved team in a list. onCreate reads the "type" and "teamid" extras, sets
 * up the RecyclerView and then calls ViewTeam. ViewTeam posts the team id with the session auth
 * token through Retrofit and gives the overs of the first returned data entry, along with type, to
 * overPreviewAdapter. Every failure path offers a retry that calls ViewTeam again with the same
 * arguments, except a 401 response, which logs the user out and restarts at the login screen.
 */
package com.selnerel.megascores.Activity.OverFantasy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andrognito.flashbar.Flashbar;
import com.selnerel.megascores.API.ApiClient;
import com.selnerel.megascores.API.ApiInterface;
import com.selnerel.megascores.Activity.BaseActivity;
import com.selnerel.megascores.Activity.LoginActivity;
import com.selnerel.megascores.Adapter.overPreviewAdapter;
import com.selnerel.megascores.Pojo.overPreviewGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreviewOverTeamActivity extends BaseActivity {
  /**
   * The "upcoming" default only lasts until onCreate replaces it with the "type" extra.
   */
  String TAG = getClass().getSimpleName(), type = "upcoming", teamid;
  Dialog progressDialog;
  ConnectionDetector cd;
  UserSessionManager session;
  RecyclerView oversList;
  GlobalVariables gv;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_preview_over_team);
    session = new UserSessionManager(this);
    gv = (GlobalVariables) getApplicationContext();
    progressDialog = AppUtils.getProgressDialog(this);
    cd = new ConnectionDetector(this);
    ((TextView) findViewById(R.id.title)).setText("View Team");
    findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });

    // getExtras() returns null for an intent started without extras, so the launcher must supply
    // both "type" and "teamid".
    type = getIntent().getExtras().getString("type");
    teamid = getIntent().getExtras().getString("teamid");
    oversList = findViewById(R.id.oversList);
    // The list needs a layout manager before ViewTeam attaches its adapter, or RecyclerView cannot
    // lay out any rows.
    oversList.setLayoutManager(new LinearLayoutManager(this));
    // Called online or not, so that without a connection the retry prompt shows
    ViewTeam(teamid, type);
  }

  /**
   * The parameters shadow the fields of the same names, and every retry listener below captures
   * these parameter values.
   */
  void ViewTeam(String teamid, String type) {
    if (cd.isConnectingToInternet()) {
      // The dialog is shown only on the online path, and both onResponse and onFailure dismiss it.
      progressDialog.show();
      ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
      Call<overPreviewGetSet> call = apiInterface.getOverPreview(
        session.getUserAuth(),
        teamid);
      call.enqueue(new Callback<overPreviewGetSet>() {
        @Override
        public void onResponse(Call<overPreviewGetSet> call, Response<overPreviewGetSet> response) {
          progressDialog.dismiss();
          try {
            if (response.code() == 200) {
              // Only the first element of data is read, so an empty data list or a null body
              // throws and is caught below, which offers a retry.
              ArrayList<overPreviewGetSet.Over> overs = response.body().getData().get(0).getOvers();
              oversList.setAdapter(new overPreviewAdapter(PreviewOverTeamActivity.this, overs, type));
            } else if (response.code() == 401) {
              AppUtils.customToast(PreviewOverTeamActivity.this, "Session timeout...");
              session.LogOut();
              startActivity(new Intent(PreviewOverTeamActivity.this, LoginActivity.class));
              // finishAffinity closes this activity and the ones under it in the task, so Back
              // cannot return to a logged-out screen.
              finishAffinity();
            } else {
              AppUtils.showRetryOption(PreviewOverTeamActivity.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                  ViewTeam(teamid, type);
                }
              });
            }

          } catch (Exception e) {
            AppUtils.showLog(TAG, e.getMessage());
            AppUtils.showRetryOption(PreviewOverTeamActivity.this, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                ViewTeam(teamid, type);
              }
            });
          }
        }

        @Override
        public void onFailure(Call<overPreviewGetSet> call, Throwable t) {
          progressDialog.dismiss();
          AppUtils.showLog(TAG, t.getMessage());
          AppUtils.showLog(TAG, t.toString());
          AppUtils.showRetryOption(PreviewOverTeamActivity.this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
              ViewTeam(teamid, type);
            }
          });
        }
      });

    } else {
      AppUtils.NoInternet(this, new Flashbar.OnActionTapListener() {
        @Override
        public void onActionTapped(Flashbar flashbar) {
          ViewTeam(teamid, type);
        }
      });
    }
  }

}
