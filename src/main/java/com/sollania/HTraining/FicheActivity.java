/*
 * Shows a detail page built entirely from Intent extras: a title, a cover photo, an optional
 * attached file and a list of paragraphs passed as a JSON array string. onCreate reads the extras
 * and picks the header text from the page flag. It wires taps that open the file, the photo
 * viewer, a demonstration-request email (only for id "5") and the drawer log-out. It then inflates
 * one row per paragraph into the article container, with images loaded through Picasso behind a
 * loading placeholder.
 */
package com.sollania.HTraining;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FicheActivity extends BaseActivity {


    /**
     * Extra keys that callers must use when starting this activity.
     */
    public static final String EXTRA_PARAGRAPHE = "paragraphe";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_FILE = "file";
    public static final String EXTRA_NAMEFILE = "nomfile";
    /**
     * The key itself is the text "false"; a value of "true" under it switches the header to the
     * connected-services title.
     */
    public static final String EXTRA_PAGE = "false";
    public static final String EXTRA_PHOTO = "photo";

    public static final String EXTRA_ID = "id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fiche);

        Intent That = getIntent();

        // Values declared final are captured by the click listeners set up below.
        final String formapage = That.getStringExtra(EXTRA_PAGE);
        String paragraphe = That.getStringExtra(EXTRA_PARAGRAPHE);
        final String title = That.getStringExtra(EXTRA_TITLE);
        final String file = That.getStringExtra(EXTRA_FILE);
        String nomfile = That.getStringExtra(EXTRA_NAMEFILE);
        final String photo = That.getStringExtra(EXTRA_PHOTO);
        String id = That.getStringExtra(EXTRA_ID);

        Log.d("slideFile", String.valueOf(file));


        TextView titsite = (TextView) super.findViewById(R.id.namepage);
        titsite.setText("After work");
        // Any value other than "true", including a missing extra, keeps the "After work" title.
        if (formapage != null)
            if (formapage.equals("true"))
                titsite.setText("Connected services");

            // Runs whatever formapage holds; only the setText above belongs to the braceless ifs.
            ImageView img_press = (ImageView) findViewById(R.id.img_press);

            TextView titre = (TextView) findViewById(R.id.titre);

            LinearLayout attachedFile = (LinearLayout) findViewById(R.id.attachedFile);
            TextView nom_file = (TextView) findViewById(R.id.non_pdf);
            nom_file.setText(nomfile);
            TextView viewRequest = (TextView) findViewById(R.id.view_request);

            // Only the item with id "5" gets the demonstration-request link; for other ids the
            // view keeps its layout visibility.
            if (id != null) {
                if (id.equals("5")) {
                    viewRequest.setVisibility(View.VISIBLE);
                    viewRequest.setOnClickListener(new View.OnClickListener() {
                        @Override
                            public void onClick(View v) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(FicheActivity.this);
                                builder.setMessage("Do you want a free demonstration?")
                                        .setCancelable(false)
                                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "contact@training.example", null));
                                                // The subject joins the page title with the session
                                                // user's name and login, for example "Title - Name -
                                                // login".
                                                mailIntent.putExtra(Intent.EXTRA_SUBJECT, title + " - " + session.getnomUser() + " - " + session.getLoginUser());
                                                startActivity(Intent.createChooser(mailIntent, "Send Email.."));
                                            }
                                        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        });
                }
            }
            Log.d("mFilemFile", file);
            // The value "none" hides the attachment row. Any other value is opened as a URI with
            // ACTION_VIEW, and the system picks the app.
            if (file.equals("none")) {
                attachedFile.setVisibility(View.GONE);
            } else {
                attachedFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(file));
                        startActivity(intent);
                    }
                });
            }

            // Opens the photo viewer with the cover photo URL under the key "links".
            img_press.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent showConnectedServicesIntent = new Intent(FicheActivity.this, ShowPhotosActivity.class);
                    showConnectedServicesIntent.putExtra("links", photo);
                    startActivity(showConnectedServicesIntent);
                }
        });

        // Same log-out confirmation as ContactsActivity: Ok clears the session, opens MainActivity
        // and finishes this screen.
        LinearLayout linearLayout = (LinearLayout) navHeader.findViewById(R.id.deconnexionDrawer);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FicheActivity.this);
                builder.setMessage("Are you sure to log out?")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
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

        // Reassigned on each loop pass to hold the current paragraph's headline and text.
        String headline_txt = "";
        String containt_paragraphe_txt = "";

        // The placeholder shows until the load finishes; fit() waits for the view's measured size
        // and centerCrop fills it.
        Picasso.get().load(photo)
                .placeholder(getApplicationContext().getResources().getDrawable(R.drawable.loading_hs))
                .fit()
                .centerCrop()
                .into(img_press);
        titre.setText(title);

        final LinearLayout conteneurParagraphe = (LinearLayout) findViewById(R.id.conteneur_info_article);

        try {
            // Each element must have the keys legendary, url, title, headline, text and img. A
            // missing key throws JSONException, which stops the loop and leaves rows already added
            // in place.
            JSONArray jsonArray = new JSONArray(paragraphe);
            int length = jsonArray.length();

            for (int i = 0; i < length; i++) {
                View v_paragraphe;
                v_paragraphe = getLayoutInflater().inflate(R.layout.row_news_article, null);

                ImageView img_paragraphe = (ImageView) v_paragraphe.findViewById(R.id.img_paragraphe);
                TextView tilte_paregraphe = (TextView) v_paragraphe.findViewById(R.id.headline);
                TextView content_paragraphe = (TextView) v_paragraphe.findViewById(R.id.containt_paragraphe);
                final TextView title_paragraphe = (TextView) v_paragraphe.findViewById(R.id.tilte);
                TextView morelegend = (TextView) v_paragraphe.findViewById(R.id.morelegend);

                final JSONObject obj_schedule = jsonArray.getJSONObject(i);
                // The legend text is prefixed with "> ", so "More" shows as "> More".
                morelegend.setText("> "+obj_schedule.getString("legendary"));
                // The url is read only when the legend is tapped, from the captured paragraph
                // object.
                morelegend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        try {
                            intent.setData(Uri.parse(obj_schedule.getString("url")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        startActivity(intent);
                    }
                });
                title_paragraphe.setText(obj_schedule.getString("title"));
                // A title of "none" or empty hides only the title view; the headline is still
                // shown.
                if (obj_schedule.getString("title").equals("none") || obj_schedule.getString("title").equals("")){
                    title_paragraphe.setVisibility(View.GONE);
                }
                headline_txt = obj_schedule.getString("headline");
                containt_paragraphe_txt = obj_schedule.getString("text");
                final String img_paragraphe_txt = obj_schedule.getString("img");

                // The legend link follows the same rule: "none" or empty hides it, and anything
                // else shows it.
                if (obj_schedule.getString("legendary").equals("none") || obj_schedule.getString("legendary").equals("")){
                    morelegend.setVisibility(View.GONE);
                }
                else {
                    morelegend.setVisibility(View.VISIBLE);
                }

                // "none" hides the image view, but the load below still runs with the same
                // string. An empty string loads nothing and leaves the placeholder.
                if (img_paragraphe_txt.equals("none")) {
                    img_paragraphe.setVisibility(View.GONE);
                }
                else{
                    img_paragraphe.setVisibility(View.VISIBLE);
                }

                // Picasso rejects an empty path string, so an empty value is passed as null.
                Picasso.get().load(img_paragraphe_txt.isEmpty() ? null : img_paragraphe_txt)
                        .placeholder(getApplicationContext().getResources().getDrawable(R.drawable.loading_hs))
                        .fit()
                        .centerCrop()
                        .into(img_paragraphe);

                tilte_paregraphe.setText(headline_txt);
                // Empty text hides the body view; setText still runs afterwards with the empty
                // string.
                if (containt_paragraphe_txt.equals("")) {
                    content_paragraphe.setVisibility(View.GONE);
                }
                content_paragraphe.setText(containt_paragraphe_txt);

                img_paragraphe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent showConnectedServicesIntent = new Intent(FicheActivity.this, ShowPhotosActivity.class);
                        // A paragraph image opens the same photo viewer with only that image's
                        // URL, under the same "links" key as the cover photo.
                        showConnectedServicesIntent.putExtra("links", img_paragraphe_txt);
                        startActivity(showConnectedServicesIntent);
                    }
                });
                // Inserting at index i keeps the paragraphs in array order, ahead of any views the
                // container already holds.
                conteneurParagraphe.addView(v_paragraphe, i);
            }
        } catch (JSONException e1) {
            // A malformed paragraph string ends here with only a log entry; the header, cover
            // photo and title set above stay as they are.
            e1.printStackTrace();
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

    }
}
