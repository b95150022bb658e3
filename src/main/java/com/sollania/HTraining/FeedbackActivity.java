/*
 * Collects five 1-to-5 star ratings (info, application, restaurant, welcome, hotel) and a
 * free-text comment, then posts them to a feedback web service. onCreate wires each group of five
 * star ImageViews so that tapping star n lights stars 1..n, dims the rest and stores n as a string
 * in that group's field. initialise then restores the last saved ratings and comment from the
 * session's JSON string. The send button checks connectivity and runs PostLoginJSONTask, which
 * saves the current ratings back to the session, POSTs them form-encoded and shows a result dialog
 * that leads to the home page. The star fields, url, conn and the progress dialog are shared
 * between the click handlers, initialise and the background task.
 */
package com.sollania.HTraining;

import Class.Detecteurdeconnection;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses session, navHeader and the onListItemClick hook from BaseActivity: session supplies the
 * login, the course id and the saved rating JSON, and navHeader holds the logout entry.
 */
public class FeedbackActivity extends BaseActivity{
    /**
     * Created and shown by the PostLoginJSONTask constructor and dismissed in onPostExecute; it is
     * kept on the activity so both of them can reach it.
     */
    private ProgressDialog dialog;
    /**
     * Assigned fresh by each run of doInBackground and used only inside it, together with conn
     * below.
     */
    URL url;
    HttpURLConnection conn;

    /**
     * Five star images per rating group; star n stands for a rating of n, since tapping it sets
     * the group's value to n.
     */
    ImageView info_star1;
    ImageView info_star2;
    ImageView info_star3;
    ImageView info_star4;
    ImageView info_star5;
    ImageView appli_star1;
    ImageView appli_star2;
    ImageView appli_star3;
    ImageView appli_star4;
    ImageView appli_star5;
    ImageView restaurant_star1;
    ImageView restaurant_star2;
    ImageView restaurant_star3;
    ImageView restaurant_star4;
    ImageView restaurant_star5;
    ImageView welcome_star1;
    ImageView welcome_star2;
    ImageView welcome_star3;
    ImageView welcome_star4;
    ImageView welcome_star5;
    ImageView hotel_star1;
    ImageView hotel_star2;
    ImageView hotel_star3;
    ImageView hotel_star4;
    ImageView hotel_star5;


    /**
     * Current rating of each group as a string from "1" to "5". "0" means the group was never
     * tapped and no saved value was restored, and in that case "0" is what gets sent and saved.
     */
    String info_star = "0";
    String appli_star = "0";
    String welcome_star = "0";
    String hotel_star = "0";
    String restaurant_star = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The layout must be set before every findViewById below, otherwise the lookups return
        // null.
        this.setContentView(R.layout.activity_feedback);

        // These lookups must run before the listeners and initialise, which all dereference these
        // fields.
        info_star1 = (ImageView) findViewById(R.id.info_star1);
        info_star2 = (ImageView) findViewById(R.id.info_star2);
        info_star3 = (ImageView) findViewById(R.id.info_star3);
        info_star4 = (ImageView) findViewById(R.id.info_star4);
        info_star5 = (ImageView) findViewById(R.id.info_star5);

        appli_star1 = (ImageView) findViewById(R.id.appli_star1);
        appli_star2 = (ImageView) findViewById(R.id.appli_star2);
        appli_star3 = (ImageView) findViewById(R.id.appli_star3);
        appli_star4 = (ImageView) findViewById(R.id.appli_star4);
        appli_star5 = (ImageView) findViewById(R.id.appli_star5);

        restaurant_star1 = (ImageView) findViewById(R.id.restaurant_star1);
        restaurant_star2 = (ImageView) findViewById(R.id.restaurant_star2);
        restaurant_star3 = (ImageView) findViewById(R.id.restaurant_star3);
        restaurant_star4 = (ImageView) findViewById(R.id.restaurant_star4);
        restaurant_star5 = (ImageView) findViewById(R.id.restaurant_star5);

        welcome_star1 = (ImageView) findViewById(R.id.welcome_star1);
        welcome_star2 = (ImageView) findViewById(R.id.welcome_star2);
        welcome_star3 = (ImageView) findViewById(R.id.welcome_star3);
        welcome_star4 = (ImageView) findViewById(R.id.welcome_star4);
        welcome_star5 = (ImageView) findViewById(R.id.welcome_star5);

        hotel_star1 = (ImageView) findViewById(R.id.hotel_star1);
        hotel_star2 = (ImageView) findViewById(R.id.hotel_star2);
        hotel_star3 = (ImageView) findViewById(R.id.hotel_star3);
        hotel_star4 = (ImageView) findViewById(R.id.hotel_star4);
        hotel_star5 = (ImageView) findViewById(R.id.hotel_star5);

        // Each star listener sets every star of its group explicitly: stars 1..n get ic_staron,
        // stars n+1..5 get ic_staroff, then the field becomes n. Setting all five lets a lower tap
        // clear a higher rating. For example, after tapping star 5 and then star 2, stars 3 to 5
        // go back off and info_star is "2".
        info_star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info_star1.setImageResource(R.drawable.ic_staron);
                info_star2.setImageResource(R.drawable.ic_staron);
                info_star3.setImageResource(R.drawable.ic_staron);
                info_star4.setImageResource(R.drawable.ic_staron);
                info_star5.setImageResource(R.drawable.ic_staron);

                info_star = "5";
            }
        });

        // Rating 4: only star 5 is dimmed.
        info_star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info_star1.setImageResource(R.drawable.ic_staron);
                info_star2.setImageResource(R.drawable.ic_staron);
                info_star3.setImageResource(R.drawable.ic_staron);
                info_star4.setImageResource(R.drawable.ic_staron);
                info_star5.setImageResource(R.drawable.ic_staroff);

                info_star = "4";

            }
        });
        // Rating 3: stars 4 and 5 are dimmed.
        info_star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info_star1.setImageResource(R.drawable.ic_staron);
                info_star2.setImageResource(R.drawable.ic_staron);
                info_star3.setImageResource(R.drawable.ic_staron);
                info_star4.setImageResource(R.drawable.ic_staroff);
                info_star5.setImageResource(R.drawable.ic_staroff);
                info_star = "3";
            }
        });
        // Rating 2: stars 3 to 5 are dimmed.
        info_star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info_star1.setImageResource(R.drawable.ic_staron);
                info_star2.setImageResource(R.drawable.ic_staron);
                info_star3.setImageResource(R.drawable.ic_staroff);
                info_star4.setImageResource(R.drawable.ic_staroff);
                info_star5.setImageResource(R.drawable.ic_staroff);

                info_star = "2";
            }
        });

        // Tapping star 1 leaves a rating of 1; no tap returns a group to "0".
        info_star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info_star1.setImageResource(R.drawable.ic_staron);
                info_star2.setImageResource(R.drawable.ic_staroff);
                info_star3.setImageResource(R.drawable.ic_staroff);
                info_star4.setImageResource(R.drawable.ic_staroff);
                info_star5.setImageResource(R.drawable.ic_staroff);

                info_star = "1";

            }
        });

        // Application group, with the same pattern as the info group; its value is sent as the
        // "application" parameter.
        appli_star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appli_star1.setImageResource(R.drawable.ic_staron);
                appli_star2.setImageResource(R.drawable.ic_staron);
                appli_star3.setImageResource(R.drawable.ic_staron);
                appli_star4.setImageResource(R.drawable.ic_staron);
                appli_star5.setImageResource(R.drawable.ic_staron);

                appli_star = "5";
            }
        });

        appli_star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appli_star1.setImageResource(R.drawable.ic_staron);
                appli_star2.setImageResource(R.drawable.ic_staron);
                appli_star3.setImageResource(R.drawable.ic_staron);
                appli_star4.setImageResource(R.drawable.ic_staron);
                appli_star5.setImageResource(R.drawable.ic_staroff);

                appli_star = "4";

            }
        });
        appli_star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appli_star1.setImageResource(R.drawable.ic_staron);
                appli_star2.setImageResource(R.drawable.ic_staron);
                appli_star3.setImageResource(R.drawable.ic_staron);
                appli_star4.setImageResource(R.drawable.ic_staroff);
                appli_star5.setImageResource(R.drawable.ic_staroff);

                appli_star = "3";
            }
        });
        appli_star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appli_star1.setImageResource(R.drawable.ic_staron);
                appli_star2.setImageResource(R.drawable.ic_staron);
                appli_star3.setImageResource(R.drawable.ic_staroff);
                appli_star4.setImageResource(R.drawable.ic_staroff);
                appli_star5.setImageResource(R.drawable.ic_staroff);

                appli_star = "2";
            }
        });

        appli_star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appli_star1.setImageResource(R.drawable.ic_staron);
                appli_star2.setImageResource(R.drawable.ic_staroff);
                appli_star3.setImageResource(R.drawable.ic_staroff);
                appli_star4.setImageResource(R.drawable.ic_staroff);
                appli_star5.setImageResource(R.drawable.ic_staroff);

                appli_star = "1";

            }
        });

        // Restaurant group, with the same pattern; its value is sent as the "restauration"
        // parameter.
        restaurant_star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restaurant_star1.setImageResource(R.drawable.ic_staron);
                restaurant_star2.setImageResource(R.drawable.ic_staron);
                restaurant_star3.setImageResource(R.drawable.ic_staron);
                restaurant_star4.setImageResource(R.drawable.ic_staron);
                restaurant_star5.setImageResource(R.drawable.ic_staron);

                restaurant_star = "5";
            }
        });

        restaurant_star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restaurant_star1.setImageResource(R.drawable.ic_staron);
                restaurant_star2.setImageResource(R.drawable.ic_staron);
                restaurant_star3.setImageResource(R.drawable.ic_staron);
                restaurant_star4.setImageResource(R.drawable.ic_staron);
                restaurant_star5.setImageResource(R.drawable.ic_staroff);

                restaurant_star = "4";

            }
        });
        restaurant_star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restaurant_star1.setImageResource(R.drawable.ic_staron);
                restaurant_star2.setImageResource(R.drawable.ic_staron);
                restaurant_star3.setImageResource(R.drawable.ic_staron);
                restaurant_star4.setImageResource(R.drawable.ic_staroff);
                restaurant_star5.setImageResource(R.drawable.ic_staroff);

                restaurant_star = "3";
            }
        });
        restaurant_star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restaurant_star1.setImageResource(R.drawable.ic_staron);
                restaurant_star2.setImageResource(R.drawable.ic_staron);
                restaurant_star3.setImageResource(R.drawable.ic_staroff);
                restaurant_star4.setImageResource(R.drawable.ic_staroff);
                restaurant_star5.setImageResource(R.drawable.ic_staroff);

                restaurant_star = "2";
            }
        });

        restaurant_star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restaurant_star1.setImageResource(R.drawable.ic_staron);
                restaurant_star2.setImageResource(R.drawable.ic_staroff);
                restaurant_star3.setImageResource(R.drawable.ic_staroff);
                restaurant_star4.setImageResource(R.drawable.ic_staroff);
                restaurant_star5.setImageResource(R.drawable.ic_staroff);

                restaurant_star = "1";

            }
        });

        // Welcome group, with the same pattern; its value is sent as the "welcome" parameter.
        welcome_star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                welcome_star1.setImageResource(R.drawable.ic_staron);
                welcome_star2.setImageResource(R.drawable.ic_staron);
                welcome_star3.setImageResource(R.drawable.ic_staron);
                welcome_star4.setImageResource(R.drawable.ic_staron);
                welcome_star5.setImageResource(R.drawable.ic_staron);

                welcome_star = "5";
            }
        });

        welcome_star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                welcome_star1.setImageResource(R.drawable.ic_staron);
                welcome_star2.setImageResource(R.drawable.ic_staron);
                welcome_star3.setImageResource(R.drawable.ic_staron);
                welcome_star4.setImageResource(R.drawable.ic_staron);
                welcome_star5.setImageResource(R.drawable.ic_staroff);

                welcome_star = "4";

            }
        });
        welcome_star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                welcome_star1.setImageResource(R.drawable.ic_staron);
                welcome_star2.setImageResource(R.drawable.ic_staron);
                welcome_star3.setImageResource(R.drawable.ic_staron);
                welcome_star4.setImageResource(R.drawable.ic_staroff);
                welcome_star5.setImageResource(R.drawable.ic_staroff);

                welcome_star = "3";
            }
        });
        welcome_star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                welcome_star1.setImageResource(R.drawable.ic_staron);
                welcome_star2.setImageResource(R.drawable.ic_staron);
                welcome_star3.setImageResource(R.drawable.ic_staroff);
                welcome_star4.setImageResource(R.drawable.ic_staroff);
                welcome_star5.setImageResource(R.drawable.ic_staroff);

                welcome_star = "2";
            }
        });

        welcome_star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                welcome_star1.setImageResource(R.drawable.ic_staron);
                welcome_star2.setImageResource(R.drawable.ic_staroff);
                welcome_star3.setImageResource(R.drawable.ic_staroff);
                welcome_star4.setImageResource(R.drawable.ic_staroff);
                welcome_star5.setImageResource(R.drawable.ic_staroff);

                welcome_star = "1";

            }
        });

        // Hotel group, with the same pattern; its value is sent as the "hotel" parameter.
        hotel_star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hotel_star1.setImageResource(R.drawable.ic_staron);
                hotel_star2.setImageResource(R.drawable.ic_staron);
                hotel_star3.setImageResource(R.drawable.ic_staron);
                hotel_star4.setImageResource(R.drawable.ic_staron);
                hotel_star5.setImageResource(R.drawable.ic_staron);

                hotel_star = "5";
            }
        });

        hotel_star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hotel_star1.setImageResource(R.drawable.ic_staron);
                hotel_star2.setImageResource(R.drawable.ic_staron);
                hotel_star3.setImageResource(R.drawable.ic_staron);
                hotel_star4.setImageResource(R.drawable.ic_staron);
                hotel_star5.setImageResource(R.drawable.ic_staroff);

                hotel_star = "4";

            }
        });
        hotel_star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hotel_star1.setImageResource(R.drawable.ic_staron);
                hotel_star2.setImageResource(R.drawable.ic_staron);
                hotel_star3.setImageResource(R.drawable.ic_staron);
                hotel_star4.setImageResource(R.drawable.ic_staroff);
                hotel_star5.setImageResource(R.drawable.ic_staroff);

                hotel_star = "3";
            }
        });
        hotel_star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hotel_star1.setImageResource(R.drawable.ic_staron);
                hotel_star2.setImageResource(R.drawable.ic_staron);
                hotel_star3.setImageResource(R.drawable.ic_staroff);
                hotel_star4.setImageResource(R.drawable.ic_staroff);
                hotel_star5.setImageResource(R.drawable.ic_staroff);

                hotel_star = "2";
            }
        });

        hotel_star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hotel_star1.setImageResource(R.drawable.ic_staron);
                hotel_star2.setImageResource(R.drawable.ic_staroff);
                hotel_star3.setImageResource(R.drawable.ic_staroff);
                hotel_star4.setImageResource(R.drawable.ic_staroff);
                hotel_star5.setImageResource(R.drawable.ic_staroff);

                hotel_star = "1";

            }
        });

        // Runs after all listeners exist and replaces the "0" defaults with the saved ratings. A
        // JSONException is only logged, so any groups not yet reached keep their defaults and the
        // screen still opens.
        try {
            initialise();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EditText comment = (EditText) findViewById(R.id.comment);
        // Lets the comment box scroll its own text when it holds more lines than fit.
        comment.setMovementMethod(new ScrollingMovementMethod());
        comment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event unconsumed, so the EditText still handles it
                // (cursor placement, text scrolling) after the parent has been told not to
                // intercept.
                return false;
            }
        });


        final Button send = (Button) findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only starts the connectivity check; the request itself is launched
                // from detectConnecion.
                detectConnecion();

            }
        });

        // Sets the page title shown by the namepage view.
        TextView namePage = (TextView) super.findViewById(R.id.namepage);
        namePage.setText("Feedback");

        // Wires the logout entry in the navigation header, which needs navHeader to be available
        // at this point.
        deconnection();
    }

    /**
     * Attaches a confirmation dialog to the logout row of the drawer header. Only Ok logs out: it
     * destroys the session, opens MainActivity and finishes this activity so that Back does not
     * return here.
     */
    private void deconnection(){
        LinearLayout deconexionButton = (LinearLayout) navHeader.findViewById(R.id.deconnexionDrawer);
        deconexionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
                // setCancelable(false) means Back or a tap outside cannot dismiss the dialog; the
                // user must choose Ok or Cancel.
                builder.setMessage("Are you sure to log out?")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The session is destroyed before MainActivity starts, so the next
                                // screen already sees it cleared.
                                session.destroysession();
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            // Empty listener: an AlertDialog closes itself when a button is
                            // pressed, and nothing else changes.
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                AlertDialog alert11 = builder.create();
                alert11.show();
            }
        });
    }

    /**
     * Starts the upload only when Detecteurdeconnection reports a connection. Otherwise it shows a
     * notice that cannot be cancelled and sends nothing, and the ratings and comment stay on
     * screen for another try.
     */
    private void detectConnecion(){
        Detecteurdeconnection detecteurdeconnection1 = new Detecteurdeconnection(getApplicationContext());

        // get Boolean true or false
        Boolean isInternetPresent = detecteurdeconnection1.isConnectingToInternet();
        if(isInternetPresent){
            // The task constructor shows the progress dialog right away on this UI thread, before
            // execute() schedules doInBackground.
            new PostLoginJSONTask(FeedbackActivity.this).execute();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
            builder.setMessage("No internet connexion!")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        // Ok only closes the notice.
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            AlertDialog alert11 = builder.create();
            alert11.show();
        }
    }

    /**
     * Restores the screen from the JSON string saved by the last send, in the format built in
     * doInBackground. An empty string means nothing was saved, and the method returns with the
     * defaults untouched.
     */
    private void initialise() throws JSONException {
        if(!session.getRatingdata().equals("")){

            String json = String.valueOf(session.getRatingdata());
            // Malformed JSON throws JSONException out to onCreate before any field is restored.
            JSONObject obj = new JSONObject(json);
            EditText comment = (EditText) findViewById(R.id.comment);
            // The comment is restored first, so it is kept even if a later star key is missing and
            // getString throws.
            comment.setText(obj.getString("comment"));

            // Each group is matched against "1" to "5" with separate ifs, and at most one matches.
            // A stored "0" matches none, so that group keeps its layout images and its "0"
            // default. Example: a saved info_star of "4" lights stars 1 to 4, dims star 5 and sets
            // info_star to "4", the same as tapping star 4.
            if(obj.getString("info_star").equals("5")){

                info_star1.setImageResource(R.drawable.ic_staron);
                info_star2.setImageResource(R.drawable.ic_staron);
                info_star3.setImageResource(R.drawable.ic_staron);
                info_star4.setImageResource(R.drawable.ic_staron);
                info_star5.setImageResource(R.drawable.ic_staron);

                info_star = "5";
            }
            if(obj.getString("info_star").equals("4")){

                info_star1.setImageResource(R.drawable.ic_staron);
                info_star2.setImageResource(R.drawable.ic_staron);
                info_star3.setImageResource(R.drawable.ic_staron);
                info_star4.setImageResource(R.drawable.ic_staron);
                info_star5.setImageResource(R.drawable.ic_staroff);

                info_star = "4";
            }
            if(obj.getString("info_star").equals("3")){

                info_star1.setImageResource(R.drawable.ic_staron);
                info_star2.setImageResource(R.drawable.ic_staron);
                info_star3.setImageResource(R.drawable.ic_staron);
                info_star4.setImageResource(R.drawable.ic_staroff);
                info_star5.setImageResource(R.drawable.ic_staroff);

                info_star = "3";
            }
            if(obj.getString("info_star").equals("2")){

                info_star1.setImageResource(R.drawable.ic_staron);
                info_star2.setImageResource(R.drawable.ic_staron);
                info_star3.setImageResource(R.drawable.ic_staroff);
                info_star4.setImageResource(R.drawable.ic_staroff);
                info_star5.setImageResource(R.drawable.ic_staroff);

                info_star = "2";
            }
            if(obj.getString("info_star").equals("1")){

                info_star1.setImageResource(R.drawable.ic_staron);
                info_star2.setImageResource(R.drawable.ic_staroff);
                info_star3.setImageResource(R.drawable.ic_staroff);
                info_star4.setImageResource(R.drawable.ic_staroff);
                info_star5.setImageResource(R.drawable.ic_staroff);

                info_star = "1";
            }

            // Application group, restored the same way; if the key "appli_star" is absent,
            // getString throws and the remaining groups are not restored.
            if(obj.getString("appli_star").equals("5")){

                appli_star1.setImageResource(R.drawable.ic_staron);
                appli_star2.setImageResource(R.drawable.ic_staron);
                appli_star3.setImageResource(R.drawable.ic_staron);
                appli_star4.setImageResource(R.drawable.ic_staron);
                appli_star5.setImageResource(R.drawable.ic_staron);

                appli_star = "5";
            }
            if(obj.getString("appli_star").equals("4")){

                appli_star1.setImageResource(R.drawable.ic_staron);
                appli_star2.setImageResource(R.drawable.ic_staron);
                appli_star3.setImageResource(R.drawable.ic_staron);
                appli_star4.setImageResource(R.drawable.ic_staron);
                appli_star5.setImageResource(R.drawable.ic_staroff);

                appli_star = "4";
            }
            if(obj.getString("appli_star").equals("3")){

                appli_star1.setImageResource(R.drawable.ic_staron);
                appli_star2.setImageResource(R.drawable.ic_staron);
                appli_star3.setImageResource(R.drawable.ic_staron);
                appli_star4.setImageResource(R.drawable.ic_staroff);
                appli_star5.setImageResource(R.drawable.ic_staroff);

                appli_star = "3";
            }
            if(obj.getString("appli_star").equals("2")){

                appli_star1.setImageResource(R.drawable.ic_staron);
                appli_star2.setImageResource(R.drawable.ic_staron);
                appli_star3.setImageResource(R.drawable.ic_staroff);
                appli_star4.setImageResource(R.drawable.ic_staroff);
                appli_star5.setImageResource(R.drawable.ic_staroff);

                appli_star = "2";
            }
            if(obj.getString("appli_star").equals("1")){

                appli_star1.setImageResource(R.drawable.ic_staron);
                appli_star2.setImageResource(R.drawable.ic_staroff);
                appli_star3.setImageResource(R.drawable.ic_staroff);
                appli_star4.setImageResource(R.drawable.ic_staroff);
                appli_star5.setImageResource(R.drawable.ic_staroff);

                appli_star = "1";
            }

            // Restaurant group, restored the same way.
            if(obj.getString("restaurant_star").equals("5")){

                restaurant_star1.setImageResource(R.drawable.ic_staron);
                restaurant_star2.setImageResource(R.drawable.ic_staron);
                restaurant_star3.setImageResource(R.drawable.ic_staron);
                restaurant_star4.setImageResource(R.drawable.ic_staron);
                restaurant_star5.setImageResource(R.drawable.ic_staron);

                restaurant_star = "5";
            }
            if(obj.getString("restaurant_star").equals("4")){

                restaurant_star1.setImageResource(R.drawable.ic_staron);
                restaurant_star2.setImageResource(R.drawable.ic_staron);
                restaurant_star3.setImageResource(R.drawable.ic_staron);
                restaurant_star4.setImageResource(R.drawable.ic_staron);
                restaurant_star5.setImageResource(R.drawable.ic_staroff);

                restaurant_star = "4";
            }
            if(obj.getString("restaurant_star").equals("3")){

                restaurant_star1.setImageResource(R.drawable.ic_staron);
                restaurant_star2.setImageResource(R.drawable.ic_staron);
                restaurant_star3.setImageResource(R.drawable.ic_staron);
                restaurant_star4.setImageResource(R.drawable.ic_staroff);
                restaurant_star5.setImageResource(R.drawable.ic_staroff);

                restaurant_star = "3";
            }
            if(obj.getString("restaurant_star").equals("2")){

                restaurant_star1.setImageResource(R.drawable.ic_staron);
                restaurant_star2.setImageResource(R.drawable.ic_staron);
                restaurant_star3.setImageResource(R.drawable.ic_staroff);
                restaurant_star4.setImageResource(R.drawable.ic_staroff);
                restaurant_star5.setImageResource(R.drawable.ic_staroff);

                restaurant_star = "2";
            }
            if(obj.getString("restaurant_star").equals("1")){

                restaurant_star1.setImageResource(R.drawable.ic_staron);
                restaurant_star2.setImageResource(R.drawable.ic_staroff);
                restaurant_star3.setImageResource(R.drawable.ic_staroff);
                restaurant_star4.setImageResource(R.drawable.ic_staroff);
                restaurant_star5.setImageResource(R.drawable.ic_staroff);

                restaurant_star = "1";
            }

            // Welcome group, restored the same way.
            if(obj.getString("welcome_star").equals("5")){

                welcome_star1.setImageResource(R.drawable.ic_staron);
                welcome_star2.setImageResource(R.drawable.ic_staron);
                welcome_star3.setImageResource(R.drawable.ic_staron);
                welcome_star4.setImageResource(R.drawable.ic_staron);
                welcome_star5.setImageResource(R.drawable.ic_staron);

                welcome_star = "5";
            }
            if(obj.getString("welcome_star").equals("4")){

                welcome_star1.setImageResource(R.drawable.ic_staron);
                welcome_star2.setImageResource(R.drawable.ic_staron);
                welcome_star3.setImageResource(R.drawable.ic_staron);
                welcome_star4.setImageResource(R.drawable.ic_staron);
                welcome_star5.setImageResource(R.drawable.ic_staroff);

                welcome_star = "4";
            }
            if(obj.getString("welcome_star").equals("3")){

                welcome_star1.setImageResource(R.drawable.ic_staron);
                welcome_star2.setImageResource(R.drawable.ic_staron);
                welcome_star3.setImageResource(R.drawable.ic_staron);
                welcome_star4.setImageResource(R.drawable.ic_staroff);
                welcome_star5.setImageResource(R.drawable.ic_staroff);

                welcome_star = "3";
            }
            if(obj.getString("welcome_star").equals("2")){

                welcome_star1.setImageResource(R.drawable.ic_staron);
                welcome_star2.setImageResource(R.drawable.ic_staron);
                welcome_star3.setImageResource(R.drawable.ic_staroff);
                welcome_star4.setImageResource(R.drawable.ic_staroff);
                welcome_star5.setImageResource(R.drawable.ic_staroff);

                welcome_star = "2";
            }
            if(obj.getString("welcome_star").equals("1")){

                welcome_star1.setImageResource(R.drawable.ic_staron);
                welcome_star2.setImageResource(R.drawable.ic_staroff);
                welcome_star3.setImageResource(R.drawable.ic_staroff);
                welcome_star4.setImageResource(R.drawable.ic_staroff);
                welcome_star5.setImageResource(R.drawable.ic_staroff);

                welcome_star = "1";
            }

            // Hotel group, restored last; it is reached only if every earlier key was present.
            if(obj.getString("hotel_star").equals("5")){

                hotel_star1.setImageResource(R.drawable.ic_staron);
                hotel_star2.setImageResource(R.drawable.ic_staron);
                hotel_star3.setImageResource(R.drawable.ic_staron);
                hotel_star4.setImageResource(R.drawable.ic_staron);
                hotel_star5.setImageResource(R.drawable.ic_staron);

                hotel_star = "5";
            }
            if(obj.getString("hotel_star").equals("4")){

                hotel_star1.setImageResource(R.drawable.ic_staron);
                hotel_star2.setImageResource(R.drawable.ic_staron);
                hotel_star3.setImageResource(R.drawable.ic_staron);
                hotel_star4.setImageResource(R.drawable.ic_staron);
                hotel_star5.setImageResource(R.drawable.ic_staroff);

                hotel_star = "4";
            }
            if(obj.getString("hotel_star").equals("3")){

                hotel_star1.setImageResource(R.drawable.ic_staron);
                hotel_star2.setImageResource(R.drawable.ic_staron);
                hotel_star3.setImageResource(R.drawable.ic_staron);
                hotel_star4.setImageResource(R.drawable.ic_staroff);
                hotel_star5.setImageResource(R.drawable.ic_staroff);

                hotel_star = "3";
            }
            if(obj.getString("hotel_star").equals("2")){

                hotel_star1.setImageResource(R.drawable.ic_staron);
                hotel_star2.setImageResource(R.drawable.ic_staron);
                hotel_star3.setImageResource(R.drawable.ic_staroff);
                hotel_star4.setImageResource(R.drawable.ic_staroff);
                hotel_star5.setImageResource(R.drawable.ic_staroff);

                hotel_star = "2";
            }
            if(obj.getString("hotel_star").equals("1")){

                hotel_star1.setImageResource(R.drawable.ic_staron);
                hotel_star2.setImageResource(R.drawable.ic_staroff);
                hotel_star3.setImageResource(R.drawable.ic_staroff);
                hotel_star4.setImageResource(R.drawable.ic_staroff);
                hotel_star5.setImageResource(R.drawable.ic_staroff);

                hotel_star = "1";
            }
        }
    }

    /**
     * Overrides an inherited list-item callback with a no-op, so list clicks do nothing on this
     * screen.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {}

    /**
     * Background task that sends the feedback. execute() is called with no arguments, and the task
     * yields a String: the response body on HTTP 200, "incorrect" on any other status, or
     * "exception" on a URL or I/O failure. onPostExecute turns that string into a dialog.
     */
    private class PostLoginJSONTask extends AsyncTask<String, Void, String> {

        /**
         * Runs on the thread that creates the task (the UI thread, from detectConnecion), so
         * showing the dialog here is allowed; each new task replaces the activity's dialog field.
         */
        public PostLoginJSONTask(Activity activity) {
            dialog = new ProgressDialog(activity);
            dialog.setMessage("Trying to connect, please wait.");
            dialog.show();
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs off the UI thread. Order: build the URL, open and configure the connection, build
         * the form body, save the ratings to the session, write the body, then read the status and
         * the body.
         */
        @Override
        protected String doInBackground(String... params) {
            try{
                // The endpoint is the baseurl string resource plus a fixed path; a malformed
                // result returns "exception" before any connection is opened.
                url = new URL(getResources().getString(R.string.baseurl)+"/webservice_feedback.html");
            }catch(MalformedURLException e){
                e.printStackTrace();
                return "exception";
            }

            try{
                conn = (HttpURLConnection ) url.openConnection();
                // Timeouts are in milliseconds: 10 s waiting for data and 15 s to connect. A
                // timeout surfaces as an IOException and yields "exception".
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                // setDoOutput(true) is needed to write a request body, and setDoInput(true) allows
                // reading the response.
                conn.setDoOutput(true);

                // The comment text is read twice below: once for the form body and once for the
                // saved JSON.
                EditText comment = (EditText) findViewById(R.id.comment);

                // Parameter names differ from the field names: info_star goes as "cours",
                // appli_star as "application" and restaurant_star as "restauration". The login and
                // course id come from the session. appendQueryParameter percent-encodes each
                // value, so info 3, application 5, hotel 0 and the comment "Nice stay" produce
                // "cours=3&application=5&hotel=0&comment=Nice%20stay" within the query.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("login", session.getLoginUser())
                        .appendQueryParameter("cours", String.valueOf(info_star))
                        .appendQueryParameter("application", String.valueOf(appli_star))
                        .appendQueryParameter("hotel", String.valueOf(hotel_star))
                        .appendQueryParameter("comment", String.valueOf(comment.getText()))
                        .appendQueryParameter("welcome", String.valueOf(welcome_star))
                        .appendQueryParameter("idcourses", session.getIdCourseFeedBack())
                        .appendQueryParameter("restauration", String.valueOf(restaurant_star));
                // Debug output to logcat under the tag "bulder".
                Log.d("bulder", String.valueOf(builder));
                // getEncodedQuery gives the "a=b&c=d" string without a leading "?", which is the
                // form used as the request body here.
                String query = builder.build().getEncodedQuery();

                // Builds the JSON snapshot that initialise reads back. The star values are
                // inserted unescaped because they only ever hold "0" to "5". The comment goes
                // through JSONObject.quote, which adds the surrounding quotes and escapes
                // characters such as quotation marks, so He said "hi" is stored as "He said
                // \"hi\"".
                String data = "{\"info_star\":\"" + info_star + "\","+
                        "\"restaurant_star\":\"" + restaurant_star + "\","+
                        "\"appli_star\":\"" + appli_star + "\","+
                        "\"hotel_star\":\"" + hotel_star + "\","+
                        "\"welcome_star\":\"" + welcome_star + "\","+
                        "\"comment\":" + JSONObject.quote(String.valueOf(comment.getText())) + "}";
                // The snapshot is saved before the body is written, so it is stored even when the
                // send then fails; reopening the screen shows these ratings either way.
                session.setRatingdata(data);

                // Getting the output stream opens the connection. The body is written as UTF-8,
                // flushed, and both the writer and the stream are closed before the response is
                // read.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
            }
            catch(IOException e1){
                e1.printStackTrace();
                // On any failure while opening or writing, the connection is dropped and
                // "exception" is returned.
                conn.disconnect();
                return "exception";
            }

            try{
                // getResponseCode blocks until the server answers, and a read timeout shows up
                // here as an IOException.
                int response = conn.getResponseCode();
                Log.d("testest", String.valueOf(response));
                // Only exactly 200 counts as success; any other code, including other 2xx codes,
                // becomes "incorrect".
                if (response == HttpURLConnection.HTTP_OK){
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;
                    // readLine strips line terminators, so a multi-line body is joined with no
                    // separators; this does not affect JSON parsing.
                    while ((line = reader.readLine()) != null){
                        result.append(line);
                    }
                    return result.toString();
                }else{
                    return "incorrect";
                }
            }catch (IOException e){
                e.printStackTrace();
                return "exception";
            }finally {
                // Runs after every return in this try, so the connection is released on success,
                // on "incorrect" and on an I/O failure.
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String response) {
            Log.d("testest", String.valueOf(response));
            // The isShowing check skips dismissing a dialog that is no longer on screen.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Both result dialogs use this title.
            String subject = "Thank you, ";
            // A result containing "erreur", "incorrect" or "exception" takes this path.
            // doInBackground returns "incorrect" for any status other than 200, and "exception"
            // when the URL or the I/O fails.
            if(response.contains("erreur")||response.contains("incorrect")||response.contains("exception")){
                // Failure dialog. Its Ok button still goes to the home page, and the snapshot
                // saved earlier keeps the ratings for next time.
                String message="Feedback not send";
                AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
                builder.setTitle(subject)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Marks the current page as home in the session, then starts
                                // HomePageActivity; this activity is not finished, so it stays on
                                // the back stack.
                                Intent intent = new Intent(getApplicationContext(), HomePageActivity.class);
                                session.setPageActuel("home");
                                startActivity(intent);
                            }
                        });
                AlertDialog alert11 = builder.create();
                alert11.show();

            }else{
                // Stays empty if the body is not JSON or has no "success" key, and then the dialog
                // shows only the title.
                String message = "";
                try {
                    JSONObject obj = new JSONObject(response);
                    // Example: the body {"success":"ajout"} selects the first branch; any other
                    // string value selects the second, which sets the same text.
                    if(obj.getString("success").equals("ajout")){
                        message = "We are happy to hear from you!";
                    }else{
                        message = "We are happy to hear from you!";
                    }

                } catch (JSONException e) {
                    // A parsing error is only logged; the success dialog is still shown.
                    e.printStackTrace();
                }

                // Success dialog, with the same Ok navigation as the failure dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
                builder.setTitle(subject)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(getApplicationContext(), HomePageActivity.class);
                                session.setPageActuel("home");
                                startActivity(intent);
                            }
                        });
                AlertDialog alert11 = builder.create();
                alert11.show();
            }

        }
    }
}
