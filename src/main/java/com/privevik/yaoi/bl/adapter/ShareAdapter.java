/*
 * Backs a list of share targets: the caller's MenuItems plus two fixed entries, more and copy,
 * appended in the constructor. getView reuses rows through a holder stored in the view tag and
 * falls back to a built-in icon when an item has none.
 */
package com.privevik.yaoi.bl.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.model.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends BaseAdapter {
  private List<MenuItem> items = new ArrayList<>();
  private Context context;

  public ShareAdapter(Context context, List<MenuItem> menus) {
    this.context = context;
    // Keeps the caller's list itself, so the two entries added below also appear in that list.
    this.items = menus;
    // The copy entry is added last, and getView relies on that order to pick its icon.
    this.items.add(new MenuItem(null, context.getString(R.string.account_share_more), null, 100));
    this.items.add(new MenuItem(null, context.getString(R.string.account_share_copy), null, 100));
  }

  @Override public int getCount() {
    return items.size();
  }

  @Override public Object getItem(int position) {
    return getShareItem(position);
  }

  public MenuItem getShareItem(int position) {
    return items.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    ShareViewHolder holder;
    // A holder is inflated and tagged only when no recycled view is given; otherwise the cached
    // views are reused.
    if (convertView == null) {
      holder = new ShareViewHolder();
      convertView = View.inflate(context, R.layout.item_share, null);
      holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
      holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
      convertView.setTag(holder);
    } else {
      holder = (ShareViewHolder) convertView.getTag();
    }
    MenuItem item = getShareItem(position);

    holder.nameView.setText(item.getLabel());
    if (item.getIcon() != null) {
      holder.iconView.setImageDrawable(item.getIcon());
    } else {
      // Icon-less rows get the copy icon only at the last position; every other icon-less row,
      // including the more entry, gets the more icon.
      if (position == getCount() - 1) {
        holder.iconView.setImageResource(R.mipmap.ic_copy_share);
      } else {
        holder.iconView.setImageResource(R.mipmap.ic_more_share);
      }
    }
    return convertView;
  }

  class ShareViewHolder {
    TextView nameView;
    ImageView iconView;
  }
}
