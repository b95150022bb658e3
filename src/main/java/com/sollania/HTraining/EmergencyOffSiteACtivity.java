/*
 * Only names its layout and toolbar title. InformationActivity inflates the layout and writes the
 * title on creation.
 */
package com.sollania.HTraining;

/**
 * Information page: what to do in an emergency away from the site.
 */
public class EmergencyOffSiteACtivity extends InformationActivity {

    public EmergencyOffSiteACtivity() {
        super(R.layout.activity_emergency_off_site, "Emergency off site");
    }
}
