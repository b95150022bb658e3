/*
 * Runs HcareTrainingActivity under Robolectric for each of the three page ids, checks what every
 * page shows and which web page its link opens, then checks the log out flow from the drawer.
 * Every check builds a fresh activity through open, which passes the page id as the "id" extra.
 * The shown and text helpers come from CoursesAndContactsTest. The log out test puts credentials
 * into a Session before the activity exists and reads the same Session afterwards, so it sees
 * exactly what the dialog's Ok button cleared.
 */
package com.sollania.HTraining;

import static com.sollania.HTraining.CoursesAndContactsTest.shown;
import static com.sollania.HTraining.CoursesAndContactsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import Class.Session;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 11: the three HCare training pages and the drawer's log out there. */
@RunWith(RobolectricTestRunner.class)
public class HcareTrainingTest {

    @Before
    public void setUp() {
        // Sets up PicassoProvider before each activity is built, because the pages' images are
        // loaded through Picasso.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Runs the activity through create, start and resume with the page id in the "id" extra. The
     * id is a String, so pages are chosen by "1" to "3", not by ints.
     */
    private static HcareTrainingActivity open(String id) {
        return Robolectric.buildActivity(HcareTrainingActivity.class,
                new Intent().putExtra("id", id)).setup().get();
    }

    /** Each id shows its title, text, image and a link to its own page; the network page hides detail2. */
    @Test
    public void pagesShowTheirContentAndLink() {
        // Each row holds the id, the page name, the training title, the link label and the link
        // target the click must open. Only row "2" has a different label and hides detail2.
        String[][] pages = {
            {"1", "Technician Training", "HCare Technician Training", "View catalogue",
                "https://training-services.example/docs/technician-training.pdf"},
            {"2", "Training network", "HCare Training Network", "View map",
                "https://training-services.example/explore-training.html"},
            {"3", "Pilot Training", "HCare Pilot Training", "View catalogue",
                "https://training-services.example/docs/pilot-training.pdf"}};
        for (String[] p : pages) {
            HcareTrainingActivity a = open(p[0]);
            View page = a.getWindow().getDecorView();
            assertEquals(p[1], text(page, R.id.namepage));
            assertEquals(p[2], text(page, R.id.titretraining));
            assertEquals(p[3], text(page, R.id.link1));
            // The rule is per id: "2" gives GONE, while "1" and "3" must give VISIBLE.
            assertEquals(p[0].equals("2") ? View.GONE : View.VISIBLE, shown(page, R.id.detail2));
            // Only the first word of detail1, cut at the first space, is compared, so the rest of
            // the text can change. For example page "3" must start with "Defying".
            assertEquals(p[0].equals("2") ? "Choose" : p[0].equals("1") ? "Working" : "Defying",
                    text(page, R.id.detail1).split(" ")[0]);
            // A non-null drawable only shows that the image view got an image; which image it is
            // goes unchecked.
            assertNotNull(((ImageView) a.findViewById(R.id.image_hcare)).getDrawable());
            a.findViewById(R.id.link1).performClick();
            // getNextStartedActivity takes the intent off the queue, so each loop pass sees only
            // the intent from its own click.
            Intent web = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertEquals(p[4], web.getDataString());
        }
    }

    /** The drawer's log out asks first; Ok clears the Session and opens the sign-in screen. */
    @Test
    public void logOutClearsSessionAndOpensSignIn() {
        // The test relies on this Session and the activity reading the same stored values. It
        // writes the credentials here, before open, and reads them back after the dialog.
        Session s = new Session(RuntimeEnvironment.getApplication());
        s.setLoginUser("trainee");
        s.setPassUser("secret1");
        HcareTrainingActivity a = open("1");
        // The log out entry sits in navHeader, not in the page content, so it is looked up there.
        a.navHeader.findViewById(R.id.deconnexionDrawer).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to log out?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the Ok click left queued, so the checks below see
        // its result.
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared credentials are expected as empty strings, not null.
        assertEquals("", s.getLoginUser());
        assertEquals("", s.getPassUser());
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
