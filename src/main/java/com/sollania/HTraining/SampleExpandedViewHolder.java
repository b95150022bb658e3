/*
 * Holds the expanded row of an accordion list, showing a SampleItem's title and description in two
 * text views. Instances are made only through the nested Factory, which inflates the row layout
 * and wraps it; the views are looked up once in the constructor and filled on each bind.
 */
package com.sollania.HTraining;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysdata.widget.accordion.ExpandableItemHolder;
import com.sysdata.widget.accordion.ExpandedViewHolder;
import com.sysdata.widget.accordion.ItemAdapter;

/**
 * The expanded view holder.
 */
public final class SampleExpandedViewHolder extends ExpandedViewHolder {

    private TextView mTitleTextView;
    private TextView mDescriptionTextView;

    /**
     * Private, so Factory.createViewHolder is the only place these holders are made.
     */
    private SampleExpandedViewHolder(View itemView) {
        super(itemView);
        mTitleTextView = (TextView) itemView.findViewById(R.id.sample_layout_expanded_title);
        mDescriptionTextView = (TextView) itemView.findViewById(R.id.sample_layout_expanded_description);
    }

    @Override
    protected void onBindItemView(ExpandableItemHolder expandableItemHolder) {
        // The item is cast to SampleItem, so binding any other Item type to this holder throws
        // ClassCastException.
        mTitleTextView.setText(((SampleItem)expandableItemHolder.item).getTitle());
        mDescriptionTextView.setText(((SampleItem)expandableItemHolder.item).getDescription());
    }

    /**
     * No listeners or images are held, so there is nothing to release on recycle.
     */
    @Override
    protected void onRecycleItemView() {

    }

    @Override
    protected ItemAdapter.ItemViewHolder.Factory getViewHolderFactory() {
        return null;
    }

    public static class Factory implements ItemAdapter.ItemViewHolder.Factory {

        /**
         * Same as calling the constructor; kept as a static entry point that takes the layout id.
         */
        public static SampleExpandedViewHolder.Factory create(@LayoutRes int itemViewLayoutId) {
            return new SampleExpandedViewHolder.Factory(itemViewLayoutId);
        }

        @LayoutRes
        private final int mItemViewLayoutId;

        public Factory(@LayoutRes int itemViewLayoutId) {
            mItemViewLayoutId = itemViewLayoutId;
        }

        @Override
        public ItemAdapter.ItemViewHolder<?> createViewHolder(ViewGroup parent, int viewType) {
            // Inflates the viewType argument as a layout resource, so the view type passed in must
            // be a layout id; attachToRoot is false because the list adds the view itself.
            return new SampleExpandedViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        }

        @Override
        public int getItemViewLayoutId() {
            return mItemViewLayoutId;
        }
    }
}
