/*
 * Turns incoming push messages into user notifications. onMessageReceived sends a message with a
 * non-empty data map to handleData and otherwise sends its notification payload to
 * handleNotification. Both handlers fill a NotificationVO, make sure the notification channel
 * exists, and post a simple notification through notifyThis. They then pass the value object and
 * an Intent for NotificationActivity to NotificationUtils and play its sound.
 * createNotificationChannel and notifyThis must use the same channel id, "5234".
 */
package com.sollania.HTraining;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgingService";

    /**
     * Keys read from the message's data map.
     */
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String IMAGE = "image";
    private static final String ACTION = "action";
    private static final String ACTION_DESTINATION = "action_destination";

    private static final String DATA = "data";
    private static final String EMPTY = "";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // The Firebase messaging library calls this for data messages, and for notification
        // messages while the app is in the foreground.
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        //data (important!)
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // A non-empty data map wins, so a message carrying both payloads goes only through
            // handleData.
            handleData(remoteMessage.getData());
        }

        //notification
        else if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            handleNotification(remoteMessage.getNotification());
        }
    }

    private void handleNotification(RemoteMessage.Notification remoteNotification) {

        // Title and body may be null when the notification payload omits them.
        String message = remoteNotification.getBody();
        String title = remoteNotification.getTitle();

        NotificationVO notification = new NotificationVO();

        notification.setTitle(title);
        notification.setMessage(message);


        // Creating a channel whose id already exists does not add a second one, so calling this on
        // every message is harmless.
        createNotificationChannel();
        notifyThis(title, message);

        Intent resultIntent = new Intent(getApplicationContext(), NotificationActivity.class);

        NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
        notificationUtils.displayNotification(notification,resultIntent);
        notificationUtils.playNotificationSound();
    }


    private void handleData(Map<String, String> data) {

        // Map.get returns null for any key the sender left out, and these nulls are passed through
        // unchanged.
        String title = data.get(TITLE);
        String message = data.get(MESSAGE);
        String iconUrl = data.get(IMAGE);
        String action = data.get(ACTION);
        String actionDestination = data.get(ACTION_DESTINATION);

        NotificationVO notification = new NotificationVO();

        notification.setTitle(title);
        notification.setMessage(message);
        notification.setIconUrl(iconUrl);
        notification.setAction(action);
        notification.setActionDestination(actionDestination);

        createNotificationChannel();
        notifyThis(title, message);

        Intent resultIntent = new Intent(getApplicationContext(), NotificationActivity.class);

        NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
        notificationUtils.displayNotification(notification,resultIntent);
        notificationUtils.playNotificationSound();

    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26, so older devices skip this and the builder's
            // priority applies instead.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String id = "5234";

            NotificationChannel channel = new NotificationChannel(id, "4565", importance);
            channel.setDescription("4565");
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public void notifyThis(String title, String message) {
        // Must match the id of the channel created in createNotificationChannel()
        String id = "5234";
        NotificationCompat.Builder b = new NotificationCompat.Builder(this, id)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        // notificationId is a unique int for each notification that you must define
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        // Reusing id 0 makes each new notification from this method replace the previous one
        // instead of stacking.
        notificationManager.notify(0,b.build());
    }
}
