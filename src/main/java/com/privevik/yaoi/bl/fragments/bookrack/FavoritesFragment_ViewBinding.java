/*
 * Fills the favorites fragment's list and empty-text fields from the layout and sends taps on the
 * add button to addFavorites through a debouncing listener. The button is not stored on the
 * fragment; this class keeps it so unbind can detach its listener. Calling unbind twice throws,
 * because target is cleared first.
 */
package com.privevik.yaoi.bl.fragments.bookrack;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.view.pulltorefresh.PullToRefreshRecyclerView;

public class FavoritesFragment_ViewBinding implements Unbinder {
  private FavoritesFragment target;

  private View addButtonView;

  public FavoritesFragment_ViewBinding(final FavoritesFragment target, View source) {
    this.target = target;

    target.gvFavorites = Utils.findRequiredViewAsType(source, R.id.gvFavorites, "field 'gvFavorites'", PullToRefreshRecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    View view;
    // The add button is looked up only to attach its click listener.
    view = Utils.findRequiredView(source, R.id.ivAddFavorites, "method 'addFavorites'");
    addButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.addFavorites();
      }
    });
  }

  @Override
  public void unbind() {
    FavoritesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gvFavorites = null;
    target.tvEmpty = null;

    addButtonView.setOnClickListener(null);
    addButtonView = null;
  }
}
