/*
 * Reads the order extras when created and opens the checkout at once. As the
 * PaymentResultListener, this activity then gets onPaymentSuccess or onPaymentError back from the
 * checkout. On success it posts the payment id and both order ids to verifyPayment. A JSON reply
 * sets the message and shows a green or red bar, while a 401 or 403 signs the user out and goes to
 * login. Any other failure offers a retry that posts the same payment id again.
 */
package com.selnerel.megascores.paymentGateway;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.selnerel.megascores.Activity.BaseActivity;
import com.selnerel.megascores.Activity.LoginActivity;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.Constant;
import com.selnerel.megascores.Utils.UserSessionManager;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays the add-cash order that requestaddcash created (extras price, orderid = our txnid,
 * razorpayid = the payment order) through the Razorpay checkout. A payment that went through is
 * confirmed with the server, which credits the deposit; the outcome shows on this screen.
 */
public class RozorPayPayMentGateWay extends BaseActivity implements PaymentResultListener {

    String TAG = getClass().getSimpleName();
    String price, orderid, razorpayid;
    TextView message;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    UserSessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rozor_pay_pay_ment_gate_way);
        session = new UserSessionManager(this);
        progressDialog = AppUtils.getProgressDialog(this);
        requestQueue = Volley.newRequestQueue(this);
        price = getIntent().getStringExtra("price");
        orderid = getIntent().getStringExtra("orderid");
        razorpayid = getIntent().getStringExtra("razorpayid");

        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.title)).setText("Payment");
        message = findViewById(R.id.message);
        // StringifyNumber returns a price that is not a number unchanged, so the text still shows
        // it.
        message.setText("Paying \u20B9" + AppUtils.StringifyNumber(price) + "...");
        startPayment();
    }

    void startPayment() {
        try {
            JSONObject options = new JSONObject();
            options.put("name", getString(R.string.app_name));
            options.put("description", "Add cash");
            // The order made on the server side for this payment; verifyPayment gets it back as
            // order_id.
            options.put("order_id", razorpayid);
            options.put("currency", "INR");
            // The checkout takes the amount in paise.
            options.put("amount", Math.round(Double.parseDouble(price) * 100));
            JSONObject prefill = new JSONObject();
            prefill.put("email", session.getEmailAddress());
            prefill.put("contact", session.getMobileNumber());
            options.put("prefill", prefill);
            new Checkout().open(this, options);
        } catch (JSONException e) {
            AppUtils.showLog(TAG, e.getMessage());
        }
    }

    /**
     * Both the success and the error listener dismiss the progress dialog shown here before doing
     * anything else.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        progressDialog.show();
        String url = Constant.base_url + Constant.verifyPayment;
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            AppUtils.showLog(TAG, response);
            progressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(response);
                message.setText(jsonObject.getString("message"));
                if (jsonObject.getBoolean("success")) AppUtils.showSuccess(this, jsonObject.getString("message"));
                else AppUtils.showError(this, jsonObject.getString("message"));
            } catch (JSONException e) {
                AppUtils.showLog(TAG, e.getMessage());
                // A reply that is not the expected JSON is handled like a failed call: Retry posts
                // the same payment id again.
                AppUtils.showRetryOption(this, (dialog, which) -> onPaymentSuccess(razorpayPaymentID));
            }
        }, error -> {
            progressDialog.dismiss();
            AppUtils.showLog(TAG, String.valueOf(error.getMessage()));
            // A 401 or 403 clears the session and restarts at login. finishAffinity removes this
            // task's screens, so the payment screen does not stay behind login.
            if (error.networkResponse != null && (error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED || error.networkResponse.statusCode == HttpURLConnection.HTTP_FORBIDDEN)) {
                session.LogOut();
                startActivity(new Intent(this, LoginActivity.class));
                finishAffinity();
            } else {
                AppUtils.showRetryOption(this, (dialog, which) -> onPaymentSuccess(razorpayPaymentID));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<>();
                // txnid is the app's own order id from the extras, and order_id is the checkout's
                // order. Both go with the payment id.
                map.put("txnid", orderid);
                map.put("order_id", razorpayid);
                map.put("payment_id", razorpayPaymentID);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> map = new HashMap<>();
                map.put("Accept", "application/json");
                // The session's token goes in the Authorization header; a token the server refuses
                // leads to the 401/403 branch above.
                map.put("Authorization", session.getUserAuth());
                return map;
            }
        };
        request.setShouldCache(false);
        // An initial timeout of zero; the retry count and backoff stay at Volley's defaults.
        // setShouldCache(false) above keeps this reply out of Volley's cache.
        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Nothing is posted to the server on this path; the screen only shows the failure in its text
     * and in a red bar.
     */
    @Override
    public void onPaymentError(int code, String response) {
        AppUtils.showLog(TAG, code + " " + response);
        message.setText("Payment failed. No money was added.");
        AppUtils.showError(this, "Payment failed");
    }
}
