/*
 * Runs the app's launcher by hand instead of checking anything: it starts WebServiceStandIn,
 * builds MainActivity, lets the main looper run four seconds of delayed work and prints the
 * visible texts of its window. Given both login and password system properties, it types them,
 * clicks the login button and waits for either a started activity or a dialog. It then prints the
 * refusal, or builds the target activity from the captured intent and prints that screen. The
 * finally block stops the service on every path, the early returns included.
 */
package com.sollania.HTraining;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: runs the launcher under Robolectric against the web service stand-in and prints what
 * the screen shows; given -Dlogin and -Dpassword, signs in with the login button and prints the
 * screen it lands on. The plain test run leaves it out (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        WebServiceStandIn.start();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            print("Sign-in screen", main);

            String login = System.getProperty("login");
            String password = System.getProperty("password");
            // Without both properties only the first screen is printed.
            if (login == null || password == null) {
                return;
            }
            ((EditText) main.findViewById(R.id.identifiant)).setText(login);
            ((EditText) main.findViewById(R.id.mdp)).setText(password);
            main.findViewById(R.id.button).performClick();
            // Either outcome ends the wait: an intent for the next screen or a dialog carrying the
            // refusal.
            WebServiceStandIn.waitUntil("the answer to the sign-in", () ->
                    shadowOf(main).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != null);

            Intent next = shadowOf(main).getNextStartedActivity();
            if (next == null) {
                AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
                System.out.println("\n== The sign-in was refused: " + shadowOf(alert).getMessage());
                return;
            }
            // The intent only names the class; it is loaded by name and built with that same
            // intent so the new screen gets any extras put on it.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity landed = Robolectric.buildActivity(screen, next).setup().get();
            // Gives the screen's own requests time to answer.
            for (int i = 0; i < 100; i++) {
                // About three seconds in all, 100 rounds of 30 ms, idling the main looper each
                // round so callbacks posted by finished requests run.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(30);
            }
            print("After sign-in: " + screen.getSimpleName(), landed);
        } finally {
            WebServiceStandIn.stop();
        }
    }

    private static void print(String title, Activity activity) {
        System.out.println("\n== " + title);
        print(activity.getWindow().getDecorView(), "");
    }

    /** Prints each shown text of the view tree, one a line; buttons in brackets, fields as fields. */
    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            // An empty field prints its hint in parentheses, so empty and filled fields can be
            // told apart.
            System.out.println(indent + "field: " + (field.length() > 0 ? field.getText() : "(" + field.getHint() + ")"));
        } else if (view instanceof Button) {
            System.out.println(indent + "[" + ((Button) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Indentation grows only when a group has more than one child, so chains of
                // single-child wrappers do not drift right.
                print(group.getChildAt(i), indent + (group.getChildCount() > 1 ? "  " : ""));
            }
        }
    }
}
