/*
 * Hands its layout and title to InformationActivity, which sets both when the page is created.
 */
package com.sollania.HTraining;

/**
 * Information page: what to do in an emergency on the site.
 */
public class EmergencyOnSiteActivity extends InformationActivity {

    public EmergencyOnSiteActivity() {
        super(R.layout.activity_emergency_on_site, "Emergency on site");
    }
}
