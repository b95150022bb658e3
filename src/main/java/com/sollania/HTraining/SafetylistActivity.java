/*
 * Menu screen titled "Safety" with nine text entries, each opening one safety topic screen. Every
 * entry's click handler writes "safety" into two session fields before it starts its target
 * activity, so both values are already stored when the next screen is created. All wiring happens
 * once, in setOnclickMenu, called from onCreate after the layout is set.
 */
package com.sollania.HTraining;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class SafetylistActivity extends BaseActivity {
    /**
     * Kept as fields only so that the listeners can be attached; nothing reads them after
     * setOnclickMenu.
     */
    TextView safety1;
    TextView safety2;
    TextView safety3;
    TextView safety4;
    TextView safety5;
    TextView safety6;
    TextView safety7;
    TextView safety8;
    TextView safety9;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safetylist);
        TextView namepage = (TextView) super.findViewById(R.id.namepage);
        namepage.setText("Safety");

        // Must run after setContentView, because findViewById returns views only from the inflated
        // layout.
        setOnclickMenu();


    }

    /**
     * Each block looks up one entry by id and attaches a listener; the entries differ only in the
     * activity class they start.
     */
    private void setOnclickMenu(){


            safety1 = (TextView) findViewById(R.id.safety1);
            safety1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both session values are set before startActivity on every entry, so the
                    // target screen sees the same state no matter which entry was tapped.
                    session.setPageActuel("safety");
                    session.setTextPage("safety");
                    // The application context is only used to name the component; startActivity is
                    // called on this activity, so no NEW_TASK flag is needed.
                    Intent homepageindent = new Intent(getApplicationContext(), SafeTogetherActivity.class);
                    startActivity(homepageindent);
                }
            });
            safety2 = (TextView) findViewById(R.id.safety2);
            safety2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    session.setPageActuel("safety");
                    session.setTextPage("safety");
                    // Opens the airfield safety screen.
                    Intent homepageindent = new Intent(getApplicationContext(), AirfieldsafetyActivity.class);
                    startActivity(homepageindent);
                }
            });
            safety3 = (TextView) findViewById(R.id.safety3);
            safety3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    session.setPageActuel("safety");
                    session.setTextPage("safety");
                    // Opens the general rules screen.
                    Intent homepageindent = new Intent(getApplicationContext(), GeneralRulesActivity.class);
                    startActivity(homepageindent);
                }
            });
            safety4 = (TextView) findViewById(R.id.safety4);
            safety4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    session.setPageActuel("safety");
                    session.setTextPage("safety");
                    // Opens the hazard pictograms screen.
                    Intent homepageindent = new Intent(getApplicationContext(), HazardPictogramsActivity.class);
                    startActivity(homepageindent);
                }
            });
            safety5 = (TextView) findViewById(R.id.safety5);
            safety5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    session.setPageActuel("safety");
                    session.setTextPage("safety");
                    // Opens the site map screen.
                    Intent homepageindent = new Intent(getApplicationContext(), MapOfSiteActivity.class);
                    startActivity(homepageindent);
                }
            });
            safety6 = (TextView) findViewById(R.id.safety6);
            safety6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    session.setPageActuel("safety");
                    session.setTextPage("safety");
                    // Opens the protective equipment screen.
                    Intent homepageindent = new Intent(getApplicationContext(), PersonalProtectiveEquipmentActivity.class);
                    startActivity(homepageindent);
                }
            });
            safety7 = (TextView) findViewById(R.id.safety7);
            safety7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    session.setPageActuel("safety");
                    session.setTextPage("safety");
                    // Opens the prohibited items screen.
                    Intent homepageindent = new Intent(getApplicationContext(), ProhibitedOnSiteActivity.class);
                    startActivity(homepageindent);
                }
            });
            safety8 = (TextView) findViewById(R.id.safety8);
            safety8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    session.setPageActuel("safety");
                    session.setTextPage("safety");
                    // Opens the workshop safety screen.
                    Intent homepageindent = new Intent(getApplicationContext(), WorkshopSafetyActivity.class);
                    startActivity(homepageindent);
                }
            });
            safety9 = (TextView) findViewById(R.id.safety9);
            safety9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    session.setPageActuel("safety");
                    session.setTextPage("safety");
                    // Opens the report screen, which starts an email with the user's details.
                    Intent homepageindent = new Intent(getApplicationContext(), ReportasafetyActivity.class);
                    startActivity(homepageindent);
                }
            });
    }

    /**
     * Does nothing; this screen has no list.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

    }
}
