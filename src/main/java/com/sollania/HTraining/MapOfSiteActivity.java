/*
 * States its layout and title; the base class does the inflating and labelling.
 */
package com.sollania.HTraining;

/**
 * Safety page: the map of the site.
 */
public class MapOfSiteActivity extends InformationActivity {

    public MapOfSiteActivity() {
        super(R.layout.activity_map_of_site, "Map of site");
    }
}
