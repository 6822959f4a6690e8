/*
 * Binds clicks on the search icon to turnToSearch on the mall fragment and removes that binding
 * again on unbind.
 */
package com.privevik.yaoi.bl.fragments.mall;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privevik.yaoi.bl.R;

public class MallFragment_ViewBinding implements Unbinder {
  private MallFragment target;

  private View viewSearch;

  public MallFragment_ViewBinding(final MallFragment target, View source) {
    this.target = target;

    View view;
      view = Utils.findRequiredView(source, R.id.ivSearch, "method 'turnToSearch'");
      viewSearch = view;
    // The debouncing listener collapses rapid repeated taps into one call, so a burst of taps does
    // not start search several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.turnToSearch();
      }
    });
  }

  @Override
  public void unbind() {
    // Unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listener drops the listener's reference to the fragment, so the view no longer
    // holds it.
    viewSearch.setOnClickListener(null);
    viewSearch = null;
  }
}
