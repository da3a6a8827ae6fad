/*
 * Lets the user withdraw from the winning balance. The screen shows that balance and fills the
 * amount field from typed text or the quick 100/200/500/1000 buttons. valid() checks the amount
 * and RequestWithdraw posts it. The request carries the amount as read from the field at send
 * time, with the fixed source "winning". Every path that sends (the first tap, the retry dialogs
 * and the no-internet action) runs valid() first. Success and a server-side refusal are both shown
 * as the server's "message". This screen does not change the cached balances; WalletActivity
 * fetches them again in its onResume.
 */
package com.selnerel.megascores.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawCashActivity extends BaseActivity {

    String TAG = getClass().getSimpleName();
    TextView availableBalance,add100,add200,add500,add1000;
    EditText amount;
    Button btnWithdraw;
    UserSessionManager session;
    ConnectionDetector cd;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    GlobalVariables gv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_cash);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView)findViewById(R.id.title)).setText("Withdraw Cash");

        session = new UserSessionManager(this);
        cd = new ConnectionDetector(this);
        progressDialog = AppUtils.getProgressDialog(this);
        requestQueue = Volley.newRequestQueue(this);
        gv = (GlobalVariables) getApplicationContext();

        availableBalance = findViewById(R.id.availableBalance);
        // Only the winning balance is shown as available, the same balance valid() checks against
        // and the "winning" source that withdrawals post.
        availableBalance.setText("₹"+AppUtils.StringifyNumber(session.getWinningBalance()));

        amount = findViewById(R.id.amount);
        add100 = findViewById(R.id.add100);
        add200 = findViewById(R.id.add200);
        add500 = findViewById(R.id.add500);
        add1000 = findViewById(R.id.add1000);
        // The quick buttons replace the field's text rather than add to it: tapping the 100 button
        // and then the 500 button leaves "500".
        add100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount.setText("100");
            }
        });
        add200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount.setText("200");
            }
        });
        add500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount.setText("500");
            }
        });
        add1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount.setText("1000");
            }
        });

        btnWithdraw = findViewById(R.id.btnWithdraw);
        btnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The withdrawal source from this button is always "winning".
                if (valid())
                    RequestWithdraw("winning");
            }
        });
    }

    /**
     * Checks run in order; the first failure sets the field's error and returns false. Only an
     * amount that passes all checks clears the error and returns true.
     */
    boolean valid(){
        boolean valid = false;

        // The empty and whole-number checks come first so parseInt never receives "", a decimal
        // such as "10.5" or a number too large for an int.
        if (amount.getText().toString().equals("")){
            amount.setError("Please enter amount first");
        }else if (!amount.getText().toString().matches("[0-9]{1,9}")){
            amount.setError("Please enter a valid amount");
        }else if (Integer.parseInt(amount.getText().toString()) < Constant.minWithdraw){
            amount.setError("Please enter amount greater than ₹"+Constant.minWithdraw);
        }else if (Integer.parseInt(amount.getText().toString()) > Constant.maxWithdraw){
            amount.setError("Please enter amount less than ₹"+Constant.maxWithdraw);
        }else if (Integer.parseInt(amount.getText().toString()) > Double.parseDouble(session.getWinningBalance())) {
            amount.setError("Insufficient Balance");
        }else {
            amount.setError(null);
            valid = true;
        }
        return valid;
    }

    /**
     * Posts a withdrawal of the field's amount from paymentmethod. The parameter is final so the
     * listeners and getParams can reuse it for retries.
     */
    void RequestWithdraw(final String paymentmethod){

        if (cd.isConnectingToInternet()){
            progressDialog.show();
            String url = Constant.base_url+Constant.requestWithdraw;
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    AppUtils.showLog(TAG,response);

                    progressDialog.dismiss();
                    try {
                        JSONObject object = new JSONObject(response);
                        AppUtils.showLog(TAG,object.toString());
                        // The server's "success" flag picks the success or error banner, and both
                        // show its "message". A missing key falls through to the catch below.
                        if (object.getBoolean("success")){
                            AppUtils.showSuccess(WithdrawCashActivity.this,object.getString("message"));
                        }else {
                            AppUtils.showError(WithdrawCashActivity.this,object.getString("message"));
                        }
                    } catch (JSONException e) {
                        AppUtils.showLog(TAG,e.getMessage());
                        // A body that is not the expected JSON offers a retry, which checks the
                        // field again and posts the request again.
                        AppUtils.showRetryOption(WithdrawCashActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (valid())
                                    RequestWithdraw(paymentmethod);
                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();

                    AppUtils.showLog(TAG,error.toString());
                    AppUtils.showLog(TAG,error.getMessage());

                    if (error.networkResponse != null && (error.networkResponse.statusCode==401 ||error.networkResponse.statusCode==403)) {
                        // Logging out and opening login sit inside the try, after the message is
                        // read. They happen only when the body is present, parses as JSON and has
                        // a "message".
                        if (error.networkResponse.data != null) {
                            try {
                                String body = new String(error.networkResponse.data,"UTF-8");
                                AppUtils.showLog(TAG,body);
                                JSONObject object = new JSONObject(body);

                                AppUtils.customToast(WithdrawCashActivity.this,object.getString("message"));
                                session.LogOut();
                                startActivity(new Intent(WithdrawCashActivity.this,LoginActivity.class));
                                finishAffinity();

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                AppUtils.showLog(TAG,e.getMessage());
                            }
                        }
                    }else{
                        // Any other failure offers a retry, which checks the field again and
                        // posts what it holds at that moment.
                        AppUtils.showRetryOption(WithdrawCashActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (valid())
                                    RequestWithdraw(paymentmethod);
                            }
                        });
                    }

                }
            }){
                // Headers are built when Volley sends the request, so Authorization carries the
                // session's stored auth value at that time.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params  = new HashMap<>();
                    params.put("Accept","application/json");
                    params.put("Authorization",session.getUserAuth());
                    return params;
                }

                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params  = new HashMap<>();
                    // Read when the request is sent; every send, retries included, follows a
                    // valid() check of the field.
                    params.put("amount",amount.getText().toString());
                    params.put("withdrawfrom",paymentmethod);
                    AppUtils.showLog("Params",params.toString());
                    return params;
                }
            };
            // Same request settings as the balance fetch: no response caching, a timeout of
            // socketTimeout milliseconds, and at most one Volley retry with backoff multiplier 1.
            request.setShouldCache(false);
            int socketTimeout = 0;
            request.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 1, 1f));
            requestQueue.add(request);
        }else {
            // Without a connection nothing is sent. The bar's action checks the field again before
            // trying, since the user may have edited it in the meantime.
            AppUtils.NoInternet(this, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    if (valid())
                        RequestWithdraw(paymentmethod);
                }
            });
        }
    }
}
