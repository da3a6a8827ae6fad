/*
 * Covers three settings paths with Robolectric. The two switches are read back by a second
 * SettingsActivity instance. Pushes are delivered straight to MyFirebaseMessagingService, and the
 * posted notification's group alert behaviour follows the notification switch. Check for update
 * compares the backend's version, shows a dialog, and after the download starts the package
 * installer. The push helper clears the notification manager first, so each call inspects exactly
 * the one notification that its message produced.
 */
package com.selnerel.megascores.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.selnerel.megascores.BackendTest;
import com.selnerel.megascores.Firebase.MyFirebaseMessagingService;
import com.selnerel.megascores.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class SettingsActivityTest extends BackendTest {

    /** The switches keep their state in the session, and the sound setting reaches the push. */
    @Test
    public void settingsTogglesPersistAndSoundReachesThePush() {
        signIn("9876500011");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A fresh session starts with notifications off, so one click turns them on; the second
        // instance reading both switches as checked shows that the state outlives the first
        // instance.
        assertFalse(((SwitchCompat) settings.findViewById(R.id.switchNotification)).isChecked());
        settings.findViewById(R.id.switchNotification).performClick();
        settings.findViewById(R.id.switchBiomatric).performClick();
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((SwitchCompat) again.findViewById(R.id.switchBiomatric)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.switchNotification)).isChecked());

        Notification withSound = push(new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("gcm.n.e", "1").addData("gcm.n.title", "Contest starts").addData("gcm.n.body", "Make your team").build());
        assertEquals("Contest starts", withSound.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("Make your team", withSound.extras.getString(NotificationCompat.EXTRA_TEXT));
        assertEquals(Notification.GROUP_ALERT_ALL, withSound.getGroupAlertBehavior());
        assertEquals(MainActivity.class.getName(), shadowOf(withSound.contentIntent).getSavedIntent().getComponent().getClassName());

        // The click on the later instance turns notifications off again before the second push.
        again.findViewById(R.id.switchNotification).performClick();
        Notification silent = push(new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("gcm.n.e", "1").addData("gcm.n.title", "Contest starts").addData("gcm.n.body", "Make your team")
                .addData("data", "{\"title\":\"You won\",\"message\":\"Rs 500 added to your winnings\"}").build());
        // When the message carries a data JSON, its title and message replace the notification
        // title and body sent alongside it.
        assertEquals("You won", silent.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("Rs 500 added to your winnings", silent.extras.getString(NotificationCompat.EXTRA_TEXT));
        // a child that only its group's summary may sound: silent
        assertEquals(Notification.GROUP_ALERT_SUMMARY, silent.getGroupAlertBehavior());
    }

    /** Hands the message to the app's messaging service as the push service does; returns what it posted. */
    private static Notification push(RemoteMessage message) {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Cleared first so that the size check below counts only the notification posted for this
        // message, even after an earlier push.
        manager.cancelAll();
        // The service's handler is called directly on a Robolectric-created instance instead of
        // through the messaging library's own delivery.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);
        String channel = RuntimeEnvironment.getApplication().getString(R.string.notification_channel_id);
        // After each message the channel must exist, with the app's raw notification sound set on
        // it.
        assertEquals(Uri.parse("android.resource://com.selnerel.megascores/" + R.raw.notification),
                manager.getNotificationChannel(channel).getSound());
        assertEquals(1, shadowOf(manager).size());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(channel, posted.getChannelId());
        return posted;
    }

    /** Same version: latest. A newer one: the dialog, the download into the app's own Downloads and the installer through the provider. */
    @Test
    public void checkForUpdateDownloadsAndInstalls() throws Exception {
        signIn("9876500012");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // With the backend's version unchanged, the click only produces the latest-version
        // message.
        settings.findViewById(R.id.checkUpdate).performClick();
        idleUntil(() -> shows(settings, "You are using latest version..."));

        backend.data.getAsJsonObject("app").addProperty("androidversion", 5);
        // a name of the release that is not the download's file name
        backend.data.getAsJsonObject("app").addProperty("apkname", "MegaScores-1.5.apk");
        settings.findViewById(R.id.checkUpdate).performClick();
        // Polling also requires the points view, so an earlier dialog without that layout cannot
        // satisfy the wait.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.points) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("A new version of MegaScores is available.", ((TextView) dialog.findViewById(R.id.points)).getText().toString());
        // Granted before the update click so that the download is not held at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.btnUpdate).performClick();

        // A one-element array lets the lambda store the started intent, because a lambda can only
        // capture effectively final locals.
        Intent[] install = new Intent[1];
        idleUntil(() -> (install[0] = shadowOf(settings).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.selnerel.megascores.provider", install[0].getData().getAuthority());
        // The install intent goes through the app's file provider to MegaScores.apk, not to the
        // apkname set above.
        assertTrue(install[0].getData().getPath().endsWith("/MegaScores.apk"));
        File apk = new File(settings.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "MegaScores.apk");
        // The saved file must match the stub download byte for byte, so a partial or wrong
        // download fails here.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/downloads/MegaScores.apk")), Files.readAllBytes(apk.toPath()));
        assertFalse(dialog.isShowing());
    }
}
