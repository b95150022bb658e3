/*
 * Gives InformationActivity its layout and title, and adds nothing of its own.
 */
package com.sollania.HTraining;

/**
 * Safety page: the general rules of the site.
 */
public class GeneralRulesActivity extends InformationActivity {

    public GeneralRulesActivity() {
        super(R.layout.activity_general_rules, "General rules");
    }
}
