/*
 * onCreate sets the title, then checks connectivity and either starts GetNotificationsJSON or
 * shows the error panel. The panel's reload button repeats that check. The task posts the
 * session's login, password and a fixed date to the home web service off the main thread. Back on
 * the main thread, it either shows the service's erreur message in a dialog or adds one inflated
 * row per notification to a vertical layout. The drawer's log-out entry asks for confirmation,
 * clears the session and opens MainActivity.
 */
package com.sollania.HTraining;

import Class.Detecteurdeconnection;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the signed-in user's notifications, all of them, from the "notification" list of the home
 * web service.
 */
public class NotificationActivity extends BaseActivity {

    /**
     * The home web service answers the notifications newer than a date; this date takes them all.
     */
    private static final String ALL_NOTIFICATIONS = "2010-01-01 00:00:00";

    /**
     * This is the top loading indicator: onPreExecute shows it and onPostExecute hides it. It must
     * be assigned before the first task starts.
     */
    LinearLayout loading_top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        TextView namepage = (TextView) super.findViewById(R.id.namepage);
        namepage.setText("Notifications");

        loading_top = (LinearLayout) findViewById(R.id.loading_top);

        // This runs after loading_top is assigned, because the task's onPreExecute uses that field
        // straight away.
        detectConnecion();
        // navHeader is not declared in this class, so it comes from BaseActivity.
        deconnection();
    }

    /**
     * This override is left empty because rows here are plain views added to a layout, not items
     * of a ListView.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

    }

    /**
     * Fetches the list when a connection is detected; otherwise shows the error panel.
     */
    private void detectConnecion() {
        // Connectivity is checked on each call, so a reload after reconnecting fetches. Each fetch
        // uses a new task because an AsyncTask instance can execute only once.
        if (new Detecteurdeconnection(getApplicationContext()).isConnectingToInternet()) {
            new GetNotificationsJSON().execute();
        } else {
            showPageError();
        }
    }

    /**
     * Shows the error panel, whose reload button hides it and checks the connection again.
     */
    private void showPageError() {
        // The panel is final so that the click listener below can hide it.
        final LinearLayout page_error = (LinearLayout) findViewById(R.id.page_error);
        page_error.setVisibility(View.VISIBLE);
        Button reload = (Button) findViewById(R.id.reload);
        // setOnClickListener replaces any earlier listener, so repeated failures leave a single
        // listener on the button.
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel is hidden before the re-check; if the device is still offline,
                // detectConnecion shows it again.
                page_error.setVisibility(View.GONE);
                detectConnecion();
            }
        });
    }

    private void deconnection() {
        // The log-out entry lives in the drawer header, so it is looked up there and not in the
        // activity layout.
        LinearLayout layout = (LinearLayout) navHeader.findViewById(R.id.deconnexionDrawer);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(NotificationActivity.this);
                // Because the dialog is not cancelable, only its two buttons close it.
                builder.setMessage("Are you sure to log out?")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The session is cleared before MainActivity starts. finish then
                                // removes this screen from the back stack.
                                session.destroysession();
                                Intent mainI = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(mainI);
                                finish();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            // Cancel needs no code, since AlertDialog buttons dismiss the dialog
                            // themselves.
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                builder.create().show();
            }
        });
    }

    /**
     * doInBackground returns the raw response body, or the marker "unsuccessful" or "exception",
     * and onPostExecute receives it on the main thread.
     */
    private class GetNotificationsJSON extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // This runs on the main thread before doInBackground starts.
            loading_top.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            try {
                // The base address comes from a string resource, and the path is appended to it
                // unchanged.
                URL url = new URL(getResources().getString(R.string.baseurl) + "/webservice_home.html");
                conn = (HttpURLConnection) url.openConnection();
                // The timeouts reuse the constants that ContactsActivity defines.
                conn.setReadTimeout(ContactsActivity.READ_TIMEOUT);
                conn.setConnectTimeout(ContactsActivity.CONNECTION_TIMEOUT);
                // POST with output enabled sends the credentials in the request body, not in the
                // URL.
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Uri.Builder percent-encodes each value, so the date becomes
                // 2010-01-01%2000%3A00%3A00 and the result is a login=…&date=…&password=… form
                // body.
                String query = new Uri.Builder()
                        .appendQueryParameter("login", session.getLoginUser())
                        .appendQueryParameter("date", ALL_NOTIFICATIONS)
                        .appendQueryParameter("password", session.getPassUser())
                        .build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                // Closing the writer flushes the body and closes the request stream.
                // getResponseCode then sends the request and reads the status.
                writer.close();

                // Any final status other than 200 returns "unsuccessful" without reading the body.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "unsuccessful";
                }
                // The response is decoded with the platform default charset, while the request is
                // written as UTF-8.
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder result = new StringBuilder();
                String line;
                // readLine drops line breaks, so the lines are joined into one string. JSON
                // parsing is unaffected because JSON strings cannot hold raw newlines.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                return result.toString();
            } catch (IOException e) {
                // Stream and connection failures become "exception", and the finally block still
                // disconnects.
                e.printStackTrace();
                return "exception";
            } finally {
                // conn is still null when the URL is malformed or openConnection throws.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The indicator is hidden first, whatever the outcome.
            loading_top.setVisibility(View.GONE);

            // This is a plain substring test on the whole body. When it matches, the body is
            // parsed as one JSON object that has an erreur field.
            if (result.contains("erreur")) {
                try {
                    new AlertDialog.Builder(NotificationActivity.this)
                            .setMessage(new JSONObject(result).getString("erreur"))
                            .setCancelable(false)
                            .setPositiveButton("Ok", null)
                            .create().show();
                } catch (JSONException e) {
                    // If the body is not such an object, only the stack trace is printed; no
                    // dialog or error panel appears.
                    e.printStackTrace();
                }
                return;
            }
            // The markers "unsuccessful" and "exception" are not JSON, so they reach the catch
            // below and show the error panel.
            try {
                // The first element of the outer array must be an object with a notification
                // value. getString turns that value into text whether it is a string or an array,
                // and the text is parsed again. For example, [{"notification":"[{…},{…}]"}] gives
                // two entries. An empty outer array throws and shows the error panel.
                JSONArray notifications = new JSONArray(new JSONArray(result).getJSONObject(0).getString("notification"));
                LinearLayout list = (LinearLayout) findViewById(R.id.list_notifications);
                // The service lists them oldest first; the newest goes on top.
                for (int i = notifications.length() - 1; i >= 0; i--) {
                    // Each getString throws if title, content or date is missing. That ends the
                    // loop, keeps the rows already added and shows the error panel.
                    JSONObject notification = notifications.getJSONObject(i);
                    // attachToRoot is false, so the row takes the list's layout params but is
                    // added explicitly below.
                    View row = getLayoutInflater().inflate(R.layout.row_notification, list, false);
                    ((TextView) row.findViewById(R.id.title_notification)).setText(notification.getString("title"));
                    ((TextView) row.findViewById(R.id.content_notification)).setText(notification.getString("content"));
                    ((TextView) row.findViewById(R.id.date_notification)).setText(notification.getString("date"));
                    list.addView(row);
                }
                // The empty case only reveals the no-notification text. Rows are only ever
                // appended here, never removed.
                if (notifications.length() == 0) {
                    findViewById(R.id.no_notification).setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                showPageError();
            }
        }
    }
}
