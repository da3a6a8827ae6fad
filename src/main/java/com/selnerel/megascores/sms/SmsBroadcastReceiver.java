/*
 * Drops any broadcast that is not SMS_RETRIEVED_ACTION, then reads the Status from the extras. It
 * hands the listener either the consent intent on SUCCESS or a failure on TIMEOUT. The listener is
 * a public field set by whoever registers the receiver; a broadcast that arrives while it is still
 * null is dropped.
 */
package com.selnerel.megascores.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Receives the SMS User Consent broadcast. When a message arrived, the listener gets the consent
 * screen's intent to start; when the wait timed out, it is told so.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {

    public SmsBroadcastReceiverListener smsBroadcastReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) return;
        Bundle extras = intent.getExtras();
        if (extras == null || smsBroadcastReceiverListener == null) return;
        Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (smsRetrieverStatus == null) return;
        // Any status other than SUCCESS or TIMEOUT falls through the switch and is ignored.
        switch (smsRetrieverStatus.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                // The listener starts this intent to show the consent screen. getParcelable gives
                // null if the extra is absent.
                Intent consentIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                smsBroadcastReceiverListener.onSuccess(consentIntent);
                break;
            case CommonStatusCodes.TIMEOUT:
                smsBroadcastReceiverListener.onFailure();
                break;
        }
    }

    public interface SmsBroadcastReceiverListener {
        void onSuccess(Intent consentIntent);

        void onFailure();
    }
}
