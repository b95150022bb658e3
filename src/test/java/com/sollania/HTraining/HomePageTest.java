/*
 * Tests HomePageActivity against WebServiceStandIn. The checks cover the welcome line, the course
 * rows, the map card, the notification count and cards, the screens that taps start, and the error
 * and refusal paths. open writes the login pair into the Session before building the activity, so
 * the activity loads that account. loaded then waits until the body view turns visible, which
 * marks a finished load. Results show up only after the activity is built, so every check that
 * depends on the service is either waited for with WebServiceStandIn.waitUntil or placed after
 * such a wait.
 */
package com.sollania.HTraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Class.Session;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Home page (HomePageActivity) and its newer-notification check against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * Written by open before each build and read back after taps, for example the feedback course
     * id.
     */
    private Session session;

    @Before
    public void setUp() throws Exception {
        // Started before every test and stopped after it, so each test finds the service running
        // unless it stops it itself.
        WebServiceStandIn.start();
        session = new Session(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        WebServiceStandIn.stop();
    }

    /**
     * The credentials must be in the Session before setup, because the activity is built only on
     * the next line.
     */
    private HomePageActivity open(String login, String password) {
        session.setLoginUser(login);
        session.setPassUser(password);
        return Robolectric.buildActivity(HomePageActivity.class).setup().get();
    }

    /**
     * Returns the same activity, so the call can wrap open directly, as in loaded(open(...)).
     */
    private static HomePageActivity loaded(HomePageActivity home) {
        WebServiceStandIn.waitUntil("home page", () -> shown(home, R.id.body));
        return home;
    }

    /**
     * Only VISIBLE counts. Both INVISIBLE and GONE give false.
     */
    private static boolean shown(HomePageActivity home, int id) {
        return home.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole decor view, so an id in any part of the window is found.
     */
    private static String text(HomePageActivity home, int id) {
        return text(home.getWindow().getDecorView(), id);
    }

    /**
     * If the click started nothing, getNextStartedActivity gives null and the chained call throws,
     * which fails the test.
     */
    private static String tapAndGetStarted(HomePageActivity home, View view) {
        view.performClick();
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    /** Job 4: welcome, five typed course rows, map card, count and the two-day card that opens Feedback. */
    @Test
    public void traineeSeesWelcomeCoursesMapCountAndFeedbackCard() throws Exception {
        // The "trainee" account is expected to give five course rows, three notifications and a
        // two-day feedback card.
        HomePageActivity home = loaded(open("trainee", "secret1"));
        assertEquals("Dear Anne Marie, Welcome on Board! This app will provide you with personalised"
                + " information during your stay in Marignane", text(home, R.id.welcome_message));
        ViewGroup rows = home.findViewById(R.id.list_courses);
        assertEquals(5, rows.getChildCount());
        String[] titles = {"H135 Maintenance Level 1", "H145 Arriel 2E", "H160 Full Flight Simulator",
                "H125 Type Rating Ground", "H125 Type Rating Flight"};
        // ARGB colours that the row backgrounds must be, in the same order as titles and icons.
        int[] colours = {0xffcceff4, 0xfffcd7d8, 0xfffcfad2, 0xffe6f3d9, 0xfffde4d3};
        int[] icons = {R.drawable.caution5, R.drawable.caution4, R.drawable.caution7, R.drawable.caution6, R.drawable.caution8};
        for (int i = 0; i < 5; i++) {
            View row = rows.getChildAt(i);
            assertEquals(titles[i], text(row, R.id.title_course));
            assertEquals(colours[i], ((ColorDrawable) row.findViewById(R.id.back).getBackground()).getColor());
            // getCreatedFromResId gives the resource the drawable was made from, so each icon is
            // matched by resource id, not by its pixels.
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.icon_course)).getDrawable()).getCreatedFromResId());
        }
        // Index 3 is the fourth course, whose description must end with its place.
        assertTrue(text(rows.getChildAt(3), R.id.description_course).endsWith(" in Donauworth"));
        assertTrue(shown(home, R.id.map_of_site));
        assertEquals("3 notifications", text(home.navHeader, R.id.nbNotification));

        assertTrue(shown(home, R.id.notification2j));
        assertEquals("Your course H145 Arriel 2E ended two days ago. Tell us how it went!", text(home, R.id.ContentNotif2j));
        // No view change marks the end of the notification check, so the test waits a fixed 1.5 s.
        // Starting at time t, the condition turns true once the clock passes t + 1500 ms. After
        // that the other two cards must still be hidden.
        long until = System.currentTimeMillis() + 1500;
        WebServiceStandIn.waitUntil("the notification check", () -> System.currentTimeMillis() > until);
        assertEquals(View.GONE, home.findViewById(R.id.notificationL).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.notificationB).getVisibility());
        assertEquals(FeedbackActivity.class.getName(), tapAndGetStarted(home, home.findViewById(R.id.notification2j)));
        // Tapping the two-day card must store course id "502" in the Session for FeedbackActivity.
        assertEquals("502", session.getIdCourseFeedBack());
        // Tapping the first course row must start MyCoursesActivity.
        assertEquals(MyCoursesActivity.class.getName(), tapAndGetStarted(home, rows.getChildAt(0)));
    }

    /** Job 4: a first name with two spaces between its parts is welcomed as it is. */
    @Test
    public void firstNameWithDoubleSpaceIsWelcomed() throws Exception {
        // Starts the service with a pair of strings: the first name field as normally sent, and
        // the same name with two spaces. The welcome must keep both spaces and only capitalise
        // each part.
        WebServiceStandIn.start("\"prenom\": \"anne marie\"", "\"prenom\": \"anne  marie\"");
        HomePageActivity home = loaded(open("trainee", "secret1"));
        assertTrue(text(home, R.id.welcome_message).startsWith("Dear Anne  Marie, Welcome on Board!"));
    }

    /** Job 4: without courses, "YOUR COURSES: NONE", no map, and a type-B card that opens the list. */
    @Test
    public void visitorWithoutCoursesSeesNoneAndOtherTypeCard() {
        // The "visitor" account has no courses and one type-B notification.
        HomePageActivity home = loaded(open("visitor", "secret2"));
        assertEquals("YOUR COURSES: NONE", text(home, R.id.title_course));
        assertEquals(View.GONE, home.findViewById(R.id.welcome_message).getVisibility());
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.list_courses)).getChildCount());
        assertEquals(View.GONE, home.findViewById(R.id.map_of_site).getVisibility());
        assertEquals("1 notification", text(home.navHeader, R.id.nbNotification));
        assertTrue(shown(home, R.id.notificationB));
        assertEquals("Visitor access", text(home, R.id.titleNotifb));
        assertEquals("Please collect your visitor pass at gate 2.", text(home, R.id.ContentNotifb));
        assertEquals(View.GONE, home.findViewById(R.id.notificationL).getVisibility());
        assertEquals(NotificationActivity.class.getName(), tapAndGetStarted(home, home.findViewById(R.id.notificationB)));
    }

    /** Job 5: once feedback is sent, the card shows the oldest new notification, then the check puts the newest. */
    @Test
    public void newerNotificationReplacesCardOnceFeedbackIsSent() throws Exception {
        // Posts feedback for course 502 straight to the service before the page opens, so the home
        // page treats the two-day course as answered. The body is form-encoded, with every rating
        // at 4.
        HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:8642/webservice_feedback.html").openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write("login=trainee&idcourses=502&cours=4&application=4&restauration=4&welcome=4&hotel=4&comment=x"
                    .getBytes(StandardCharsets.UTF_8));
        }
        // The 200 reply confirms the service took the feedback before the activity loads.
        assertEquals(200, conn.getResponseCode());
        conn.disconnect();

        HomePageActivity home = loaded(open("trainee", "secret1"));
        assertEquals(View.GONE, home.findViewById(R.id.notification2j).getVisibility());
        // The card's title changes only once the newer-notification check has run, so the test
        // waits on that text instead of a fixed time.
        WebServiceStandIn.waitUntil("the newest notification", () -> "Shuttle timetable".equals(text(home, R.id.titleNotif)));
        assertTrue(shown(home, R.id.notificationL));
        assertEquals("The hotel shuttle now leaves at 07:40.", text(home, R.id.ContentNotif));
        assertEquals(View.GONE, home.findViewById(R.id.notificationB).getVisibility());
        assertEquals(NotificationActivity.class.getName(), tapAndGetStarted(home, home.findViewById(R.id.notificationL)));
    }

    /** Job 4 error paths: offline panel, unreachable service panel, reload once back, and a refused pair. */
    @Test
    public void errorPanelReloadsAndRefusedPairShowsErreur() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline part.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Setting no active network makes the device look offline before the activity is built.
        shadowOf(cm).setActiveNetworkInfo(null);
        HomePageActivity home = open("trainee", "secret1");
        // This is asserted straight after setup with no wait, so the offline panel must be shown
        // while the activity starts.
        assertTrue(shown(home, R.id.page_error));

        shadowOf(cm).setActiveNetworkInfo(online);
        // The network is back but the service is down, so the reload must fail again and show the
        // panel with body hidden.
        WebServiceStandIn.stop();
        home.findViewById(R.id.reload).performClick();
        WebServiceStandIn.waitUntil("error panel", () -> shown(home, R.id.page_error));
        assertEquals(View.GONE, home.findViewById(R.id.body).getVisibility());

        // With the service running again, a second reload must bring back the body and all five
        // rows.
        WebServiceStandIn.start();
        home.findViewById(R.id.reload).performClick();
        loaded(home);
        assertEquals(View.GONE, home.findViewById(R.id.page_error).getVisibility());
        assertEquals(5, ((ViewGroup) home.findViewById(R.id.list_courses)).getChildCount());

        // The returned activity is not kept, because the refusal shows up as an alert dialog and
        // ShadowAlertDialog tracks the latest one.
        open("trainee", "wrong");
        WebServiceStandIn.waitUntil("refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Wrong login or password.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
