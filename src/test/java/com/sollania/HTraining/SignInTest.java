/*
 * Drives the sign-in screen and the splash under Robolectric, reading results from Session, the
 * shadow activity's started intents, dialogs, toasts and WebServiceStandIn's per-page hit counts.
 * Every test starts the service first, builds a fresh Session on the application and stops the
 * service afterwards. signIn builds MainActivity, fills both fields and clicks the login button;
 * answers come back off the main thread, so tests poll with waitUntil, while checks that need no
 * reply just idle the main looper.
 */
package com.sollania.HTraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Class.Session;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

/** Sign-in screen (MainActivity) and the splash (SplashActivity) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Built in setUp after the service starts; it reads back what MainActivity stored.
     */
    private Session session;

    @Before
    public void setUp() throws IOException {
        WebServiceStandIn.start();
        session = new Session(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        WebServiceStandIn.stop();
    }

    /**
     * hits throws a checked IOException, which the lambdas passed to waitUntil cannot throw, so it
     * is rethrown unchecked.
     */
    private static int hits(String page) {
        try {
            return WebServiceStandIn.hits(page);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static MainActivity signIn(String login, String password) {
        // The screen is fully set up before the fields are filled, so whatever it does at start
        // with a stored pair has already run before the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.identifiant)).setText(login);
        ((EditText) main.findViewById(R.id.mdp)).setText(password);
        main.findViewById(R.id.button).performClick();
        return main;
    }

    private static String latestDialogMessage() {
        // String.valueOf turns a null message into the text null, so the result can be compared
        // with equals without a null check.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Job 1 and 24: a right pair fills the Session, opens the notifications and counts two hits. */
    @Test
    public void signInStoresUserOpensNotificationsAndCountsHits() {
        MainActivity main = signIn("trainee", "secret1");
        // peek leaves the intent queued, so the following getNextStartedActivity still finds it.
        WebServiceStandIn.waitUntil("sign-in", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(NotificationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The id and display name come from the service's answer, while login and password are the
        // typed pair.
        assertEquals("101", session.getIdUser());
        assertEquals("Anne Marie Dupont", session.getnomUser());
        assertEquals("trainee", session.getLoginUser());
        assertEquals("secret1", session.getPassUser());
        // Exactly one Device and one notification request must reach the service, so a doubled
        // request fails this wait.
        WebServiceStandIn.waitUntil("hits", () -> hits("Device") == 1 && hits("notification") == 1);
    }

    /** Job 1: a wrong pair shows the service's erreur text, stores nothing and opens nothing. */
    @Test
    public void wrongPairShowsServiceError() {
        MainActivity main = signIn("trainee", "wrong");
        WebServiceStandIn.waitUntil("refusal", () -> "Wrong login or password.".equals(latestDialogMessage()));
        assertNull(shadowOf(main).getNextStartedActivity());
        // A refused pair leaves nothing stored in Session.
        assertEquals("", session.getLoginUser());
    }

    /** Job 1: a missing password gives the toast and sends nothing. */
    @Test
    public void emptyPasswordShowsToast() {
        MainActivity main = signIn("trainee", "");
        // The empty-field check is synchronous; idling the looper records the toast, and no dialog
        // means no request was answered.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please insert login and password.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Job 2 and 24: a stored pair signs in again at start, opens Home and counts a Home hit. */
    @Test
    public void storedLoginOpensHome() {
        // The pair is stored before the activity is built, so MainActivity signs in again by
        // itself during setup without any click.
        session.setLoginUser("trainee");
        session.setPassUser("secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebServiceStandIn.waitUntil("stored sign-in", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(HomePageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Opening Home must also count exactly one Home request at the service.
        WebServiceStandIn.waitUntil("Home hit", () -> hits("Home") == 1);
    }

    /** Job 2: a refused stored pair is cleared and nothing opens. */
    @Test
    public void refusedStoredLoginIsCleared() {
        session.setLoginUser("trainee");
        session.setPassUser("old");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clearing is the signal the refusal arrived; the password must be cleared with the login.
        WebServiceStandIn.waitUntil("refusal", () -> session.getLoginUser().isEmpty());
        assertEquals("", session.getPassUser());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Offline: at start with a stored pair and on Login, the connection dialog and no request. */
    @Test
    public void offlineShowsConnectionDialogAndSendsNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network from here on, for both the start and the click.
        shadowOf(cm).setActiveNetworkInfo(null);
        session.setLoginUser("trainee");
        session.setPassUser("secret1");
        MainActivity main = signIn("trainee", "secret1");
        // Two dialogs: one from the start with the stored pair, one from the login click.
        assertEquals(2, ShadowAlertDialog.getShownDialogs().size());
        assertEquals("Please activate your internet connection to continue", latestDialogMessage());
        // Four seconds of main-looper time let any delayed task run; still nothing may open and
        // the service must have seen no Home or Device request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, hits("Home") + hits("Device"));
    }

    /** Job 3: the switch shows and hides the password; "view" opens the terms with their texts. */
    @Test
    public void passwordSwitchAndTermsDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText mdp = main.findViewById(R.id.mdp);
        // Each click toggles the switch: the first shows the password, the second masks it again.
        main.findViewById(R.id.switch1).performClick();
        assertTrue(mdp.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        main.findViewById(R.id.switch1).performClick();
        assertTrue(mdp.getTransformationMethod() instanceof PasswordTransformationMethod);

        main.findViewById(R.id.view).performClick();
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(terms.isShowing());
        // The terms dialog inflates its own layout, so its texts are found on the dialog rather
        // than on the activity.
        assertTrue(((TextView) terms.findViewById(R.id.textIntro)).getText().toString().contains("Terms of Use"));
        assertTrue(((TextView) terms.findViewById(R.id.containt_Miscellaneous)).getText().toString().contains("Last updated October 2018."));
    }

    /** Job 3: both "click here" views open a chooser around a mailto SENDTO. */
    @Test
    public void clickHereViewsOpenMailChooser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both views must give the same chooser, checked one after the other.
        for (int id : new int[] {R.id.click_here, R.id.click_hereL}) {
            main.findViewById(id).performClick();
            Intent chooser = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser carries the mail intent itself as EXTRA_INTENT.
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("mailto", mail.getData().getScheme());
        }
    }

    /** Job 23: the splash opens Home after 1500 ms, not before, and finishes. */
    @Test
    public void splashOpensHomeAfterDelay() {
        // Only create() runs, so the delayed task is posted in onCreate and the paused main looper
        // lets idleFor step the clock exactly.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // At 1499 ms, one short of the delay, nothing has started and the splash is not finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1499));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());
        // One more millisecond reaches 1500 ms, the posted task runs, opens Home and finishes the
        // splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(HomePageActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
