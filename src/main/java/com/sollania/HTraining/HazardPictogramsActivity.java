/*
 * Only chooses the layout and the toolbar title. InformationActivity applies them in onCreate.
 */
package com.sollania.HTraining;

/**
 * Safety page: what the hazard pictograms mean.
 */
public class HazardPictogramsActivity extends InformationActivity {

    public HazardPictogramsActivity() {
        super(R.layout.activity_hazard_pictograms, "Hazard pictograms");
    }
}
