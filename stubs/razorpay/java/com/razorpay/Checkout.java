/*
 * Stand-in for the Razorpay checkout (a billing service, not rebuilt here). open() takes no
 * payment: it answers the activity, as a PaymentResultListener, that the payment failed. Only a
 * test, from its own class in this package, may set `paid` to see the success path.
 */
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    public static final int PAYMENT_ERROR = 1;

    static boolean paid = false;

    public void open(Activity activity, JSONObject options) {
        PaymentResultListener listener = (PaymentResultListener) activity;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paid) listener.onPaymentSuccess("pay_" + Long.toString(System.nanoTime(), 36));
            else listener.onPaymentError(PAYMENT_ERROR, "Payment failed: the payment service took no payment");
        });
    }
}
