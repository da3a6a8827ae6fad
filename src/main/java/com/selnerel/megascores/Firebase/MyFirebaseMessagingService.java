/*
 * Turns incoming Firebase Cloud Messaging messages into device notifications. onMessageReceived
 * resets the title and text, takes them from the message's notification part, lets a nested data
 * object override them, and hands them to showNotification. showNotification first posts a
 * notification built without a channel. It then registers a high-importance channel on Android 8.0
 * and later and posts a channel-based notification under the same random id, so where both appear
 * the second replaces the first. Both open MainActivity on tap, and the sound setting read from
 * UserSessionManager decides whether they sound or stay silent.
 */
package com.selnerel.megascores.Firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selnerel.megascores.Activity.MainActivity;
import com.selnerel.megascores.R;
import com.selnerel.megascores.Utils.AppUtils;
import com.selnerel.megascores.Utils.UserSessionManager;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FCM Service";
    String title = "MegaScores";
    String message, id;
    Bitmap bitmap;
    UserSessionManager session;
    /**
     * Shared by the two notify calls in showNotification so the second notification takes the
     * first one's slot; a new value is drawn for each message.
     */
    int notificationId = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppUtils.showLog(TAG, remoteMessage.toString());
        // A fresh session object is made per message; showNotification reads its sound setting, so
        // this must run before that call.
        session = new UserSessionManager(MyFirebaseMessagingService.this);
        id = remoteMessage.getMessageId();
        // Nothing carries over from the previous message
        title = "MegaScores";
        message = null;

        if (remoteMessage.getNotification() != null) {
            // getBody and getTitle can return null when the notification part lacks them; those
            // nulls are passed on unless the data block replaces them.
            message = remoteMessage.getNotification().getBody();
            title = remoteMessage.getNotification().getTitle();
            AppUtils.showLog(TAG, message);
            AppUtils.showLog(TAG, title);
        }

        // Values under data.title and data.message override the notification payload. On a
        // JSONException the notification values are kept, or the defaults set above.
        String data = remoteMessage.getData().toString();
        try {
            // The data map's string form is parsed, and the values must sit under a key named data
            // inside it; a missing key throws and lands in the catch.
            JSONObject jsonObject = new JSONObject(data).getJSONObject("data");
            title = jsonObject.getString("title");
            message = jsonObject.getString("message");
            AppUtils.showLog(TAG, message);
            AppUtils.showLog(TAG, title);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showNotification(message, title, bitmap);
    }

    public void showNotification(String message, String title, Bitmap resource) {
        Notification notify;
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // CLEAR_TOP together with SINGLE_TOP reuses a running MainActivity and clears activities
        // above it, rather than starting another instance.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_IMMUTABLE
        );

        long when = System.currentTimeMillis();
        Uri sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                + "://" + getPackageName() + "/" + R.raw.notification);

        // With a bitmap the notification expands to show the picture; otherwise it carries only
        // title and text.
        if (resource != null) {
            notify = new NotificationCompat.Builder(MyFirebaseMessagingService.this)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.logo_small)
                    .setWhen(when).setSound(sound)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(resource))
                    .build();
        } else {
            notify = new NotificationCompat.Builder(MyFirebaseMessagingService.this)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.logo_small)
                    .setWhen(when).setSound(sound)
                    .build();
        }
        notify.flags |= Notification.FLAG_AUTO_CANCEL;
        // Sound, vibration and light follow the user's in-app setting, as on the notification below
        if (session.isNotificationSound()) {
            // Replaces defaults with vibration and lights only; the sound comes from the custom
            // URI rather than DEFAULT_SOUND.
            notify.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
            notify.sound = sound;
        } else notify.sound = null;
        // nextInt(101) gives 0 to 100 inclusive; a later message that draws the same id replaces
        // an earlier notification that is still shown.
        notificationId = new Random().nextInt(100 + 1);
        notificationManager.notify(notificationId, notify);


        // The channel id is required for the notification to appear on Android 8.0 and later.
        // From then on the channel's sound plays; a notification without sound is posted silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs for every message; once the channel exists, repeat calls leave its sound
            // and importance as they were first created.
            NotificationChannel channel = new NotificationChannel(getString(R.string.notification_channel_id), getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), getResources().getString(R.string.notification_channel_id));
        // Same activity, request code 0 and intent as contentIntent, so both resolve to one
        // PendingIntent; FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);

        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setSmallIcon(R.drawable.logo_small);
        notificationBuilder.setContentTitle(title);
        // PRIORITY_MAX decides heads-up display before Android 8.0; from then on the channel's
        // IMPORTANCE_HIGH decides it.
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        notificationBuilder.setStyle(bigTextStyle);
        if (session.isNotificationSound()) {
            notificationBuilder.setSound(sound);
        } else {
            notificationBuilder.setSilent(true);
        }
        notificationBuilder.setAutoCancel(true);
        // Where the notification above was shown, it has alerted already
        notificationBuilder.setOnlyAlertOnce(true);

        // Each setStyle replaces the previous style, so only the bigPicture style from the last
        // call stays, in place of the big-text style.
        if (resource != null) {
            notificationBuilder.setLargeIcon(resource);
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigLargeIcon(resource));
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(resource));
        }

        AppUtils.showLog(TAG, message);
        AppUtils.showLog(TAG, title);
        AppUtils.showLog(TAG, notificationBuilder.toString());

        notificationBuilder.setContentText(message).build();
        // Posting under notificationId replaces the notification posted earlier in this method,
        // wherever that one was shown.
        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
