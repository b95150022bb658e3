/*
 * Passes its layout and title to the base class, which applies them in onCreate.
 */
package com.sollania.HTraining;

/**
 * Safety page: what is not allowed on site.
 */
public class ProhibitedOnSiteActivity extends InformationActivity {

    public ProhibitedOnSiteActivity() {
        super(R.layout.activity_prohibited_on_site, "Prohibited on site");
    }
}
