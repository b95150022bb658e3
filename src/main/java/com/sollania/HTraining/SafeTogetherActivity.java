/*
 * Supplies the layout and title; InformationActivity inflates and labels the page.
 */
package com.sollania.HTraining;

/**
 * Safety page: the rules that keep everyone on site safe.
 */
public class SafeTogetherActivity extends InformationActivity {

    public SafeTogetherActivity() {
        super(R.layout.activity_safe_together, "Safe together");
    }
}
