/*
 * Supplies the flow-layout tag views for hot search keywords: setSearches fills the adapter's own
 * list and calls notifyDataChanged, and for each position getView inflates an item_search_hot view
 * whose tv_name shows that entry's name.
 */
package com.privevik.yaoi.bl.activities.search;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.db.HotSearch;
import com.privevik.yaoi.bl.view.flowlayout.BaseTagAdapter;
import com.privevik.yaoi.bl.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class HotSearchAdapter extends BaseTagAdapter {

    private List<HotSearch> searches = new ArrayList<>();

    private Context context;

    public HotSearchAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the entries rather than keeping the caller's list, so later changes to that list
     * reach the tags only when this is called again.
     */
    public void setSearches(List<HotSearch> searches) {
        this.searches.clear();
        this.searches.addAll(searches);
        notifyDataChanged();
    }

    @Override
    public int getCount() {
        return searches.size();
    }

    @Override
    public Object getItem(int position) {
        return getSearch(position);
    }

    @Override
    public View getView(FlowLayout parent, int position, Object o) {
        return createView(parent, position, (HotSearch) o);
    }

    public HotSearch getSearch(int position) {
        return searches.get(position);
    }

    /**
     * Inflates a new view on every call with no recycling; parent and position are not used.
     */
    public View createView(FlowLayout parent, int position, HotSearch search) {
        View convertView = View.inflate(context, R.layout.item_search_hot, null);
        TextView tvName = convertView.findViewById(R.id.tv_name);
        tvName.setText(search.getName());
        return convertView;
    }
}
