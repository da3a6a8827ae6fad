/*
 * Shows the user's wallet: deposit, winning and bonus balances, their total, the minimum add and
 * withdraw amounts, and buttons that open the add-cash, withdraw and transaction screens. Each
 * onResume first fills the labels from the balances cached in UserSessionManager, then calls
 * getUserDetails. That method fetches the user's details with a GET, writes balances and
 * verification flags back into the session, and redraws the labels from it. The session is the
 * shared store between this screen, the server and the screens that read these balances, so
 * returning here from add-cash or withdraw starts a fresh fetch.
 */
package com.selnerel.megascores.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.andrognito.flashbar.Flashbar;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.Constant;
import com.selnerel.megascores.Utils.UserSessionManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletActivity extends BaseActivity {

    UserSessionManager session;
    String TAG = getClass().getSimpleName();
    TextView totalBalance,depositBalance,winningBalance,bonusBalance,minAmountAdd,minAmountWithdraw;
    Button btnAddCash,btnWithdraw,btnTransactions;
    ConnectionDetector cd;
    /**
     * One Volley queue per activity instance, created in onCreate; every request from
     * getUserDetails goes through it.
     */
    RequestQueue requestQueue;
    /**
     * Shared loading dialog: shown before each request and dismissed first in both the success and
     * error listeners, so it does not stay up after a response or failure.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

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
        ((TextView)findViewById(R.id.title)).setText("My Balance");

        totalBalance = findViewById(R.id.totalBalance);
        depositBalance = findViewById(R.id.depositBalance);
        winningBalance = findViewById(R.id.winningBalance);
        bonusBalance = findViewById(R.id.bonusBalance);
        minAmountAdd = findViewById(R.id.minAmountAdd);
        minAmountWithdraw = findViewById(R.id.minAmountWithdraw);
        btnAddCash = findViewById(R.id.btnAddCash);
        btnWithdraw = findViewById(R.id.btnWithdraw);
        btnTransactions = findViewById(R.id.btnTransactions);

        btnTransactions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WalletActivity.this,TransactionActivity.class));
            }
        });

        btnAddCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WalletActivity.this,AddCashActivity.class));
            }
        });

        btnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WalletActivity.this,WithdrawCashActivity.class));
            }
        });
    }

    /**
     * Runs on first show and again each time the user comes back from another screen, so the
     * balances are drawn and fetched again after adding or withdrawing cash.
     */
    @Override
    protected void onResume() {
        super.onResume();

        depositBalance.setText("₹"+session.getDepositBalance());
        winningBalance.setText("₹"+session.getWinningBalance());
        bonusBalance.setText("₹"+session.getBonusBalance());
        // The total is summed locally from the three cached strings: "50" + "20.5" + "10" gives
        // 80.5, shown as "₹80.5". Once the fetch succeeds, the label is replaced with the server's
        // own total.
        double total = Double.parseDouble(session.getDepositBalance()) + Double.parseDouble(session.getWinningBalance()) +
                Double.parseDouble(session.getBonusBalance());
        totalBalance.setText("₹"+total);
        minAmountAdd.setText("Minimum amount to add : ₹"+Constant.minAddCash);
        minAmountWithdraw.setText("Minimum amount to withdraw : ₹"+Constant.minWithdraw);

        // The fetch runs after the cached values are drawn, so the screen shows the last known
        // balances while the request is pending.
        getUserDetails();
    }

    /**
     * Fetches the user's details and refreshes the session and labels. Without a connection it
     * shows a no-internet bar whose action calls this method again.
     */
    void getUserDetails(){
        if (cd.isConnectingToInternet()){
            progressDialog.show();
            String url = Constant.base_url+Constant.userFullDetails;
            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    AppUtils.showLog(TAG,response);

                    progressDialog.dismiss();
                    try {
                        JSONObject object = new JSONObject(response);
                        JSONObject data = object.getJSONObject("data");
                        // Server keys map to session fields as written here: "walletamaount" is
                        // the total, "totalbalance" the deposit balance, "totalwon" the winnings
                        // and "totalbonus" the bonus. A missing key throws JSONException, which
                        // stops the remaining updates and leaves the fields already written in
                        // place.
                        session.setTotalBalance(data.getString("walletamaount"));
                        session.setWinningBalance(data.getString("totalwon"));
                        session.setBonusBalance(data.getString("totalbonus"));
                        session.setDepositBalance(data.getString("totalbalance"));
                        // Only a value of exactly 1 counts as verified; 0 or any other number
                        // stores false.
                        if (data.getInt("mobile_verify") == 1){
                            session.setMobileVerified(true);
                        }else {
                            session.setMobileVerified(false);
                        }
                        if (data.getInt("email_verify") ==1){
                            session.setEmailVerified(true);
                        }else {
                            session.setEmailVerified(false);
                        }
                        // PAN, bank and Aadhaar flags are stored as the raw ints, not turned into
                        // booleans.
                        session.setPANVerified(data.getInt("pan_verify"));
                        session.setBankVerified(data.getInt("bank_verify"));
                        session.setAadharVerified(data.getInt("aadhar_verify"));

                        // Labels are redrawn from the session values just written, so the screen
                        // and the session agree.
                        depositBalance.setText("₹"+session.getDepositBalance());
                        winningBalance.setText("₹"+session.getWinningBalance());
                        bonusBalance.setText("₹"+session.getBonusBalance());
                        totalBalance.setText("₹"+session.getTotalBalance());

                    } catch (JSONException e) {
                        AppUtils.showLog(TAG,e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();

                    AppUtils.showLog(TAG,error.toString());
                    AppUtils.showLog(TAG,error.getMessage());

                    // A 401 or 403 logs the user out and opens login, and shows the body's
                    // "message" when it parses as JSON.
                    if (error.networkResponse != null && (error.networkResponse.statusCode==401 ||error.networkResponse.statusCode==403)) {
                        // The session is cleared before the login screen opens. finishAffinity
                        // then closes this activity and the ones under it in the task, so back
                        // does not lead to a logged-in screen.
                        session.LogOut();
                        startActivity(new Intent(WalletActivity.this,LoginActivity.class));
                        finishAffinity();
                        if (error.networkResponse.data != null) {
                            try {
                                String body = new String(error.networkResponse.data,"UTF-8");
                                AppUtils.showLog(TAG,body);
                                JSONObject object = new JSONObject(body);

                                AppUtils.customToast(WalletActivity.this,object.getString("message"));

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                AppUtils.showLog(TAG,e.getMessage());
                            }
                        }
                    }else{
                        // Any other failure, including one with no network response such as a
                        // timeout, offers a retry that runs the whole fetch again.
                        AppUtils.showRetryOption(WalletActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getUserDetails();
                            }
                        });
                    }

                }
            }){
                // Volley asks for headers when it sends the request, so Authorization carries the
                // session's stored auth value at that moment.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params  = new HashMap<>();
                    params.put("Accept","application/json");
                    params.put("Authorization",session.getUserAuth());
                    return params;
                }
            };
            // Caching is off, so Volley neither keeps nor reuses a stored response, and each call
            // goes to the server for current balances.
            request.setShouldCache(false);
            int socketTimeout = 0;
            // Timeout of socketTimeout milliseconds, at most one Volley retry, and a backoff
            // multiplier of 1 so the timeout does not grow on the retry.
            request.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 1, 1f));
            requestQueue.add(request);
        }else {
            AppUtils.NoInternet(this, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getUserDetails();
                }
            });
        }

    }
}
