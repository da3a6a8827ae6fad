/*
 * Fetches one match's scorecard from the server and shows it in an expandable list where only one
 * group is open at a time. onCreate reads the match key from the arguments, and onCreateView
 * builds the helpers, wires the expand listener and then calls getScorecard. getScorecard sends
 * the user's auth token, the match key and the app-wide fantasy type. A 200 reply installs a new
 * adapter, 401 or 403 logs the user out to the login screen, and any other outcome offers a retry
 * that calls getScorecard again. The field lastPosition carries state from one group expansion to
 * the next.
 */
package com.selnerel.megascores.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.andrognito.flashbar.Flashbar;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selnerel.megascores.API.ApiClient;
import com.selnerel.megascores.API.ApiInterface;
import com.selnerel.megascores.Activity.LoginActivity;
import com.selnerel.megascores.Adapter.MatchScorecardAdapter;
import com.selnerel.megascores.Pojo.Scoreboard.Datum;
import com.selnerel.megascores.Pojo.Scoreboard.ScoreboardGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScorecardFragment extends Fragment {

    ExpandableListView listScorecard;
    Context context;
    UserSessionManager session;
    GlobalVariables gv;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    ConnectionDetector cd;
    String TAG = "PlayerStatsFragment";

    /**
     * Set only from the "match_key" argument; if no arguments were passed it stays null and is
     * sent that way in the request.
     */
    String match_key;
    /**
     * -1 means no group has been expanded yet. Example: expand group 2 and then group 5, and group
     * 2 is collapsed while this becomes 5. Re-expanding group 5 matches this value, so nothing is
     * collapsed.
     */
    int lastPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            match_key = getArguments().getString("match_key");
        }

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_scorecard, container, false);

        // The host activity is stored for the callbacks, and the 401/403 branch casts it to
        // Activity.
        context = getActivity();

        session = new UserSessionManager(context);
        cd = new ConnectionDetector(context);
        // The application object supplies the fantasy type sent with each scorecard request.
        gv = (GlobalVariables) context.getApplicationContext();

        progressDialog = AppUtils.getProgressDialog(context);
        requestQueue = Volley.newRequestQueue(context);

        listScorecard = view.findViewById(R.id.listScorecard);
        // Keep only one group expanded at a time
        listScorecard.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (lastPosition != -1
                        && groupPosition != lastPosition) {
                    listScorecard.collapseGroup(lastPosition);
                }
                lastPosition = groupPosition;
                // Moves the list so the newly expanded group's header is in view.
                listScorecard.setSelectedGroup(groupPosition);
            }
        });


        // Runs every time the view is created, so returning to this fragment fetches the scorecard
        // again.
        getScorecard();


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the Volley queue that onCreateView created, so it does not outlive the view.
        requestQueue.stop();
    }


    void getScorecard() {

        // When offline no request is sent; a Flashbar offers an action that tries again.
        if (cd.isConnectingToInternet()) {

            // The dialog is shown before enqueueing, and each callback dismisses it, so it does
            // not stay up after the reply.
            progressDialog.show();

            Call<ScoreboardGetSet> call = ApiClient.getClient().create(ApiInterface.class).getScoreboard(session.getUserAuth(),match_key,gv.getFantasy_type());
            call.enqueue(new Callback<ScoreboardGetSet>() {
                @Override
                public void onResponse(Call<ScoreboardGetSet> call, Response<ScoreboardGetSet> response) {
                    AppUtils.showLog(TAG, response.message());
                    progressDialog.dismiss();
                    // Only exactly 200 counts as success; any other 2xx falls through to the retry
                    // branch.
                    if (response.code() == 200) {
                        // Any exception while reading the body or building the adapter becomes a
                        // retry dialog instead of a crash.
                        try {

                            ArrayList<Datum> matchesList = response.body().getData();


                            // Null data leaves any adapter already on the list in place.
                            if (matchesList != null) {
                                listScorecard.setAdapter(new MatchScorecardAdapter(context, matchesList));
                            }

                        } catch (Exception e) {
                            AppUtils.showLog(TAG, e.getMessage());
                            AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getScorecard();
                                }
                            });
                        }
                    } else if (response.code() == 401 || response.code() == 403) {
                        // The session is cleared and login is started, and finishAffinity closes
                        // this activity and those below it in the task, so Back cannot return
                        // here.
                        session.LogOut();
                        startActivity(new Intent(context, LoginActivity.class));
                        ((Activity) context).finishAffinity();
                        try {
                            // The error body is read as JSON of the form
                            // {"error":{"message":...}}, and that message is shown; a parse or
                            // read failure is only logged.
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            AppUtils.showLog(TAG, jsonObject.toString());
                            AppUtils.customToast(context, jsonObject.getJSONObject("error").getString("message"));
                        } catch (JSONException | IOException e) {
                            AppUtils.showLog(TAG, e.getMessage());
                        }
                    } else {
                        // Other status codes, such as 404 or 500, offer a retry that repeats the
                        // whole request.
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getScorecard();
                            }
                        });
                    }
                }
                @Override
                public void onFailure(Call<ScoreboardGetSet> call, Throwable t) {
                    // Reached on network or conversion failures where no HTTP response was
                    // produced.
                    AppUtils.showLog(TAG, t.getMessage());
                    progressDialog.dismiss();
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getScorecard();
                        }
                    });
                }
            });
        } else {
            AppUtils.NoInternet(context, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar bar) {
                    getScorecard();
                }
            });

        }

    }

}
