/*
 * Tests AfterWorkActivity, FicheActivity and ShowPhotosActivity under Robolectric against the web
 * service that WebServiceStandIn runs on localhost. Each test signs in through
 * CoursesAndContactsTest.signIn and opens a list by its id extra. It waits until the asynchronous
 * load has added the expected rows, then clicks row buttons and checks the intent that each click
 * starts. detail chains a one-row list to its FicheActivity by building the activity from the
 * intent that view_more started. Some tests restart the service with a text replacement, or stop
 * it, to change one response.
 */
package com.sollania.HTraining;

import static com.sollania.HTraining.CoursesAndContactsTest.shown;
import static com.sollania.HTraining.CoursesAndContactsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 8, 9 and 10: after-work lists, their detail page and the photo viewer. */
@RunWith(RobolectricTestRunner.class)
public class AfterWorkTest {

    @Before
    public void setUp() throws Exception {
        // The service starts before any activity is built, because the activities request data
        // while they are being set up.
        WebServiceStandIn.start();
        // PicassoProvider gives Picasso its context, so the rows, the detail page and the photo
        // viewer can load images in these tests.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Stores the login, password, display name and id that the activities read from the
        // session.
        CoursesAndContactsTest.signIn("trainee", "secret1");
    }

    @After
    public void tearDown() {
        // Every test starts the service in setUp, so each one stops it here, including tests that
        // restarted it.
        WebServiceStandIn.stop();
    }

    /**
     * setup() takes the activity through create, start and resume. The rows still arrive
     * asynchronously, so callers wait with rows().
     */
    private static AfterWorkActivity open(String id) {
        return Robolectric.buildActivity(AfterWorkActivity.class,
                new Intent().putExtra("id", id)).setup().get();
    }

    /**
     * This waits for an exact count, so extra rows do not satisfy it any more than missing ones.
     */
    private static ViewGroup rows(AfterWorkActivity a, int n) {
        ViewGroup list = a.findViewById(R.id.container_press);
        WebServiceStandIn.waitUntil(n + " rows", () -> list.getChildCount() == n);
        return list;
    }

    /**
     * Returns the next intent recorded by the activity's shadow, or null if nothing started.
     * Reading it removes it from the queue, so each click is read once.
     */
    private static Intent click(AfterWorkActivity a, View row, int id) {
        row.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * The list must have exactly one row. FicheActivity is then built from the intent that the
     * row's view_more click started.
     */
    private static FicheActivity detail(String id) {
        AfterWorkActivity a = open(id);
        return Robolectric.buildActivity(FicheActivity.class,
                click(a, rows(a, 1).getChildAt(0), R.id.view_more)).setup().get();
    }

    /** Outings: date parts, banner, title; a website row opens the browser, a photo row the viewer. */
    @Test
    public void outingsOpenWebsiteOrPhoto() {
        AfterWorkActivity a = open("1");
        assertEquals("After work", text(a.getWindow().getDecorView(), R.id.namepage));
        ViewGroup list = rows(a, 2);
        View site = list.getChildAt(0);
        // The row's date is split into the day number in jourJ and the month with the year in
        // mois_annee.
        assertEquals("14", text(site, R.id.jourJ));
        assertEquals("June 2024", text(site, R.id.mois_annee));
        assertEquals("Calanques boat trip", text(site, R.id.titre));
        assertEquals("Half a day along the coast.", text(site, R.id.contenu));
        // A non-null drawable shows that the row's image was set.
        assertNotNull(((ImageView) site.findViewById(R.id.img_press)).getDrawable());
        assertEquals("> WEBSITE", text(site, R.id.view_more2));
        Intent web = click(a, site, R.id.view_more);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://boat-trips.example/calanques", web.getDataString());
        // view_more2 opens the same website address as view_more.
        assertEquals("https://boat-trips.example/calanques", click(a, site, R.id.view_more2).getDataString());

        // The second row's action is a photo, so view_more starts ShowPhotosActivity with the
        // image address in the links extra.
        Intent photo = click(a, list.getChildAt(1), R.id.view_more);
        assertEquals(ShowPhotosActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("http://localhost:8642/img/oldport.png", photo.getStringExtra("links"));
    }

    /** Animation: a contact row mails through a chooser; a row without action hides its button. */
    @Test
    public void animationMailsContactOrOffersNothing() {
        // Id "2" opens the animation list, whose first row offers a contact and whose second
        // offers nothing.
        AfterWorkActivity a = open("2");
        ViewGroup list = rows(a, 2);
        View contact = list.getChildAt(0);
        assertEquals("> CONTACT", text(contact, R.id.view_more2));
        Intent chooser = click(a, contact, R.id.view_more);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real mail intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("events@training.example", mail.getData().getSchemeSpecificPart());
        // The subject is the item title, the display name from signIn and the login, joined by " -
        // ".
        assertEquals("Friday barbecue - Anne Marie Dupont - trainee", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        View none = list.getChildAt(1);
        assertEquals("", text(none, R.id.view_more2));
        // INVISIBLE, not GONE, so the button keeps its space in the row.
        assertEquals(View.INVISIBLE, shown(none, R.id.view_more));
    }

    /** Connected services: the row opens the detail page with paragraph, file and demonstration mail. */
    @Test
    public void connectedServicesDetailOffersFileAndDemonstration() {
        // Id "5" opens a list with its own toolbar title rather than "After work".
        AfterWorkActivity list = open("5");
        assertEquals("Connected services", text(list.getWindow().getDecorView(), R.id.namepage));
        FicheActivity f = Robolectric.buildActivity(FicheActivity.class,
                click(list, rows(list, 1).getChildAt(0), R.id.view_more)).setup().get();
        View page = f.getWindow().getDecorView();
        assertEquals("Connected services", text(page, R.id.namepage));
        assertEquals("Flight data portal", text(page, R.id.titre));
        // non_pdf shows the attachment's name.
        assertEquals("Portal brochure", text(page, R.id.non_pdf));
        ViewGroup paragraphs = f.findViewById(R.id.conteneur_info_article);
        assertEquals(1, paragraphs.getChildCount());
        View p = paragraphs.getChildAt(0);
        assertEquals("What you get", text(p, R.id.tilte));
        assertEquals("Records and certificates", text(p, R.id.headline));
        assertEquals("Download your certificates after each course.", text(p, R.id.containt_paragraphe));
        assertEquals("> Portal", text(p, R.id.morelegend));
        // The paragraph's legend link opens its address with ACTION_VIEW.
        p.findViewById(R.id.morelegend).performClick();
        assertEquals("https://portal.example", shadowOf(f).getNextStartedActivity().getDataString());
        f.findViewById(R.id.attachedFile).performClick();
        Intent file = shadowOf(f).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, file.getAction());
        assertEquals("http://localhost:8642/files/portal-brochure.pdf", file.getDataString());

        // view_request asks first; only the positive button leads to the mail.
        f.findViewById(R.id.view_request).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want a free demonstration?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that work posted by the button click runs before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent mail = shadowOf(f).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contact@training.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Flight data portal - Anne Marie Dupont - trainee", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** Shopping detail: no demonstration, empty paragraph parts hidden, the photo opens the viewer. */
    @Test
    public void shoppingDetailHidesEmptyPartsAndOpensPhoto() {
        // Id "3" opens a detail page that hides view_request.
        FicheActivity f = detail("3");
        assertEquals("After work", text(f.getWindow().getDecorView(), R.id.namepage));
        assertEquals(View.GONE, f.findViewById(R.id.view_request).getVisibility());
        ViewGroup paragraphs = f.findViewById(R.id.conteneur_info_article);
        assertEquals(2, paragraphs.getChildCount());
        // The second paragraph has only a headline, and each of its other parts is GONE.
        View bare = paragraphs.getChildAt(1);
        assertEquals("Opening hours", text(bare, R.id.headline));
        assertEquals(View.GONE, shown(bare, R.id.tilte));
        assertEquals(View.GONE, shown(bare, R.id.morelegend));
        assertEquals(View.GONE, shown(bare, R.id.img_paragraphe));
        assertEquals(View.GONE, shown(bare, R.id.containt_paragraphe));
        // Tapping the banner opens the viewer with the banner's image address.
        f.findViewById(R.id.img_press).performClick();
        assertEquals("http://localhost:8642/img/banner5.png", shadowOf(f).getNextStartedActivity().getStringExtra("links"));
    }

    /** Night class: its own title, and a detail page without file hides the attachment. */
    @Test
    public void nightClassDetailWithoutFileHidesIt() {
        // Id "4" is opened twice: once for the list's title and once through detail for its
        // FicheActivity.
        AfterWorkActivity a = open("4");
        assertEquals("Night class", text(a.getWindow().getDecorView(), R.id.namepage));
        FicheActivity f = detail("4");
        assertEquals("French for beginners", text(f.getWindow().getDecorView(), R.id.titre));
        assertEquals(View.GONE, f.findViewById(R.id.attachedFile).getVisibility());
    }

    /** A password with a space still lists the items: it travels in the body only. */
    @Test
    public void passwordWithSpaceListsItems() throws Exception {
        // start(from, to) swaps the first text for the second in the service's data, so the
        // service now accepts only the password with a space. signIn then stores that password.
        WebServiceStandIn.start("\"password\": \"secret1\"", "\"password\": \"secret 1\"");
        CoursesAndContactsTest.signIn("trainee", "secret 1");
        // Two rows appearing is the whole check.
        rows(open("1"), 2);
    }

    /** On a large screen the rows and the paragraphs are laid out too; an empty image is no image. */
    @Test
    @Config(qualifiers = "large")
    public void largeScreenListsRowsAndParagraphs() throws Exception {
        // Replaces the image value none with an empty string in the data, so the page must handle
        // an empty image.
        WebServiceStandIn.start("\"img\": \"none\"", "\"img\": \"\"");
        FicheActivity f = detail("3");
        ViewGroup paragraphs = f.findViewById(R.id.conteneur_info_article);
        assertEquals(2, paragraphs.getChildCount());
        assertEquals("Opening hours", text(paragraphs.getChildAt(1), R.id.headline));
    }

    /** Service down: the error panel shows; reload once it is back lists the items. */
    @Test
    public void serviceDownShowsErrorPanelThenReloadLists() throws Exception {
        // Stops the service that setUp started; the network stays up, so the fetch itself fails
        // and the error panel appears.
        WebServiceStandIn.stop();
        AfterWorkActivity a = open("1");
        View error = a.findViewById(R.id.page_error);
        WebServiceStandIn.waitUntil("error panel", () -> error.getVisibility() == View.VISIBLE);
        // The service restarts before reload is pressed, so the second fetch succeeds and hides
        // the panel.
        WebServiceStandIn.start();
        a.findViewById(R.id.reload).performClick();
        rows(a, 2);
        assertEquals(View.GONE, error.getVisibility());
    }

    /** Photo viewer: shows an image for the links extra, and the close button finishes. */
    @Test
    public void photoViewerShowsImageAndCloses() {
        // The viewer is built directly with only the links extra and no list behind it.
        ShowPhotosActivity v = Robolectric.buildActivity(ShowPhotosActivity.class,
                new Intent().putExtra("links", "http://localhost:8642/img/oldport.png")).setup().get();
        assertNotNull(((ImageView) v.findViewById(R.id.photosHidden)).getDrawable());
        assertFalse(v.isFinishing());
        v.findViewById(R.id.close_dialog).performClick();
        // close_dialog calls finish, which is what turns isFinishing true.
        assertTrue(v.isFinishing());
    }
}
