/*
 * Checks the KYC screen tab by tab. Each test signs a user in, prepares the backend's user object,
 * loads Home, opens VerifyActivity from it and finds the fragment for the chosen tab. Mobile and
 * email codes are read from the backend's last SMS or mail and typed into the OTP screen that the
 * KYC screen started. The KYC screen is then paused and resumed before its page is checked.
 * Aadhaar waits for verified mobile and email, PAN is matched against the Aadhaar name, and bank
 * waits for PAN. Each outcome is checked in the session and in the backend's record.
 */
package com.selnerel.megascores.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.selnerel.megascores.BackendTest;
import com.selnerel.megascores.Fragment.AadharFragment;
import com.selnerel.megascores.Fragment.BankFragment;
import com.selnerel.megascores.Fragment.MobileEmailFragment;
import com.selnerel.megascores.Fragment.PANCardFragment;
import com.selnerel.megascores.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class VerifyActivityTest extends BackendTest {

    /**
     * The backend's record of the signed-in user; tests change it in place and read it back to see
     * what the app's requests stored.
     */
    private JsonObject user;
    /**
     * Set by openTab and used by otpScreen and enterCode, so openTab must run first in each test;
     * a second openTab replaces it.
     */
    private ActivityController<VerifyActivity> verify;

    /** Loads Home (which stores the user's states in the session), opens KYC from the drawer and shows the tab. */
    private View openTab(int tab, Class<? extends Fragment> page) throws Exception {
        String mobile = user.get("mobile").getAsString();
        // The user's states must already be on the backend here, since Home is the step that
        // stores them in the session.
        HomeActivity home = home(mobile);
        home.findViewById(R.id.kyc).performClick();
        verify = Robolectric.buildActivity(VerifyActivity.class, nextStarted(home, VerifyActivity.class)).setup();
        ((ViewPager) verify.get().findViewById(R.id.viewPager)).setCurrentItem(tab);
        // Idling lets the pager attach the selected page's fragment before the fragment list is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by class rather than by position, because the manager can hold
        // neighbouring pages as well.
        for (Fragment f : verify.get().getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    /** A signed-in user whose mobile and email are verified, with these states of Aadhaar, PAN and bank. */
    private void verifiedUser(String mobile, int aadhaar, int pan, int bank) {
        // Signs in first and then changes the backend record; openTab must come afterwards so that
        // Home loads these values.
        user = backend.userFor(signIn(mobile));
        user.addProperty("mobileVerified", 1);
        user.addProperty("email", mobile + "@example.com");
        user.addProperty("emailVerified", 1);
        user.addProperty("AadharVerified", aadhaar);
        user.addProperty("PanVerified", pan);
        user.addProperty("BankVerified", bank);
    }

    /** The OTP screen that the KYC screen opened, for this flow. */
    private OTPActivity otpScreen(String from) throws Exception {
        Intent intent = nextStarted(verify.get(), OTPActivity.class);
        // The from extra names the flow, e.g. mobile_verify; an OTP screen started for another
        // flow fails here.
        assertEquals(from, intent.getStringExtra("from"));
        return Robolectric.buildActivity(OTPActivity.class, intent).setup().get();
    }

    /** Types the message's code, submits it and, once the OTP screen closes, returns to the KYC screen. */
    private void enterCode(OTPActivity otp, String message) throws Exception {
        ((TextView) otp.findViewById(R.id.otp)).setText(message.substring(0, 6));
        // Only the first six characters of the message are typed, so the code must lead the SMS or
        // mail; a message shorter than six characters makes substring throw.
        otp.findViewById(R.id.btnOTP).performClick();
        idleUntil(otp::isFinishing);
        // Pausing and resuming the KYC controller runs its resume path again, and the page checks
        // made after each code depend on that.
        verify.pause().resume();
    }

    private static boolean shown(View page, int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Mobile: a wrong number is refused on the spot; the SMS code verifies the number. */
    @Test
    public void verifyMobileNumber() throws Exception {
        user = backend.userFor(signIn("9876500031"));
        View page = openTab(0, MobileEmailFragment.class);
        assertTrue(shown(page, R.id.mobileVerify));
        EditText mobile = page.findViewById(R.id.mobileNumber);
        assertEquals("9876500031", mobile.getText().toString());
        mobile.setText("12345");
        page.findViewById(R.id.verifyMobile).performClick();
        // The five-digit number gets an error on the field straight after the click, with no
        // idling.
        assertEquals("Please enter valid mobile number", mobile.getError().toString());

        mobile.setText("9876500032");
        page.findViewById(R.id.verifyMobile).performClick();
        // The code goes to the new number, not to the signed-in one, and is read from the
        // backend's SMS log for that number.
        enterCode(otpScreen("mobile_verify"), backend.lastSms("9876500032"));
        assertTrue(session().getMobileVerified());
        // The account's mobile is replaced by the verified number instead of keeping the sign-in
        // number.
        assertEquals("9876500032 1", user.get("mobile").getAsString() + " " + user.get("mobileVerified").getAsInt());
        assertTrue(shown(page, R.id.mobileVerified));
        assertFalse(shown(page, R.id.mobileVerify));
        assertEquals("9876500032", text(page, R.id.mobileText));
    }

    /** Email: the code goes by mail; a resend after the countdown reaches the same address, and its code verifies it. */
    @Test
    public void verifyEmailWithResend() throws Exception {
        user = backend.userFor(signIn("9876500033"));
        View page = openTab(0, MobileEmailFragment.class);
        ((EditText) page.findViewById(R.id.email)).setText("asha@example.com");
        page.findViewById(R.id.verifyEmail).performClick();
        OTPActivity otp = otpScreen("email_verify");
        String first = backend.lastEmail("asha@example.com");
        // Advances the clock 121 seconds, past the resend countdown, so that the resend link can
        // be used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        otp.findViewById(R.id.resendOTP).performClick();
        idleUntil(() -> shows(otp, "OTP sent again to asha@example.com"));
        String second = backend.lastEmail("asha@example.com");
        // The resend must produce a different code; the second one is the code entered.
        assertFalse(first.equals(second));
        enterCode(otp, second);

        assertTrue(session().getEmailVerified());
        assertEquals("asha@example.com", user.get("email").getAsString());
        assertTrue(shown(page, R.id.emailVerified));
        assertEquals("asha@example.com", text(page, R.id.emailText));
    }

    /** Aadhaar waits for mobile and email; then its OTP goes to the user's mobile and the verified details show. */
    @Test
    public void verifyAadhaar() throws Exception {
        user = backend.userFor(signIn("9876500034"));
        View waiting = openTab(1, AadharFragment.class);
        // This user's mobile and email are unverified, so the Aadhaar form is hidden and the
        // not-required view is shown.
        assertTrue(shown(waiting, R.id.aadharNotRequired));
        assertFalse(shown(waiting, R.id.aadharVerify));

        verifiedUser("9876500035", -1, -1, -1);
        View page = openTab(1, AadharFragment.class);
        assertTrue(shown(page, R.id.aadharVerify));
        ((EditText) page.findViewById(R.id.userNameET)).setText("Asha Rao");
        ((EditText) page.findViewById(R.id.aadharNumberET)).setText("23456789012");
        ((TextView) page.findViewById(R.id.dobET)).setText("1990-3-5");
        page.findViewById(R.id.verifyAadhar).performClick();
        // Eleven digits are refused; the next attempt with twelve digits goes through.
        assertEquals("Please enter valid aadhar number", ((EditText) page.findViewById(R.id.aadharNumberET)).getError().toString());

        ((EditText) page.findViewById(R.id.aadharNumberET)).setText("234567890123");
        page.findViewById(R.id.verifyAadhar).performClick();
        enterCode(otpScreen("aadhaar_verify"), backend.lastSms("9876500035"));
        assertEquals(1, session().getAadharVerified());
        assertEquals(1, user.get("AadharVerified").getAsInt());
        // The session and backend states are read right after the code, while the verified view is
        // polled.
        idleUntil(() -> shown(page, R.id.aadharVerified));
        assertEquals("Asha Rao 234567890123 1990-3-5", text(page, R.id.userNameTV) + " " + text(page, R.id.aadharNumberTV)
                + " " + text(page, R.id.dobTV));
    }

    /** PAN: a name other than the Aadhaar's is refused (state 2, the form again with the reason); the right one is verified. */
    @Test
    public void verifyPan() throws Exception {
        verifiedUser("9876500036", 1, -1, -1);
        JsonObject aadhaar = new JsonObject();
        aadhaar.addProperty("aadharname", "Asha Rao");
        // This is the Aadhaar name that the PAN name is compared with; Asha Iyer below differs
        // from it.
        user.add("aadhar", aadhaar);
        View page = openTab(2, PANCardFragment.class);
        assertTrue(shown(page, R.id.panVerify));
        ((EditText) page.findViewById(R.id.userNameET)).setText("Asha Iyer");
        ((EditText) page.findViewById(R.id.panNumberET)).setText("ABCDE1234F");
        ((TextView) page.findViewById(R.id.dobET)).setText("1990-3-5");
        page.findViewById(R.id.verifyPAN).performClick();
        idleUntil(() -> shows(verify.get(), "The name on the PAN is not the one on the Aadhaar"));
        // State 2 marks the refused PAN in the backend record.
        assertEquals(2, user.get("PanVerified").getAsInt());

        View again = openTab(2, PANCardFragment.class);
        // With state 2 the page shows both the verified block and the form, plus the backend's
        // reason in the comment view.
        idleUntil(() -> shown(again, R.id.panVerified));
        assertTrue(shown(again, R.id.panVerify));
        assertEquals("The name on the PAN is not the one on the Aadhaar", text(again, R.id.comment));
        ((EditText) again.findViewById(R.id.userNameET)).setText("Asha Rao");
        ((EditText) again.findViewById(R.id.panNumberET)).setText("ABCDE1234F");
        ((TextView) again.findViewById(R.id.dobET)).setText("1990-3-5");
        again.findViewById(R.id.verifyPAN).performClick();
        idleUntil(() -> "Asha Rao".contentEquals(((TextView) again.findViewById(R.id.userNameTV)).getText()));
        assertFalse(shown(again, R.id.panVerify));
        assertEquals("ABCDE1234F 1990-3-5", text(again, R.id.panNumberTV) + " " + text(again, R.id.dobTV));
        // An accepted PAN hides the reason view completely, GONE rather than INVISIBLE.
        assertEquals(View.GONE, again.findViewById(R.id.comment).getVisibility());
        assertEquals(1, user.get("PanVerified").getAsInt());
    }

    /** Bank waits for PAN and Aadhaar; then the account is verified and its details show. */
    @Test
    public void verifyBank() throws Exception {
        verifiedUser("9876500037", 1, -1, -1);
        // PAN is still -1 for this user, so the bank form is replaced by the not-required view.
        assertTrue(shown(openTab(3, BankFragment.class), R.id.bankNotRequired));

        verifiedUser("9876500038", 1, 1, -1);
        View page = openTab(3, BankFragment.class);
        // A second user, with Aadhaar and PAN at 1, reaches the bank form.
        assertTrue(shown(page, R.id.bankVerify));
        ((EditText) page.findViewById(R.id.userNameET)).setText("Asha Rao");
        ((EditText) page.findViewById(R.id.accountNumberET)).setText("123456789012");
        ((EditText) page.findViewById(R.id.ifscCodeET)).setText("HDFC0001234");
        ((EditText) page.findViewById(R.id.bankNameET)).setText("HDFC Bank");
        page.findViewById(R.id.verifyBank).performClick();
        idleUntil(() -> shown(page, R.id.bankVerified));
        assertEquals("Asha Rao 123456789012 HDFC0001234 HDFC Bank", text(page, R.id.userNameTV) + " " + text(page, R.id.accountNumberTV)
                + " " + text(page, R.id.ifscCodeTV) + " " + text(page, R.id.bankNameTV));
        assertEquals(1, session().getBankVerified());
        assertEquals(1, user.get("BankVerified").getAsInt());
    }
}
