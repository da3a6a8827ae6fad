/*
 * Shows the signed-in user's notifications in a vertical list that is fetched when the screen is
 * created. onCreate wires the back button, the title and the RecyclerView, then calls
 * getNotifications. That method checks connectivity, shows the progress dialog and enqueues a
 * Retrofit call that carries the session's auth value. The callback clears the dialog and then
 * does one of three things: it fills the list with a new adapter, it logs the user out and returns
 * to login on 401 or 403, or it offers a retry. Network failures, unexpected codes and missing
 * connectivity each end in an action that calls getNotifications again.
 */
package com.selnerel.megascores.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andrognito.flashbar.Flashbar;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selnerel.megascores.API.ApiClient;
import com.selnerel.megascores.API.ApiInterface;
import com.selnerel.megascores.Adapter.NotificationAdapter;
import com.selnerel.megascores.Pojo.NotificationGetSet;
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

public class NotificationActivity extends BaseActivity {

    /**
     * Log tag taken from the runtime class name, so a subclass would log under its own name.
     */
    String TAG = getClass().getSimpleName();

    UserSessionManager session;
    ProgressDialog progressDialog;
    ConnectionDetector cd;
    RequestQueue requestQueue;

    RecyclerView notificationRV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        cd = new ConnectionDetector(this);
        requestQueue = Volley.newRequestQueue(this);
        progressDialog = AppUtils.getProgressDialog(this);
        session = new UserSessionManager(this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView title = findViewById(R.id.title);
        title.setText("Notifications");

        notificationRV = findViewById(R.id.notificationRV);
        // Without a layout manager the RecyclerView shows no rows; LinearLayoutManager gives the
        // default vertical list.
        notificationRV.setLayoutManager(new LinearLayoutManager(this));

        // Runs on every creation, so a configuration change that recreates the activity fetches
        // the list again.
        getNotifications();

    }

    /**
     * Makes one request per call and holds no state between calls, so each retry path can re-enter
     * it from the top.
     */
    void getNotifications() {

        // With no connection no request is made, and the Flashbar action restarts this method
        // instead.
        if (cd.isConnectingToInternet()) {

            progressDialog.show();

            // A new ApiInterface proxy is built from ApiClient's Retrofit instance on each call.
            ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
            // The auth value is read from the session at call time, so a retry sends whatever is
            // stored at that moment.
            Call<NotificationGetSet> call = api.getNotification(session.getUserAuth());
            // On Android, Retrofit delivers enqueue callbacks on the main thread, so both handlers
            // can touch views directly.
            call.enqueue(new Callback<NotificationGetSet>() {
                @Override
                public void onResponse(Call<NotificationGetSet> call, Response<NotificationGetSet> response) {

                    // Dismissed before branching so that every response outcome clears the dialog.
                    progressDialog.dismiss();

                    // Only exactly 200 counts as success; another 2xx such as 204 falls through to
                    // the retry branch.
                    if (response.code() == 200) {

                        // The wrapper's data list becomes the rows, and a new adapter replaces any
                        // list from an earlier attempt.
                        ArrayList<NotificationGetSet> list = response.body().getData();
                        notificationRV.setAdapter(new NotificationAdapter(NotificationActivity.this, list));

                    } else if (response.code() == 401 || response.code() == 403) {

                        // Clearing the session comes first; finishAffinity then closes this task's
                        // activities, so Back cannot return to a signed-out screen.
                        session.LogOut();

                        startActivity(new Intent(NotificationActivity.this, LoginActivity.class));
                        finishAffinity();


                        // Runs after navigation has started; the error body's error.message is
                        // toasted, and a body without that JSON shape is only logged.
                        try {

                            JSONObject object = new JSONObject(response.errorBody().string());
                            AppUtils.showLog(TAG, object.toString());
                            AppUtils.customToast(NotificationActivity.this, object.getJSONObject("error").getString("message"));

                        } catch (JSONException | IOException e) {
                            AppUtils.showLog(TAG, e.getMessage());
                        }
                    } else {
                        // Any other status, such as 500, offers a retry dialog whose button calls
                        // getNotifications again.
                        AppUtils.showRetryOption(NotificationActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                getNotifications();
                            }
                        });
                    }

                }

                @Override
                public void onFailure(Call<NotificationGetSet> call, Throwable t) {
                    // Reached when no HTTP response arrived at all; toString is logged as well
                    // because getMessage can be null.
                    AppUtils.showLog(TAG, t.getMessage());
                    AppUtils.showLog(TAG, t.toString());
                    progressDialog.dismiss();

                    AppUtils.showRetryOption(NotificationActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getNotifications();
                        }
                    });
                }
            });
        } else {
            // The Flashbar action retries from the top, so connectivity is checked again before
            // the request.
            AppUtils.NoInternet(this, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getNotifications();
                }
            });
        }
    }


}
