/*
 * Stand-in for the accordion widget library (com.sysdata.widget.accordion), which no registry
 * here serves: only the members that this app calls.
 */
package com.sysdata.widget.accordion;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter that shows each item through the holder that the factory creates. The
 * factory's layout id is the view type, so the factory is handed the layout to inflate.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder<?>> {

    private final ItemViewHolder.Factory mFactory;
    private final List<ExpandableItemHolder> mHolders = new ArrayList<>();

    public ItemAdapter(ItemViewHolder.Factory factory, List<? extends Item> items) {
        mFactory = factory;
        for (Item item : items) {
            mHolders.add(new ExpandableItemHolder(item));
        }
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return mHolders.size();
    }

    @Override
    public long getItemId(int position) {
        return mHolders.get(position).item.getUniqueId();
    }

    @Override
    public int getItemViewType(int position) {
        return mFactory.getItemViewLayoutId();
    }

    @Override
    public ItemViewHolder<?> onCreateViewHolder(ViewGroup parent, int viewType) {
        return mFactory.createViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ItemViewHolder<?> holder, int position) {
        ((ItemViewHolder<ExpandableItemHolder>) holder).bindItemView(mHolders.get(position));
    }

    @Override
    public void onViewRecycled(ItemViewHolder<?> holder) {
        holder.recycleItemView();
    }

    /**
     * Base of the adapter's holders: binding hands the holder its item, recycling lets it let go.
     */
    public abstract static class ItemViewHolder<T extends ExpandableItemHolder> extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        final void bindItemView(T itemHolder) {
            onBindItemView(itemHolder);
        }

        final void recycleItemView() {
            onRecycleItemView();
        }

        protected abstract void onBindItemView(T itemHolder);

        protected abstract void onRecycleItemView();

        protected abstract Factory getViewHolderFactory();

        /**
         * Creates holders; the adapter passes getItemViewLayoutId() as the view type.
         */
        public interface Factory {

            ItemViewHolder<?> createViewHolder(ViewGroup parent, int viewType);

            int getItemViewLayoutId();
        }
    }
}
