/*
 * Exercises the notifications screen and the push-message service under Robolectric, with
 * WebServiceStandIn started before and stopped after every test so each screen's requests get
 * answers. The open helper writes a login and password into Session and only then builds
 * NotificationActivity, so the pair is in place when the activity is set up. rowsOnceLoaded then
 * polls until the list gains rows, because loading ends off the main thread. The push tests hand
 * RemoteMessage bundles straight to onMessageReceived and read back what the shadow
 * NotificationManager, the shadow media players and the saved PendingIntents recorded.
 */
package com.sollania.HTraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import Class.Session;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

/** Notifications list (NotificationActivity) and push messages (MyFirebaseMessagingService). */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Session is built on the application context, so the values set through it are the ones the
     * screens built in these tests are expected to use.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final Session session = new Session(app);

    @Before
    public void setUp() throws Exception {
        // Started before every test so the requests the screens send during setup have something
        // to answer them.
        WebServiceStandIn.start();
    }

    @After
    public void tearDown() {
        // Stopped after every test so no two tests share a running service or its counters.
        WebServiceStandIn.stop();
    }

    private NotificationActivity open(String login, String password) {
        session.setLoginUser(login);
        session.setPassUser(password);
        // setup() runs create, start, postCreate, resume and visible, so any load begun in those
        // callbacks has started by the time the activity is returned.
        return Robolectric.buildActivity(NotificationActivity.class).setup().get();
    }

    private static ViewGroup rowsOnceLoaded(NotificationActivity screen) {
        ViewGroup list = screen.findViewById(R.id.list_notifications);
        // Rows arrive asynchronously, so the condition is polled through waitUntil instead of
        // asserted at once; the label names what is awaited.
        WebServiceStandIn.waitUntil("notifications", () -> list.getChildCount() > 0);
        return list;
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the id is not a TextView and NullPointerException if the
        // row lacks it, which fails the test with the cause attached.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Job 14: every notification, newest first, whatever date the home page stored. */
    @Test
    public void listsAllNotificationsNewestFirst() {
        // A stored date equal to the newest notification's must not filter anything out: all three
        // rows are still expected below.
        session.setdateNotif("2024-05-04 08:15:00");
        ViewGroup list = rowsOnceLoaded(open("trainee", "secret1"));
        String[][] expected = {
            {"Shuttle timetable", "The hotel shuttle now leaves at 07:40.", "2024-05-04 08:15:00"},
            {"Classroom change", "Your course moves to room B12 this afternoon.", "2024-05-03 14:30:00"},
            {"Welcome to the training centre", "Your badge is ready at the front desk.", "2024-05-02 09:00:00"}};
        // Exactly three rows in descending date order; index 0 is the newest, so a screen that
        // sorted ascending or dropped rows already seen fails here.
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(expected[i][0], text(row, R.id.title_notification));
            assertEquals(expected[i][1], text(row, R.id.content_notification));
            assertEquals(expected[i][2], text(row, R.id.date_notification));
        }
    }

    /** Job 14 error paths: a refused pair shows the service's erreur; offline shows the panel, reload loads. */
    @Test
    public void refusedPairShowsErreurAndOfflineReloads() {
        NotificationActivity refused = open("trainee", "wrong");
        // The refusal comes back later as an alert dialog, so the test waits for any dialog before
        // reading its message.
        WebServiceStandIn.waitUntil("refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Wrong login or password.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refused screen must leave the list empty rather than show any rows.
        assertEquals(0, ((ViewGroup) refused.findViewById(R.id.list_notifications)).getChildCount());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back; setting null makes the app see no
        // active connection.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        NotificationActivity screen = open("visitor", "secret2");
        // With no network the error panel is already visible after setup, with no wait, so the
        // offline check happens synchronously.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.page_error).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        // After the network is restored, reload hides the panel at once and starts the load; the
        // rows still arrive asynchronously.
        screen.findViewById(R.id.reload).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.page_error).getVisibility());
        // A title from the second account's list shows the reload used the pair now stored in
        // Session, not the refused one.
        assertEquals("Visitor access", text(rowsOnceLoaded(screen).getChildAt(0), R.id.title_notification));
    }

    /** Job 15: a data message and a notification message each post both notifications, open the list, ring. */
    @Test
    public void pushMessagesPostNotificationsThatOpenTheListAndRing() {
        // Built from the package name so it names the app's own raw resource, the sound the
        // service is expected to play.
        Uri sound = Uri.parse("android.resource://" + app.getPackageName() + "/raw/notification");
        // ShadowMediaPlayer only handles sources it has media info for; a duration of 500 ms with
        // no preparation delay lets the player be created and started at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(500, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the service creates is captured here so its source and state can be
        // inspected after each message.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow records posted notifications by id, which is how both ids are fetched below.
        ShadowNotificationManager notifications = shadowOf(manager);

        Bundle data = new Bundle();
        data.putString("title", "Room change");
        data.putString("message", "Go to room B12.");
        Bundle notification = new Bundle();
        // The second bundle carries its title and body under the gcm.n keys instead of as plain
        // data; the loop expects the same posted result from both forms.
        notification.putString("gcm.n.e", "1");
        notification.putString("gcm.n.title", "Shuttle");
        notification.putString("gcm.n.body", "Leaves at 07:40.");
        for (Bundle message : new Bundle[] {data, notification}) {
            // Each pass starts with no notifications and no recorded players, so the counts below
            // refer to this message alone.
            manager.cancelAll();
            players.clear();
            // Reference comparison picks the expected texts for whichever bundle this pass uses.
            String title = message == data ? "Room change" : "Shuttle";
            String body = message == data ? "Go to room B12." : "Leaves at 07:40.";
            // A fresh service instance per message; onMessageReceived is called directly, without
            // any Firebase delivery.
            Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));

            // Two notifications per message, at ids 0 and 200; each must carry the same title and
            // body and a channel that was really created, since getNotificationChannel gives null
            // for an unknown id and assertNotNull fails.
            assertEquals(2, notifications.size());
            for (int id : new int[] {0, 200}) {
                Notification posted = notifications.getNotification(id);
                assertEquals(title, posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
                assertEquals(body, posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
                assertNotNull("channel " + posted.getChannelId(), manager.getNotificationChannel(posted.getChannelId()));
            }
            // Only id 200's tap target is checked: its PendingIntent must wrap an Intent for
            // NotificationActivity.
            assertEquals(NotificationActivity.class.getName(), shadowOf(notifications.getNotification(200).contentIntent)
                    .getSavedIntent().getComponent().getClassName());
            // One player per message, playing the registered sound and left in the STARTED state.
            assertEquals(1, players.size());
            assertEquals(sound, shadowOf(players.get(0)).getSourceUri());
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        }
    }

    /** Job 15 branches: a url action opens the address; an activity action opens its screen; an image gives the big picture. */
    @Test
    public void pushActionsChooseTheTapAndAnImageTheBigPicture() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle link = new Bundle();
        link.putString("title", "News");
        link.putString("message", "Read the news.");
        link.putString("action", "url");
        link.putString("action_destination", "https://training.example/news");
        // With action url, the tap on notification 200 must become an ACTION_VIEW of
        // action_destination.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(link));
        Intent tap = shadowOf(shadowOf(manager).getNotification(200).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(Uri.parse("https://training.example/news"), tap.getData());

        // The copy keeps title and message; action and destination are overridden and an image is
        // added.
        Bundle screen = new Bundle(link);
        screen.putString("action", "activity");
        screen.putString("action_destination", "SecondActivity");
        screen.putString("image", "http://localhost:8642/img/news.png");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(screen));
        Notification posted = shadowOf(manager).getNotification(200);
        // A destination of SecondActivity still leads the tap to HomePageActivity, and the image
        // switches the template to BigPictureStyle.
        assertEquals(HomePageActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(Notification.BigPictureStyle.class.getName(), posted.extras.getString(Notification.EXTRA_TEMPLATE));
    }
}
