/*
 * Turns each incoming FCM data message into a notification whose tap opens MainActivity.
 * onMessageReceived parses the data map with FcmMessage.parseMap and hands the result to
 * sendNotification. sendNotification copies a non-empty pageUrl into the ARG_PAGE_URL extra, which
 * MainActivity's setupViews loads. Every notification is posted with id 0, so a newer message
 * replaces the one still shown.
 */
package com.quavoto.apps;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    SharedPreferences sharedPreferences;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        try {
            Log.i(TAG, "FCM Registration Token refreshed.");
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        final FcmMessage fcmMessage = FcmMessage.parseMap(message.getData());
        sendNotification(fcmMessage);
    }

    private void sendNotification(FcmMessage fcmMessage) {
        // A null parse result posts nothing.
        if (fcmMessage == null) {
            return;
        }

        final Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes activities above an existing MainActivity in the task, so the tapped
        // notification brings MainActivity to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // An empty or missing pageUrl adds no extra, so MainActivity falls back to choosing its
        // page by user type.
        if (fcmMessage.pageUrl != null && fcmMessage.pageUrl.length() > 0) {
            intent.putExtra(MainActivity.ARG_PAGE_URL, fcmMessage.pageUrl);
        }

        // Request code 0 with FLAG_ONE_SHOT, so this PendingIntent can be sent only once.
        // FLAG_UPDATE_CURRENT puts this message's extras into a PendingIntent that is still held.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification);
        contentView.setImageViewResource(R.id.image, R.drawable.ic_launcher);
        contentView.setTextViewText(R.id.title, fcmMessage.title);
        contentView.setTextViewText(R.id.text, fcmMessage.text);

        final Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the system service no notification can be posted, so the message is dropped.
        if (null == notificationManager) {
            return;
        }
        final Notification.Builder notifyBuilder;
        // From Android O a notification must name a channel; creating "general" again on each
        // message does not duplicate it, and the id must match the one given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String channelName = getString(R.string.app_name);
            final NotificationChannel channel = new NotificationChannel("general", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);

            notifyBuilder = new Notification.Builder(this, "general")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setAutoCancel(true)
                    .setContentTitle(fcmMessage.title)
                    .setContentText(fcmMessage.text)
                    .setChannelId("general")
                    .setSound(notificationSound)
                    .setContentIntent(pendingIntent);
        } else {
            // Before O there are no channels, so the sound set here applies directly to the
            // notification.
            notifyBuilder = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(fcmMessage.title)
                    .setContentText(fcmMessage.text)
                    .setAutoCancel(true)
                    .setSound(notificationSound)
                    .setContentIntent(pendingIntent);
        }

        notificationManager.notify(0, notifyBuilder.build());
    }
}
