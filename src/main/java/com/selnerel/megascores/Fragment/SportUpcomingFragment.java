/*
 * Shows the upcoming matches for one game type in a vertical list, under a banner carousel with
 * tab indicators. onCreate takes the game type and a banner list from the arguments. onCreateView
 * fills the banner pager, spaces its indicator tabs, wires swipe-to-refresh and then calls
 * getMatches. getMatches sends the auth token and game type; a 200 reply replaces the list
 * adapter, 401 or 403 logs the user out to the login screen, and other outcomes offer a retry. The
 * first load, swipe refreshes and retries all go through getMatches.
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
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.andrognito.flashbar.Flashbar;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.selnerel.megascores.API.ApiClient;
import com.selnerel.megascores.API.ApiInterface;
import com.selnerel.megascores.Activity.LoginActivity;
import com.selnerel.megascores.Adapter.MatchesUpcomingAdapter;
import com.selnerel.megascores.Adapter.SlideBannerAdapter;
import com.selnerel.megascores.Pojo.MyUpcomingMatches;
import com.selnerel.megascores.Pojo.UpcomingMatches;
import com.selnerel.megascores.Pojo.bannerGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.UserSessionManager;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SportUpcomingFragment extends Fragment {

    String TAG = "SportUpcomingFragment";

    Context context;

    RecyclerView matches;

    UserSessionManager session;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    ConnectionDetector cd;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Read from the "game_type" argument and sent as the request's second parameter to choose
     * which sport's matches come back.
     */
    String game_type;

    ViewPager vpAdvertisments;
    /**
     * Parcelable list from the arguments. onCreateView calls size() on it, so the fragment expects
     * this list among its arguments.
     */
    ArrayList<bannerGetSet> banners;
    TabLayout tab_adv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            game_type = getArguments().getString("game_type");
            banners = getArguments().getParcelableArrayList("banners");
        }

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sport_upcoming, container, false);


        // The host activity; the 401/403 branch casts it to Activity to close the task.
        context = getActivity();

        requestQueue = Volley.newRequestQueue(context);
        session = new UserSessionManager(context);
        cd = new ConnectionDetector(context);

        progressDialog = AppUtils.getProgressDialog(context);

        matches = view.findViewById(R.id.matches);


        matches.setLayoutManager(new LinearLayoutManager(context));

        // The pager shows the banners, and tab_adv acts as its page indicator.
        vpAdvertisments = view.findViewById(R.id.vpAdvertisments);
        tab_adv = view.findViewById(R.id.tab_adv);
        vpAdvertisments.setAdapter(new SlideBannerAdapter(context, banners));
        // Creates one tab per pager page, so the tabs exist before the margin loop below. Example:
        // three banners give three tabs.
        tab_adv.setupWithViewPager(vpAdvertisments);
        AppUtils.showLog(TAG, "Size_check:" + banners.size());
        // Add horizontal spacing between the banner indicator tabs
        ViewGroup vg = (ViewGroup) tab_adv.getChildAt(0);
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            LinearLayout.LayoutParams viewGroupParams = (LinearLayout.LayoutParams) child.getLayoutParams();
            viewGroupParams.setMargins(5, 0, 5, 0);
            child.setLayoutParams(viewGroupParams);
            tab_adv.requestLayout();
        }

        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden at once, and the progress dialog that getMatches
                // shows reports the load instead.
                swipeRefreshLayout.setRefreshing(false);
                getMatches();
            }
        });


        // First load, run each time the view is created.
        getMatches();


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the Volley queue created in onCreateView when the view goes away.
        requestQueue.stop();
    }

    void getMatches() {

        // When offline no request is sent; the Flashbar action calls getMatches again.
        if (cd.isConnectingToInternet()) {


            // Shown before enqueueing, and each callback dismisses it first.
            progressDialog.show();

            Call<UpcomingMatches> call = ApiClient.getClient().create(ApiInterface.class).getMatches(session.getUserAuth(), game_type);
            call.enqueue(new Callback<UpcomingMatches>() {
                @Override
                public void onResponse(Call<UpcomingMatches> call, Response<UpcomingMatches> response) {

                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, "Status code : " + response.code());
                    AppUtils.showLog(TAG, "Status code : " + response);
                    // Only exactly 200 counts as success; any other 2xx falls through to the retry
                    // branch.
                    if (response.code() == 200) {

                        // The upcoming list nested in the response data is handed straight to the
                        // adapter.
                        ArrayList<MyUpcomingMatches> myUpcomingMatches = response.body().getData().getUpcomingMatches();

                        // A new adapter replaces any previous one, so a refresh shows only the
                        // latest list.
                        matches.setAdapter(new MatchesUpcomingAdapter(context, myUpcomingMatches));


                    } else if (response.code() == 401 || response.code() == 403) {
                        // The session is cleared and login is started, and finishAffinity closes
                        // this activity and those below it so Back cannot return here.
                        session.LogOut();
                        startActivity(new Intent(context, LoginActivity.class));
                        ((Activity) context).finishAffinity();
                        try {
                            // The error body is read as JSON with an "error" object whose
                            // "message" is shown; a parse or read failure is only logged.
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            AppUtils.showLog(TAG, jsonObject.toString());
                            AppUtils.customToast(context, jsonObject.getJSONObject("error").getString("message"));
                        } catch (JSONException | IOException e) {
                            AppUtils.showLog(TAG, e.getMessage());
                        }
                    } else {
                        // Other status codes offer a retry that sends the request again with the
                        // same game type.
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getMatches();
                            }
                        });
                    }

                }

                @Override
                public void onFailure(Call<UpcomingMatches> call, Throwable t) {
                    // Reached when no HTTP response was produced, such as on a network error; both
                    // the message and the full throwable are logged.
                    AppUtils.showLog(TAG, t.getMessage());
                    AppUtils.showLog(TAG, t.toString());
                    progressDialog.dismiss();
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            getMatches();
                        }
                    });

                }
            });
        } else {
            AppUtils.NoInternet(context, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar bar) {
                    getMatches();
                }
            });
        }


    }

}
