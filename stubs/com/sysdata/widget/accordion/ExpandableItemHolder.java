/*
 * Stand-in for the accordion widget library (com.sysdata.widget.accordion), which no registry
 * here serves: only the members that this app calls.
 */
package com.sysdata.widget.accordion;

/**
 * Wraps one item for the adapter; view holders read the item from here.
 */
public class ExpandableItemHolder {

    public final Item item;

    public ExpandableItemHolder(Item item) {
        this.item = item;
    }
}
