/*
 * Shows the user's referral code from the session and the signup and refer bonus amounts held in
 * Constant, which the home screen's app-data request fills. Tapping the code copies it to the
 * clipboard. The share button fills the code into the referral message template and opens the
 * system share chooser.
 */
package com.selnerel.megascores.Activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.Constant;
import com.selnerel.megascores.Utils.UserSessionManager;

public class InviteFriendsActivity extends BaseActivity {

    TextView referCode, signupBalance, referBonus;
    UserSessionManager session;

    String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        session = new UserSessionManager(this);
        referCode = findViewById(R.id.referCode);
        referCode.setText(session.getReferCode());

        findViewById(R.id.back).setOnClickListener(view -> {
            onBackPressed();
        });

        TextView title = findViewById(R.id.title);
        title.setText("Refer Friends");

        referCode.setOnClickListener(v -> {
            ClipboardManager clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(session.getReferCode());
            AppUtils.customToast(this, "Copied to clipboard");
        });

        signupBalance = findViewById(R.id.signupBalance);
        referBonus = findViewById(R.id.referBonus);

        signupBalance.setText("Friend Signs Up - You Get ₹ " + Constant.signupBonus);
        referBonus.setText("Friend Adds Cash - You Get Up to ₹ " + Constant.referBonus);

        findViewById(R.id.shareCode).setOnClickListener(v -> ReferFriend());
    }

    void ReferFriend() {
        AppUtils.showLog(TAG, Constant.AppReferText);
        // Every %REFERCODE% in the template is replaced, so "Join with %REFERCODE%" and code AB12
        // give "Join with AB12". replaceAll reads the pattern as a regular expression and the
        // replacement with $ and \ as special characters.
        String message = Constant.AppReferText.replaceAll("%REFERCODE%", session.getReferCode());
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        // The chooser lets the user pick any app that accepts plain text.
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }
}
