/*
 * Reuses the disclaimer layout, then has MainActivity.setTermsTexts fill that layout's texts
 * inside activityContainer.
 */
package com.sollania.HTraining;

import android.os.Bundle;

/**
 * Shows the terms of use, the same text as the sign-in screen's terms dialog.
 */
public class TermsofUseActivity extends InformationActivity {

    public TermsofUseActivity() {
        super(R.layout.activity_disclaimer, "Terms of use");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so the disclaimer layout is already set when the texts
        // are written.
        MainActivity.setTermsTexts(activityContainer);
    }
}
