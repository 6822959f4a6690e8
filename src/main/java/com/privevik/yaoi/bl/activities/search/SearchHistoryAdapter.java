/*
 * Backs a list of past search keywords. Each row shows a record's name and a delete icon, and
 * clicking the icon reports the row position to the registered OnDeleteListener. setHistories
 * swaps in a new list and refreshes the list. Rows reuse inflated views through a
 * HistoryViewHolder stored as the view's tag.
 */
package com.privevik.yaoi.bl.activities.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.db.NamedRecord;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

    /**
     * Caches the row's text and delete views so a recycled row skips findViewById.
     */
    class HistoryViewHolder {
        TextView textView;
        ImageView deleteView;
    }

    interface OnDeleteListener {
        void onDelete(int position);
    }

    private List<NamedRecord> histories = new ArrayList<>();

    private Context context;

    private OnDeleteListener deleteListener;

    public SearchHistoryAdapter(Context context) {
        this.context = context;
    }

    public void setHistories(List<NamedRecord> histories) {
        // Keeps the caller's list itself rather than a copy, so the argument must not be null
        // (getCount calls size on it), and later changes to that list show at the next redraw.
        this.histories = histories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return histories.size();
    }

    @Override
    public Object getItem(int position) {
        return getHistory(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HistoryViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new HistoryViewHolder();
            convertView = View.inflate(context, R.layout.item_search_history, null);
            viewHolder.textView = convertView.findViewById(R.id.tv_search_history);
            viewHolder.deleteView = convertView.findViewById(R.id.iv_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HistoryViewHolder) convertView.getTag();
        }

        viewHolder.textView.setText(getHistory(position).getName());
        // A new listener is set on every bind so a recycled row reports its current position, not
        // the one it was first inflated for; clicks do nothing while no listener is registered.
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDelete(position);
                }
            }
        });
        return convertView;
    }

    public NamedRecord getHistory(int position) {
        return histories.get(position);
    }

    public void setOnDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }
}
