/*
 * Shows a list of cards fetched from the server for one section, chosen by an "id" extra that also
 * sets the page title. On start it checks connectivity and runs GetData, which sends the section
 * id and the stored login and password from Session and reads the reply as text. onPostExecute
 * then either passes the reply to show_listdata, which builds one inflated row per JSON object, or
 * shows an error page whose reload button starts the connectivity check again. Each row's "view
 * more" controls open a web link, a photo gallery, an email draft or a detail screen, depending on
 * the fields of that JSON object.
 */
package com.sollania.HTraining;

import Class.Detecteurdeconnection;
import Class.Session;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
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

import com.squareup.picasso.Picasso;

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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AfterWorkActivity extends BaseActivity {

    /**
     * Key of the intent extra that carries the section id. It is read in onCreate and sent to the
     * server as the "id" parameter.
     */
    public static final String EXTRA_ID = "id";
    LinearLayout loadingTop;
    String mID;
    /**
     * Shared between the two try blocks of doInBackground, so the connection opened in the first
     * block is the one read and then disconnected in the second.
     */
    HttpURLConnection conn;
    URL url;
    Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_afterwork);
        session = new Session(this);
        loadingTop = (LinearLayout) findViewById(R.id.loading_top);
        loadingTop.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        mID = intent.getStringExtra(EXTRA_ID);
        final TextView titlepage = (TextView) super.findViewById(R.id.namepage);
        titlepage.setText("After work");
        // String.valueOf turns a missing extra into the text "null", so the comparison cannot
        // throw and the title stays "After work". An id of 4 or 5 replaces the title.
        if(String.valueOf(mID).equals("4")){ titlepage.setText("Night class");}
        if(String.valueOf(mID).equals("5")){ titlepage.setText("Connected services");}
        // The loading bar made visible above stays on until GetData finishes, or until the offline
        // error page covers it.
        detectConnecion();
        deconnection();
    }
    private void detectConnecion() {
        Detecteurdeconnection d = new Detecteurdeconnection(getApplicationContext());
        // When offline, no request is made and the error page is shown. Each tap on reload hides
        // the page and runs this same check again, so the request starts only once a connection is
        // detected.
        if (d.isConnectingToInternet()) {
            new GetData().execute();
        } else {
            final LinearLayout page_error = (LinearLayout) findViewById(R.id.page_error);
            page_error.setVisibility(View.VISIBLE);
            Button reload = (Button) findViewById(R.id.reload);
            reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page_error.setVisibility(View.GONE);
                    detectConnecion();
                }
            });
        }
    }

    private void deconnection(){
        // navHeader is not declared in this class, so it comes from BaseActivity. The logout entry
        // sits inside that header view, not in this activity's own layout.
        final LinearLayout deconnexion = (LinearLayout) navHeader.findViewById(R.id.deconnexionDrawer);
        deconnexion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AfterWorkActivity.this);
                builder.setMessage("Are you sure to log out?")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Clearing the session first means MainActivity starts with an
                                // empty login and password. finish then drops this screen, so
                                // going back does not return to it.
                                session.destroysession();
                                Intent intent2 = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(intent2);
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
     * Runs the request on a background thread and hands onPostExecute either the raw reply or one
     * of two markers: "exception" for an invalid URL or an I/O failure, and "unsuccessful" for any
     * status other than 200.
     */
    private class GetData extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... urls) {
            try {
                // The base URL comes from the baseurl string resource. If joining it with the path
                // gives an invalid URL, the task ends with "exception" before any connection is
                // opened.
                url = new URL(getResources().getString(R.string.baseurl) + "/webservice_afterwork.html");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "exception";
            }
            try {
                //Set up the initial connection
                conn = (HttpURLConnection) url.openConnection();
                // The connection may wait up to 15 seconds to connect and 10 seconds for each
                // read. When either limit runs out, an IOException is thrown and the task reports
                // "exception".
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // The parameters are URL-encoded as one query string. The writer then sends that
                // string in the request body, not in the URL.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("id", mID)
                        .appendQueryParameter("login", session.getLoginUser())
                        .appendQueryParameter("password", session.getPassUser());
                String query = builder.build().getEncodedQuery();

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
            } catch (IOException e) {
                e.printStackTrace();
                // The connection is closed here because the finally block further down covers only
                // the reading stage.
                conn.disconnect();
                return "exception";
            }

            try {
                int response_code = conn.getResponseCode();

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    // readLine strips the line breaks, so a reply spread over several lines is
                    // joined into one string. This does not change how it parses as JSON.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                    // Pass data to onPostExecute method
                    return (result.toString());

                } else {
                    return ("unsuccessful");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                // Runs on every path out of the reading stage, including the early return of
                // "unsuccessful", so each request releases its connection.
                conn.disconnect();
            }

        }

        /**
         * Runs on the UI thread, so it may touch views. The field informationimportante is not
         * declared here, so it is inherited, and this line overwrites it with every reply.
         */
        protected void onPostExecute(String result) {

            loadingTop.setVisibility(View.GONE);
            Log.d("string", result);
            informationimportante = result;
            if (informationimportante != null && !informationimportante.equals("exception") && !informationimportante.equals("unsuccessful")) {
                show_listdata(informationimportante);
            } else{
                // On failure the loading bar is shown again next to the error page, and reload
                // repeats the connectivity check and the whole request.
                loadingTop.setVisibility(View.VISIBLE);
                final LinearLayout page_error = (LinearLayout) findViewById(R.id.page_error);
                page_error.setVisibility(View.VISIBLE);
                Button reload = (Button) findViewById(R.id.reload);
                reload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        page_error.setVisibility(View.GONE);
                        detectConnecion();
                    }
                });
            }
        }
    }
    /**
     * Expects a JSON array of objects and adds one inflated row_afterwork view per object to
     * container_press, in the same order as the array.
     */
    private void show_listdata(String informationimportante) {
        LinearLayout container = (LinearLayout) findViewById(R.id.container_press);
        try {
            final JSONArray composantes = new JSONArray(informationimportante);
            int n = composantes.length();
            // Masking screenLayout keeps only the size bits. The switch has a single branch shared
            // by NORMAL and default, so every screen size builds the same rows.
            int layoutSize =  getResources().getConfiguration().screenLayout &Configuration.SCREENLAYOUT_SIZE_MASK;
            switch(layoutSize) {
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                default:
                    for (int i = 0; i < n; i++) {
                        // Inflating with a null parent means the row's root layout parameters are
                        // not applied until addView attaches it.
                        View lay_press = getLayoutInflater().inflate(R.layout.row_afterwork, null);
                        final ImageView img_press = (ImageView) lay_press.findViewById(R.id.img_press);
                        final TextView titre = (TextView) lay_press.findViewById(R.id.titre);
                        final TextView contenu = (TextView) lay_press.findViewById(R.id.contenu);
                        final TextView jour = (TextView) lay_press.findViewById(R.id.jourJ);
                        final TextView mois = (TextView) lay_press.findViewById(R.id.mois_annee);
                        final Button view_more = (Button) lay_press.findViewById(R.id.view_more);
                        final TextView view_more2 = (TextView) lay_press.findViewById(R.id.view_more2);
                        // getString throws when a key is missing. That ends the whole loop in the
                        // JSONException catch, so rows already added stay and no later rows are
                        // built.
                        JSONObject c = composantes.getJSONObject(i);
                        final String pre_date = c.getString("pre_date");
                        final String ActiveParagraphe = c.getString("ActiveParagraphe");
                        final String slideTitle = c.getString("slideTitle");
                        final String attachedFile = c.getString("attachedFile");
                        final String nom_attachedFile = c.getString("nom_attachedFile");
                        String resumeText = c.getString("resumeText");
                        final String photoBanniere = c.getString("photoBanniere");
                        Picasso.get().load(photoBanniere)
                                .placeholder(getApplicationContext().getResources().getDrawable(R.drawable.loading_hs))
                                .fit()
                                .centerCrop()
                                .into(img_press);
                        //traitement pour la  date

                        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
                        // parse reads pre_date as yyyy-MM-dd only to get the month name in the
                        // default locale. Year and day are taken from the raw text, so a day keeps
                        // its leading zero, and a badly formed date ends the loop through
                        // ParseException.
                        Date myDate = input.parse(pre_date);
                        SimpleDateFormat output = new SimpleDateFormat("MMMM");
                        String month = output.format(myDate);
                        String[] parts = pre_date.split("-");
                        String year = parts[0];
                        String day = parts[2];
                        jour.setText(day);
                        mois.setText(month + " " + year);
                        titre.setText(slideTitle);
                        contenu.setText(resumeText);

                        // When ActiveParagraphe is "N", valuesParagraphesCondition decides what
                        // the controls do. Any other value opens FicheActivity with the paragraph
                        // data.
                        if (ActiveParagraphe.equals("N")) {
                            String valuesParagraphesCondition = c.getString("valuesParagraphesCondition");

                            // For "Lien", both the button and the text label open
                            // valuesParagraphes in a browser. A value with no scheme may find no
                            // app able to handle it.
                            if (valuesParagraphesCondition.equals("Lien")) {
                                final String valuesParagraphes = c.getString("valuesParagraphes");
                                view_more2.setText("> WEBSITE");
                                view_more2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(valuesParagraphes));
                                        startActivity(browserIntent);
                                    }
                                });

                                view_more.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(valuesParagraphes));
                                        startActivity(browserIntent);
                                    }
                                });
                            } else if (valuesParagraphesCondition.equals("Photo")) {
                                final String valuesParagraphes = c.getString("valuesParagraphes");
                                view_more2.setText("> VIEW MORE");
                                view_more.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(AfterWorkActivity.this, ShowPhotosActivity.class);
                                        intent.putExtra("links", valuesParagraphes);
                                        startActivity(intent);
                                    }
                                });
                            } else if (valuesParagraphesCondition.equals("Contact")) {
                                final String valuesParagraphes = c.getString("valuesParagraphes");
                                view_more2.setText("> CONTACT");
                                view_more.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The address goes into a mailto URI, and the subject
                                        // joins the slide title, the stored user name and the
                                        // login with " - ". The chooser lets the user pick a mail
                                        // app.
                                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                                "mailto", valuesParagraphes, null));
                                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, slideTitle + " - " + session.getnomUser() + " - " + session.getLoginUser());
                                        startActivity(Intent.createChooser(emailIntent, "Send Email.."));
                                    }
                                });

                                view_more2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                                "mailto", valuesParagraphes, null));
                                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, slideTitle + " - " + session.getnomUser() + " - " + session.getLoginUser());
                                        startActivity(Intent.createChooser(emailIntent, "Send Email.."));
                                    }
                                });
                            } else if (valuesParagraphesCondition.equals("none")) {
                                view_more2.setText("");
                                view_more.setVisibility(View.INVISIBLE);
                            }

                        } else {
                            final String paragraphs_view = c.getString("paragraphs_view");
                            view_more.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(AfterWorkActivity.this, FicheActivity.class);
                                    intent.putExtra("paragraphe", paragraphs_view);
                                    // For section 5, the detail screen also gets a "false" extra
                                    // set to "true" and the id "5", along with the usual title,
                                    // file and photo extras.
                                    if(String.valueOf(mID).equals("5")){
                                        intent.putExtra("false", "true");
                                        intent.putExtra("id", "5");
                                    }
                                    intent.putExtra("title", slideTitle);
                                    intent.putExtra("nomfile", nom_attachedFile);
                                    intent.putExtra("file", attachedFile);
                                    intent.putExtra("photo", photoBanniere);
                                    startActivity(intent);
                                }
                            });
                        }
                        // Inserting at index i puts each row after the ones before it, so the rows
                        // follow the array order. Views already in the container before the first
                        // row move to the end.
                        container.addView(lay_press, i);
                    }
                    break;
            }
        } catch (JSONException e) {
            String errors = String.valueOf(e);
            Log.d("jsonerror", errors);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    /**
     * Left empty, so this activity does nothing with list item clicks.
     */
    @Override
    protected void onListItemClick(ListView list, View v, int position, long id) {

    }
}
