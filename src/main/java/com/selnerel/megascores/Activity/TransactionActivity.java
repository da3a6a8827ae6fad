/*
 * Lists the user's transactions. onCreate sets up a vertical RecyclerView and calls
 * getTransactions straight away, which asks the Retrofit API for transactions using the stored
 * auth value and the argument "All". A 200 response passes the body's data list to
 * TransactionDateAdapter. A 401 or 403 clears the session, opens login and finishes every activity
 * in the task. Other status codes and network failures offer a retry that calls getTransactions
 * again.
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
import com.selnerel.megascores.Adapter.TransactionDateAdapter;
import com.selnerel.megascores.Pojo.TransactionGetSet;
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

public class TransactionActivity extends BaseActivity {

    String TAG = this.getClass().getSimpleName();
    RequestQueue requestQueue;
    ConnectionDetector cd;
    ProgressDialog progressDialog;
    RecyclerView transactions;
    UserSessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);

        cd = new ConnectionDetector(this);
        requestQueue = Volley.newRequestQueue(this);
        progressDialog = AppUtils.getProgressDialog(this);
        session = new UserSessionManager(this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("My Transactions");
        transactions = findViewById(R.id.transactions);
        transactions.setLayoutManager(new LinearLayoutManager(this));
        getTransactions();
    }

    /**
     * Runs only when a connection is detected; otherwise a Flashbar retry calls this method again.
     * The Retrofit call is asynchronous, so the list stays empty until a callback sets the
     * adapter.
     */
    void getTransactions(){
        if (cd.isConnectingToInternet()){
            progressDialog.show();
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            // The auth value is read from the session on every call, so a retry always sends the
            // currently stored token.
            Call<TransactionGetSet> call = apiInterface.getTransaction(session.getUserAuth(), "All");
            call.enqueue(new Callback<TransactionGetSet>() {
                @Override
                public void onResponse(Call<TransactionGetSet> call, Response<TransactionGetSet> response) {
                    progressDialog.dismiss();
                    // Only 200 counts as success; for example, a 201 or 500 falls through to the
                    // retry branch.
                    if (response.code()==200){
                        ArrayList<TransactionGetSet> dates = response.body().getData();
                        transactions.setAdapter(new TransactionDateAdapter(TransactionActivity.this, dates));
                    }else if (response.code()==401 || response.code()==403){
                        // The session is cleared and login is opened before the error body is
                        // read. finishAffinity then closes this screen and every activity below it
                        // in the task, so back cannot return to a logged-out screen.
                        session.LogOut();
                        startActivity(new Intent(TransactionActivity.this, LoginActivity.class));
                        finishAffinity();
                        try {
                            // Expects a body shaped like {"error":{"message":...}} and shows that
                            // message. Any other shape or a read error is only logged.
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            AppUtils.showLog(TAG, jsonObject.toString());

                            AppUtils.customToast(TransactionActivity.this, jsonObject.getJSONObject("error").getString("message"));
                        } catch (JSONException | IOException e) {
                            AppUtils.showLog(TAG, e.getMessage());
                        }
                    }else {
                        // Any status other than 200, 401 or 403 offers a retry dialog instead of
                        // showing data.
                        AppUtils.showRetryOption(TransactionActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                getTransactions();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<TransactionGetSet> call, Throwable t) {
                    // Reached on connection or conversion failures, which produce no HTTP status
                    // at all.
                    AppUtils.showLog(TAG, t.getMessage());
                    AppUtils.showLog(TAG, t.toString());
                    progressDialog.dismiss();
                    AppUtils.showRetryOption(TransactionActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getTransactions();
                        }
                    });
                }
            });
        }else {
            AppUtils.NoInternet(this, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getTransactions();
                }
            });
        }
    }
}
