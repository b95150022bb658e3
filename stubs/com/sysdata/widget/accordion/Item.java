/*
 * Stand-in for the accordion widget library (com.sysdata.widget.accordion), which no registry
 * here serves: only the members that this app calls.
 */
package com.sysdata.widget.accordion;

/**
 * One entry of the accordion. Its id must be stable while the list is shown.
 */
public abstract class Item {

    public abstract int getUniqueId();
}
