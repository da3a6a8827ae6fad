/*
 * Exercises the sign-in screens against the in-process backend of BackendTest: mobile number with
 * OTP, OTP resend, a refer code taken from a downloaded APK's file name, Google sign-in and the
 * form's validation. requestOtp fills and submits the form, waits until the backend has sent an
 * SMS and builds the OTP screen from the intent the login screen started. The tests then read the
 * SMS back from the backend and type or deliver the code. Success is checked through the session
 * and through HomeActivity being started.
 */
package com.selnerel.megascores.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.selnerel.megascores.BackendTest;
import com.selnerel.megascores.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

import backend.AccountEndpoints;

public class LoginActivityTest extends BackendTest {

    /**
     * The number used for every OTP request. lastSms looks messages up by it.
     */
    static final String MOBILE = "9876543210";

    OTPActivity requestOtp() throws Exception {
        return requestOtp(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }

    /** Fills the login form, taps Continue and returns the OTP screen that add-tempUser leads to. */
    OTPActivity requestOtp(LoginActivity login) throws Exception {
        ((EditText) login.findViewById(R.id.mobileNumber)).setText(MOBILE);
        ((CheckBox) login.findViewById(R.id.check18)).setChecked(true);
        login.findViewById(R.id.btnLogin).performClick();
        // Waits for the backend's SMS rather than for a screen change. The OTP screen is built
        // only after the code exists.
        idleUntil(() -> backend.lastSms(MOBILE) != null);
        Intent next = nextStarted(login, OTPActivity.class);
        return Robolectric.buildActivity(OTPActivity.class, next).setup().get();
    }

    static String otpIn(String sms) {
        // Keeps the six digits of the first stretch made of non-digits followed by six digits, and
        // drops the text after them. For example, "Your OTP is 123456. Do not share" becomes
        // "123456".
        return sms.replaceAll("\\D*(\\d{6}).*", "$1");
    }

    /** A wrong OTP is refused; the SMS handed in through the consent screen fills the right one, which signs in. */
    @Test
    public void mobileNumberAndOtpSignIn() throws Exception {
        OTPActivity otpScreen = requestOtp();
        TextView otp = otpScreen.findViewById(R.id.otp);
        String sms = backend.lastSms(MOBILE);

        // Picks whichever of the two constants differs from the real code, so the entered OTP is
        // always wrong.
        otp.setText(otpIn(sms).equals("111111") ? "222222" : "111111");
        otpScreen.findViewById(R.id.btnOTP).performClick();
        idleUntil(() -> shows(otpScreen, "Invalid OTP"));
        assertFalse(session().checkUserLogin());

        // The SMS service's consent broadcast, then the consent screen's answer with the message
        Intent consent = new Intent("com.google.android.gms.auth.api.phone.USER_CONSENT");
        // The broadcast has to carry the SMS Retriever permission. The consent intent inside it is
        // what the screen should start for a result.
        otpScreen.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent), SmsRetriever.SEND_PERMISSION);
        shadowOf(Looper.getMainLooper()).idle();
        // The screen must start the consent screen for a result. The answer is handed back with
        // the full SMS, and the screen extracts the code from it.
        ShadowActivity.IntentForResult asked = shadowOf(otpScreen).getNextStartedActivityForResult();
        assertEquals(consent.getAction(), asked.intent.getAction());
        shadowOf(otpScreen).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, sms));
        assertEquals(otpIn(sms), otp.getText().toString());

        otpScreen.findViewById(R.id.btnOTP).performClick();
        // Home starting and the stored session both show that the right OTP signed the user in.
        nextStarted(otpScreen, HomeActivity.class);
        assertTrue(session().checkUserLogin());
        assertNotNull(backend.userFor(session().getUserAuth()));
    }

    /** Resend works only after the countdown; the new OTP replaces the old one. */
    @Test
    public void resendOtpAfterCountdown() throws Exception {
        OTPActivity otpScreen = requestOtp();
        TextView resend = otpScreen.findViewById(R.id.resendOTP);
        String first = backend.lastSms(MOBILE);

        // A tap during the countdown must not send a new SMS. After 119 seconds the last SMS is
        // still the first one.
        resend.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertEquals(first, backend.lastSms(MOBILE));

        // Two more seconds, 121 in all, end the countdown and bring back the Resend OTP label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Resend OTP", resend.getText().toString());
        resend.performClick();
        idleUntil(() -> !first.equals(backend.lastSms(MOBILE)) && shows(otpScreen, "OTP sent again to " + MOBILE));

        TextView otp = otpScreen.findViewById(R.id.otp);
        // After a resend, the first code is no longer accepted, and only the newest code signs in.
        otp.setText(otpIn(first));
        otpScreen.findViewById(R.id.btnOTP).performClick();
        idleUntil(() -> shows(otpScreen, "Invalid OTP"));
        otp.setText(otpIn(backend.lastSms(MOBILE)));
        otpScreen.findViewById(R.id.btnOTP).performClick();
        nextStarted(otpScreen, HomeActivity.class);
    }

    /** A "<app name>_<CODE>.apk" in Downloads fills and locks the refer code once the all-files access screen returns. */
    @Test
    public void referralCodeFromDownloadedApk() throws Exception {
        // A registered user's refer code, so the code found in the file name belongs to a real
        // account.
        String code = AccountEndpoints.newUser(backend, "9000000001", "", "").get("refer_code").getAsString();
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertTrue(downloads.mkdirs() || downloads.isDirectory());
        // The " (1)" suffix added to a repeated download must not stop the code from being read.
        assertTrue(new File(downloads, "MegaScores_" + code + " (1).apk").createNewFile());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Opening the login screen at once asks for all-files access, and the refer field stays
        // empty until that screen returns.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, asked.intent.getAction());
        EditText referCode = login.findViewById(R.id.referCode);
        assertEquals("", referCode.getText().toString());

        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        // The result code is CANCELED, yet the field fills. The file is read on return once access
        // is granted, whatever the result code.
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals(code, referCode.getText().toString());
        // The field is locked so the found code cannot be changed before requesting the OTP.
        assertFalse(referCode.isEnabled());
        requestOtp(login);
    }

    /** Google's sign-in hands back an account with a server auth code; its token logs the account's user in, and a refused code says so. */
    @Test
    public void googleSignIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Consumes the all-files access request, so the next started-for-result intent is Google's
        // sign-in.
        shadowOf(login).getNextStartedActivityForResult(); // the all-files access screen
        ((CheckBox) login.findViewById(R.id.check18)).setChecked(true);
        login.findViewById(R.id.btnGoogle).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(SignInHubActivity.class.getName(), asked.intent.getComponent().getClassName());

        String email = "player@gmail.com";
        // A refused code is tried first and must show the failure without leaving the screen. Then
        // a code the backend issued for the email signs in.
        for (String code : new String[]{"used-code", backend.googleAuthCode(email)}) {
            // The expiration time is given in seconds, one hour from now, so the account is not
            // treated as expired.
            GoogleSignInAccount account = GoogleSignInAccount.zab(new JSONObject().put("id", "104")
                    .put("email", email).put("serverAuthCode", code)
                    .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                    .put("obfuscatedIdentifier", "104").put("grantedScopes", new JSONArray()).toString());
            shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("googleSignInStatus", Status.RESULT_SUCCESS).putExtra("googleSignInAccount", account));
            if (code.equals("used-code")) idleUntil(() -> shows(login, "Google sign-in failed, please try again"));
        }
        // Only the second, accepted code leads to Home. The session's user then carries the Google
        // account's email.
        nextStarted(login, HomeActivity.class);
        assertEquals(email, backend.userFor(session().getUserAuth()).get("email").getAsString());
    }

    /** Nothing is sent without the 18+ box or with a bad number; a refer code that nobody has is refused. */
    @Test
    public void loginFormRules() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText mobile = login.findViewById(R.id.mobileNumber);
        mobile.setText(MOBILE);
        // With the box unchecked, the age check stops the request even though the number is valid.
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(shows(login, "Please approve you are 18 years or above"));

        ((CheckBox) login.findViewById(R.id.check18)).setChecked(true);
        // Five digits are not accepted as a mobile number.
        mobile.setText("12345");
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(shows(login, "Please enter valid mobile number"));

        mobile.setText(MOBILE);
        login.findViewById(R.id.haveReferralCode).performClick();
        ((EditText) login.findViewById(R.id.referCode)).setText("NOSUCH");
        login.findViewById(R.id.btnLogin).performClick();
        idleUntil(() -> shows(login, "Invalid refer code"));
        // The unknown refer code is refused before any OTP is sent.
        assertNull(backend.lastSms(MOBILE));
    }
}
