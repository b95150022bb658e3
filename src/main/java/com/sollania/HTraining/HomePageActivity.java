/*
 * Builds the home screen once the device is online: a background POST sends the stored login,
 * password and last notification date to a home web service. The JSON array it returns feeds the
 * greeting, up to five course rows, the notification count and one notification card. Only after
 * that result is shown does a second background POST ask a check-notification service for a newer
 * notification. That notification may replace the card unless a feedback card was already shown,
 * which the Notif2j flag records. Both tasks share the url, conn and requst_result fields and the
 * session's notification date.
 */
package com.sollania.HTraining;

import Class.Detecteurdeconnection;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the session and navHeader fields inherited from BaseActivity for user data, page keys
 * and the drawer header.
 */
public class HomePageActivity extends BaseActivity {
    /**
     * Holds the course row inflated most recently; each course in the response reassigns it before
     * it is added to the list.
     */
    View list_courses;
    private ProgressDialog dialog;
    URL url;
    HttpURLConnection conn;
    /**
     * Raw response text of whichever task finished last; each onPostExecute overwrites it before
     * parsing.
     */
    String requst_result;
    TextView welcome_message;
    LinearLayout listcourses;
    /**
     * Kept as the strings "false"/"true" rather than a boolean; it becomes "true" once the
     * feedback card is shown, which stops testNotifJSONTask from putting a regular notification
     * over it.
     */
    String Notif2j = "false";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_page);
        TextView namePage = (TextView) super.findViewById(R.id.namepage);
        namePage.setText("Home");

        ImageView mapofsite = (ImageView) findViewById(R.id.mapofsite);
        mapofsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both page keys are written to the session before the map screen starts, so that
                // screen can read them.
                session.setPageActuel("mapof");
                session.setTextPage("mapof");
                final Intent intent = new Intent(
                        getApplicationContext(),
                        MapOfSiteActivity.class);
                startActivity(intent);
            }
        });

        // Either starts loading immediately or shows the error panel with a reload button.
        detectConnecion();
        deconnection();

    }


    /**
     * When connected, starts PostLoginJSONTask; otherwise it shows the error panel and sets a
     * reload listener that hides the panel and calls this method again, so each retry re-checks
     * connectivity.
     */
    private void detectConnecion(){
        boolean con = new Detecteurdeconnection(getApplicationContext()).isConnectingToInternet();

        if (con){
            PostLoginJSONTask task = new PostLoginJSONTask(this);
            task.execute();
        }
        else {
            final LinearLayout page_error = (LinearLayout)findViewById(R.id.page_error);
            page_error.setVisibility(View.VISIBLE);


            // Setting the listener again on each offline retry replaces the earlier one instead of
            // stacking them.
            final Button reload = (Button) findViewById(R.id.reload);
            reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page_error.setVisibility(View.GONE);
                    detectConnecion();
                }
            });
        }

    }

    /**
     * Attaches a confirmation dialog to the logout entry in the drawer header; the view is looked
     * up in navHeader, not in the activity layout.
     */
    private void deconnection(){
        LinearLayout layout =(LinearLayout) navHeader.findViewById(R.id.deconnexionDrawer);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(HomePageActivity.this);
                // The dialog cannot be cancelled by back or an outside tap, so the user must
                // choose Ok or Cancel.
                dlgAlert.setMessage("Are you sure to log out?").setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // The session is cleared before MainActivity starts, and finish()
                                // removes this screen from the back stack so back cannot return to
                                // it.
                                session.destroysession();
                                final Intent in = new Intent( getApplicationContext(), MainActivity.class);
                                startActivity(in);
                                finish();
                            }
                        })
                        .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {

                            // Cancel only closes the dialog; the session is left as it is.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                            }
                        });
                AlertDialog alertDialog = dlgAlert.create();
                alertDialog.show();

            }
        });
    }

    /**
     * Static entry point for other activities; passing null options means the default transition
     * is used.
     */
    public static void launch(FragmentActivity activity) {
        Intent it = new Intent(activity, HomePageActivity.class);
        ActivityCompat.startActivity(activity, it, null);
    }

    /**
     * Loads the home data in the background and fills the screen in onPostExecute on the UI
     * thread.
     */
    private class PostLoginJSONTask extends AsyncTask<String, Void, String> {

        public PostLoginJSONTask(Activity activity) {
            // Stores the dialog in the outer field; onPostExecute dismisses it only if it is
            // showing.
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... values) {

            try {
                // Endpoint is the baseurl string resource plus a fixed path; a bad URL returns the
                // sentinel "exception".
                url = new URL(getResources().getString(R.string.baseurl)+"/webservice_home.html");

            } catch (MalformedURLException e) {
                e.printStackTrace();
                // The sentinels "exception" and "unsuccessful" are not JSON and contain no
                // "erreur", so onPostExecute tries to parse them as an array, gets a JSONException
                // and shows the error panel.
                return "exception";
            }

            try {
                // Setup HttpURLConnection class to send and receive data
                conn = (HttpURLConnection) url.openConnection();
                // Timeouts are in milliseconds: 15 s to connect and 10 s between reads before an
                // IOException.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                String date;

                // With no stored notification date, a fixed default timestamp is sent; otherwise
                // the date saved from the last shown notification goes out.
                if(session.getdateNotif().equals("")){
                    date = "2010-01-01 00:00:00";
                }else{
                    date = session.getdateNotif();
                }

                Log.d("login+++++",session.getLoginUser());


                // Builds a form body such as login=...&date=...&password=...; getEncodedQuery
                // percent-encodes characters, such as the space and colons in the date.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("login",session.getLoginUser())
                        .appendQueryParameter("date",date)
                        .appendQueryParameter("password",session.getPassUser());
                String query = builder.build().getEncodedQuery();

                // Opening the output stream starts the connection, so the body is written and
                // closed before the response code is read.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();

            } catch (IOException e1) {
                // Error
                e1.printStackTrace();
                // Any I/O failure while sending ends the task with "exception".
                conn.disconnect();
                return "exception";
            }


            try {

                // Only HTTP 200 leads to reading the body; any other code returns "unsuccessful"
                // without reading it.
                int response_code = conn.getResponseCode();

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    // readLine strips line breaks, so the lines are joined with nothing between
                    // them; that is harmless for JSON.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                    // Pass data to onPostExecute method
                    return(result.toString());

                }else{

                    return("unsuccessful");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                // Runs after the return value is computed in either branch, so the connection is
                // released on success, on a non-200 code and on a read error.
                conn.disconnect();
            }


        }

        @Override
        protected void onPostExecute(String result) {

            // Guarded because dismissing a dialog that is not showing has no purpose here.
            if(dialog.isShowing()){
                dialog.dismiss();
            }

            requst_result = result;
            // A plain substring test on the raw text: any response containing "erreur" is parsed
            // as an object and its erreur value is shown in an alert. If that parse fails, the
            // exception is only printed and the loader stays visible.
            if (requst_result.contains("erreur") ) {
                try {
                    JSONObject jsonObject =    new JSONObject(String.valueOf(requst_result));
                    AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(HomePageActivity.this);
                    dlgAlert.setMessage(jsonObject.getString("erreur")).setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                }
                            });
                    AlertDialog alertDialog = dlgAlert.create();
                    alertDialog.show();

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }else{

                try {
                    // The body is shown and the loader hidden before parsing; if parsing then
                    // fails, the catch block hides the body again.
                    final ScrollView body = (ScrollView)findViewById(R.id.body);
                    body.setVisibility(View.VISIBLE);
                    LinearLayout loader = (LinearLayout)findViewById(R.id.loader);
                    loader.setVisibility(View.GONE);
                    JSONArray jArray = new JSONArray(requst_result);


                    // Element 0 carries the user fields prenom, nom and place, and also the
                    // notification fields read below.
                    JSONObject objectUser = jArray.getJSONObject(0);
                    welcome_message = (TextView)findViewById(R.id.welcome_message);
                    String prenomUser = objectUser.getString("prenom");


                    // Capitalises each space-separated word and lowercases the rest, joining with
                    // a trailing space: "jEAN marie" becomes "Jean Marie ". Empty tokens from
                    // double spaces stay empty but still add a space.
                    String[] arrayPrenomUser = prenomUser.split(" ");
                    StringBuilder builder = new StringBuilder();
                    for(String s : arrayPrenomUser) {
                        String esck = s.isEmpty() ? s : s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
                        builder.append(esck + " ");
                    }
                    prenomUser = builder.toString();


                    String nameUser = objectUser.getString("nom");
                    nameUser = nameUser.toUpperCase();
                    StringBuilder sb = new StringBuilder(prenomUser);

                    // Drops the trailing space. This cannot underflow, because an empty prenom
                    // splits to one empty token and yields " ", length 1, so index 0 is deleted
                    // and "" remains.
                    sb.deleteCharAt(prenomUser.length()-1);
                    prenomUser = sb.toString();

                    String placeUser = objectUser.getString("place");

                    // The greeting combines the formatted first name and the place from element 0.
                    welcome_message.setText("Dear "+prenomUser+", Welcome on Board! This app will provide you with personalised information during your stay in "+placeUser);


                    // Walks the whole array but only indexes 0 to 4 are used, so at most five rows
                    // are built.
                    for(int i = 0; i < jArray.length(); i++)
                    {

                        if(i < 5){
                            JSONObject objectCourse = jArray.getJSONObject(i);

                           // A title of "none" means no courses: instead of adding a row, the
                           // static title and description views are overwritten and the greeting
                           // is hidden.
                           if(!objectCourse.getString("title").equals("none")){


                                listcourses = (LinearLayout) findViewById(R.id.list_courses);
                                LayoutInflater inflater = getLayoutInflater();
                                // A fresh row is inflated for each course, so every row has its
                                // own views and listener.
                                list_courses = inflater.inflate(R.layout.row_listecourses, null);

                                final TextView title_course = (TextView) list_courses.findViewById(R.id.title_course);
                                title_course.setText(objectCourse.getString("title") + " " + objectCourse.getString("airname"));

                             // Every row opens the same courses screen; the clicked course is not
                             // passed on.
                             list_courses.setOnClickListener(new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                     session.setPageActuel("courses");
                                     session.setTextPage("coureses");
                                     final Intent intent = new Intent(
                                             getApplicationContext(),
                                             MyCoursesActivity.class);
                                     startActivity(intent);
                                 }
                             });

                                String typeCours = objectCourse.getString("typ");
                                ImageView typimage = (ImageView) list_courses.findViewById(R.id.icon_course);
                                LinearLayout back = (LinearLayout) list_courses.findViewById(R.id.back);

                                // The course type picks the icon and background colour. Matches
                                // are exact, case-sensitive string comparisons, and any unmatched
                                // type falls to the last branch, which also recolours the title.
                                if(typeCours.equals("Technician Course")){
                                    typimage.setImageResource(R.drawable.caution5);
                                    back.setBackgroundColor(Color.parseColor("#cceff4"));
                                }else if(typeCours.equals("Engine")){
                                    typimage.setImageResource(R.drawable.caution4);
                                    back.setBackgroundColor(Color.parseColor("#fcd7d8"));
                                }else if(typeCours.equals("Pilot Simulator")){
                                    typimage.setImageResource(R.drawable.caution7);
                                    back.setBackgroundColor(Color.parseColor("#fcfad2"));
                                }else if(typeCours.equals("Pilot ground")){
                                    typimage.setImageResource(R.drawable.caution6);
                                    back.setBackgroundColor(Color.parseColor("#e6f3d9"));
                                }else if(typeCours.equals("Pilot Flight ")){
                                    typimage.setImageResource(R.drawable.caution8);
                                    back.setBackgroundColor(Color.parseColor("#fde4d3"));
                                }else{
                                    typimage.setImageResource(R.drawable.caution3);
                                    back.setBackgroundColor(Color.parseColor("#ecd4e9"));
                                    title_course.setTextColor(Color.parseColor("#fe5000"));
                                }

                                TextView description_course = (TextView) list_courses.findViewById(R.id.description_course);
                                // Shows the check dates and place of that course.
                                description_course.setText(objectCourse.getString("dateChecks") + " in " + objectCourse.getString("place"));

                                // The site-map panel is made visible only when the first course's
                                // place is exactly "Marignane"; it is never hidden here.
                                LinearLayout map_of_site = (LinearLayout)findViewById(R.id.map_of_site);
                                if(objectCourse.getString("place").equals("Marignane") && i == 0){
                                    map_of_site.setVisibility(View.VISIBLE);
                                }
                                // Inserting at index i keeps the rows in response order.
                                listcourses.addView(list_courses, i);
                            }else{
                               TextView title_course = (TextView) findViewById(R.id.title_course);
                               title_course.setText("YOUR COURSES: NONE");
                               welcome_message.setVisibility(View.GONE);
                               TextView description_course = (TextView) findViewById(R.id.description_course);
                               description_course.setText("");
                           }
                        }

                    }

                    // Same object as element 0; its notification and notification2j values are
                    // strings that hold JSON text and are parsed again below.
                    JSONObject obj = jArray.getJSONObject(0);


                    String notifications = obj.getString("notification");
                    String notification2j = obj.getString("notification2j");


                    JSONArray notifs = new JSONArray(notifications);
                    // The count passes through the session as a string and is parsed back; only
                    // counts above 1 get the plural, so 0 shows "0 notification".
                    session.setnbNotif(String.valueOf(notifs.length()));


                    TextView nombreNotif = (TextView) navHeader.findViewById(R.id.nbNotification);
                    // Integer.parseInt cannot fail here, because the value was just written from
                    // notifs.length().
                    if(Integer.parseInt(session.getnbNotif()) > 1){
                        nombreNotif.setText(session.getnbNotif() + " notifications");
                    }else{
                        nombreNotif.setText(session.getnbNotif() + " notification");
                    }


                    // The feedback notification takes priority: when notification2j is not "none",
                    // only its first entry is shown, and its course id is stored for
                    // FeedbackActivity.
                    if(!notification2j.equals("none")){
                        JSONArray notifs2j = new JSONArray(notification2j);

                        JSONObject notif2j = notifs2j.getJSONObject(0);

                            final LinearLayout notif =(LinearLayout) findViewById(R.id.notification2j);


                            TextView titleNotif= (TextView) findViewById(R.id.titleNotif);


                            TextView ContentNotif = (TextView) findViewById(R.id.ContentNotif2j);
                            // Only the content text is set on this card; the title view is looked
                            // up but left as is.
                            ContentNotif.setText(notif2j.getString("content"));
                            session.setIdCourseFeedBack(notif2j.getString("idcourses"));
                            notif.setVisibility(View.VISIBLE);


                            notif.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    session.setPageActuel("");
                                    session.setTextPage("");
                                    final Intent intent = new Intent(
                                            getApplicationContext(),
                                            FeedbackActivity.class);
                                    startActivity(intent);
                                }
                            });
                          // Marks that the feedback card is on screen, which stops
                          // testNotifJSONTask from replacing it.
                          Notif2j = "true";

                    }else{
                       // With no feedback notification, the first regular notification is shown if
                       // any exist; the feedback course id comes from element 0's id instead.
                       if(notifs.length() > 0){
                           session.setIdCourseFeedBack(obj.getString("id"));
                           JSONObject notif = notifs.getJSONObject(0);
                            LinearLayout notifLayout;
                            TextView titleNotif;
                            TextView ContentNotif;
                            // Type "Y" uses the L card and its views, and every other type uses
                            // the B card.
                            if(notif.getString("type").equals("Y")){
                                notifLayout= (LinearLayout) findViewById(R.id.notificationL);
                                titleNotif= (TextView) findViewById(R.id.titleNotif);
                                ContentNotif = (TextView) findViewById(R.id.ContentNotif);
                            }else{
                                notifLayout = (LinearLayout)findViewById(R.id.notificationB);
                                titleNotif= (TextView) findViewById(R.id.titleNotifb);
                                ContentNotif = (TextView) findViewById(R.id.ContentNotifb);
                            }


                            // Saving this date makes the next request, including testNotifJSONTask
                            // started just below, send it as the date parameter.
                            session.setdateNotif(notif.getString("date"));

                            titleNotif.setText(notif.getString("title"));
                            ContentNotif.setText(notif.getString("content"));
                            notifLayout.setVisibility(View.VISIBLE);

                            notifLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    session.setPageActuel("");
                                    session.setTextPage("");
                                    final Intent intent = new Intent(
                                            getApplicationContext(),
                                            NotificationActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }
                    }

                    // Notif2j is known now: a newer notification may replace the card.
                    new testNotifJSONTask(HomePageActivity.this).execute();

                } catch (JSONException ex) {
                    // Reached for any parse failure, including the sentinel strings. It hides the
                    // content, shows the error panel, and the reload button shows the loader again
                    // before re-running the connection check.
                    ScrollView body = (ScrollView)findViewById(R.id.body);
                    body.setVisibility(View.GONE);
                    final LinearLayout loader = (LinearLayout) findViewById(R.id.loader);
                    loader.setVisibility(View.GONE);
                    final LinearLayout page_error = (LinearLayout)findViewById(R.id.page_error);
                    page_error.setVisibility(View.VISIBLE);


                    final Button reload = (Button) findViewById(R.id.reload);
                    reload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loader.setVisibility(View.VISIBLE);
                            page_error.setVisibility(View.GONE);
                            detectConnecion();
                        }
                    });
                    // Logs only the exception text, not the response that failed to parse.
                    Log.d("jsonerror", String.valueOf(ex));
                }

            }



        }
    }

    /**
     * Polls for a newer notification. It is started only from PostLoginJSONTask.onPostExecute,
     * after that task's connection has been released, so the shared url and conn fields are not in
     * use by both at once on that path.
     */
    private class testNotifJSONTask extends AsyncTask<String, Void, String> {

        /**
         * The argument is not stored; the task reaches the activity through the enclosing
         * instance.
         */
        public testNotifJSONTask(HomePageActivity HomePageActivity) {

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... values) {

            try {
                // Different endpoint, same form body; the date may be the one just stored by the
                // home task.
                url = new URL(getResources().getString(R.string.baseurl)+"/webservice_checknotification.html");

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "exception";
            }

            try {
                // Setup HttpURLConnection class to send and receive data
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                String date;

                // Same fallback as in the home task: the default timestamp is used only while the
                // session holds no date.
                if(session.getdateNotif().equals("")){
                    date = "2010-01-01 00:00:00";
                }else{
                    date = session.getdateNotif();
                }


                Log.d("whisky","whiskyDate:"+date);

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("login",session.getLoginUser())
                        .appendQueryParameter("date",date)
                        .appendQueryParameter("password",session.getPassUser());
                String query = builder.build().getEncodedQuery();

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                // Sending follows the same sequence as the home task: the body is written and the
                // streams closed before the response code is read.
                conn.connect();

            } catch (IOException e1) {
                // Error
                e1.printStackTrace();
                // A failure here ends the task with "exception".
                conn.disconnect();
                return "exception";
            }


            try {

                // Only HTTP 200 leads to reading the body; any other code returns "unsuccessful".
                int response_code = conn.getResponseCode();

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    // Lines are joined with no separator, as in the home task.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                    // Pass data to onPostExecute method
                    return(result.toString());

                }else{

                    return("unsuccessful");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                // Releases the connection whichever way the try block returns.
                conn.disconnect();
            }


        }

        @Override
        protected void onPostExecute(String result) {

            // Overwrites the home response stored earlier; nothing below reads the old value.
            requst_result = result;
            // Same substring rule as in the home task: a response containing "erreur" is shown as
            // an alert from its erreur value.
            if (requst_result.contains("erreur") ) {
                try {
                    JSONObject jsonObject =    new JSONObject(String.valueOf(requst_result));
                    AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(HomePageActivity.this);
                    dlgAlert.setMessage(jsonObject.getString("erreur")).setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                }
                            });
                    AlertDialog alertDialog = dlgAlert.create();
                    alertDialog.show();

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

            }else{

                try {
                    Log.d("whisky", requst_result);

                    // Expects a single object, not an array. The sentinel strings fail here and
                    // are only printed, leaving the screen as the home task drew it.
                    JSONObject obj = new JSONObject(requst_result);


                    // The value is compared with "none" as text and, when different, read again as
                    // a nested object.
                    String notification = obj.getString("notification");

                    // Replaces the card only while Notif2j is still "false", so a feedback card
                    // shown by the home task stays on screen.
                    if(!notification.equals("none") && Notif2j.equals("false")){
                        JSONObject notif = obj.getJSONObject("notification");
                        LinearLayout notifLayout;
                        LinearLayout otherLayout;
                        TextView titleNotif;
                        TextView ContentNotif ;
                        // Type "Y" targets the L card and any other type the B card; the card of
                        // the other type is hidden so only one regular notification shows.
                        if(notif.getString("type").equals("Y")){
                            notifLayout= (LinearLayout) findViewById(R.id.notificationL);
                            titleNotif= (TextView) findViewById(R.id.titleNotif);
                            ContentNotif = (TextView) findViewById(R.id.ContentNotif);
                            otherLayout= (LinearLayout) findViewById(R.id.notificationB);
                        }else{
                            notifLayout = (LinearLayout)findViewById(R.id.notificationB);
                            titleNotif= (TextView) findViewById(R.id.titleNotifb);
                            ContentNotif = (TextView) findViewById(R.id.ContentNotifb);
                            otherLayout= (LinearLayout) findViewById(R.id.notificationL);
                        }


                        // Stores this notification's date so later requests send it.
                        session.setdateNotif(notif.getString("date"));

                        titleNotif.setText(notif.getString("title"));
                        ContentNotif.setText(notif.getString("content"));
                        notifLayout.setVisibility(View.VISIBLE);
                        otherLayout.setVisibility(View.GONE);

                        // Replaces any listener the home task set on this card; both open
                        // NotificationActivity.
                        notifLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                session.setPageActuel("");
                                session.setTextPage("");
                                final Intent intent = new Intent(
                                        getApplicationContext(),
                                        NotificationActivity.class);
                                startActivity(intent);
                            }
                        });
                    }




                } catch (JSONException ex) {

                    // Parse failures are only printed; no error panel is shown for this task.
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * List item clicks are ignored; course rows handle clicks through their own listeners.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    }
}
