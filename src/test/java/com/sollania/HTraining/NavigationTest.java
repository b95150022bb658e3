/*
 * Tests the shared navigation of the app's screens under Robolectric while WebServiceStandIn runs.
 * Covered are the drawer and its sections, the footer, log out, the safety and emergency lists,
 * and the safety report mail. setUp signs a user into the Session before any screen opens.
 * clickOpens checks each navigation click the same way: the screen it starts, the optional "id"
 * extra, the PageActuel and TextPage markers in the Session, and, when a statistics page is named,
 * that the service saw exactly one more hit for it. The hit comes after the click, so clickOpens
 * waits for it.
 */
package com.sollania.HTraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Class.Session;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drawer, footer, log out, the safety and emergency lists and the safety report mail. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private Session session;

    /**
     * The name and login set here appear in the report mail subject, and the log out test checks
     * that they get cleared.
     */
    @Before
    public void setUp() throws IOException {
        WebServiceStandIn.start();
        session = new Session(RuntimeEnvironment.getApplication());
        session.setLoginUser("trainee");
        session.setPassUser("secret1");
        session.setnomUser("Anne Marie Dupont");
        session.setIdUser("101");
    }

    @After
    public void tearDown() {
        WebServiceStandIn.stop();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Drawer entries sit in the NavigationView's first header view, not in a menu, so they are
     * looked up there.
     */
    private static View drawer(BaseActivity activity, int id) {
        return activity.navigationView.getHeaderView(0).findViewById(id);
    }

    /**
     * Turns the checked IOException into an unchecked one, so hits can be called inside the
     * condition passed to waitUntil.
     */
    private static int hits(String page) {
        try {
            return WebServiceStandIn.hits(page);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Idles through a second of display frames, whose drawing (absent here) is what moves the drawer. */
    private static void frames(DrawerLayout layout) {
        // 60 steps of 16 ms cover about 960 ms. Each step idles the main looper and then calls
        // computeScroll, which moves the drawer's settle on so it can finish opening or closing.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.computeScroll();
        }
    }

    /** Clicks a view and checks the screen it starts, the page markers and the statistics hit. */
    private void clickOpens(Activity activity, View view, String name, Class<?> screen, String id,
                            String page, String text, String hit) {
        // The count is taken before the click, so the wait can expect exactly one more, for
        // example 3 before and 4 after. With no statistics page, 0 is stored and never used.
        int before = hit == null ? 0 : hits(hit);
        view.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Every assertion carries the entry name as its message, so a failure names the entry that
        // broke.
        assertEquals(name, screen.getName(), started.getComponent().getClassName());
        // A null expected id means the started intent must carry no "id" extra.
        assertEquals(name, id, started.getStringExtra("id"));
        assertEquals(name, page, session.getPageActuel());
        // A null text skips the TextPage check for entries that leave it to the previous value.
        if (text != null) {
            assertEquals(name, text, session.getTextPage());
        }
        if (hit != null) {
            WebServiceStandIn.waitUntil("hit " + hit + " from " + name, () -> hits(hit) == before + 1);
        }
    }

    /** Job 16: the hamburger opens then closes the drawer; each section expands then collapses. */
    @Test
    public void hamburgerTogglesDrawerAndSectionsExpandAndCollapse() {
        SafetylistActivity activity = open(SafetylistActivity.class);
        DrawerLayout layout = activity.findViewById(R.id.drawer_layout);
        View hamburger = activity.findViewById(R.id.hamburger);

        // Each click is followed by frames, so the drawer has settled before isDrawerOpen is
        // asked.
        hamburger.performClick();
        frames(layout);
        assertTrue("opened", layout.isDrawerOpen(GravityCompat.START));
        hamburger.performClick();
        frames(layout);
        assertFalse("closed", layout.isDrawerOpen(GravityCompat.START));

        // Each row holds the header entry to click, the container it shows and the inner list that
        // must be visible with it.
        int[][] sections = {
                {R.id.afterworkDrawer, R.id.container_sousliste_afterwork, R.id.myafterwork_sous_liste},
                {R.id.safetyDrawer, R.id.safety_list, R.id.mysafety_sous_liste},
                {R.id.emergencyDrawer, R.id.emergency_list, R.id.myemergency_sous_liste},
                {R.id.hcareDrawable, R.id.hcare_list, R.id.my_hcare_sous_liste},
        };
        for (int[] s : sections) {
            String name = activity.getResources().getResourceEntryName(s[0]);
            drawer(activity, s[0]).performClick();
            assertEquals(name + " expanded", View.VISIBLE, drawer(activity, s[1]).getVisibility());
            assertEquals(name + " items", View.VISIBLE, drawer(activity, s[2]).getVisibility());
            // The second click must collapse the section. Only the container is checked, since
            // hiding it hides the list too.
            drawer(activity, s[0]).performClick();
            assertEquals(name + " collapsed", View.GONE, drawer(activity, s[1]).getVisibility());
        }
    }

    /** Job 16: every drawer entry opens its screen, sets the markers and sends its hit; GDPR opens its page. */
    @Test
    public void drawerEntriesOpenTheirScreens() {
        // Both markers start as "keep". The feedback entry comes first and expects them unchanged,
        // so finding "keep" proves that entry left them alone.
        session.setPageActuel("keep");
        session.setTextPage("keep");
        // One activity serves every click, so the markers carry over between entries. For example,
        // after the courses entry TextPage still holds "home" from the entry before.
        ReportasafetyActivity activity = open(ReportasafetyActivity.class);
        // Columns are: header id, expected screen, "id" extra, PageActuel, TextPage (null: not
        // checked) and statistics page (null: no hit expected). The terms entry sets both markers
        // to empty strings.
        Object[][] entries = {
                {R.id.feedbackDrawer, FeedbackActivity.class, "3", "keep", "keep", "NbreFeedback"},
                {R.id.homeDrawer, HomePageActivity.class, null, "home", "home", "Home"},
                {R.id.accueilDrawer, HomePageActivity.class, null, "home", "home", null},
                {R.id.coursesDrawable, MyCoursesActivity.class, null, "courses", null, "MyCourses"},
                {R.id.programme, MyCoursesActivity.class, null, "courses", null, null},
                {R.id.mystayDrawer, HotelreservationActivity.class, null, "mystay", "mystay", "MyStay"},
                {R.id.outings, AfterWorkActivity.class, "1", "work", "work", "NbreAfterwork"},
                {R.id.animation, AfterWorkActivity.class, "2", "work", "work", "NbreAfterwork"},
                {R.id.shopping, AfterWorkActivity.class, "3", "work", "work", "NbreAfterwork"},
                {R.id.nightclass, AfterWorkActivity.class, "4", "work", "work", "HCare"},
                {R.id.documentation, AfterWorkActivity.class, "5", "work", "work", "HCare"},
                {R.id.techniciantraining, HcareTrainingActivity.class, "1", "hcare", "hcare", "HCare"},
                {R.id.trainingnetwork, HcareTrainingActivity.class, "2", "hcare", "hcare", "HCare"},
                {R.id.pilottraining, HcareTrainingActivity.class, "3", "hcare", "hcare", "HCare"},
                {R.id.safety1, SafeTogetherActivity.class, null, "safety", "safety", "Safety"},
                {R.id.safety2, AirfieldsafetyActivity.class, null, "safety", "safety", "Safety"},
                {R.id.safety3, GeneralRulesActivity.class, null, "safety", "safety", "Safety"},
                {R.id.safety4, HazardPictogramsActivity.class, null, "safety", "safety", "Safety"},
                {R.id.safety5, MapOfSiteActivity.class, null, "safety", "safety", "Safety"},
                {R.id.safety6, PersonalProtectiveEquipmentActivity.class, null, "safety", "safety", "Safety"},
                {R.id.safety7, ProhibitedOnSiteActivity.class, null, "safety", "safety", "Safety"},
                {R.id.safety8, WorkshopSafetyActivity.class, null, "safety", "safety", "Safety"},
                {R.id.safety9, ReportasafetyActivity.class, null, "safety", "safety", "Safety"},
                {R.id.emergency1, EmergencyOffSiteACtivity.class, null, "emergency", "emergency", "Emergency"},
                {R.id.emergency2, EmergencyOnSiteActivity.class, null, "emergency", "emergency", "Emergency"},
                {R.id.notif, NotificationActivity.class, null, "notification", "notification", null},
                {R.id.notifD, NotificationActivity.class, null, "notification", "notification", null},
                {R.id.nb_notif, NotificationActivity.class, null, "notification", "notification", null},
                {R.id.faq, FaqActivity.class, null, "faq", "faq", "Faq"},
                {R.id.contact, ContactsActivity.class, null, "contact", "contact", null},
                {R.id.about, AboutUsActivity.class, null, "about", "about", "About"},
                {R.id.terms_and_conditions, TermsofUseActivity.class, null, "", "", null},
        };
        for (Object[] e : entries) {
            int id = (Integer) e[0];
            clickOpens(activity, drawer(activity, id), activity.getResources().getResourceEntryName(id),
                    (Class<?>) e[1], (String) e[2], (String) e[3], (String) e[4], (String) e[5]);
        }

        // GDPR starts a VIEW intent for a web page instead of an activity.
        drawer(activity, R.id.gdpr).performClick();
        Intent gdpr = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, gdpr.getAction());
        assertEquals("http://www.company.example/newsletters/templates/GDPR_en.html", gdpr.getDataString());
    }

    /** Job 17: the current page's footer entry is lit; each zone opens its screen; back finishes. */
    @Test
    public void footerLightsCurrentPageOpensZonesAndGoesBack() {
        // Set before the activity is built, so the footer lights the safety entry when it opens.
        session.setPageActuel("safety");
        SafetylistActivity activity = open(SafetylistActivity.class);
        // The lit entry's text is white and an unlit one is any other colour.
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.safetytxt)).getCurrentTextColor());
        assertNotEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.newsttxt)).getCurrentTextColor());

        Object[][] zones = {
                {R.id.zone_courses, MyCoursesActivity.class, "courses", "MyCourses", R.id.eventstxt},
                {R.id.zone_news, HomePageActivity.class, "home", null, R.id.newsttxt},
                {R.id.zone_stay, HotelreservationActivity.class, "mystay", "MyStay", R.id.staytxt},
                {R.id.zone_safety, SafetylistActivity.class, "safety", "Safety", R.id.safetytxt},
                {R.id.zone_emergency, EmergencylistActivity.class, "emergency", "Emergency", R.id.txtemergency},
        };
        for (Object[] z : zones) {
            int id = (Integer) z[0];
            String name = activity.getResources().getResourceEntryName(id);
            // Footer zones carry no "id" extra and leave TextPage unchecked.
            clickOpens(activity, activity.findViewById(id), name, (Class<?>) z[1], null, (String) z[2], null, (String) z[3]);
            // A fresh EmergencylistActivity is opened after each click to see the footer lit by
            // the new PageActuel. For zone_news, "home" must light newsttxt.
            TextView lit = open(EmergencylistActivity.class).findViewById((Integer) z[4]);
            assertEquals(name + " lit", Color.WHITE, lit.getCurrentTextColor());
        }

        // Back must finish the current activity rather than start another.
        activity.findViewById(R.id.btnback).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Job 18: log out asks first; Cancel keeps the session, Ok clears it and opens the sign-in. */
    @Test
    public void logOutConfirmsThenClearsSession() {
        FeedbackActivity activity = open(FeedbackActivity.class);
        View logout = drawer(activity, R.id.deconnexionDrawer);

        logout.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to log out?", shadowOf(dialog).getMessage().toString());
        // Cancel must keep the login and start no activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs anything the Cancel click queued, so the checks below would catch a late log out.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("trainee", session.getLoginUser());
        assertNull(shadowOf(activity).getNextStartedActivity());

        logout.performClick();
        // The same entry opened again, this time confirmed with Ok.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", session.getLoginUser());
        // The user id is cleared along with the login.
        assertEquals("", session.getIdUser());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 19: the nine safety entries and the two emergency entries open their screens. */
    @Test
    public void safetyAndEmergencyListsOpenTheirScreens() {
        // Each list holds its screen, the value both markers must take, and its entries paired
        // with the screens they open.
        Object[][] lists = {
                {SafetylistActivity.class, "safety", new Object[][]{
                        {R.id.safety1, SafeTogetherActivity.class},
                        {R.id.safety2, AirfieldsafetyActivity.class},
                        {R.id.safety3, GeneralRulesActivity.class},
                        {R.id.safety4, HazardPictogramsActivity.class},
                        {R.id.safety5, MapOfSiteActivity.class},
                        {R.id.safety6, PersonalProtectiveEquipmentActivity.class},
                        {R.id.safety7, ProhibitedOnSiteActivity.class},
                        {R.id.safety8, WorkshopSafetyActivity.class},
                        {R.id.safety9, ReportasafetyActivity.class}}},
                {EmergencylistActivity.class, "emergency", new Object[][]{
                        {R.id.emergency1, EmergencyOffSiteACtivity.class},
                        {R.id.emergency2, EmergencyOnSiteActivity.class}}},
        };
        for (Object[] list : lists) {
            Activity activity = open((Class<? extends Activity>) list[0]);
            // Entries are looked up under activity_content because the drawer uses the same ids,
            // for example safety1. Searching from the activity root could find the drawer's view
            // instead.
            View content = activity.findViewById(R.id.activity_content);
            for (Object[] e : (Object[][]) list[2]) {
                int id = (Integer) e[0];
                // Both markers are cleared before each click, so the check proves this click set
                // them.
                session.setPageActuel("");
                session.setTextPage("");
                clickOpens(activity, content.findViewById(id), activity.getResources().getResourceEntryName(id),
                        (Class<?>) e[1], null, (String) list[1], (String) list[1], null);
            }
        }
    }

    /** Job 20: the report mail goes through a chooser with the user's name and login in the subject. */
    @Test
    public void reportASafetyMailsWithNameAndLogin() {
        ReportasafetyActivity activity = open(ReportasafetyActivity.class);
        activity.findViewById(R.id.mailsafety).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent in EXTRA_INTENT, so that inner intent is the one
        // checked.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // For a mailto URI, the scheme-specific part is the address itself.
        assertEquals("reports@company.example", mail.getData().getSchemeSpecificPart());
        // The subject is "Report a safety ", then nomUser, " - ", then the login, all taken from
        // the values set in setUp.
        assertEquals("Report a safety Anne Marie Dupont - trainee", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
