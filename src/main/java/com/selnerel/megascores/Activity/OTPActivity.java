/*
 * Collects a six-digit one-time code and submits it for one of four flows, chosen by the "from"
 * extra: login, mobile, email or Aadhaar verification. onCreate sets labels by flow, starts a
 * two-minute resend countdown, enables submit only at full code length and asks Play services for
 * SMS user consent. While the screen is started, a receiver registered in onStart turns a matching
 * SMS into a consent prompt, and the prompt's result fills the code field. submit posts a JSON
 * body whose keys and Authorization header depend on the flow; on success it records the outcome
 * in the session and leaves the screen. resendOTP asks for a new code and restarts the countdown.
 */
package com.selnerel.megascores.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.andrognito.flashbar.Flashbar;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.Constant;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;
import com.selnerel.megascores.sms.SmsBroadcastReceiver;
import com.mukesh.OtpView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPActivity extends BaseActivity {

    /**
     * Log tag taken from the runtime class name.
     */
    String TAG = getClass().getSimpleName();

    ConnectionDetector cd;
    /**
     * The application object is cast to GlobalVariables, so the app's declared Application class
     * must be that type or this cast throws.
     */
    GlobalVariables gv;
    RequestQueue requestQueue;
    UserSessionManager session;
    Dialog progressDialog;
    OtpView otp;
    Button btnOTP;
    TextView resendOTP, otpSentTo;
    /**
     * Flow selector; any value other than the four handled strings keeps the layout's default
     * labels, and tapping submit then sends nothing.
     */
    String type;
    /**
     * Set true only when the countdown finishes and set false again after a successful resend;
     * taps on resendOTP do nothing while it is false.
     */
    boolean resend = false;
    CountDownTimer resendTimer;
    /**
     * Required code length for the button state and the tap check; the SMS pattern in
     * getOtpFromMessage hard-codes the same six digits.
     */
    int OTP_LENGTH = 6;

    /**
     * A new instance is made in each onStart and unregistered in onStop.
     */
    SmsBroadcastReceiver smsBroadcastReceiver;
    /**
     * The request code used by startActivityForResult and onActivityResult.
     */
    private static final int REQ_USER_CONSENT = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        AppUtils.showKeyboard(OTPActivity.this);

        cd = new ConnectionDetector(getApplicationContext());
        gv = (GlobalVariables) getApplicationContext();
        // Built on the application context so the queue does not hold a reference to this
        // activity.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        session = new UserSessionManager(getApplicationContext());
        progressDialog = AppUtils.getProgressDialog(this);

        // getExtras() is used unchecked, so callers must always pass extras that include a "from"
        // string.
        type = getIntent().getExtras().getString("from");

        TextView title = findViewById(R.id.title);
        otpSentTo = findViewById(R.id.otpSentTo);
        otp = findViewById(R.id.otp);
        btnOTP = findViewById(R.id.btnOTP);

        // Only labels change here; the endpoint for the same flow is picked when the button is
        // tapped.
        if (type.equals("login")) {
            title.setText("Login");
        } else if (type.equals("mobile_verify")) {
            title.setText("Verify Account");
            btnOTP.setText("Verify");
        } else if (type.equals("email_verify")) {
            title.setText("Verify Account");
            otpSentTo.setText("We have sent an OTP code to your\nEmail Address");
            btnOTP.setText("Verify");
        } else if (type.equals("aadhaar_verify")) {
            title.setText("Verify Account");
            btnOTP.setText("Verify");
            otpSentTo.setText("We have sent an OTP code to your\nMobile number registered with Aadhaar Card");
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        resendOTP = findViewById(R.id.resendOTP);
        resendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until the countdown has run out.
                if (resend)
                    resendOTP();
            }
        });


        // 120000 ms with 1000 ms ticks gives a two-minute wait before a resend is allowed.
        resendTimer = new CountDownTimer(120000, 1000) {
            public void onTick(long millisUntilFinished) {

                // Minutes, then the seconds left over within that minute. Example: 95000 ms gives
                // toMinutes 1, and toSeconds 95 minus 60 leaves 35, so the label reads "01m :
                // 35s".
                resendOTP.setText(String.format("%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)) + "m : " + String.format("%02d",
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))
                        + "s");
            }

            public void onFinish() {
                resend = true;
                resendOTP.setText("Resend OTP");
            }
        }.start();

        otp.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Checked on every edit, so the button is enabled only at exactly OTP_LENGTH
                // characters; five or seven disable it.
                if (otp.length() != OTP_LENGTH) {
                    btnOTP.setEnabled(false);
                } else {
                    btnOTP.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyboard is hidden once the code is complete, including when the SMS path
                // fills it.
                if (otp.length() == OTP_LENGTH) {
                    AppUtils.hideKeyboard(OTPActivity.this);
                }
            }
        });

        // Starts one consent listen for an incoming SMS; a null sender means messages from any
        // number qualify. Both listeners are empty, so a failure to start goes unnoticed and
        // typing remains the only path.
        startSmsUserConsent();

        btnOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The length is checked again on tap, so a wrong-length code shows an error
                // instead of sending a request.
                if (otp.getText().toString().length() == OTP_LENGTH) {

                    AppUtils.hideKeyboard(OTPActivity.this);

                    if (cd.isConnectingToInternet()) {

                        // Maps the flow to its endpoint path; submit reads the same flow again to
                        // build the body and headers.
                        if (type.equals("login")) {
                            submit(Constant.login_register_OTP);
                        } else if (type.equals("mobile_verify")) {
                            submit(Constant.verifyMobile_OTP);
                        } else if (type.equals("email_verify")) {
                            submit(Constant.verifyEmail_OTP);
                        } else if (type.equals("aadhaar_verify")) {
                            submit(Constant.verifyAadhar_OTP);
                        }

                    } else {
                        // The Flashbar action calls submit without checking connectivity again; if
                        // the request then fails, the error listener offers its own retry.
                        AppUtils.showError_withAction(OTPActivity.this, "No Internet Connection!", new Flashbar.OnActionTapListener() {
                            @Override
                            public void onActionTapped(Flashbar flashbar) {
                                if (type.equals("login")) {
                                    submit(Constant.login_register_OTP);
                                } else if (type.equals("mobile_verify")) {
                                    submit(Constant.verifyMobile_OTP);
                                } else if (type.equals("email_verify")) {
                                    submit(Constant.verifyEmail_OTP);
                                } else if (type.equals("aadhaar_verify")) {
                                    submit(Constant.verifyAadhar_OTP);
                                }
                            }
                        });
                    }

                } else {
                    AppUtils.showError(OTPActivity.this, "Please enter valid OTP");
                }
            }
        });

    }

    /**
     * Asks Play services to watch for the next SMS; the receiver registered in onStart delivers
     * the result.
     */
    private void startSmsUserConsent() {
        SmsRetrieverClient client = SmsRetriever.getClient(this);
        client.startSmsUserConsent(null)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                    }
                });
    }

    /**
     * A new receiver is made on every onStart. Its success callback launches the consent screen
     * with request code REQ_USER_CONSENT.
     */
    private void registerBroadcastReceiver() {
        smsBroadcastReceiver = new SmsBroadcastReceiver();

        smsBroadcastReceiver.smsBroadcastReceiverListener = new SmsBroadcastReceiver.SmsBroadcastReceiverListener() {
            @Override
            public void onSuccess(Intent intent) {
                // The received intent is Play services' consent prompt; its result returns to
                // onActivityResult under REQ_USER_CONSENT.
                startActivityForResult(intent, REQ_USER_CONSENT);
            }

            @Override
            public void onFailure() {

            }
        };
        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        // Play services sends the broadcast from outside this app, so from Android 13 the receiver
        // is registered as exported (Android 14 refuses a receiver without the flag). Only a
        // sender that holds Play services' SEND permission reaches it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(smsBroadcastReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null, RECEIVER_EXPORTED);
        } else registerReceiver(smsBroadcastReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with onStop, so the receiver listens only while the screen is started, and each
        // start gets a fresh receiver.
        registerBroadcastReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters the receiver made by the matching onStart.
        unregisterReceiver(smsBroadcastReceiver);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this screen's consent request is handled; a declined prompt or missing data leaves
        // the field as it was.
        if (requestCode == REQ_USER_CONSENT) {
           // Get SMS message content
            if (resultCode == RESULT_OK && data != null) {
                String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                // The whole SMS text is toasted before the code is extracted.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                getOtpFromMessage(message);
            }
        }
    }

    /**
     * Takes the first run of six digits anywhere in the message. The empty alternative lets a
     * match begin at any position, so a longer run yields its first six: "code 1234567" fills
     * 123456. A message without six consecutive digits changes nothing.
     */
    private void getOtpFromMessage(String message) {
        // This will match any 6 digit number in the message
        Pattern pattern = Pattern.compile("(|^)\\d{6}");
        Matcher matcher = pattern.matcher(message);
        if (matcher.find()) {
            // Setting the text fires the TextWatcher, which enables the button and hides the
            // keyboard; submitting still needs a tap.
            otp.setText(matcher.group(0));
        }
    }

    /**
     * Sends one POST to base_url plus the flow's path. Login sends otp, mobile, the notification
     * token as appid, and tempUser when it is non-empty. Mobile and email verification send code
     * with the mobile number or email address. Aadhaar sends otp, ref_id and aadharnumber.
     */
    void submit(String url) {

        String END_POINT = Constant.base_url + url;
        AppUtils.showLog("URL" , END_POINT);

        progressDialog.show();

        JSONObject object = new JSONObject();

        String otpStr = otp.getText().toString();

        try {

            if (type.equals("login")) {


                // tempUser is read with equals, so the login flow must always pass that extra; an
                // empty string leaves the key out.
                if (!getIntent().getExtras().getString("tempUser").equals("")) {
                    object.put("tempUser", getIntent().getExtras().getString("tempUser"));
                }

                object.put("otp", otpStr);
                object.put("mobile", getIntent().getExtras().getString("mobile"));
                object.put("appid", session.getNotificationToken());

            } else if (type.equals("mobile_verify")) {

                object.put("code" , otpStr);
                object.put("mobile" , getIntent().getExtras().getString("mobile"));

            } else if (type.equals("email_verify")) {

                object.put("code" , otpStr);
                object.put("email" , getIntent().getExtras().getString("email"));

            } else if (type.equals("aadhaar_verify")) {

                object.put("otp" , otpStr);
                object.put("ref_id" , getIntent().getExtras().getString("ref_id"));
                object.put("aadharnumber" , getIntent().getExtras().getString("aadharnumber"));

            }

        } catch (JSONException e) {
            // Rethrown unchecked; put with literal keys and string values does not raise it.
            throw new RuntimeException(e);
        }

        AppUtils.showLog(TAG, object.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, END_POINT, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        AppUtils.showLog(TAG, response.toString());

                        try {

                            // Every flow reads a boolean "status"; when it is false, the server's
                            // "message" is shown and the screen stays open for another try.
                            if (type.equals("login")) {

                                if (response.getBoolean("status")) {

                                    JSONObject object = response.getJSONObject("data");

                                    // The token starts the session; finishAffinity clears this
                                    // task so Back cannot return to the login steps.
                                    session.createUserLoginSession(object.getString("token"));

                                    startActivity(new Intent(OTPActivity.this, HomeActivity.class));
                                    finishAffinity();

                                } else {
                                    AppUtils.showError(OTPActivity.this, response.getString("message"));
                                }

                            } else if (type.equals("mobile_verify")) {

                                if (response.getBoolean("status")) {

                                    // Records the verified flag and the number that was sent, then
                                    // finish returns to the screen that opened this one.
                                    session.setMobileVerified(true);
                                    session.setMobileNumber(getIntent().getExtras().getString("mobile"));

                                    finish();

                                } else {
                                    AppUtils.showError(OTPActivity.this, response.getString("message"));
                                }

                            } else if (type.equals("email_verify")) {

                                if (response.getBoolean("status")) {

                                    session.setEmailVerified(true);
                                    session.setEmailAddress(getIntent().getExtras().getString("email"));

                                    finish();

                                } else {
                                    AppUtils.showError(OTPActivity.this, response.getString("message"));
                                }

                            } else if (type.equals("aadhaar_verify")) {

                                if (response.getBoolean("status")) {

                                    // Aadhaar verification is stored as the integer 1 rather than
                                    // as a boolean.
                                    session.setAadharVerified(1);
                                    finish();

                                } else {
                                    AppUtils.showError(OTPActivity.this, response.getString("message"));
                                }

                            }

                        } catch (JSONException e) {
                            // A reply missing "status", "message" or the login data lands here and
                            // offers the same request again.
                            AppUtils.showLog(TAG, e.getMessage());
                            AppUtils.showRetryOption(OTPActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The retry reads the code field again, so an edit made in
                                    // between is what gets sent.
                                    submit(url);
                                }
                            });
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley reports both transport failures and non-2xx statuses here, so a rejected
                // request also offers a retry.
                progressDialog.dismiss();
                AppUtils.showLog(TAG, error.getMessage());
                AppUtils.showLog(TAG, error.toString());
                AppUtils.showRetryOption(OTPActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        submit(url);
                    }
                });
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError{
                // The three verify flows add the session's Authorization value; any other flow
                // gets an empty map.
                Map<String, String> params = new HashMap<String, String>();

                // Login is sent without an Authorization header
                if (type.equals("login")) {

                } else if (type.equals("mobile_verify")) {

                    params.put("Authorization", session.getUserAuth());

                } else if (type.equals("email_verify")) {

                    params.put("Authorization", session.getUserAuth());

                } else if (type.equals("aadhaar_verify")) {

                    params.put("Authorization", session.getUserAuth());

                }

                AppUtils.showLog("Params", params.toString());

                return params;
            }
        };


        // Caching is off so every tap reaches the server.
        request.setShouldCache(false);
        // Initial timeout 0 ms, one retry, default backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }


    /**
     * Requests a new OTP for the flow's extras as a form-encoded POST, unlike submit's JSON body.
     * The reply reports its result in "success" rather than "status".
     */
    void resendOTP() {

        // Posts to the shared resend path whichever flow is active.
        String END_POINT = Constant.base_url + Constant.resendOTP;
        AppUtils.showLog("URL" , END_POINT);

        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, END_POINT, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                progressDialog.dismiss();
                AppUtils.showLog(TAG, response);

                try {

                    JSONObject object = new JSONObject(response);

                    // A false "success" leaves the countdown and the field as they are; only the
                    // message is shown.
                    if (object.getBoolean("success")) {

                        otp.setText("");
                        // Clearing the field disables the button through the watcher; resend goes
                        // false and the two-minute countdown starts over.
                        resend = false;
                        resendTimer.start();

                    }

                    // The server's message is shown for both outcomes.
                    AppUtils.showSuccess(OTPActivity.this, object.getString("message"));


                } catch (JSONException e) {
                    AppUtils.showLog(TAG, e.getMessage());
                    AppUtils.showRetryOption(OTPActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            resendOTP();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                AppUtils.showLog(TAG, error.getMessage());
                AppUtils.showLog(TAG, error.toString());
                AppUtils.showRetryOption(OTPActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        resendOTP();
                    }
                });
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                // Each flow names what its code went to: the login and mobile flows their "mobile",
                // the email flow its "email" and the Aadhaar flow its "ref_id"
                for (String key : new String[]{"mobile", "email", "ref_id"}) {
                    // Absent extras are skipped, so only the identifiers the caller supplied are
                    // sent.
                    if (getIntent().hasExtra(key)) params.put(key, getIntent().getStringExtra(key));
                }

                AppUtils.showLog("Params", params.toString());

                return params;
            }
        };

        // Same cache and retry settings as submit.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }
}
