/*
 * Shows the category names as a selectable list and tracks one selected index. CategoryFragment
 * fills it with setCategories, reads the current name with getSelectedName and hears about taps
 * through OnFilterSelectListener. A tap does not change the selection by itself; the listener
 * decides, then calls selectFilter, which moves the highlight by rebinding the old and new rows.
 * setCategories replaces the whole list and moves the selection back to the first row when the old
 * index no longer fits.
 */
package com.privevik.yaoi.bl.fragments.category;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.db.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryFilterAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private OnFilterSelectListener listener;

    private List<Category> categories = new ArrayList<>();
    /**
     * Index into categories of the highlighted row. It starts at 0 and is not checked against the
     * list size, so getSelectedName guards its own read.
     */
    private int selectedIndex = 0;

    public CategoryFilterAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setCategories(List<Category> data) {
        categories.clear();
        categories.addAll(data);
        notifyDataSetChanged();

        // Example: a selected index of 5 with a new list of 3 resets to row 0. With an empty list
        // the index is left as it is, and getSelectedName returns an empty string.
        if (selectedIndex >= getItemCount() && getItemCount() > 0) {
            selectFilter(0);
        }
    }

    public void selectFilter(int position) {
        int prev = selectedIndex;
        selectedIndex = position;
        // Both the old and the new row are rebound, so the old one loses its selected state and
        // the new one gains it; selecting the current row just rebinds it twice.
        notifyItemChanged(prev);
        notifyItemChanged(selectedIndex);
    }

    public String getSelectedName() {
        String name = "";
        // An out-of-range index, as with an empty list, yields the empty string, which the
        // presenter's reloadBooks treats as nothing to load.
        if (categories.size() > selectedIndex) {
            name = categories.get(selectedIndex).getName();
        }
        return name;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFilterViewHolder((FilterViewHolder) holder, position);
    }

    public FilterViewHolder createFilterViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(inflater.inflate(R.layout.item_category_filter, parent, false));
    }

    public void bindFilterViewHolder(FilterViewHolder holder, final int position) {
        final Category category = categories.get(position);
        holder.nameView.setText(category.getName());
        // The row's highlighted look comes from the view's selected flag.
        holder.nameView.setSelected(position == selectedIndex);
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row that is already selected, or with no listener set, is ignored;
                // position is the value captured when this row was bound.
                if (position != selectedIndex && listener != null) {
                    listener.onFilterSelected(category.getName(), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        public FilterViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }


    public void setOnFilterSelectListener(OnFilterSelectListener listener) {
        this.listener = listener;
    }

    public interface OnFilterSelectListener {
        void onFilterSelected(String name, int position);
    }

}
