/*
 * A subclass passes a layout id and a title to the constructor. onCreate then sets that layout as
 * the content view and writes the title into the namepage view.
 */
package com.sollania.HTraining;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Base of the information pages: a fixed layout under the drawer, with its name in the toolbar.
 */
public abstract class InformationActivity extends BaseActivity {

    @LayoutRes
    private final int mLayout;
    private final String mName;

    /**
     * This constructor is package-private, so only classes in this package reach it. Each subclass
     * calls it from the public no-argument constructor that Android uses to create activities.
     */
    InformationActivity(@LayoutRes int layout, String name) {
        mLayout = layout;
        mName = name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mLayout);
        TextView namepage = (TextView) super.findViewById(R.id.namepage);
        // The title is a fixed string from the constructor, not a string resource, so it is not
        // localised.
        namepage.setText(mName);
    }

    /**
     * Empty body: these pages have no list.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

    }
}
