/*
 * Stand-in for the accordion widget library (com.sysdata.widget.accordion), which no registry
 * here serves: only the members that this app calls.
 */
package com.sysdata.widget.accordion;

import android.view.View;

/**
 * Holder of a row in its expanded state.
 */
public abstract class ExpandedViewHolder extends ItemAdapter.ItemViewHolder<ExpandableItemHolder> {

    protected ExpandedViewHolder(View itemView) {
        super(itemView);
    }
}
