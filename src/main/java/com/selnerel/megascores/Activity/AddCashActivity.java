/*
 * Lets the user top up their deposit balance: quick buttons fill the amount, a promo code is typed
 * or picked in OffersActivity, and the add-cash button posts the request before opening
 * RozorPayPayMentGateWay with the order data the server returns. getAllOffers runs from onCreate
 * and fills offersList, which both the offers screen and the code-to-id lookup in offerId read, so
 * a code checked before that load finishes maps to no offer. promoId is the state shared by
 * onActivityResult, valid and the request parameters. A 401 or 403 response can log the user out
 * and return to LoginActivity, and most other failures offer a retry that reruns the same method.
 */
package com.selnerel.megascores.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.andrognito.flashbar.Flashbar;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selnerel.megascores.API.ApiClient;
import com.selnerel.megascores.API.ApiInterface;
import com.selnerel.megascores.Pojo.OffersGetSet;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.ConnectionDetector;
import com.selnerel.megascores.Utils.Constant;
import com.selnerel.megascores.Utils.GlobalVariables;
import com.selnerel.megascores.Utils.UserSessionManager;
import com.selnerel.megascores.paymentGateway.RozorPayPayMentGateWay;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class AddCashActivity extends BaseActivity {
    String TAG = getClass().getSimpleName();

    GlobalVariables gv;
    UserSessionManager session;
    ProgressDialog progressDialog;
    ConnectionDetector cd;
    RequestQueue requestQueue;
    TextView availableBalance, allPromoCodes;
    TextView add100, add200, add500, add1000;
    Button btnAddCash;
    EditText amount, promoCode;
    /**
     * Replaced as a whole by getAllOffers on success; until then it is empty, so offerId returns
     * "" and OffersActivity receives an empty list.
     */
    ArrayList<OffersGetSet> offersList = new ArrayList<>();
    /**
     * Sent as offerid; "" means no offer. Set on every pick from OffersActivity and for a typed
     * code.
     */
    String promoId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cash);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView title = findViewById(R.id.title);
        title.setText("Add Cash");

        session = new UserSessionManager(this);
        cd = new ConnectionDetector(this);
        progressDialog = AppUtils.getProgressDialog(this);
        requestQueue = Volley.newRequestQueue(AddCashActivity.this);
        gv = (GlobalVariables) getApplicationContext();

        availableBalance = findViewById(R.id.availableBalance);
        // Read from the session once, in onCreate, with the rupee sign in front; nothing on this
        // screen refreshes it.
        availableBalance.setText("\u20B9" + AppUtils.StringifyNumber(session.getDepositBalance()));

        amount = findViewById(R.id.amount);
        add100 = findViewById(R.id.add100);
        add200 = findViewById(R.id.add200);
        add500 = findViewById(R.id.add500);
        add1000 = findViewById(R.id.add1000);

        // Each quick button replaces the field's text rather than adding to the amount already
        // there.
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

        promoCode = findViewById(R.id.promoCode);

        btnAddCash = findViewById(R.id.btnAddCash);
        btnAddCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an aadhar-verified value of 1 lets the form be validated and sent; any
                // other value sends the user to VerifyActivity instead.
                if (session.getAadharVerified() == 1) {
                    if (valid()) {
                        // "razorPay" is the only payment method this screen sends.
                        RequestAddCash("razorPay");
                    }
                } else {
                    AppUtils.customToast(AddCashActivity.this, "Please verify your address first");
                    startActivity(new Intent(AddCashActivity.this, VerifyActivity.class));
                }
            }
        });

        allPromoCodes = findViewById(R.id.allPromoCodes);
        AppUtils.AddUnderline(allPromoCodes);
        allPromoCodes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the one onActivityResult matches; the loaded offers go along
                // as an extra for the picker to show.
                startActivityForResult(new Intent(AddCashActivity.this, OffersActivity.class).putExtra("offersList", offersList), 1);
            }
        });

        // Offers load once per creation of the activity; a failed load is only retried from its
        // own retry prompts.
        getAllOffers();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a missing result or another request code leaves promoCode and promoId
        // as they were.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {

            String code = data.getStringExtra("offerCode");
            promoCode.setText(code);

            // A returned code that no loaded offer has gives "" here.
            promoId = offerId(code);

            // Locked after a pick so the shown code stays tied to promoId. A hand-typed code gets
            // its promoId in valid(), from the offer that has it.
            promoCode.setEnabled(false);

        }
    }

    /**
     * The _id of the loaded offer with this code, or "" when none has it.
     */
    String offerId(String code) {
        String promoId = "";
        // The loop does not stop at the first match, so if several offers share a code the last
        // one's id is returned.
        for (OffersGetSet offersGetSet : offersList) {
            if (offersGetSet.getOffer_code().equals(code)) {
                promoId = offersGetSet.get_id();
            }
        }
        return promoId;
    }

    boolean valid() {
        boolean check = true;
        // An empty amount is caught here, before it could reach Integer.parseInt in the next
        // branch.
        if (amount.getText().toString().equals("")) {
            amount.setError("Please enter amount first");
            check = false;
        } else if (Integer.parseInt(amount.getText().toString()) >= Constant.minAddCash) {
            amount.setError(null);
        } else {
            amount.setError("Please enter amount greater than \u20B9" + Constant.minAddCash);
            check = false;
        }

        // No code is allowed; this branch leaves promoId untouched.
        if (promoCode.getText().toString().equals("")) {
            promoCode.setError(null);
        } else if (AppUtils.isValidPromoCode(promoCode.getText().toString())) {
            promoCode.setError(null);
            // A typed code stands for the offer that has it, as a picked one does
            if (promoCode.isEnabled()) promoId = offerId(promoCode.getText().toString());
        } else {
            promoCode.setError("Please enter valid promo code");
            check = false;
        }

        // Both fields are checked on every call, so amount and promo errors can show together.
        return check;
    }

    void RequestAddCash(final String paymentmethod) {
        if (cd.isConnectingToInternet()) {

            // Dismissed in both the response and the error listener.
            progressDialog.show();
            String url = Constant.base_url + Constant.requestAddCash;
            AppUtils.showLog(TAG, url);

            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AppUtils.showLog(TAG, response);
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        AppUtils.showLog(TAG, jsonObject.toString());
                        // On success the data fields amount, txnid and Order_id are passed to the
                        // gateway as price, orderid and razorpayid.
                        if (jsonObject.getBoolean("success")) {

                            JSONObject data = jsonObject.getJSONObject("data");

                            startActivity(new Intent(AddCashActivity.this, RozorPayPayMentGateWay.class)
                                    .putExtra("price", data.getString("amount"))
                                    .putExtra("orderid", data.getString("txnid"))
                                    .putExtra("razorpayid", data.getString("Order_id")));
                        } else {
                            // A false success shows the server's message and stays on this screen.
                            AppUtils.showError(AddCashActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        AppUtils.showLog(TAG, e.getMessage());
                        // A body that is not the expected JSON offers a retry with the same
                        // payment method.
                        AppUtils.showRetryOption(AddCashActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RequestAddCash(paymentmethod);
                            }
                        });
                    }
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            AppUtils.showLog(TAG, error.toString());
                            AppUtils.showLog(TAG, error.getMessage());
                            // 401 and 403 are read as a rejected session; with no body nothing is
                            // shown, and a body that fails to parse only logs, without logging
                            // out.
                            if (error.networkResponse != null && (error.networkResponse.statusCode == 403 || error.networkResponse.statusCode == 401)) {
                                if (error.networkResponse.data != null) {
                                    try {
                                        String body = new String(error.networkResponse.data, "UTF-8");
                                        AppUtils.showLog(TAG, body);
                                        JSONObject jsonObject = new JSONObject(body);
                                        AppUtils.customToast(AddCashActivity.this, jsonObject.getString("message"));
                                        session.LogOut();
                                        startActivity(new Intent(AddCashActivity.this, LoginActivity.class));
                                        // finishAffinity closes this task's activities so Back
                                        // cannot return to this screen after logout.
                                        finishAffinity();
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        AppUtils.showLog(TAG, e.getMessage());
                                    }
                                }
                            } else {
                                // No response or any other status offers a retry of the same
                                // request.
                                AppUtils.showRetryOption(AddCashActivity.this, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        RequestAddCash(paymentmethod);
                                    }
                                });
                            }

                        }
                    }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Accept", "application/json");
                    // The session's auth value is sent as the Authorization header on each
                    // request.
                    headers.put("Authorization", session.getUserAuth());
                    AppUtils.showLog("Header", headers.keySet().toString());
                    return headers;
                }

                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    // Built when Volley sends the request, so it carries the field and promoId
                    // values at that moment, including a retry.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("amount", amount.getText().toString());
                    map.put("offerid", promoId);
                    map.put("paymentmethod", paymentmethod);

                    AppUtils.showLog("Params", map.toString());
                    return map;
                }
            };

            // Caching is off so each tap sends a new request to the server.
            request.setShouldCache(false);
            // Zero initial timeout, at most one retry, backoff multiplier 1.0.
            request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0F));
            requestQueue.add(request);
        } else {
            // Offline, nothing is sent; the Flashbar action calls this method again with the same
            // payment method.
            AppUtils.NoInternet(this, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    RequestAddCash(paymentmethod);
                }
            });
        }

    }

    void getAllOffers() {
        if (cd.isConnectingToInternet()) {

            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            apiInterface.getAllOffers(session.getUserAuth()).enqueue(new Callback<OffersGetSet>() {
                @Override
                public void onResponse(Call<OffersGetSet> call, retrofit2.Response<OffersGetSet> response) {
                    // The response's data list becomes offersList.
                    if (response.isSuccessful() && response.code() == 200) {
                        offersList = response.body().getData();
                    } else if (response.code() == 401 || response.code() == 403) {
                        // Logout happens before the error body is read, so a body that fails to
                        // parse still ends the session; its message is nested under error, not at
                        // the top level as in the add-cash error.
                        session.LogOut();
                        startActivity(new Intent(AddCashActivity.this, LoginActivity.class));
                        finishAffinity();
                        try {
                            JSONObject errorBody = new JSONObject(response.errorBody().string());
                            AppUtils.showLog(TAG, errorBody.toString());
                            AppUtils.customToast(AddCashActivity.this, errorBody.getJSONObject("error").getString("message"));
                        } catch (JSONException | IOException e) {
                            AppUtils.showLog(TAG, e.getMessage());
                        }

                    } else {
                        // Any other HTTP status offers a retry of the whole load.
                        AppUtils.showRetryOption(AddCashActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getAllOffers();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<OffersGetSet> call, Throwable t) {
                    AppUtils.showLog(TAG, t.getMessage());
                    AppUtils.showLog(TAG, t.toString());
                    AppUtils.showRetryOption(AddCashActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getAllOffers();
                        }
                    });
                }
            });

        } else {
            AppUtils.NoInternet(this, new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getAllOffers();
                }
            });
        }
    }


}
