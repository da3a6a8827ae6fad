package com.selnerel.megascores.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.selnerel.megascores.BackendTest;
import com.selnerel.megascores.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeActivityTest extends BackendTest {

    /** Log out from the drawer, this device: the token ends on the backend, the session is cleared, login opens. */
    @Test
    public void logoutThisDeviceFromDrawer() throws Exception {
        String token = signIn("9876500001");
        String otherDevice = backend.login(backend.userFor(token).get("id").getAsString());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntil(() -> "9876500001".contentEquals(((TextView) home.findViewById(R.id.mobileNumber)).getText()));

        home.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        nextStarted(home, LoginActivity.class);
        assertFalse(session().checkUserLogin());
        assertNull(backend.userFor(token));
        assertEquals("9876500001", backend.userFor(otherDevice).get("mobile").getAsString());
    }

    /** Log out from Settings, all devices: every token of the user ends. */
    @Test
    public void logoutAllDevicesFromSettings() throws Exception {
        String token = signIn("9876500002");
        String otherDevice = backend.login(backend.userFor(token).get("id").getAsString());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        nextStarted(settings, LoginActivity.class);
        assertFalse(session().checkUserLogin());
        assertNull(backend.userFor(token));
        assertNull(backend.userFor(otherDevice));
    }

    /** A token that the backend does not know is answered 401: the session is cleared and login opens. */
    @Test
    public void expiredSessionReturnsToLogin() throws Exception {
        session().createUserLoginSession("expired-token");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        nextStarted(home, LoginActivity.class);
        assertFalse(session().checkUserLogin());
        assertTrue(home.isFinishing());
    }
}
