/*
 * Supplies tag strings to a flow layout, inflating one text item for each tag in an array fixed at
 * construction.
 */
package com.privevik.yaoi.bl.fragments.category;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.view.flowlayout.BaseTagAdapter;
import com.privevik.yaoi.bl.view.flowlayout.FlowLayout;

public class TagAdapter extends BaseTagAdapter<String> {
    private Context context;
    /**
     * Starts as an empty array, so a null constructor argument gives a count of zero instead of a
     * null dereference in getCount.
     */
    private String[] tags = new String[]{};

    /**
     * @param tags    tag数据source
     */
    public TagAdapter(Context context, String[] tags) {
        this.context = context;
        if (tags != null) {
            this.tags = tags;
        }
    }

    @Override
    public int getCount() {
        return tags.length;
    }

    @Override
    public String getTag(int position) {
        // No bounds check, so position must lie between 0 and getCount() - 1.
        return tags[position];
    }

    @Override
    public View createTagView(FlowLayout parent, int position, String tag) {
        // Inflated without a parent, so nothing is attached here; the caller adds the returned
        // view to the layout.
        View view = View.inflate(context, R.layout.item_category_tag, null);
        TextView tvTag = (TextView) view.findViewById(R.id.tv_tags);
        tvTag.setText(tag);
        return view;
    }

}
