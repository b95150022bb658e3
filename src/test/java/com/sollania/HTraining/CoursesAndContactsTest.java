/*
 * Builds MyCoursesActivity and ContactsActivity under Robolectric against the service that
 * WebServiceStandIn starts before each test, and checks what each list shows. AfterWorkTest reuses
 * the helpers: signIn stores credentials, name and id in the Session, and text and shown read a
 * child view's text or visibility. loaded waits for an exact row count in scrollfull, because rows
 * arrive after setup returns. Tests vary the data by signing in as another user, restarting the
 * service with a text replacement, or removing the active network.
 */
package com.sollania.HTraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import Class.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 6 and 7: the courses and contacts lists, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoursesAndContactsTest {

    @Before
    public void setUp() throws Exception {
        WebServiceStandIn.start();
        // Tests that need another user call signIn again before building the activity, overwriting
        // these values.
        signIn("trainee", "secret1");
    }

    @After
    public void tearDown() {
        WebServiceStandIn.stop();
    }

    /**
     * The Session is built on the application context, so no activity has to exist yet. The
     * activities built afterwards read these values.
     */
    static void signIn(String login, String password) {
        Session s = new Session(RuntimeEnvironment.getApplication());
        s.setLoginUser(login);
        s.setPassUser(password);
        // This name appears in the mail subjects that the activities build.
        s.setnomUser("Anne Marie Dupont");
        s.setIdUser("101");
    }

    /**
     * The cast fails if the view is not a TextView, and a missing id gives a NullPointerException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns View.VISIBLE, INVISIBLE or GONE for the assertions to compare.
     */
    static int shown(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    /**
     * Both activities put their rows in scrollfull.
     */
    private static ViewGroup loaded(Activity a, int rows) {
        ViewGroup list = a.findViewById(R.id.scrollfull);
        WebServiceStandIn.waitUntil(rows + " rows", () -> list.getChildCount() == rows);
        return list;
    }

    /**
     * Waiting is needed because these texts appear only after the asynchronous response.
     */
    private static void waitShown(Activity a, int id) {
        WebServiceStandIn.waitUntil("view shown", () -> a.findViewById(id).getVisibility() == View.VISIBLE);
    }

    /** One row per course with its details and decoded modules; empty parts hidden. */
    @Test
    public void coursesShowEachCourseWithDecodedModules() {
        MyCoursesActivity a = Robolectric.buildActivity(MyCoursesActivity.class).setup().get();
        // The default data has six courses.
        ViewGroup list = loaded(a, 6);
        View first = list.getChildAt(0);
        assertEquals("H135 Maintenance Level 1", text(first, R.id.title));
        // The dates are checked only against the pattern dd/dd/dddd twice, so the exact days do
        // not matter.
        assertTrue(text(first, R.id.date_from_to).matches("From \\d\\d/\\d\\d/\\d{4} to \\d\\d/\\d\\d/\\d{4}"));
        assertEquals("Location: Marignane", text(first, R.id.location));
        assertEquals("Classrooms: Room A12", text(first, R.id.classroom));
        assertEquals("Instructors: Paul Girard, Nadia Benali", text(first, R.id.instructor));
        assertEquals("Type: Technician Course", text(first, R.id.typ));
        ViewGroup intro = first.findViewById(R.id.container);
        assertEquals("Documentation overview", text(intro.getChildAt(1), R.id.row_text_intro));
        ViewGroup systems = first.findViewById(R.id.container4);
        assertEquals(2, systems.getChildCount());
        assertEquals("Fuel system", text(systems.getChildAt(0), R.id.row_text_intro));
        // The ampersand shows that the module title is shown decoded.
        assertEquals("Engine controls & indications",
                text(((ViewGroup) first.findViewById(R.id.container5)).getChildAt(0), R.id.row_text_intro));

        View engine = list.getChildAt(1);
        // The second course hides the helicopter section and shows the engine section instead.
        assertEquals(View.GONE, shown(engine, R.id.HelicoTitle));
        assertEquals(View.GONE, shown(engine, R.id.myHelico));
        assertEquals(View.VISIBLE, shown(engine, R.id.EngineTitle));
        assertEquals(3, ((ViewGroup) engine.findViewById(R.id.container5)).getChildCount());

        View simulator = list.getChildAt(2);
        // A course with no program shows empty text, while classroom, instructor and the intro
        // title are GONE.
        assertEquals("", text(simulator, R.id.program));
        assertEquals(View.GONE, shown(simulator, R.id.classroom));
        assertEquals(View.GONE, shown(simulator, R.id.instructor));
        assertEquals(View.GONE, shown(simulator, R.id.IntroTitle));

        // The sixth course has no dates or location, so both lines are GONE.
        View workshop = list.getChildAt(5);
        assertEquals(View.GONE, shown(workshop, R.id.date_from_to));
        assertEquals(View.GONE, shown(workshop, R.id.location));
        assertEquals(View.VISIBLE, shown(workshop, R.id.AirTitle));
    }

    /** A malformed escape in a module title stops the load at that course instead of crashing. */
    @Test
    public void coursesStopAtMalformedModuleTitle() throws Exception {
        // The replacement leaves "%re", which is not a percent sign followed by two hex digits, so
        // decoding that title fails. Only five rows load, and the fifth is the course before it.
        WebServiceStandIn.start("Composite%20repair%20basics", "Composite%repair");
        MyCoursesActivity a = Robolectric.buildActivity(MyCoursesActivity.class).setup().get();
        assertEquals("H125 Type Rating Flight", text(loaded(a, 5).getChildAt(4), R.id.title));
    }

    /** The service's erreur for a user without course shows the no-course text. */
    @Test
    public void coursesWithoutAnyShowNoCourseText() {
        // The visitor login gets an erreur in place of courses.
        signIn("visitor", "secret2");
        MyCoursesActivity a = Robolectric.buildActivity(MyCoursesActivity.class).setup().get();
        waitShown(a, R.id.txt_nocourse);
        assertEquals("No course available.", text(a.getWindow().getDecorView(), R.id.txt_nocourse));
        // The list view itself is hidden, not merely left empty.
        assertEquals(View.GONE, shown(a.getWindow().getDecorView(), R.id.scrollfull));
    }

    /** Offline: the error panel shows and nothing loads; reload once online fetches the courses. */
    @Test
    public void coursesOfflineShowErrorPanelThenReloadFetches() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so that it can be restored later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is what Detecteurdeconnection reports as not connected.
        shadowOf(cm).setActiveNetworkInfo(null);
        MyCoursesActivity a = Robolectric.buildActivity(MyCoursesActivity.class).setup().get();
        // This is checked without waiting, because the offline panel is shown during setup and no
        // request is made.
        assertEquals(View.VISIBLE, a.findViewById(R.id.page_error).getVisibility());
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.scrollfull)).getChildCount());

        // Restores the saved network; reload then re-checks and fetches the courses.
        shadowOf(cm).setActiveNetworkInfo(online);
        a.findViewById(R.id.reload).performClick();
        loaded(a, 6);
        assertEquals(View.GONE, a.findViewById(R.id.page_error).getVisibility());
    }

    /** One row per contact; the phone dials without "(0)", the mail opens a chooser; nulls are blank. */
    @Test
    public void contactsDialAndMailEachContact() {
        ContactsActivity a = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        ViewGroup list = loaded(a, 3);
        View first = list.getChildAt(0);
        assertEquals("Sophie Martin", text(first, R.id.nom_contact));
        assertEquals("Training coordinator", text(first, R.id.role));
        // The displayed number keeps "(0)".
        assertEquals("+33 (0)4 42 00 00 01", text(first, R.id.numero_phone));
        assertEquals("", text(list.getChildAt(1), R.id.numero_phone));
        assertEquals("", text(list.getChildAt(2), R.id.mail));

        first.findViewById(R.id.phoneL).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        // The dial number is the displayed one with only "(0)" removed, leaving the other
        // characters as they were.
        assertEquals("+33 4 42 00 00 01", dial.getData().getSchemeSpecificPart());

        first.findViewById(R.id.mailL).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("sophie.martin@training.example", mail.getData().getSchemeSpecificPart());
        // The subject is "Contact", the display name and the login, joined by " - ".
        assertEquals("Contact - Anne Marie Dupont - trainee", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** An empty contact list shows the no-contact text. */
    @Test
    public void contactsEmptyListShowsNoContactText() {
        // The visitor has no contacts: the list stays visible and empty, unlike the refused pair
        // below, where it is GONE.
        signIn("visitor", "secret2");
        ContactsActivity a = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        waitShown(a, R.id.txt_nocourse);
        assertEquals("No contact available.", text(a.getWindow().getDecorView(), R.id.txt_nocourse));
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.scrollfull)).getChildCount());
    }

    /** A stored pair the service refuses shows the no-contact text instead of the list. */
    @Test
    public void contactsRefusedPairShowsNoContactText() {
        // Overwrites the password from setUp with one that the service refuses.
        signIn("trainee", "wrong");
        ContactsActivity a = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        waitShown(a, R.id.txt_nocourse);
        assertEquals(View.GONE, a.findViewById(R.id.scrollfull).getVisibility());
    }
}
