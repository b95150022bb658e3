/*
 * Checks the stay screen and the feedback screen against WebServiceStandIn under Robolectric.
 * setUp starts the service, sets up PicassoProvider so image loading has a context, and stores a
 * default pair and name in Session; tests needing another account overwrite it before building a
 * screen. Results are read from view rows, the GoogleMap handed out by the map fragment, started
 * intents and the latest alert dialog. feedbackRequest asks the service's home page directly, so a
 * test can tell whether a feedback is still pending before and after sending.
 */
package com.sollania.HTraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import Class.Session;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.PicassoProvider;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 12 and 13: My stay (pickups, cars, hotels, map) and Feedback, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StayAndFeedbackTest {

    /**
     * One row per rating category, each holding the five star ImageView ids from lowest to
     * highest; index k is star k + 1.
     */
    private static final int[][] STARS = {
            {R.id.info_star1, R.id.info_star2, R.id.info_star3, R.id.info_star4, R.id.info_star5},
            {R.id.appli_star1, R.id.appli_star2, R.id.appli_star3, R.id.appli_star4, R.id.appli_star5},
            {R.id.restaurant_star1, R.id.restaurant_star2, R.id.restaurant_star3, R.id.restaurant_star4, R.id.restaurant_star5},
            {R.id.welcome_star1, R.id.welcome_star2, R.id.welcome_star3, R.id.welcome_star4, R.id.welcome_star5},
            {R.id.hotel_star1, R.id.hotel_star2, R.id.hotel_star3, R.id.hotel_star4, R.id.hotel_star5}};

    private Session session;

    @Before
    public void setUp() throws Exception {
        WebServiceStandIn.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        session = new Session(RuntimeEnvironment.getApplication());
        signIn("trainee", "secret1", "Anne Marie Dupont");
    }

    @After
    public void tearDown() {
        WebServiceStandIn.stop();
    }

    /**
     * Must run before a screen is built, since the screen uses what Session holds when it loads.
     */
    private void signIn(String login, String password, String name) {
        session.setLoginUser(login);
        session.setPassUser(password);
        session.setnomUser(name);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static GoogleMap map(HotelreservationActivity a) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    private static void assertMarker(MarkerOptions m, String title, double lat, double lng) {
        assertEquals(title, m.getTitle());
        // LatLng equality compares both coordinates exactly, so the values must match to the last
        // digit given.
        assertEquals(new LatLng(lat, lng), m.getPosition());
    }

    private static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null when no dialog exists, so waitUntil conditions can poll before one appears.
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** Home's feedback request for the trainee, straight from the stand-in. */
    private static String feedbackRequest() throws Exception {
        // Posts the trainee's pair with a fixed date, then reads notification2j from the first
        // object of the JSON array answer; the tests read none there as no feedback pending.
        URLConnection c = new URL("http://localhost:8642/webservice_home.html").openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write("login=trainee&password=secret1&date=2010-01-01%2000:00:00".getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new JSONArray(body).getJSONObject(0).getString("notification2j");
    }

    /** Pickups, car rentals and hotels fill their rows; hotel and bus-stop markers and the camera follow. */
    @Test
    public void stayShowsPickupsCarsHotelsAndMapMarkers() {
        HotelreservationActivity a = Robolectric.buildActivity(HotelreservationActivity.class).setup().get();
        ViewGroup hotels = a.findViewById(R.id.rowhotelreservationcontentTitre);
        // Hotel rows are the awaited signal; pickups and cars are asserted without waiting, so
        // they must be filled by then.
        WebServiceStandIn.waitUntil("hotels", () -> hotels.getChildCount() == 2);

        ViewGroup pickups = a.findViewById(R.id.rowpickup);
        assertEquals(2, pickups.getChildCount());
        assertEquals("Our VIP Driver will pick you up at Marseille Provence Airport on Sunday at 18:30",
                text(pickups.getChildAt(0), R.id.content_pickup));
        // The second pickup has no phone row, so it is hidden rather than left empty.
        assertEquals(View.GONE, pickups.getChildAt(1).findViewById(R.id.phone_cars).getVisibility());

        ViewGroup cars = a.findViewById(R.id.rowcar);
        assertEquals(2, cars.getChildCount());
        assertEquals("Provence Car Rental", text(cars.getChildAt(0), R.id.titre_avis));
        assertEquals("12 Avenue de l'Europe, 13700 Marignane", text(cars.getChildAt(0), R.id.address_car));
        assertEquals("From Sunday to Friday at 19:00", text(cars.getChildAt(0), R.id.fromdate_car));
        assertEquals(View.GONE, cars.getChildAt(1).findViewById(R.id.image_car).getVisibility());

        assertEquals("Hotel Mistral", text(hotels.getChildAt(0), R.id.titre_hotel));
        assertEquals(View.GONE, hotels.getChildAt(1).findViewById(R.id.lineaar_web).getVisibility());
        // The shuttle title is searched from the whole window, not from a row.
        assertEquals("Bus Stop: Mistral stop at 07:40", text(a.getWindow().getDecorView(), R.id.shuttle_title));

        GoogleMap map = map(a);
        List<MarkerOptions> markers = map.getMarkers();
        // Three markers: the bus stop first, in blue, then each hotel in list order; the camera
        // ends on the last hotel at zoom 13.
        assertEquals(3, markers.size());
        assertMarker(markers.get(0), "Bus Stop: Mistral stop at 07:40", 43.4170, 5.2152);
        assertEquals(BitmapDescriptorFactory.HUE_BLUE, markers.get(0).getIcon().getHue(), 0f);
        assertMarker(markers.get(1), "Hotel Mistral", 43.4167, 5.2147);
        assertMarker(markers.get(2), "Hotel Etang", 43.4400, 5.2480);
        assertEquals(new LatLng(43.4400, 5.2480), map.getCameraTarget());
        assertEquals(13f, map.getCameraZoom(), 0f);

        hotels.getChildAt(0).findViewById(R.id.web_hotel).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The hotel's web link opens as an ACTION_VIEW of its address.
        assertEquals("https://hotel-mistral.example", web.getDataString());
    }

    /** The stay loads once the map is ready; a hotel with one coordinate missing gets no marker. */
    @Test
    public void stayWaitsForMapAndSkipsHotelWithHalfItsCoordinates() throws Exception {
        // The two fragments differ only in latitude_hotel, which becomes the text null, giving a
        // hotel with one coordinate as the test name says.
        WebServiceStandIn.start("\"latitude_hotel\": \"43.4400\", \"longitude_hotel\": \"5.2480\", \"gpslat\"",
                "\"latitude_hotel\": \"null\", \"longitude_hotel\": \"5.2480\", \"gpslat\"");
        // Only create() runs first; 1.5 s of wall-clock waiting lets an answer arrive before the
        // remaining lifecycle steps, and the rows and markers must still appear once they run.
        ActivityController<HotelreservationActivity> c = Robolectric.buildActivity(HotelreservationActivity.class).create();
        long until = System.currentTimeMillis() + 1500;
        WebServiceStandIn.waitUntil("the answer to a request", () -> System.currentTimeMillis() > until);
        HotelreservationActivity a = c.start().postCreate(null).resume().visible().get();
        ViewGroup hotels = a.findViewById(R.id.rowhotelreservationcontentTitre);
        WebServiceStandIn.waitUntil("hotels", () -> hotels.getChildCount() == 2);
        GoogleMap map = map(a);
        // Two markers, the bus stop and the first hotel; the half-located hotel is skipped, so the
        // camera stays on the first hotel.
        assertEquals(2, map.getMarkers().size());
        assertMarker(map.getMarkers().get(1), "Hotel Mistral", 43.4167, 5.2147);
        assertEquals(new LatLng(43.4167, 5.2147), map.getCameraTarget());
    }

    /** Without a hotel: the booking mail, the link and every mapped hotel of list_hotel. */
    @Test
    public void stayWithoutHotelOffersBookingMailLinkAndAllHotels() {
        // This account has no hotel, so the booking paths replace the stay sections.
        signIn("visitor", "secret2", "Tom Smith");
        HotelreservationActivity a = Robolectric.buildActivity(HotelreservationActivity.class).setup().get();
        WebServiceStandIn.waitUntil("no hotel", () -> a.findViewById(R.id.noHotel).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.pickup).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.carreservation).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.hotelreservationcontentTitre).getVisibility());

        a.findViewById(R.id.mail_book).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The mailto's scheme-specific part is the recipient; the subject joins the name and login
        // from Session.
        assertEquals("reservations@company.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Book accommodation Tom Smith - visitor", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        a.findViewById(R.id.link_more).performClick();
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.company.example/website/en/ref/Hotel-Villa-Booking_247.html", link.getDataString());

        GoogleMap map = map(a);
        List<MarkerOptions> markers = map.getMarkers();
        assertEquals(3, markers.size());
        assertMarker(markers.get(0), "Hotel Mistral", 43.4167, 5.2147);
        assertMarker(markers.get(1), "Hotel Etang", 43.4400, 5.2480);
        assertMarker(markers.get(2), "Hotel Calanque", 43.2965, 5.3698);
        // The camera target is not any marker's position but its own point, at zoom 7 instead of
        // the 13 used when the account has hotels.
        assertEquals(new LatLng(43.296482, 5.36978), map.getCameraTarget());
        assertEquals(7f, map.getCameraZoom(), 0f);
    }

    /** A refused pair shows the service's erreur; offline shows the error panel, and reload loads. */
    @Test
    public void stayRefusedPairShowsErreurAndOfflineReloads() {
        signIn("trainee", "wrong", "Anne Marie Dupont");
        // The activity is not kept; only the dialog it raises matters.
        Robolectric.buildActivity(HotelreservationActivity.class).setup();
        WebServiceStandIn.waitUntil("erreur", () -> "Wrong login or password.".equals(dialogMessage()));

        signIn("trainee", "secret1", "Anne Marie Dupont");
        ConnectivityManager cm = connectivity();
        NetworkInfo online = cm.getActiveNetworkInfo();
        // No active network while the next screen is built, so it shows its error panel during
        // setup.
        shadowOf(cm).setActiveNetworkInfo(null);
        HotelreservationActivity a = Robolectric.buildActivity(HotelreservationActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.page_error).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        a.findViewById(R.id.reload).performClick();
        ViewGroup hotels = a.findViewById(R.id.rowhotelreservationcontentTitre);
        WebServiceStandIn.waitUntil("hotels", () -> hotels.getChildCount() == 2);
        assertEquals(View.GONE, a.findViewById(R.id.page_error).getVisibility());
    }

    private static void assertStars(Activity a, int category, int lit) {
        for (int k = 0; k < 5; k++) {
            // getCreatedFromResId gives the drawable resource each star was set from: stars before
            // lit are on, the rest off.
            int res = shadowOf(((ImageView) a.findViewById(STARS[category][k])).getDrawable()).getCreatedFromResId();
            assertEquals(k < lit ? R.drawable.ic_staron : R.drawable.ic_staroff, res);
        }
    }

    /** Star n lights 1..n; send posts the ratings, thanks, returns Home; the next visit restores them. */
    @Test
    public void feedbackStarsSendThanksHomeAndRestore() throws Exception {
        // Before opening the screen, the service must report a pending feedback for this account.
        session.setIdCourseFeedBack("502");
        assertNotEquals("none", feedbackRequest());
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        int[] rating = {3, 5, 1, 4, 2};
        for (int c = 0; c < 5; c++) {
            // Clicking from star 5 down to 1 checks that a lower click also turns higher stars
            // off; the chosen rating is clicked last, so category 0 ends with stars 1 to 3 lit.
            for (int n = 5; n >= 1; n--) {
                a.findViewById(STARS[c][n - 1]).performClick();
                assertStars(a, c, n);
            }
            a.findViewById(STARS[c][rating[c] - 1]).performClick();
        }
        ((EditText) a.findViewById(R.id.comment)).setText("Nice \"room\"");
        // The quotes in the comment must survive the post and come back unchanged on the next
        // visit.
        a.findViewById(R.id.send).performClick();
        WebServiceStandIn.waitUntil("thanks", () -> "We are happy to hear from you!".equals(dialogMessage()));
        // After sending, no feedback is pending any more.
        assertEquals("none", feedbackRequest());

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the button's handler, which opens Home.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomePageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // A new screen must restore each category's rating and the comment from the earlier send.
        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        for (int c = 0; c < 5; c++) {
            assertStars(again, c, rating[c]);
        }
        assertEquals("Nice \"room\"", text(again.getWindow().getDecorView(), R.id.comment));
    }

    /** Offline, send posts nothing and says so; a refused or failed post says the feedback was not sent. */
    @Test
    public void feedbackOfflineOrRefusedIsNotSent() throws Exception {
        session.setIdCourseFeedBack("502");
        ConnectivityManager cm = connectivity();
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        a.findViewById(R.id.info_star4).performClick();
        a.findViewById(R.id.send).performClick();
        // Offline, the send answers at once with a dialog and opens nothing.
        assertEquals("No internet connexion!", dialogMessage());
        assertNull(shadowOf(a).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(online);
        // An unknown login makes the service refuse the post, so the feedback stays pending.
        session.setLoginUser("nobody");
        a.findViewById(R.id.send).performClick();
        WebServiceStandIn.waitUntil("not sent", () -> "Feedback not send".equals(dialogMessage()));
        assertNotEquals("none", feedbackRequest());

        // Clearing recorded dialogs makes the wait match only a dialog from this third send; with
        // the service stopped the post fails outright and must give the same message.
        ShadowAlertDialog.reset();
        WebServiceStandIn.stop();
        a.findViewById(R.id.send).performClick();
        WebServiceStandIn.waitUntil("not sent", () -> "Feedback not send".equals(dialogMessage()));
    }
}
