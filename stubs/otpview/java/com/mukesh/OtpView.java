/*
 * Stand-in for the OtpView library (com.mukesh.OtpView), which no registry here serves. Written
 * from the app's calls: the OTP screen inflates it and uses it as the EditText that it is.
 */
package com.mukesh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class OtpView extends AppCompatEditText {

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
