/*
 * Passes its layout and title to InformationActivity, which applies both in onCreate.
 */
package com.sollania.HTraining;

/**
 * Safety page: moving about the airfield.
 */
public class AirfieldsafetyActivity extends InformationActivity {

    public AirfieldsafetyActivity() {
        super(R.layout.activity_airfield_safety, "Airfield safety");
    }
}
