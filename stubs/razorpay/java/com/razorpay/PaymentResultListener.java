/*
 * Stand-in for the Razorpay checkout's result callback, written from the app's payment screen,
 * which implements it.
 */
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentID);

    void onPaymentError(int code, String response);
}
