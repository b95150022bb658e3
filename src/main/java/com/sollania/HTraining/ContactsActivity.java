/*
 * Fetches the user's contacts from the server and shows each one as a row. onCreate checks
 * connectivity. When the device is online it starts GetContactsJSON, which shows a loading bar and
 * POSTs the session login and password on a background thread. It then passes the response text to
 * onPostExecute, which either shows a no-data message or inflates a dial-and-email row per contact
 * into scrollfull. When offline, an error panel's reload button reruns the same check, and the
 * drawer's log-out entry clears the session after confirmation.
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

public class ContactsActivity extends BaseActivity {


    /**
     * Container that receives the inflated contact rows; it is looked up again in onPostExecute
     * each time a fetch completes.
     */
    LinearLayout scrollfull;
    /**
     * Reassigned on each loop pass in onPostExecute, so after a fetch it refers only to the last
     * row inflated.
     */
    View v_contact;
    /**
     * Must be assigned in onCreate before any fetch starts, because onPreExecute makes it visible
     * straight away.
     */
    LinearLayout loading_top;
    /**
     * Milliseconds allowed to establish the HTTP connection, i.e. 10 seconds.
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    /**
     * Milliseconds a single read may block before timing out, i.e. 15 seconds.
     */
    public static final int READ_TIMEOUT = 15000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);

        TextView titsite = (TextView) super.findViewById(R.id.namepage);
        titsite.setText("Contacts");

        // Looked up before detectConnecion runs, since the task it may start touches this view in
        // onPreExecute.
        loading_top = (LinearLayout)findViewById(R.id.loading_top);

        // The fetch is attempted first; the log-out listener below is attached whether or not the
        // device is online.
        detectConnecion();
        deconnection();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

    }
    private void detectConnecion() {

        Detecteurdeconnection cd = new Detecteurdeconnection(getApplicationContext());

        // The network task starts only when online; otherwise the error panel is shown and nothing
        // is requested until the user retries.
        if (cd.isConnectingToInternet()) {
            GetContactsJSON contactsTask = new GetContactsJSON();
            // A new task object is created on every attempt because an AsyncTask instance can be
            // executed only once.
            contactsTask.execute();
        }
        else{
            final LinearLayout page_error= (LinearLayout)findViewById(R.id.page_error);
            page_error.setVisibility(View.VISIBLE);

            Button reload = (Button)findViewById(R.id.reload);

            // Each offline pass replaces the button's listener rather than adding another, so
            // repeated retries do not stack handlers.
            reload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view){
                    // Hiding the panel before rechecking lets the next pass show it again if the
                    // device is still offline.
                    page_error.setVisibility(View.GONE);
                    detectConnecion();
                }
            });
        }
    }
    private void deconnection(){
        // navHeader is not declared in this class, so it comes from BaseActivity; the log-out
        // entry lives in the drawer header, not in this screen's layout.
        LinearLayout linearLayout = (LinearLayout)navHeader.findViewById(R.id.deconnexionDrawer);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ContactsActivity.this);
                // setCancelable(false) blocks dismissal by Back or an outside tap, and the Cancel
                // handler does nothing, so only Ok changes the session.
                builder.setMessage("Are you sure to log out?")
                .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The session is cleared before MainActivity starts, and finish()
                                // drops this screen so Back from MainActivity does not land here.
                                session.destroysession();
                                Intent mainI = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(mainI);
                                finish();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * Builds a TLS context that trusts only the CA certificate read from the app's assets, instead
     * of the platform's default trust store. Any listed exception propagates to the caller if the
     * asset cannot be read or the keystore or algorithms cannot be set up.
     */
    private SSLContext trustCert() throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException {

            AssetManager am = getAssets();

            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            Certificate certificate = certificateFactory.generateCertificate(am.open("COMODORSADomainValidationSecureServerCA.crt"));
            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with a null stream creates an empty in-memory keystore; this must happen
            // before any entry can be added.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", certificate);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null random source
            // selects the default one.
            context.init(null, tmf.getTrustManagers(), null);

        return context;
        }

    /**
     * Runs the contacts request off the UI thread and hands a String to onPostExecute. On HTTP 200
     * that is the raw body; otherwise it is a marker: "exception", "exception1_" or "exception2_"
     * plus the error message, or "unsuccessful". The params argument is not read.
     */
    private class GetContactsJSON extends AsyncTask<String, Void, String> {

        /**
         * Fields rather than locals, so the connection opened in the second try block can be read
         * and disconnected in the third.
         */
        URL url = null;
        HttpURLConnection conn;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loading_top.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Appends the service path to the base URL held in the string resources.
                url = new URL(getResources().getString(R.string.baseurl)+"/webservice_contacts.html");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "exception";
            }
            try {

                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                // POST with output enabled sends the credentials in the request body instead of
                // the URL.
                conn.setRequestMethod("POST");

                // Enable to send and receive
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Build the POST body parameters
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("login", session.getLoginUser())
                        .appendQueryParameter("password", session.getPassUser());
                // Produces a form-encoded body of the form login=...&password=..., with reserved
                // characters percent-escaped.
                String query = builder.build().getEncodedQuery();

                // Open connection to enable to send parameters to the server
                OutputStream os = conn.getOutputStream();
                // Writing UTF-8 and closing the stream sends the body; connect() afterwards has no
                // further effect because getOutputStream already opened the connection.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
            } catch (IOException e1) {
                e1.printStackTrace();
                conn.disconnect();
                // The exception message is appended so onPostExecute's log shows why the send
                // failed.
                return "exception1_"+e1.getMessage();
            }

            try {
                // Any status other than 200 returns "unsuccessful" without reading the body.
                int response_code = conn.getResponseCode();
                if (response_code == HttpURLConnection.HTTP_OK) {
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are concatenated without separators; JSON parsing does not need
                        // the line breaks.
                        result.append(line);
                    }

                    return result.toString();
                } else {
                    return "unsuccessful";
                }
            } catch (IOException e) {
                e.printStackTrace();
                return "exception2_" + e.getMessage();
            } finally {
                // Runs on every exit from this block, including after the returns above, so the
                // connection is always disconnected.
                conn.disconnect();
            }

        }

        @Override
        protected void onPostExecute(final String result) {

            loading_top.setVisibility(View.GONE);

            scrollfull = (LinearLayout)findViewById(R.id.scrollfull);

            Log.d("INFO2:", "MISY2 "+ result);
            // Only a response containing the text "erreur" hides the list and shows the no-data
            // message. Markers such as "unsuccessful" do not contain it, so they go on to JSON
            // parsing and end in the catch below.
            if (result.contains("erreur")){

                scrollfull.setVisibility(View.GONE);
                TextView page_error= (TextView)findViewById(R.id.txt_nocourse);
                page_error.setVisibility(View.VISIBLE);
            }
            else{
                try {
                        // Expects an object whose "contacts" field holds the array, for example
                        // {"contacts":[{...}]}. The field is read as a string and parsed again as
                        // a JSONArray.
                        JSONObject obj = new JSONObject(result);

                        String res = obj.getString("contacts");
                        JSONArray jsonArray = new JSONArray(res);

                    // An empty array shows the no-data message and rewires the reload button to
                    // fetch again.
                    if(jsonArray.length() > 0){

                        for (int i=0; i<jsonArray.length(); i++) {

                            final JSONObject obje = (JSONObject) jsonArray.get(i);

                            // Inflated with no parent; the container's layout params are applied
                            // when the row is added below.
                            v_contact = getLayoutInflater().inflate(R.layout.row_contact, null);

                            TextView nom_contact = (TextView) v_contact.findViewById(R.id.nom_contact);
                            nom_contact.setText(obje.getString("cont_nom"));

                            TextView role = (TextView) v_contact.findViewById(R.id.role);

                            role.setText(obje.getString("cont_fonction"));

                            TextView number = (TextView) v_contact.findViewById(R.id.numero_phone);
                            // getString returns a JSON null as the text "null", so it is compared
                            // as a string and shown as blank.
                            if(obje.getString("cont_mobile").equals("null")){
                                number.setText("");
                            }
                            else{
                                number.setText(obje.getString("cont_mobile"));
                            }



                            LinearLayout phoneL = (LinearLayout)v_contact.findViewById(R.id.phoneL);

                            phoneL.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    Intent callIntent = null;
                                    try {
                                        // Any "(0)" is removed before dialing, so "+1 (0)555 0100"
                                        // becomes "+1 555 0100". ACTION_DIAL only fills in the
                                        // dialer and does not place the call.
                                        callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", obje.isNull("cont_mobile") ? "" : obje.getString("cont_mobile").replace("(0)",""), null));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(callIntent);
                                }
                            });
                            TextView mail = (TextView) v_contact.findViewById(R.id.mail);
                            if(obje.getString("cont_mail").equals("null")){
                                mail.setText("");
                            }
                            else{
                                mail.setText(obje.getString("cont_mail"));
                            }

                            LinearLayout mailL = (LinearLayout)v_contact.findViewById(R.id.mailL);

                            mailL.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    Intent mailIntent = null;
                                    try {
                                        // isNull treats both a missing key and a JSON null as an
                                        // empty address.
                                        mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", obje.isNull("cont_mail") ? "" : obje.getString("cont_mail"), null));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // The subject carries the session user's name and login,
                                    // giving for example "Contact - Name - login".
                                    mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Contact - " + session.getnomUser() +" - "+ session.getLoginUser());
                                    startActivity(Intent.createChooser(mailIntent, "Send Email.."));
                                }
                            });

                            // Inserting at index i keeps the rows in array order, ahead of any
                            // children the container already holds.
                            scrollfull.addView(v_contact, i);

                        }
                    }
                    else
                    {
                        final TextView page_error= (TextView)findViewById(R.id.txt_nocourse);
                        page_error.setVisibility(View.VISIBLE);

                        Button reload = (Button)findViewById(R.id.reload);

                        // The reload button hides both indicators and reruns the connectivity
                        // check, which starts a fresh task when online.
                        reload.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view){
                                loading_top.setVisibility(View.GONE);
                                page_error.setVisibility(View.GONE);
                                detectConnecion();
                            }
                        });
                    }
                    }
                catch (JSONException e1) {
                    // Non-JSON results, failure markers and rows missing a key end here with only
                    // a log entry. Rows added before the failing one stay on screen.
                    e1.printStackTrace();
                }
            }
        }
    }
}
