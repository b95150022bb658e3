/*
 * Supplies only a layout and a toolbar title. The base activity inflates and labels the page.
 */
package com.sollania.HTraining;

/**
 * Information page about the training centre.
 */
public class AboutUsActivity extends InformationActivity {

    public AboutUsActivity() {
        super(R.layout.activity_about_us, "About us");
    }
}
