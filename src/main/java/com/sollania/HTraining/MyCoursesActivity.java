/*
 * Shows the signed-in user's courses, each with up to five module sections. onCreate checks for a
 * connection and, when online, starts GetInfoCoursesJSON. That task POSTs the session's login and
 * password to the base URL plus "/webservice_courses.html" off the main thread and returns either
 * the raw body or a short error marker. onPostExecute then chooses a screen. A body containing
 * "erreur" shows the no-course message. A body containing "airname" is parsed into one row per
 * course. Anything else shows the error page, whose reload button runs the connection check again.
 * A drawer item logs out after confirmation.
 */
package com.sollania.HTraining;

import Class.Detecteurdeconnection;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The session and navHeader fields used below are inherited from BaseActivity, which also declares
 * the onListItemClick hook overridden at the end.
 */
public class MyCoursesActivity extends BaseActivity {

    /**
     * Timeouts are in milliseconds: the connection gets 10 s to open and each read may wait 15 s.
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;
    /**
     * Progress strip shown from onPreExecute until onPostExecute, and hidden again when the error
     * page's reload button is tapped.
     */
    LinearLayout loading_top;

    /**
     * Scratch references to the most recently inflated module row and course row; each loop
     * iteration overwrites them.
     */
    View introRow;
    View courseRow;

    String informationimportante;
    /**
     * Sized to the number of courses in the response, with "false" written for every course during
     * parsing.
     */
    String [] visibilite;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_courses);

        TextView mNames = (TextView) super.findViewById(R.id.namepage);
        mNames.setText("My courses");

        loading_top=(LinearLayout) findViewById(R.id.loading_top);

        // Must run after setContentView, because both branches look up views in this layout.
        detectConnecion();

        // Wires the logout item in the navigation drawer header.
        deconnexion();
    }


    /**
     * Builds a confirmation dialog on each tap; only the OK button ends the session.
     */
    private void deconnexion() {
        LinearLayout dec=(LinearLayout) navHeader.findViewById(R.id.deconnexionDrawer);
        dec.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyCoursesActivity.this);
                // setCancelable(false) stops the Back key and outside taps from closing the
                // dialog, so one of the two buttons must be pressed.
                builder.setMessage("Are you sure to log out?")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Clears the stored session before opening MainActivity, and
                                // finish() removes this screen so Back cannot return to the course
                                // list.
                                session.destroysession();
                                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(i);
                                finish();

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            // Cancel only closes the dialog, which AlertDialog buttons do on their
                            // own.
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                final AlertDialog alert = builder.create();
                alert.show();

            }
        });
    }

    /**
     * Each call re-tests the connection. Online starts a new fetch task, and an AsyncTask instance
     * can execute only once, so a new one is built every time. Offline reveals the error page and
     * replaces the reload listener, so a tap hides the page and calls this method again.
     */
    private void detectConnecion(){

        if(new Detecteurdeconnection(getApplicationContext()).isConnectingToInternet()){


            new GetInfoCoursesJSON().execute();

        }else{

            // Declared final so the anonymous click listener can capture it.
            final LinearLayout page_error=(LinearLayout) findViewById(R.id.page_error);
            page_error.setVisibility(View.VISIBLE);
            Button btn = (Button) findViewById(R.id.reload);
            btn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    page_error.setVisibility(View.GONE);
                    detectConnecion();
                }
            });

        }
    }


    /**
     * A method that build SSL socket factory. This methode use
     * the CA certificate file in assets folder
     *
     * @return instance of SSLContext
     * @throws CertificateException
     * @throws IOException
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws KeyManagementException
     */
    private SSLContext trustCert()
            throws CertificateException,
            IOException,
            KeyStoreException,
            NoSuchAlgorithmException,
            KeyManagementException {
        AssetManager assetManager = getAssets();
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // Reads one CA certificate bundled in the app's assets; the stream is parsed as X.509.
        InputStream caInput = assetManager.open("COMODORSADomainValidationSecureServerCA.crt");
        Certificate ca = cf.generateCertificate(caInput);

        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // load(null, null) initialises an empty key store, which is required before
        // setCertificateEntry can be called.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        // The trust managers built here accept only server chains that lead to the single CA
        // stored under alias "ca".
        tmf.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        // A null key manager array means no client certificate is offered; a null random source
        // selects the default one.
        context.init(null, tmf.getTrustManagers(), null);

        return context;
    }

    /**
     * Returns a String to onPostExecute in every path. That string is the joined response body,
     * "exception", "exception1_" or "exception2_" followed by the IOException message, or
     * "unsuccessful". conn is shared by the two try blocks of doInBackground.
     */
    private class GetInfoCoursesJSON extends AsyncTask<String, Void, String> {
        HttpURLConnection conn;
        URL url = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the loading strip appears before any
            // network work.
            loading_top.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            // Executé en arrière plan pour ne pas bloqué le fil d'execution principal de l'appli
            // Le paramètre retourné passe ensuite à la méthode onPostExecute()

            try {
                // The base URL comes from a string resource; if it cannot form a valid URL the
                // task returns "exception" without touching the network.
                url = new URL(getResources().getString(R.string.baseurl) + "/webservice_courses.html");

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "exception";
            }

            try {

                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                // POST with doOutput set is needed for the request body written below.
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Builds a form-encoded body with percent-escaped values; for example login "jo"
                // and password "p w" give "login=jo&password=p%20w".
                String postData = new Uri.Builder()
                        .appendQueryParameter("login", session.getLoginUser())
                        .appendQueryParameter("password", session.getPassUser())
                        .build()
                        .getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(postData);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();

            } catch (IOException e1) {
                e1.printStackTrace();
                // Releases the connection before returning the "exception1_" marker; the later try
                // block is skipped on this path.
                conn.disconnect();
                return "exception1_" + e1.getMessage();
            }

            try {

                // getResponseCode sends the request if needed and reads the status line; only 200
                // is treated as success.
                int response_code = conn.getResponseCode();
                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    // No charset is passed, so the body is decoded with the platform default.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        // readLine drops line terminators, so lines are joined with no separator;
                        // JSON stays valid because newlines between tokens are only whitespace.
                        result.append(line);
                    }

                    // Pass data to onPostExecute method
                    return(result.toString());

                }else{

                    // "unsuccessful" contains neither "erreur" nor "airname", so a non-200 status
                    // ends on the error page.
                    return("unsuccessful");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception2_" + e.getMessage();

            } finally {
                // Runs after either return above, so the connection is released on success, on a
                // non-200 status and on a read failure.
                conn.disconnect();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread; the loading strip is hidden whatever the result.
            loading_top.setVisibility(View.GONE);

            Log.d("INFO2:", "MISY2 " + result);

            //this method will be running on UI thread

            if(result.contains("erreur")){
                // A body containing "erreur" anywhere is taken as "no courses": the course list is
                // hidden and the empty-state text shown. This test comes first, so a body holding
                // both markers also lands here.
                LinearLayout scroll_full=(LinearLayout) findViewById(R.id.scrollfull);
                scroll_full.setVisibility(View.GONE);
                TextView no_trainings = (TextView) findViewById(R.id.txt_nocourse);
                no_trainings.setVisibility(View.VISIBLE);

            }else{
                // Only a body containing "airname" is parsed as the course array; "unsuccessful"
                // and "exception" fall through to the error page.
                if (result.contains("airname")) {

                    try {
                        // A parse failure here is caught below and only logged, leaving the page
                        // without rows or an error screen.
                        JSONArray jArray = new JSONArray(result);
                        visibilite = new String[jArray.length()];

                        for(int i=0; i< jArray.length(); i++){

                            JSONObject json_data = (JSONObject) jArray.get(i);

                            visibilite[i] = "false";
                            // Each course gets its own fresh copy of the row layout, so its views
                            // and module containers are not shared with other courses.
                            courseRow = getLayoutInflater().inflate(R.layout.row_courses, null);

                            TextView mytitle = (TextView) courseRow.findViewById(R.id.title);
                            TextView datefrom = (TextView) courseRow.findViewById(R.id.date_from_to);
                            TextView location = (TextView) courseRow.findViewById(R.id.location);
                            TextView classroomTitle= (TextView) courseRow.findViewById(R.id.classroom);
                            TextView instructorTitle= (TextView) courseRow.findViewById(R.id.instructor);
                            TextView programTitle= (TextView) courseRow.findViewById(R.id.program);
                            TextView typ = (TextView) courseRow.findViewById(R.id.typ);

                            //pour afficher dans les modules
                            LinearLayout linearIntro= (LinearLayout) courseRow.findViewById(R.id.linearIntro);
                            LinearLayout linearHeli= (LinearLayout) courseRow.findViewById(R.id.linearHeli);
                            LinearLayout linearAirSt= (LinearLayout) courseRow.findViewById(R.id.linearAirSt);
                            LinearLayout linearAirSy= (LinearLayout) courseRow.findViewById(R.id.linearAirSy);
                            LinearLayout linearTur= (LinearLayout) courseRow.findViewById(R.id.linearTur);

                            LinearLayout container= (LinearLayout) courseRow.findViewById(R.id.container);
                            LinearLayout container2= (LinearLayout) courseRow.findViewById(R.id.container2);
                            LinearLayout container3= (LinearLayout) courseRow.findViewById(R.id.container3);
                            LinearLayout container4= (LinearLayout) courseRow.findViewById(R.id.container4);
                            LinearLayout container5= (LinearLayout) courseRow.findViewById(R.id.container5);

                            // All five module sections start visible; empty ones are hidden after
                            // their lists are read.
                            linearIntro.setVisibility(View.VISIBLE);
                            linearHeli.setVisibility(View.VISIBLE);
                            linearAirSt.setVisibility(View.VISIBLE);
                            linearAirSy.setVisibility(View.VISIBLE);
                            linearTur.setVisibility(View.VISIBLE);

                            // getString throws JSONException when a key is missing, which abandons
                            // this course and every later one; courses already added stay on
                            // screen.
                            String titlec=json_data.getString("title") ;
                            String airnamess=json_data.getString("airname") ;

                            String date1s=json_data.getString("date1") ;
                            String date2s=json_data.getString("date2") ;
                            String dates=json_data.getString("dateChecks") ;


                            String locations=json_data.getString("place") ;
                            String classrooms=json_data.getString("classrooms") ;
                            String instructors=json_data.getString("instructors") ;
                            String typs=json_data.getString("typ") ;

                            // The title and airname are joined with a single space, for example
                            // "Basic" and "H1" give "Basic H1".
                            mytitle.setText(titlec+" "+airnamess);

                            // The visible date text comes from "dateChecks", while date1 and date2
                            // only decide whether it is hidden below.
                            datefrom.setText(dates);
                            location.setText("Location: "+locations);
                            classroomTitle.setText("Classrooms: "+classrooms);
                            instructorTitle.setText("Instructors: "+instructors);

                            boolean tab_isa_replacer=true;

                            if(instructors.equals("") || instructors.equals("null") || instructors.equals(null)){
                                tab_isa_replacer=true;
                            }else{
                                tab_isa_replacer=false;
                            }
                            Log.d("Tab_isa",String.valueOf(tab_isa_replacer));
                            programTitle.setText("PROGRAM");

                            typ.setText("Type: "+typs);


                            if(date1s.equals("") || date2s.equals("")){
                                datefrom.setVisibility(View.GONE);
                            }
                            // Location is hidden only when empty. Type, classrooms and instructors
                            // below are also hidden when they read "null", which is what getString
                            // returns for a JSON null.
                            if(locations.equals("")){
                                location.setVisibility(View.GONE);
                            }

                            if (typs.equals("") || typs.equals("null") || typs.equals(null)) {
                                typ.setVisibility(View.GONE);
                            }

                            if(classrooms.equals("") || classrooms.equals("null") || classrooms.equals(null)){
                                classroomTitle.setVisibility(View.GONE);
                            }

                            if(instructors.equals("") || instructors.equals("null") || instructors.equals(null)){
                                instructorTitle.setVisibility(View.GONE);
                            }


                            // optString returns a nested array as its JSON text, so the key may
                            // hold either a real array or a string containing one. Both parse into
                            // the same JSONArray. A missing module list reads as an empty one.
                            String introduction_module=json_data.optString("Introduction_module", "[]");
                            JSONArray list_ITM = new JSONArray(introduction_module);


                            // When the key is absent the list parsed from "[]" is empty, so this
                            // loop and the visibility checks below agree.
                            if(json_data.has("Introduction_module")) {
                                for (int m = 0; m < list_ITM.length(); m++) {
                                    introRow = getLayoutInflater().inflate(R.layout.row_list_intro, null);

                                    TextView rowTextView = (TextView) introRow.findViewById(R.id.row_text_intro);

                                    JSONObject jsonModule = (JSONObject) list_ITM.get(m);

                                    // Titles are URL-decoded as UTF-8, so "Rotor%20blades" or
                                    // "Rotor+blades" shows as "Rotor blades". A malformed escape
                                    // throws IllegalArgumentException, caught below.
                                    rowTextView.setText(URLDecoder.decode(jsonModule.getString("title"), "UTF-8"));

                                    // Inserting at index m keeps the modules in the same order as
                                    // the server list.
                                    container.addView(introRow, m);

                                }
                            }

                            // Same pattern as the introduction section, for helicopter modules in
                            // container2.
                            String Helicopters=json_data.optString("Helicopters", "[]");
                            JSONArray list_H = new JSONArray(Helicopters);

                            if(json_data.has("Helicopters")) {
                                for (int t = 0; t < list_H.length(); t++) {
                                    introRow = getLayoutInflater().inflate(R.layout.row_list_intro, null);

                                    TextView rowTextView = (TextView) introRow.findViewById(R.id.row_text_intro);

                                    JSONObject jsonModule = (JSONObject) list_H.get(t);


                                    rowTextView.setText(URLDecoder.decode(jsonModule.getString("title"), "UTF-8"));
                                    container2.addView(introRow, t);

                                }
                            }
                            // Airframe structures fill container3 and, when empty, hide AirTitle
                            // and myAir below.
                            String Airframe_structures=json_data.optString("Airframe_structures", "[]");
                            JSONArray list_ASS = new JSONArray(Airframe_structures);

                            if(json_data.has("Airframe_structures")) {
                                for (int b = 0; b < list_ASS.length(); b++) {
                                    introRow = getLayoutInflater().inflate(R.layout.row_list_intro, null);

                                    TextView rowTextView = (TextView) introRow.findViewById(R.id.row_text_intro);

                                    JSONObject jsonModule = (JSONObject) list_ASS.get(b);


                                    rowTextView.setText(URLDecoder.decode(jsonModule.getString("title"), "UTF-8"));
                                    container3.addView(introRow, b);


                                }
                            }
                            // Airframe systems fill container4 and, when empty, hide SystTitle and
                            // mySyst below.
                            String Airframe_systems=json_data.optString("Airframe_systems", "[]");
                            JSONArray list_AS = new JSONArray(Airframe_systems);

                            if(json_data.has("Airframe_systems")) {
                                for (int s = 0; s < list_AS.length(); s++) {
                                    introRow = getLayoutInflater().inflate(R.layout.row_list_intro, null);

                                    TextView rowTextView = (TextView) introRow.findViewById(R.id.row_text_intro);

                                    JSONObject jsonModule = (JSONObject) list_AS.get(s);


                                    rowTextView.setText(URLDecoder.decode(jsonModule.getString("title"), "UTF-8"));
                                    container4.addView(introRow, s);


                                }
                            }

                            // Turbine engine modules fill container5 and, when empty, hide
                            // EngineTitle and myEngine below.
                            String Turbine_engine=json_data.optString("Turbine_engine", "[]");
                            JSONArray list_TE = new JSONArray(Turbine_engine);

                            if(json_data.has("Turbine_engine")) {
                                for (int s = 0; s < list_TE.length(); s++) {
                                    introRow = getLayoutInflater().inflate(R.layout.row_list_intro, null);

                                    TextView rowTextView = (TextView) introRow.findViewById(R.id.row_text_intro);

                                    JSONObject jsonModule = (JSONObject) list_TE.get(s);


                                    rowTextView.setText(URLDecoder.decode(jsonModule.getString("title"), "UTF-8"));
                                    container5.addView(introRow, s);


                                }
                            }





                            // The header text and expand icon of each section are hidden together
                            // when that section's list is empty.
                            TextView tv_heliTitle= (TextView) courseRow.findViewById(R.id.HelicoTitle);
                            TextView tv_eng= (TextView) courseRow.findViewById(R.id.EngineTitle);
                            TextView tv_syst= (TextView) courseRow.findViewById(R.id.SystTitle);
                            TextView tv_ais= (TextView) courseRow.findViewById(R.id.AirTitle);
                            TextView tv_intro= (TextView) courseRow.findViewById(R.id.IntroTitle);


                            ImageView deploymyHeli= (ImageView) courseRow.findViewById(R.id.myHelico);
                            ImageView deploymyIntro= (ImageView) courseRow.findViewById(R.id.myIntro);
                            ImageView deploymyAir= (ImageView) courseRow.findViewById(R.id.myAir);
                            ImageView deploymySyst= (ImageView) courseRow.findViewById(R.id.mySyst);
                            ImageView deploymyEngine= (ImageView) courseRow.findViewById(R.id.myEngine);

                            if(list_H.length()<1){
                                tv_heliTitle.setVisibility(View.GONE);
                                deploymyHeli.setVisibility(View.GONE);

                            }

                            if(list_TE.length()<1){
                                tv_eng.setVisibility(View.GONE);
                                deploymyEngine.setVisibility(View.GONE);

                            }

                            if(list_AS.length()<1){
                                tv_syst.setVisibility(View.GONE);
                                deploymySyst.setVisibility(View.GONE);

                            }

                            if(list_ASS.length()<1){
                                tv_ais.setVisibility(View.GONE);
                                deploymyAir.setVisibility(View.GONE);

                            }
                            if(list_ITM.length()<1){
                                tv_intro.setVisibility(View.GONE);
                                deploymyIntro.setVisibility(View.GONE);
                            }

                            // Only when all five lists are empty is the "PROGRAM" heading blanked,
                            // so a course without modules shows no program header.
                            if(list_ITM.length()<1 && list_H.length()<1 && list_ASS.length()<1 && list_AS.length()<1 && list_TE.length()<1){

                                programTitle.setText("");
                            }



                            LinearLayout scroll_full=(LinearLayout) findViewById(R.id.scrollfull);

                            // Inserting at index i keeps courses in response order inside the
                            // scroll container.
                            scroll_full.addView(courseRow, i);
                        }

                    } catch (JSONException e) {

                        // JSON errors are only logged: rows added so far stay, later courses are
                        // skipped and no error page appears.
                        Log.d("jsonerror", String.valueOf(e));
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {

                        // IllegalArgumentException comes from URLDecoder when a module title has a
                        // malformed escape.
                        Log.d("jsonerror1", String.valueOf(e));
                        e.printStackTrace();
                    }

                } else {

                    // Shown for any body that has neither marker. Reload hides the loading strip
                    // and this page, then rechecks the connection, which starts a new task when
                    // online.
                    final LinearLayout page_error=(LinearLayout) findViewById(R.id.page_error);
                    page_error.setVisibility(View.VISIBLE);
                    Button btn = (Button) findViewById(R.id.reload);
                    btn.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v){
                            loading_top.setVisibility(View.GONE);
                            page_error.setVisibility(View.GONE);
                            detectConnecion();
                        }
                    });
                }
            }
        }

    }

    /**
     * Does nothing on this screen.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

    }

}
