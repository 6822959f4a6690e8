/*
 * Delegates holder creation, binding, item count, view type and item id to the wrapped adapter.
 * Each data-change notice from the wrapped adapter is re-sent as the same notice from this
 * wrapper. As a result, a RecyclerView attached to the wrapper refreshes whenever the inner
 * adapter's data changes.
 */
package com.privevik.yaoi.bl.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Adapter of a RecyclerViewPager that hands every call, and every change notice, on to the wrapped
 * adapter.
 */
public class ScrollAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final RecyclerView.Adapter<VH> adapter;

    public ScrollAdapter(RecyclerViewPager pager, RecyclerView.Adapter<VH> adapter) {
        this.adapter = adapter;
        // Copied once here, before any observer is registered on this wrapper; setHasStableIds
        // throws if observers already exist. Later changes to the inner adapter's setting are not
        // followed.
        setHasStableIds(adapter.hasStableIds());
        // The observer stays registered on the inner adapter, so that adapter keeps a reference to
        // this wrapper for as long as the adapter lives.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // RecyclerView accepts moves of only one item at a time, so only the two positions
                // are forwarded.
                notifyItemMoved(fromPosition, toPosition);
            }
        });
    }

    /**
     * The inner adapter creates the holders, but the RecyclerView manages them through this
     * wrapper, so view types and ids must also come from the inner adapter, as the overrides below
     * provide.
     */
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        adapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }
}
