/*
 * Builds and posts a system notification from a NotificationVO and plays a bundled notification
 * sound. displayNotification optionally downloads an image, picks a tap target from the VO's
 * action fields, then builds either a big-picture or an inbox-style notification on the channel
 * CHANNEL_ID. The tap target is a web link, a mapped activity, or, failing both, the caller's
 * intent. getBitmapFromURL does a blocking HTTP fetch on the calling thread, so
 * displayNotification must not run on the main thread when an icon URL is present. Every call
 * posts under the same id, so each new notification replaces the one before it.
 */
package com.sollania.HTraining;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class NotificationUtils {

    /**
     * Action value that makes a tap open actionDestination as a URI.
     */
    private static final String URL = "url";
    /**
     * Action value that makes a tap open the activity mapped from actionDestination in
     * activityMap.
     */
    private static final String ACTIVITY = "activity";
    /**
     * Fixed id passed to notify, so a later notification overwrites the earlier one rather than
     * stacking.
     */
    private static final int NOTIFICATION_ID = 200;

    // The channel that MyFirebaseMessagingService creates before it calls this class.
    private static final String CHANNEL_ID="5234";
    private static final String PUSH_NOTIFICATION = "pushNotification";
    private Context mContext;

    /**
     * Maps the destination names a message may carry to local activity classes; a name not in this
     * map falls through to the caller's intent.
     */
    Map<String, Class> activityMap = new HashMap<>();

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
        activityMap.put("MainActivity", NotificationActivity.class);
        activityMap.put("SecondActivity", HomePageActivity.class);
    }

    public void displayNotification(NotificationVO notificationVO, Intent intent) {
        // The VO's message goes into title and its title into body; title becomes the content text
        // and inbox line, and body becomes the content title and ticker.
        String title = notificationVO.getMessage();
        String body = notificationVO.getTitle();
        String imageUrl = notificationVO.getIconUrl();
        String action = notificationVO.getAction();
        String actionDestination = notificationVO.getActionDestination();

        Bitmap bitmap = null;

        // With no icon URL, bitmap stays null and the inbox layout is used; a failed or
        // undecodable download also yields null and the same layout.
        if (imageUrl != null) {
            bitmap = getBitmapFromURL(imageUrl);
        }

        PendingIntent resultPendingIntent;

        // Request code 0 and flags 0 in the first two branches mean a new PendingIntent with
        // matching intent data reuses an existing one without updating its extras.
        if (URL.equals(action)) {
            Intent actionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionDestination));
            resultPendingIntent = PendingIntent.getActivity(mContext, 0, actionIntent, 0);
        } else if (ACTIVITY.equals(action) && activityMap.containsKey(actionDestination)) {
            Intent actionIntent = new Intent(mContext, activityMap.get(actionDestination));
            // NEW_TASK lets the mapped activity start from the notification outside any existing
            // task.
            actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resultPendingIntent = PendingIntent.getActivity(mContext, 0, actionIntent, 0);
        } else {
            // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target to the front
            // rather than stacking a copy; CANCEL_CURRENT replaces any earlier PendingIntent so
            // the new intent's extras are delivered.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            resultPendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }



        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext,CHANNEL_ID);

        Notification notification;
        if (bitmap == null) {
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.addLine(title);
             notification = builder.setSmallIcon(R.mipmap.htraining).setTicker(body).setWhen(0)
                     .setAutoCancel(true)
                     .setContentTitle(body)
                     .setContentIntent(resultPendingIntent)
                     .setStyle(inboxStyle)
                     .setSmallIcon(R.mipmap.htraining)
                     .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.htraining))
                     .setContentText(title)
                     .build();
        } else {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.setBigContentTitle(body);
            // Html.fromHtml strips markup from the message before it is used as the summary line;
            // the inbox branch shows the raw text.
            bigPictureStyle.setSummaryText(Html.fromHtml(title).toString());
            bigPictureStyle.bigPicture(bitmap);
             notification = builder.setSmallIcon(R.mipmap.htraining).setTicker(body).setWhen(0)
                     .setAutoCancel(true)
                     .setContentTitle(body)
                     .setContentIntent(resultPendingIntent)
                     .setStyle(bigPictureStyle)
                     .setSmallIcon(R.mipmap.ic_launcher)
                     .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.htraining))
                     .setContentText(title)
                     .build();
        }

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Returns null on any IOException; the finally block disconnects whether decoding succeeded or
     * not.
     */
    private Bitmap getBitmapFromURL(String strURL) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(strURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void playNotificationSound() {
        try {

            // Builds an android.resource URI that points to the raw resource named notification
            // inside this app's own package.
            Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/raw/notification");
            Ringtone r = RingtoneManager.getRingtone(mContext, alarmSound);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
