/*
 * Provides its layout and title to InformationActivity and nothing else.
 */
package com.sollania.HTraining;

/**
 * Safety page: working safely in the workshops.
 */
public class WorkshopSafetyActivity extends InformationActivity {

    public WorkshopSafetyActivity() {
        super(R.layout.activity_workshop_safety, "Workshop safety");
    }
}
