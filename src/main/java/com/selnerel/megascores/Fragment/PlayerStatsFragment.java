/*
 * Shows per-player statistics for one match in an expandable list, where the match is chosen by a
 * key in the fragment arguments. onCreate reads match_key. onCreateView sets the list so that only
 * one group is open at a time and calls getPlayerStats. getPlayerStats fetches through a Retrofit
 * client using the session token and fills the list with a PlayerStatsAdapter. Replies are routed
 * by HTTP status: 200 fills the list, 401 or 403 log the user out to LoginActivity, and other
 * statuses, call failures or bad bodies offer a retry that repeats the same call.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.andrognito.flashbar.Flashbar;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selnerel.megascores.API.ApiClient;
import com.selnerel.megascores.API.ApiInterface;
import com.selnerel.megascores.Activity.LoginActivity;
import com.selnerel.megascores.Adapter.PlayerStatsAdapter;
import com.selnerel.megascores.Pojo.PlayerStatsGetSet;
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

public class PlayerStatsFragment extends Fragment {
    String TAG = "PlayerStatsFragment";

    Context context;
    ConnectionDetector connectionDetector;
    GlobalVariables globalVariables;

    UserSessionManager session;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;

    /**
     * Index of the last expanded group. -1 means that no group has been expanded yet.
     */
    int lastPosition = -1;
    ExpandableListView listScorecard;

    /**
     * Stays null when the fragment is created without arguments, and is passed to the request as
     * it stands.
     */
    String match_key;

    public PlayerStatsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            match_key = getArguments().getString("match_key");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_stats, container, false);

        context = getActivity();
        session = new UserSessionManager(context);
        connectionDetector = new ConnectionDetector(context);
        globalVariables = (GlobalVariables) context.getApplicationContext();
        progressDialog = AppUtils.getProgressDialog(context);
        requestQueue = Volley.newRequestQueue(context);

        listScorecard = view.findViewById(R.id.listScorecard);
        // Keep only one group expanded at a time
        listScorecard.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                // Expanding group 2 and then group 5 collapses 2 and records 5. Re-expanding the
                // group that is already recorded collapses nothing, because i equals lastPosition.
                if (lastPosition != -1
                        && i != lastPosition) {
                    listScorecard.collapseGroup(lastPosition);
                }

                lastPosition = i;
                // Scrolls the list so the newly expanded group is in view.
                listScorecard.setSelectedGroup(i);
            }
        });

        // Stats are fetched on every view creation, so returning to this fragment reloads them.
        getPlayerStats();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestQueue.stop();
    }

    void getPlayerStats() {
        if (connectionDetector.isConnectingToInternet()) {
            progressDialog.show();

            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            // The session token and match key go into each call. How they are placed in the
            // request is defined by ApiInterface.
            Call<PlayerStatsGetSet> call = apiInterface.getPlayerStats(session.getUserAuth(), match_key);
            call.enqueue(new Callback<PlayerStatsGetSet>() {
                @Override
                public void onResponse(Call<PlayerStatsGetSet> call, Response<PlayerStatsGetSet> response) {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, response.message());

                    // Retrofit calls onResponse for any HTTP status, so the status code decides
                    // the path here.
                    switch (response.code()) {
                        case 200:
                            try {
                                // A null body throws inside the try and leads to the retry prompt.
                                // A null list only leaves the list without an adapter.
                                ArrayList<PlayerStatsGetSet> dataList = response.body().getData();
                                if (dataList != null) {
                                    listScorecard.setAdapter(new PlayerStatsAdapter(context, dataList));
                                }
                            } catch (Exception e) {
                                AppUtils.showLog(TAG, e.getMessage());
                                AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        getPlayerStats();
                                    }
                                });
                            }
                            break;
                        case 401:
                        case 403:
                            // Logout and navigation happen before the error body is read, so the
                            // user is logged out even when that body does not parse. The message
                            // shown is read from the nested error object.
                            session.LogOut();
                            startActivity(new Intent(context, LoginActivity.class));
                            ((Activity) context).finishAffinity();
                            try {
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                AppUtils.showLog(TAG, jsonObject.toString());
                                AppUtils.customToast(context, jsonObject.getJSONObject("error").getString("message"));
                            } catch (JSONException | IOException e) {
                                AppUtils.showLog(TAG, e.getMessage());
                            }
                            break;
                        default:
                            // Any status other than 200, 401 or 403 gives no detail to the user
                            // and only offers a retry.
                            AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    getPlayerStats();
                                }
                            });
                            break;
                    }
                }

                @Override
                public void onFailure(Call<PlayerStatsGetSet> call, Throwable t) {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, t.getMessage());
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getPlayerStats();
                        }
                    });
                }
            });
        } else {
            // When offline no call is made. The Flashbar action reruns the fetch.
            AppUtils.NoInternet(context, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(@NonNull Flashbar flashbar) {
                    getPlayerStats();
                }
            });
        }
    }
}
