/*
 * Drives the app's launch through Robolectric. The launcher intent must resolve to MainActivity.
 * The main looper's clock is then advanced by MainActivity.SPLASH_TIME, and the next started
 * activity is checked against the session state. A logged-out run expects LoginActivity and a
 * finishing MainActivity. A run after signIn expects HomeActivity, which is built from that intent
 * and polled until its header shows the backend user's team.
 */
package com.selnerel.megascores.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selnerel.megascores.BackendTest;
import com.selnerel.megascores.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class MainActivityTest extends BackendTest {

    /** The manifest's launcher is MainActivity; after the splash a logged-out user is on the login screen. */
    @Test
    public void loggedOutUserLandsOnLogin() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        // The package is set on the intent, so only this app's activities can match; the name
        // check therefore proves the manifest's launcher entry.
        assertEquals(MainActivity.class.getName(), launcher.activityInfo.name);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Advancing the paused main looper by exactly the splash delay lets navigation that waits
        // for that delay run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.SPLASH_TIME));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.mobileNumber).getVisibility());
    }

    /** A signed-in user starts on Home, whose header shows the team name and number from userFullDetails. */
    @Test
    public void loggedInUserLandsOnHome() throws Exception {
        String token = signIn("9876500003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.SPLASH_TIME));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        String team = backend.userFor(token).get("team").getAsString();
        // The team name reaches the header after Home is built, so the header is polled; the
        // mobile number is asserted directly once the team has shown.
        idleUntil(() -> team.contentEquals(((TextView) home.findViewById(R.id.userName_sidelist)).getText()));
        assertEquals("9876500003", ((TextView) home.findViewById(R.id.mobileNumber)).getText().toString());
    }
}
