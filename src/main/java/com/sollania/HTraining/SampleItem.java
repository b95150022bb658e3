/*
 * Immutable accordion entry holding a title and a description. equals and hashCode compare both
 * fields, and the accordion's unique id is taken from hashCode, so two items with equal text share
 * an id. The title must not be null, because equals and hashCode call methods on it directly; the
 * description may be null.
 */
package com.sollania.HTraining;

import com.sysdata.widget.accordion.Item;

/**
 * The item.
 */

public class SampleItem extends Item {

    private String mTitle;
    private String mDescription;

    /**
     * Recommended factory creation method.
     * @param title
     *        The title.
     * @param description
     *        The description.
     * @return
     *        The item.
     */
    public static SampleItem create(String title, String description) {
        return new SampleItem(title, description);
    }

    SampleItem(String title, String description) {
        this.mTitle = title;
        this.mDescription = description;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public int getUniqueId() {
        // Derived from content, not identity: distinct items can collide, and equal items always
        // get the same id.
        return this.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SampleItem item = (SampleItem) o;

        // A null mTitle here throws NullPointerException; only the description is null-checked.
        if (!mTitle.equals(item.mTitle)) return false;
        return mDescription != null ? mDescription.equals(item.mDescription) : item.mDescription == null;

    }

    @Override
    public int hashCode() {
        // Example: title "A" and a null description give 65, then 31 * 65 + 0 = 2015.
        int result = mTitle.hashCode();
        result = 31 * result + (mDescription != null ? mDescription.hashCode() : 0);
        return result;
    }
}
