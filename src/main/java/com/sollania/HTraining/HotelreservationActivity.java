/*
 * Loads the signed-in user's stay (VIP pickups, car rentals and hotel bookings) from a web service
 * and lays it out on a scrolling page with a map. onCreate sets up the layout and the logout
 * drawer item, then asks the map fragment for its map. onMapReady stores the map and calls
 * detectConnecion, which starts PostLoginJSONTask when a connection is reported. The task posts
 * the session login and password, and onPostExecute inflates one row per pickup, car and hotel and
 * places markers on mMap, so the map must be ready before any load starts. Any failure shows the
 * page_error panel, whose reload button repeats the connectivity check.
 */
package com.sollania.HTraining;

import Class.Detecteurdeconnection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import info.guardianproject.netcipher.NetCipher;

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

public class HotelreservationActivity extends BaseActivity implements OnMapReadyCallback {
    /**
     * Raw response string from the last task run, written by onPostExecute before it is parsed.
     */
    String requst_result;
    LinearLayout hotelreservationcontent;
    /**
     * Connection and URL of the running task, kept as fields so each try block in doInBackground,
     * and its finally block, can reach them.
     */
    HttpURLConnection conn;
    URL url;
    /**
     * Progress dialog created by the task constructor; onPostExecute dismisses it only if it is
     * showing.
     */
    private ProgressDialog dialog;
    TextView address_hotel;
    /**
     * Most recently inflated row; v_pick is reused for both pickup rows and car rows.
     */
    View v_hotel;
    View v_pick;
    TextView titre_hotel;
    TextView addressmap_hotel;
    ImageView image_hotel;
    TextView fromdate_hotel;
    TextView phone_hotel;
    TextView fax_hotel;
    TextView web_hotel;
    TextView mail_hotel;
    TextView type_car;
    TextView fromdate_car;
    TextView place_car;
    TextView address_car;
    TextView phone_car;
    TextView titre_avis;
    TextView shuttle_title;
    /**
     * Bus stop lines gathered across all hotels, separated by newlines; it starts empty, and an
     * empty value at the last hotel hides the shuttle text.
     */
    String hotelBus = "";


    ScrollView mainscroolview;

    LinearLayout pickup;
    LinearLayout carreservation;
    /**
     * Null until onMapReady runs; every marker and camera move in onPostExecute depends on it.
     */
    private GoogleMap mMap;

    /**
     * Inflates the page, titles it, wires logout and requests the map asynchronously; no data
     * loads here, because the load waits for onMapReady.
     */
    @SuppressWarnings("deprecation")
    @Override

    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotelreservation);
        String nomPage = "My stay";
        TextView pagename = (TextView) super.findViewById(R.id.namepage);
        pagename.setText(nomPage);
        deconnection();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Passing this registers onMapReady as the callback, and that callback starts the network
        // load.
        mapFragment.getMapAsync(this);
        final ScrollView mainScrollView = (ScrollView) findViewById(R.id.mainscrollview);
        final ImageView transparentImageView = (ImageView) findViewById(R.id.transparent_image);
        // Keeps the scroll view from stealing touch gestures meant for the map
        transparentImageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN and MOVE stop the scroll view from intercepting the gesture and return
                // false, so the event goes on to the map under the overlay; UP gives interception
                // back so the page scrolls again.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mainScrollView.requestDisallowInterceptTouchEvent(true);
                        return false;
                    case MotionEvent.ACTION_UP:
                        mainScrollView.requestDisallowInterceptTouchEvent(false);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        mainScrollView.requestDisallowInterceptTouchEvent(true);
                        return false;
                    default:
                        return true;
                }
            }
        });

    }

    /**
     * Starts the load when Detecteurdeconnection reports a connection; otherwise it shows the
     * error panel, and reload hides it and runs this method again, so the user can retry as often
     * as needed.
     */
    private void detectConnecion() {
        Detecteurdeconnection connect = new Detecteurdeconnection(getApplicationContext());
        if (connect.isConnectingToInternet()) {
            new PostLoginJSONTask(this).execute();
        } else {
            final LinearLayout page_error=findViewById(R.id.page_error);
            page_error.setVisibility(View.VISIBLE);
            Button reload=findViewById(R.id.reload);
            // A new listener replaces the old one on each failed check, so only one retry runs per
            // tap.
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
     * Attaches a confirm dialog to the drawer's logout item, found in the inherited navHeader.
     */
    private void deconnection() {
        LinearLayout deconnexionDrawer = (LinearLayout) navHeader.findViewById(R.id.deconnexionDrawer);
        deconnexionDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HotelreservationActivity.this);
                // setCancelable(false) means the dialog closes only through one of its two
                // buttons.
                alertDialogBuilder.setMessage("Are you sure to log out?")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                // Clears the session, opens MainActivity and finishes this
                                // activity so it is removed from the back stack.
                                session.destroysession();
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(intent);
                                finish();

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
    }

    // Posts the session credentials to the given URL and returns the response body
    private StringBuffer request(String reqStringUrl) {
        // Starts empty; on an IOException or JSONException the method returns whatever was
        // appended so far, possibly nothing.
        StringBuffer result_temp_server = new StringBuffer("");
        try {
            URL url = new URL(reqStringUrl);

            HttpURLConnection httpsURLConnection = NetCipher.getHttpsURLConnection(url);


            JSONObject jsonObject = new JSONObject();
            jsonObject.put("firstname", "HTS");


            httpsURLConnection.setRequestMethod("POST");

            httpsURLConnection.setDoInput(true);

            OutputStream os_ = null;
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("login", session.getLoginUser())
                    .appendQueryParameter("password", session.getPassUser());

            // Builds a form-encoded body of the form login=...&password=..., with both values
            // percent-encoded by Uri.Builder.
            String query = builder.build().getEncodedQuery();



            os_ = httpsURLConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os_, "UTF-8"));
            writer.write(query);
            writer.flush();
            writer.close();
            os_.close();
            // getOutputStream already opened the connection, and HttpURLConnection ignores
            // connect() once connected.
            httpsURLConnection.connect();






            InputStream inputStream = httpsURLConnection.getInputStream();

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String linetemp;
            // readLine drops line breaks, so multi-line bodies come back joined into one line.
            while ((linetemp = bufferedReader.readLine()) != null) {
                result_temp_server.append(linetemp);
            }


        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return result_temp_server;
    }

    /**
     * Overrides the inherited list hook with no action, so list item clicks do nothing on this
     * page.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    }


    /**
     * Manipulates the map once available, then loads the stay that is drawn on it.
     * This callback is triggered when the map is ready to be used.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        // The map is stored before the load starts because the task's result handler adds markers
        // to it.
        mMap = googleMap;
        detectConnecion();


    }

    /**
     * Returns the response body on HTTP 200, the string "unsuccessful" for other status codes, or
     * "exception" on a bad URL or I/O failure; onPostExecute runs on the UI thread and builds the
     * page from that string.
     */
    private class PostLoginJSONTask extends AsyncTask<String, Void, String> {
        public PostLoginJSONTask(Activity activity) {
            // The dialog is bound to the given activity and stored in the outer dialog field.
            dialog = new ProgressDialog(activity);
        }


        @Override
        protected void onPreExecute() {

        }

        protected String doInBackground(String... params) {
            try {
                // The endpoint is the baseurl string resource with the hotel and car service path
                // appended.
                url = new URL(getResources().getString(R.string.baseurl)+"/webservice_hotelcar.html");


            } catch (MalformedURLException e2) {
                e2.printStackTrace();
                return "exception";
            }

            try {
                conn =  (HttpURLConnection) url.openConnection();
                // Waits up to 10 seconds for data and up to 15 seconds to connect before an
                // IOException is thrown.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                // Output must be enabled before getOutputStream can send the POST body.
                conn.setDoOutput(true);

                Uri.Builder builder = new Uri.Builder()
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

            } catch (IOException e1) {
                e1.printStackTrace();
                // A failed write releases the connection here, because the finally block below
                // covers only the read stage.
                conn.disconnect();
                return "exception";
            }


            try {

                int response_code = conn.getResponseCode();


                // Only a 200 response is read; any other code, such as 500, yields "unsuccessful"
                // without reading the body.
                if (response_code == HttpURLConnection.HTTP_OK) {


                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }


                    return (result.toString());

                } else {
                    return ("unsuccessful");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                // Runs after a successful read, a non-200 code or a read failure, so the
                // connection is always released after this stage.
                conn.disconnect();
            }


        }

        @Override
        protected void onPostExecute(String result) {


            if (dialog.isShowing()) {
                dialog.dismiss();
            }


            requst_result = result;
            // A plain substring test on the raw text: a body like {"erreur":"..."} shows that
            // message in a dialog. The strings "exception" and "unsuccessful" do not contain it,
            // so they reach the else branch, fail JSON parsing and end in the error panel.
            if (requst_result.contains("erreur")) {
                JSONObject jsonObject = null;
                try {
                    // Can throw JSONException if the word appears in a body that is not a JSON
                    // object; the trace is then printed and nothing is shown.
                    jsonObject = new JSONObject(String.valueOf(requst_result));

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HotelreservationActivity.this);
                    alertDialogBuilder.setMessage(jsonObject.getString("erreur"))
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {

                try {


                    // All sections live in the first element of a top-level array; any other shape
                    // throws JSONException and goes to the catch below.
                    JSONObject jsonObject = new JSONArray(requst_result).getJSONObject(0);
                    hotelreservationcontent = findViewById(R.id.hotelreservationcontent);
                    hotelreservationcontent.setVisibility(View.VISIBLE);
                    LinearLayout dv = (LinearLayout) findViewById(R.id.loader);
                    dv.setVisibility(View.GONE);



                    // getString returns the literal "none" when there are no pickups; when the
                    // value is an array it returns the array's JSON text, which never equals
                    // "none".
                    if (jsonObject.getString("pickupSend").equals("none")) {

                        LinearLayout noPickup = (LinearLayout) findViewById(R.id.pickup);
                        noPickup.setVisibility(View.GONE);

                    } else {
                        JSONArray pickup = jsonObject.getJSONArray("pickupSend");

                        LinearLayout pickup_lyt = (LinearLayout) findViewById(R.id.rowpickup);

                        // Each pickup gets its own rozpickup row, and adding at index ind_pick
                        // keeps the server's order.
                        for (int ind_pick = 0; ind_pick < pickup.length(); ind_pick++) {
                            v_pick = getLayoutInflater().inflate(R.layout.rozpickup, null);
                            final JSONObject pickupSend = pickup.getJSONObject(ind_pick);

                            // For example place "Airport", date "12/05" and hour "10:00" give "Our
                            // VIP Driver will pick you up at Airport on 12/05 at 10:00".
                            String content_pickup = "Our VIP Driver will pick you up at " + pickupSend.getString("place") + " on " + pickupSend.getString("date") + " at " + pickupSend.getString("hour");
                            ((TextView) v_pick.findViewById(R.id.content_pickup)).setText(content_pickup);
                            ((TextView) v_pick.findViewById(R.id.tel_pickup)).setText(pickupSend.getString("phone"));

                            LinearLayout phone_pick = (LinearLayout) v_pick.findViewById(R.id.phone_cars);

                            // A phone of "none", in any letter case, hides the call row; the
                            // listener is still attached but cannot be tapped while the row is
                            // gone.
                            if (pickupSend.getString("phone").equalsIgnoreCase("none")) {
                                phone_pick.setVisibility(View.GONE);
                            }

                            // ACTION_DIAL opens the dialer with the number filled in; it does not
                            // place the call.
                            phone_pick.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = null;
                                    try {
                                        intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", pickupSend.getString("phone"), null));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(intent);

                                }
                            });


                            pickup_lyt.addView(v_pick, ind_pick);


                        }

                    }

                    // The section's visibility depends on the car_renting key holding the text
                    // "null", while the rows come from the separate carRenting array.
                    if (jsonObject.getString("car_renting").equals("null")) {
                        ((LinearLayout) findViewById(R.id.carreservation)).setVisibility(View.GONE);
                    } else {
                        LinearLayout car_lyt = (LinearLayout) findViewById(R.id.rowcar);
                        JSONArray carArrayData = jsonObject.getJSONArray("carRenting");
                        for (int ind_car = 0; ind_car < carArrayData.length(); ind_car++) {
                            // Each car gets its own rowcar row; the shared car TextView fields end
                            // up pointing at the last car's row.
                            v_pick = getLayoutInflater().inflate(R.layout.rowcar, null);
                            final JSONObject carRenting = carArrayData.getJSONObject(ind_car);

                            titre_avis =  v_pick.findViewById(R.id.titre_avis);

                            ImageView avatar_cars =  v_pick.findViewById(R.id.image_car);

                            address_car =  v_pick.findViewById(R.id.address_car);
                            phone_car =  v_pick.findViewById(R.id.phone_car);
                            place_car =  v_pick.findViewById(R.id.place_car);
                            fromdate_car =  v_pick.findViewById(R.id.fromdate_car);
                            type_car =  v_pick.findViewById(R.id.type_car);
                            titre_avis.setText(carRenting.getString("rent_name"));

                            String str_car = carRenting.getString("img_CarSend");


                            // An image value of "none" hides the picture; otherwise Picasso loads
                            // the URL into the view, scaled to fit inside it, with loading_hs
                            // shown until it arrives.
                            if (str_car .equals("none")) {
                                avatar_cars.setVisibility(View.GONE);
                            } else {
                                Picasso.get().load(str_car).placeholder(getApplicationContext().getResources().getDrawable(R.drawable.loading_hs)).fit().centerInside().into(avatar_cars);
                            }
                            // Formats as "address, zipcode city", for example "12 Main St, 10001
                            // Springfield".
                            address_car.setText(carRenting.getString("address") + ", " + carRenting.getString("zipcode") + " " + carRenting.getString("city"));

                            phone_car.setText(carRenting.getString("phone"));

                            phone_car.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = null;
                                    try {
                                        intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", carRenting.getString("phone"), null));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(intent);

                                }
                            });

                            // Pickup line reads "dateCarText at pickup_hour", for example "Monday
                            // 3 June at 09:30".
                            fromdate_car.setText(carRenting.getString("dateCarText") + " at " + carRenting.getString("pickup_hour"));
                            place_car.setText(carRenting.getString("pickup_place"));
                            type_car.setText(carRenting.getString("type"));


                            car_lyt.addView(v_pick, ind_car);
                        }
                    }

                    // With no booked hotel, the booking sections are hidden, the no-hotel panel
                    // with a booking mail link and an info link is shown, and every hotel in
                    // list_hotel is placed on the map.
                    if (jsonObject.getString("hotel").equals("none")) {
                        LinearLayout noPickup1 = (LinearLayout) findViewById(R.id.hotelreservationcontentTitre);
                        noPickup1.setVisibility(View.GONE);
                        LinearLayout noPickup2 = (LinearLayout) findViewById(R.id.adressshutle);
                        noPickup2.setVisibility(View.GONE);

                        LinearLayout lmappos = (LinearLayout) findViewById(R.id.map_title);
                        lmappos.setVisibility(View.VISIBLE);

                        LinearLayout lmappos1 = (LinearLayout) findViewById(R.id.map_titledef);
                        lmappos1.setVisibility(View.GONE);


                        LinearLayout nohotel=  (LinearLayout)findViewById(R.id.noHotel);
                        nohotel.setVisibility(View.VISIBLE);
                        final  TextView mailbooking=  findViewById(R.id.mail_book);
                        // The whole current text is wrapped in an UnderlineSpan, from index 0 to
                        // its length, so it reads as a link.
                        final SpannableString spannedTextair = new SpannableString(mailbooking.getText());
                        spannedTextair.setSpan( new UnderlineSpan(), 0, spannedTextair.length(), 0);
                        mailbooking.setText(spannedTextair);

                        mailbooking.setOnClickListener(new View.OnClickListener()   {
                            public void onClick(View v)
                            {  Intent emailIntent2 = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                    "mailto","reservations@company.example", null));
                                // The subject carries the user's name and login from the session,
                                // so the booking request can be traced to the account.
                                emailIntent2.putExtra(Intent.EXTRA_SUBJECT, "Book accommodation "+session.getnomUser()+" - "+session.getLoginUser());
                                startActivity(Intent.createChooser(emailIntent2, "Send Email.."));
                            }
                        });

                        TextView linkmore=  findViewById(R.id.link_more);
                        SpannableString spannedTextairv = new SpannableString(linkmore.getText());
                        spannedTextairv.setSpan( new UnderlineSpan(), 0, spannedTextairv.length(), 0);
                        linkmore.setText(spannedTextairv);


                        linkmore.setOnClickListener(new View.OnClickListener()

                        {

                            @Override
                            public void onClick(View view) {

                                Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW);

                                myWebLink.setData( Uri.parse("https://www.company.example/website/en/ref/Hotel-Villa-Booking_247.html"));

                                startActivity(myWebLink);

                            }

                        });

                        // Starts at (0,0) and is overwritten with each hotel that has coordinates.
                        LatLng finms = new LatLng(0,0);

                        //Afficher tous les Hotels dans une seule page only noHotel condition
                        JSONArray hotelArrayData = new JSONArray(jsonObject.getString("list_hotel"));

                        for (int ind_hotel = 0; ind_hotel < hotelArrayData.length(); ind_hotel++) {


                            // jsonObject now points at each listed hotel in turn and no longer at
                            // the top-level object; nothing later in this branch reads the
                            // top-level keys.
                            jsonObject = hotelArrayData.getJSONObject(ind_hotel);
                            // Missing coordinates come back from getString as the text "null", and
                            // such hotels get no marker.
                            if (!jsonObject.getString("latitude_hotel").equals("null") && !jsonObject.getString("longitude_hotel").equals("null")) {
                                LatLng hotelinsert = new LatLng(Double.parseDouble(jsonObject.getString("latitude_hotel")), Double.parseDouble(jsonObject.getString("longitude_hotel")));
                                finms= new LatLng(Double.parseDouble(jsonObject.getString("latitude_hotel")), Double.parseDouble(jsonObject.getString("longitude_hotel")));
                                mMap.addMarker(new MarkerOptions()
                                        .position(hotelinsert)
                                        .title(jsonObject.getString("titre_hotel")));
                            }


                        }
                        // The camera is placed at a fixed point at zoom 7, whatever markers were
                        // added.
                        LatLng finm = new LatLng(43.296482, 5.36978);

                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(finm, 7));

                    }
                    else
                    {
                        // With booked hotels, each hotel gets a rowhotel row with contact details,
                        // plus map markers for the hotel and its bus stop.
                        LinearLayout hotel_ly_titre = (LinearLayout) findViewById(R.id.rowhotelreservationcontentTitre);
                        JSONArray hotelArrayData = jsonObject.getJSONArray("hotel");
                        for (int ind_hotel = 0; ind_hotel < hotelArrayData.length(); ind_hotel++) {

                            v_hotel   = getLayoutInflater().inflate(R.layout.rowhotel, null);
                            // From here on jsonObject is the current hotel, not the top-level
                            // object.
                            jsonObject = hotelArrayData.getJSONObject(ind_hotel);

                            String titre = jsonObject.getString("titre_hotel");
                            titre_hotel = (TextView) v_hotel.findViewById(R.id.titre_hotel);
                            titre_hotel.setText(titre);

                            String add = jsonObject.getString("address");
                            String city = jsonObject.getString("city");
                            address_hotel = (TextView) v_hotel.findViewById(R.id.address_hotel);

                            address_hotel.setText(add+" "+city);

                            // This view and shuttle_title belong to the activity layout and not
                            // the row, so with several hotels the last hotel's address is the one
                            // left showing.
                            addressmap_hotel = (TextView) findViewById(R.id.addressmap_hotel);
                            addressmap_hotel.setText(add+" "+city);

                            String s1="";

                            String bus = jsonObject.getString("bus_hotel");
                            shuttle_title = (TextView) findViewById(R.id.shuttle_title);

                            String pickup = "";

                            // The pickup suffix is set only when a time exists; for example
                            // "08:00" gives " at 08:00".
                            if (!jsonObject.getString("pickuptime_hotel").equalsIgnoreCase("null"))
                            {pickup = " at "+jsonObject.getString("pickuptime_hotel");}

                            // For example, a first hotel with stop "Central" at 08:00 and a second
                            // with stop "Port" and no time give "Bus Stop: Central at 08:00 \nBus
                            // Stop: Port". The newline is added only when earlier text exists, so
                            // a hotel without a stop adds no blank line.
                            if (!jsonObject.getString("bus_hotel").equalsIgnoreCase("null"))
                            {

                                bus = "Bus Stop: "+jsonObject.getString("bus_hotel");
                                // s1 keeps the labelled stop for the bus marker title and stays
                                // empty when the hotel has no stop.
                                s1 = bus;

                                if (ind_hotel ==0)
                                {hotelBus = hotelBus + bus+pickup;}

                                else

                                {


                                    if (hotelBus.equals("")){

                                        hotelBus = hotelBus + bus+pickup;
                                    }
                                    else
                                    {

                                        hotelBus = hotelBus +" \n"+ bus+pickup;

                                    }



                                }

                            }

                            // The shuttle text is settled only at the last hotel, once every stop
                            // has been gathered: it is shown with its label and separators, or
                            // hidden when no hotel had a stop.
                            if (ind_hotel == hotelArrayData.length()-1)
                            {

                                if (!hotelBus.equals(""))

                                {
                                    shuttle_title.setText(hotelBus);
                                    TextView stl =  findViewById(R.id.stltxt);
                                    stl.setVisibility(View.VISIBLE);
                                    View stlln1  =  findViewById(R.id.stlln1);
                                    stlln1.setVisibility(View.VISIBLE);

                                    View stlln2   =  findViewById(R.id.stlln2);
                                    stlln2.setVisibility(View.VISIBLE);

                                }
                                else {
                                    shuttle_title.setVisibility(View.GONE);
                                }

                            }

                            // Final local copies let each row's listener keep its own hotel's
                            // value after the loop moves on.
                            final String phone = jsonObject.getString("phone");
                            phone_hotel = (TextView) v_hotel.findViewById(R.id.phone_hotel);
                            phone_hotel.setText(phone);
                            phone_hotel.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",phone, null));
                                    startActivity(intent);

                                }
                            });

                            final String hot_web = jsonObject.getString("hot_web");
                            web_hotel = (TextView) v_hotel.findViewById(R.id.web_hotel);
                            web_hotel.setText(hot_web);

                            // An empty site hides the web row; the click listener is still set on
                            // the hidden view.
                            if (hot_web.equals("")) {
                                LinearLayout lyweb = (LinearLayout) v_hotel.findViewById(R.id.lineaar_web);
                                lyweb.setVisibility(View.GONE);
                            }

                            web_hotel.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW);

                                    myWebLink.setData( Uri.parse(hot_web));

                                    startActivity(myWebLink);

                                }

                            });

                            final String Adressemail_hotel = jsonObject.getString("email_hotel");

                            mail_hotel = (TextView) v_hotel.findViewById(R.id.mail_hotel);
                            mail_hotel.setText(Adressemail_hotel);


                            // The mail action is attached only when an address exists; for an
                            // empty address the text stays empty and does nothing when tapped.
                            if (!Adressemail_hotel.equals("")) {

                                mail_hotel.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                                "mailto", Adressemail_hotel, null));
                                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Hotel"+" - "+session.getnomUser()+" - "+session.getLoginUser());
                                        startActivity(Intent.createChooser(emailIntent, "Send Email.."));
                                    }
                                });
                            }


                            String fax = jsonObject.getString("fax");
                            fax_hotel = (TextView) v_hotel.findViewById(R.id.fax_hotel);
                            fax_hotel.setText(fax);


                            // The fax row is hidden for every hotel, whatever value was set above.
                            LinearLayout fax_ = (LinearLayout) v_hotel.findViewById(R.id.linear_fax);
                            fax_.setVisibility(View.GONE);


                            String date_hotel = jsonObject.getString("dateTextHotel");
                            fromdate_hotel = (TextView) v_hotel.findViewById(R.id.fromdate_hotel);
                            fromdate_hotel.setText(date_hotel);



                            final String str_hotel = jsonObject.getString("img_hotelSend");
                            image_hotel = (ImageView) v_hotel.findViewById(R.id.image_hotel);

                            // The hotel image URL goes to Picasso as given, with loading_hs shown
                            // until it arrives.
                            Picasso.get().load(str_hotel).placeholder(getApplicationContext().getResources().getDrawable(R.drawable.loading_hs)).fit().centerInside().into(image_hotel);

                            // Stays null unless both hotel coordinates are present, and then no
                            // hotel marker or camera move happens.
                            LatLng finms = null;


                            if(!jsonObject.getString("latitude_hotel").equals("null") && !jsonObject.getString("longitude_hotel").equals("null")){

                                String lat_hotel = jsonObject.getString("latitude_hotel");
                                String long_hotel  = jsonObject.getString("longitude_hotel");

                                finms= new LatLng(Double.parseDouble(lat_hotel), Double.parseDouble(long_hotel));
                            }



                            //For Bus Stop Marker
                            MarkerOptions markerOptions = new MarkerOptions();


                            //Icon
                            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));

                            String busstoplat = jsonObject.getString("gpslat");
                            String busstoplong = jsonObject.getString("gpslon");


                            // Bus stop coordinates are tested for the empty string, not for "null"
                            // as the hotel coordinates are.
                            if (!busstoplat.equals("") && !busstoplong.equals(""))
                            {

                                Log.d("longlat",busstoplat);

                                LatLng finmbus = new LatLng(Double.parseDouble(busstoplat), Double.parseDouble(busstoplong));



                                // The marker title reuses the stop label and pickup suffix, for
                                // example "Bus Stop: Central at 08:00", or just the time when the
                                // hotel has no stop name.
                                mMap.addMarker(markerOptions.position(finmbus)
                                        .title(s1+pickup));




                                // A mapped bus stop also shows the shuttle label and both
                                // separator lines.
                                TextView stl =  findViewById(R.id.stltxt);
                                stl.setVisibility(View.VISIBLE);

                                View  stlln1  =  findViewById(R.id.stlln1);
                                stlln1.setVisibility(View.VISIBLE);

                                View  stlln2   =  findViewById(R.id.stlln2);
                                stlln2.setVisibility(View.VISIBLE);

                            }


                            // Each hotel with coordinates moves the camera to zoom 13 on itself,
                            // so with several hotels the view ends on the last one that has
                            // coordinates.
                            if (finms != null) {
                                mMap.addMarker(new MarkerOptions()
                                        .position(finms)
                                        .title(jsonObject.getString("titre_hotel")));

                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(finms, 13));
                            }

                            // Rows are added at their loop index, which keeps hotels in the
                            // server's order.
                            hotel_ly_titre.addView(v_hotel, ind_hotel);

                        }


                    }


                } catch (final JSONException e) {


                    // Any JSONException, including the "exception" and "unsuccessful" results that
                    // are not JSON, hides the loader and shows the error panel.
                    final LinearLayout dv = (LinearLayout) findViewById(R.id.loader);

                    dv.setVisibility(View.GONE);

                    final LinearLayout page_error=findViewById(R.id.page_error);
                    page_error.setVisibility(View.VISIBLE);
                    Button reload=findViewById(R.id.reload);
                    reload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Reload shows the loader again before rerunning detectConnecion,
                            // which starts a new task when a connection is reported.
                            dv.setVisibility(View.VISIBLE);

                            page_error.setVisibility(View.GONE);
                            detectConnecion();
                        }
                    });
                    // The exception text is also logged under the jsonerror tag.
                    Log.d("jsonerror",String.valueOf(e));
                }
            }

        }

    }

}
