/*
 * Lets the user see and verify the email address and mobile number kept in the session. The fields
 * and labels are filled from UserSessionManager when the view is built. On each resume, the
 * session's flags decide whether the verified card or the verify card shows for each value. A tap
 * on either verify button checks the entered value locally, then POSTs it with the session's
 * Authorization header through a Volley queue owned by this fragment. A successful reply opens
 * OTPActivity with a "from" marker and the value that was sent. A 401 or 403 with a JSON message
 * logs the user out, and other errors offer a retry.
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.andrognito.flashbar.Flashbar;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selnerel.megascores.Activity.LoginActivity;
import com.selnerel.megascores.Activity.OTPActivity;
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

public class MobileEmailFragment extends Fragment {
    String TAG="MobileEmailFragment";
    Context context;
    TextView verifyEmail,verifyMobile;
    CardView emailVerified,emailVerify,mobileVerified,mobileVerify;
    UserSessionManager session;
    RequestQueue requestQueue;
    EditText email,mobile;
    TextView emailText,mobileText;
    ProgressDialog progressDialog;
    ConnectionDetector cd;
    public MobileEmailFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_mobile_email, container, false);
        context=getActivity();
        // Each view creation builds its own Volley queue, which both verify requests use.
        requestQueue = Volley.newRequestQueue(context);
        session = new UserSessionManager(context);
        cd = new ConnectionDetector(context);
        progressDialog= AppUtils.getProgressDialog(context);
        email=view.findViewById(R.id.email);
        mobile=view.findViewById(R.id.mobileNumber);
        emailVerified=view.findViewById(R.id.emailVerified);
        emailVerify=view.findViewById(R.id.emailVerify);
        // The editable fields start with the stored values, so a user can resubmit them unchanged.
        email.setText(session.getEmailAddress());
        mobile.setText(session.getMobileNumber());
        emailText=view.findViewById(R.id.emailText);
        // The read-only labels also start from the session; onResume refreshes them only for a
        // value already verified.
        emailText.setText(session.getEmailAddress());
        mobileVerified=view.findViewById(R.id.mobileVerified);
        mobileVerify=view.findViewById(R.id.mobileVerify);
        mobileText=view.findViewById(R.id.mobileText);
        mobileText.setText(session.getMobileNumber());
        verifyEmail=view.findViewById(R.id.verifyEmail);
        verifyMobile=view.findViewById(R.id.verifyMobile);

        verifyMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation rules live in AppUtils; a failed check only marks the field and sends
                // nothing.
                if (!AppUtils.isValidNumber(mobile.getText().toString())) {
                    mobile.setError("Please enter valid mobile number");
                } else {
                    verifyMobile(mobile.getText().toString());
                }
            }
        });

        verifyEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the mobile button, an invalid address sets an error on the field and no
                // request is made.
                if (!AppUtils.isValidEmail(email.getText().toString())) {
                    email.setError("Please enter valid email Address");
                } else {
                    verifyEmail(email.getText().toString());
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        // Runs on every return to the fragment, including coming back from OTPActivity, so the
        // cards follow whatever the session flags say at that moment.
        super.onResume();
        if (session.getMobileVerified()){
            mobileVerified.setVisibility(View.VISIBLE);
            mobileVerify.setVisibility(View.GONE);
            mobileText.setText(session.getMobileNumber());
        }else {
            // The unverified branch writes false back to the session before swapping the cards.
            session.setMobileVerified(false);
            mobileVerified.setVisibility(View.GONE);
            mobileVerify.setVisibility(View.VISIBLE);
        }
        if (session.getEmailVerified()) {
            emailVerified.setVisibility(View.VISIBLE);
            emailVerify.setVisibility(View.GONE);
            emailText.setText(session.getEmailAddress());
        } else {
            emailVerified.setVisibility(View.GONE);
            emailVerify.setVisibility(View.VISIBLE);
            session.setEmailVerified(false);
        }
    }

    void verifyMobile(final String number) {
        if (cd.isConnectingToInternet()) {
            // Both listeners dismiss this dialog first, whatever the outcome.
            progressDialog.show();
            String url = Constant.base_url + Constant.verifyMobile;
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AppUtils.showLog(TAG, response);
                    progressDialog.dismiss();
                    try {
                        JSONObject mainObj = new JSONObject(response);
                        // getBoolean throws when "success" is missing or not a boolean, which
                        // lands in the catch below.
                        boolean success = mainObj.getBoolean("success");
                        if (success) {
                            // A "data" object is required on success; without one the catch runs
                            // and the OTP screen is not opened.
                            JSONObject dataObj = mainObj.getJSONObject("data");
                            // The OTP screen gets the number the user submitted, captured in
                            // number, not a value from the reply; "from" tells it which flow
                            // started it.
                            context.startActivity(new Intent(context, OTPActivity.class).putExtra("from", "mobile_verify").putExtra("mobile", number));
                        } else {
                            // A false success shows the server's message and leaves the user on
                            // this screen.
                            AppUtils.showError(context, mainObj.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged; no retry dialog appears for it.
                        AppUtils.showLog(TAG, e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, error.toString());
                    AppUtils.showLog(TAG, error.getMessage());
                    // networkResponse is null when no HTTP reply arrived, as with a lost
                    // connection or a timeout, so those cases take the retry branch.
                    if (error.networkResponse != null && (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 403)) {
                        // A 401 or 403 with no body does nothing beyond the logging above.
                        if (error.networkResponse.data != null) {
                            try {
                                String body = new String(error.networkResponse.data, "UTF-8");
                                AppUtils.showLog(TAG, body);
                                JSONObject responseObj = new JSONObject(body);
                                // getString throws when "message" is absent, so logout and the
                                // jump to login happen only for a JSON body that carries a
                                // message.
                                AppUtils.customToast(context, responseObj.getString("message"));
                                session.LogOut();
                                startActivity(new Intent(context, LoginActivity.class));
                                ((Activity)context).finishAffinity();
                            } catch (UnsupportedEncodingException e1) {
                                // Couldn't properly decode data to string
                                e1.printStackTrace();
                            } catch (JSONException e2) {
                                // returned data is not JSONObject?
                                AppUtils.showLog(TAG, e2.getMessage());
                            }
                        }
                    } else {
                        // Retrying calls verifyMobile again with the same number, which builds a
                        // fresh request.
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                verifyMobile(number);
                            }
                        });
                    }
                }
            }) {
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    // The token is read from the session when Volley asks for headers; only the
                    // header names are logged.
                    headers.put("Authorization", session.getUserAuth());
                    AppUtils.showLog("Header", headers.keySet().toString());
                    return headers;
                }

                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // Volley sends these as a form-encoded POST body holding the single field
                    // "mobile".
                    params.put("mobile", number);
                    AppUtils.showLog("Params", params.toString());
                    return params;
                }
            };
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        } else {
            AppUtils.NoInternet(context, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(@NonNull Flashbar flashbar) {
                    // Tapping the no-internet bar's action runs the whole check again, including
                    // the connection test.
                    verifyMobile(number);
                }
            });

        }
    }

    /**
     * The flow mirrors verifyMobile but uses the "email" param and from="email_verify".
     */
    void verifyEmail(final String emailAddress) {
        // Uses the same connection check as verifyMobile; without a connection, the no-internet
        // bar offers a retry.
        if (cd.isConnectingToInternet()) {
            progressDialog.show();
            String url = Constant.base_url + Constant.verifyEmail;
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AppUtils.showLog(TAG, response);
                    progressDialog.dismiss();
                    try {
                        JSONObject mainObj = new JSONObject(response);
                        boolean success = mainObj.getBoolean("success");
                        if (success) {
                            JSONObject dataObj = mainObj.getJSONObject("data");
                            // The OTP screen receives the submitted address under "email" rather
                            // than "mobile".
                            context.startActivity(new Intent(context, OTPActivity.class).putExtra("from", "email_verify").putExtra("email", emailAddress));
                        } else {
                            // getString throws when "message" is missing, which sends control to
                            // the catch, where it is only logged.
                            AppUtils.showError(context, mainObj.getString("message"));
                        }
                    } catch (JSONException e) {
                        AppUtils.showLog(TAG, e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, error.toString());
                    AppUtils.showLog(TAG, error.getMessage());
                    // Same status handling as verifyMobile: only a 401 or 403 whose body is JSON
                    // with a message signs the user out.
                    if (error.networkResponse != null && (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 403)) {
                        if (error.networkResponse.data != null) {
                            try {
                                String body = new String(error.networkResponse.data, "UTF-8");
                                AppUtils.showLog(TAG, body);
                                JSONObject responseObj = new JSONObject(body);
                                AppUtils.customToast(context, responseObj.getString("message"));
                                session.LogOut();
                                startActivity(new Intent(context, LoginActivity.class));
                                ((Activity)context).finishAffinity();
                            } catch (UnsupportedEncodingException e1) {
                                // Couldn't properly decode data to string
                                e1.printStackTrace();
                            } catch (JSONException e2) {
                                // returned data is not JSONObject?
                                AppUtils.showLog(TAG, e2.getMessage());
                            }
                        }
                    } else {
                        AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The retry resends the same address that failed.
                                verifyEmail(emailAddress);
                            }
                        });
                    }
                }
            }) {
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    // Uses the same session token as the mobile request.
                    headers.put("Authorization", session.getUserAuth());
                    AppUtils.showLog("Header", headers.keySet().toString());
                    return headers;
                }

                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // The form body carries the address under "email".
                    params.put("email", emailAddress);
                    AppUtils.showLog("Params", params.toString());
                    return params;
                }
            };
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        } else {
            AppUtils.NoInternet(context, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(@NonNull Flashbar flashbar) {
                    // A retry from the no-internet bar passes the same address again.
                    verifyEmail(emailAddress);
                }
            });

        }
    }
}
