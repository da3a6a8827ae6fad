package com.razorpay;

/** Tests only: makes the checkout stand-in take payments, to see the app's success path. */
public final class PaidCheckout {
    private PaidCheckout() {
    }

    public static void set(boolean paid) {
        Checkout.paid = paid;
    }
}
