/*
 * Shows one of three training information pages, picked by a string id passed in the launching
 * intent, and adds a logout confirmation to a drawer item. onCreate sets the layout first.
 * initialise then finds the views and fills the title, header image, detail texts and an
 * underlined link that opens a web page in the browser. deconnexion then attaches the logout
 * dialog to a view inside the inherited navHeader.
 */
package com.sollania.HTraining;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class HcareTrainingActivity extends BaseActivity {


    /**
     * Holds the page id from the intent. It is null when the extra is absent.
     */
    String mID;

    ImageView image_hcare ;
    TextView detail1,detail2,link1,titretraining;

    /**
     * Intent extra key that callers must use. Accepted values are "1", "2" and "3".
     */
    public static final String EXTRA_ID = "id";
    LinearLayout loadingTop;

    /**
     * List clicks are deliberately ignored on this page.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initialise, because findViewById only finds views once the layout is
        // inflated.
        setContentView(R.layout.activity_hcare_training);

        initialise();

        // Looks up the drawer item in navHeader, which comes from the base class. If that header
        // lacks the item, findViewById returns null and the listener call throws.
        deconnexion();

    }

    private  void deconnexion(){
        final LinearLayout deconnexion = (LinearLayout) navHeader.findViewById(R.id.deconnexionDrawer) ;
        deconnexion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HcareTrainingActivity.this);
                // setCancelable(false) stops back presses and outside touches from dismissing the
                // dialog, so the user must pick Ok or Cancel.
                builder.setMessage("Are you sure to log out?")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Ends the session and opens MainActivity. finish() removes this
                                // page so Back cannot return to it after logout.
                                session.destroysession();
                                Intent k = new Intent(getApplicationContext(),MainActivity.class);
                                startActivity(k);
                                finish();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            // Empty on purpose: the button's default dismissal is the whole effect
                            // of Cancel.
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

            }
        });
    }

    private void initialise() {
        mID = getIntent().getStringExtra(EXTRA_ID);

        TextView namePage = (TextView) super.findViewById(R.id.namepage);

        image_hcare = (ImageView) findViewById(R.id.image_hcare);
        titretraining= (TextView) findViewById(R.id.titretraining);
        detail1 = (TextView) findViewById(R.id.detail1);
        detail2= (TextView) findViewById(R.id.detail2);
        link1= (TextView) findViewById(R.id.link1)  ;

        // Underlined label for the link, set per training page
        SpannableString content2;

        // String.valueOf turns a null id into "null", which matches no branch, so a missing extra
        // falls through to the final else.
        if (String.valueOf(mID).equals("1")) {
            namePage.setText("Technician Training");
            // The loading drawable shows until the image is ready. fit() waits until the view has
            // been measured, and centerCrop fills the view, cropping any overflow.
            Picasso.get().load(R.drawable.tech_training).placeholder(getApplicationContext().getResources().getDrawable(R.drawable.loading_hs)).fit().centerCrop().into(image_hcare);

            titretraining.setText("HCare Technician Training");
            detail1.setText("Working hand-in-hand with Technicians through HCare Technician Training:");
            detail2.setText("A wide range of theoretical and practical courses to maximise safety and aircraft availability.");
            link1.setText("View catalogue");
            link1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://training-services.example/docs/technician-training.pdf"));
                    startActivity(browserIntent);
                }
            });
            // Copies the link label so it can be underlined after the branches. The matching
            // setText above is then overwritten.
            content2 = new SpannableString("View catalogue");

        } else if (String.valueOf(mID).equals("2")) {
            namePage.setText("Training network");
            Picasso.get().load(R.drawable.network_t).placeholder(getApplicationContext().getResources().getDrawable(R.drawable.loading_hs)).fit().centerCrop().into(image_hcare);

            titretraining.setText("HCare Training Network");
            detail1.setText("Choose the most suitable training location and benefit from Northwind Rotorcraft standards worldwide.");
            // Only the network page hides the second detail line, because it has a single
            // sentence.
            detail2.setVisibility(View.GONE);
            link1.setText("View map");
            link1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://training-services.example/explore-training.html"));
                    startActivity(browserIntent);
                }
            });
            content2 = new SpannableString("View map");

        } else if (String.valueOf(mID).equals("3")) {
            namePage.setText("Pilot Training");
            Picasso.get().load(R.drawable.pilot_training).placeholder(getApplicationContext().getResources().getDrawable(R.drawable.loading_hs)).fit().centerCrop().into(image_hcare);

            titretraining.setText("HCare Pilot Training");
            detail1.setText("Defying the laws of gravity with HCare Pilot Training:");
            detail2.setText("From Pre-entry level courses to fully-customised Flight Ops offering enhanced safety and autonomy\n" +
                    "for the most demanding operations");
            link1.setText("View catalogue");
            link1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://training-services.example/docs/pilot-training.pdf"));
                    startActivity(browserIntent);
                }
            });
            content2 = new SpannableString("View catalogue");

        } else {
            // An unknown id leaves every view at its layout defaults and sets no click listener on
            // the link.
            content2 = null;
        }

        // Skipped when no page matched. Otherwise the span covers the whole label, from 0 to its
        // length; for "View map" that is characters 0 to 8.
        if (content2 != null) {
            content2.setSpan(new UnderlineSpan(), 0, content2.length(), 0);
            link1.setText(content2);
        }
    }

}
