/*
 * Support contact screen: it shows the support phone and email from Constant and takes a reason,
 * message, email and mobile number from the user. The reason spinner's listener keeps
 * reason_string in step with the selected entry, and the Submit button runs valid() before
 * submitTicket(). submitTicket posts the form to the helpdesk endpoint with the user's auth
 * header. A success response closes the screen, a 401 or 403 logs the user out and opens
 * LoginActivity, and other failures offer a retry that calls submitTicket again.
 */
package com.selnerel.megascores.Activity.More;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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
import com.selnerel.megascores.Activity.BaseActivity;
import com.selnerel.megascores.Activity.LoginActivity;
import com.selnerel.megascores.Adapter.SpinnerAdapter;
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

public class SupportActivity extends BaseActivity {
    String TAG = getClass().getSimpleName();
    /**
     * One dialog is shared by every submit attempt; it is shown before the request and dismissed
     * in both the response and error listeners.
     */
    ProgressDialog progressDialog;
    /**
     * Created per activity in onCreate and stopped in onDestroy.
     */
    RequestQueue requestQueue;
    UserSessionManager session;
    GlobalVariables gv;
    TextView supportEmail, supportMobile;
    EditText phoneNumber, email, message;
    Button btnSubmit;
    Spinner reason;
    /**
     * Spinner entries, indexed by the same position the selection listener receives.
     */
    String[] reasons;
    /**
     * Set only by the spinner listener; it holds the text of the currently selected reason.
     */
    String reason_string;
    ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        session = new UserSessionManager(this);
        cd = new ConnectionDetector(this);
        progressDialog = AppUtils.getProgressDialog(this);
        // Each retry path calls submitTicket again, which builds a new request on this same queue.
        requestQueue = Volley.newRequestQueue(this);
        gv = ((GlobalVariables) getApplicationContext());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("Support");
        supportMobile = findViewById(R.id.supportMobile);
        supportEmail = findViewById(R.id.supportEmail);
        supportMobile.setText(Constant.supportMobile);
        supportEmail.setText(Constant.supportEmail);
        email = findViewById(R.id.email);
        phoneNumber = findViewById(R.id.phoneNumber);
        message = findViewById(R.id.message);
        reason = findViewById(R.id.reason);
        // The same array feeds the adapter and the listener, so position i in the spinner is
        // reasons[i].
        reasons = getResources().getStringArray(R.array.reason);
        reason.setAdapter(new SpinnerAdapter(this, reasons));
        reason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Copies the chosen text so getParams can send it as "issue".
                reason_string = reasons[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (valid()) {
                    submitTicket();
                }
            }
        });

    }

    /**
     * Checks email, mobile number and message separately without stopping early, so every bad
     * field shows its own error at once, and clears the error on fields that pass.
     */
    boolean valid() {
        boolean bool = true;
        if (!AppUtils.isValidEmail(email.getText().toString())) {
            email.setError("Please enter valid email");
            bool = false;
        } else email.setError(null);
        if (!AppUtils.isValidNumber(phoneNumber.getText().toString())) {
            phoneNumber.setError("Please enter valid mobile number");
            bool = false;
        } else phoneNumber.setError(null);
        // Only an empty string fails; a message made only of spaces passes.
        if (message.getText().toString().equals("")) {
            message.setError("Please enter your message");
            bool = false;
        } else message.setError(null);
        // The reason is checked only once the three fields pass, so its error appears alone; an
        // entry whose text is empty counts as no reason chosen.
        if (bool && reason_string.equals("")) {
            bool = false;
            AppUtils.showError(this, "Please select your reason");
        }
        return bool;
    }

    void submitTicket() {
        // Without a connection no request is made; the no-internet bar's action calls submitTicket
        // again.
        if (cd.isConnectingToInternet()) {
            progressDialog.show();
            String url = Constant.base_url + Constant.helpdesk;
            AppUtils.showLog(TAG, "Url : " + url);
            // StringRequest with POST, so the fields from getParams go as a form-encoded body and
            // the reply arrives as raw text to be parsed here.
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AppUtils.showLog(TAG, response);
                    progressDialog.dismiss();
                    try {
                        JSONObject object = new JSONObject(response);
                        AppUtils.showLog(TAG, object.toString());
                        // The server's message is shown whether or not the submit succeeded.
                        AppUtils.customToast(SupportActivity.this, object.getString("message"));
                        // The screen closes only when "success" is true; otherwise the user stays
                        // with the form filled in.
                        if (object.getBoolean("success")) {
                            finish();
                        }

                    } catch (JSONException e) {
                        AppUtils.showLog(TAG, e.getMessage());
                        AppUtils.showRetryOption(SupportActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                submitTicket();
                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, error.toString());
                    AppUtils.showLog(TAG, error.getMessage());
                    // 401 and 403 are treated as an ended session: the user is logged out and all
                    // activities in the task are closed after LoginActivity starts.
                    if (error.networkResponse != null && (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 403)) {
                        if (error.networkResponse.data != null) {
                            try {
                                // The error body is decoded as UTF-8 to read the server's message;
                                // if it is missing or not JSON the failure is only logged and no
                                // logout happens.
                                String body = new String(error.networkResponse.data, "UTF-8");
                                AppUtils.showLog(TAG, body);
                                JSONObject object = new JSONObject(body);
                                AppUtils.customToast(SupportActivity.this, object.getString("message"));
                                session.LogOut();
                                startActivity(new Intent(SupportActivity.this, LoginActivity.class));
                                finishAffinity();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                AppUtils.showLog(TAG, e.getMessage());
                            }
                        }
                    } else {
                        // Any other failure, including ones with no network response such as
                        // timeouts, offers a retry.
                        AppUtils.showRetryOption(SupportActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                submitTicket();
                            }
                        });
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> header = new HashMap<>();
                    header.put("Accept", "application/json");
                    header.put("Authorization", session.getUserAuth());
                    AppUtils.showLog("Header", header.toString());
                    return header;
                }

                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("issue", reason_string);
                    params.put("message", message.getText().toString());
                    params.put("email", email.getText().toString());
                    params.put("mobile", phoneNumber.getText().toString());
                    AppUtils.showLog("Params", params.toString());
                    return params;
                }
            };
            // Not cached, so every submit reaches the server.
            request.setShouldCache(false);
            // Initial timeout of 0 ms, one retry and a backoff multiplier of 1.0.
            request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0F));
            requestQueue.add(request);


        } else {
            AppUtils.NoInternet(this, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    submitTicket();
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
