/*
 * Copies the five views the download fragment uses from the inflated layout into its fields,
 * checking each view's type, and clears them again on unbind. No click listener is bound here; the
 * fragment sets the edit label's listener itself. A second unbind throws, because target has
 * already been cleared.
 */
package com.privevik.yaoi.bl.fragments.bookrack;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.view.pulltorefresh.PullToRefreshRecyclerView;

public class DownloadManagerFragment_ViewBinding implements Unbinder {
  private DownloadManagerFragment target;

  public DownloadManagerFragment_ViewBinding(DownloadManagerFragment target, View source) {
    this.target = target;

    target.rlDownloadTip = Utils.findRequiredViewAsType(source, R.id.rlDownloadTip, "field 'rlDownloadTip'", RelativeLayout.class);
    target.tvDownloadEdit = Utils.findRequiredViewAsType(source, R.id.tv_download_edit, "field 'tvDownloadEdit'", TextView.class);
    target.tvDownloadPhoneStorage = Utils.findRequiredViewAsType(source, R.id.tv_download_phone_storage, "field 'tvDownloadPhoneStorage'", TextView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    // This field holds the pull-to-refresh wrapper, and the fragment reaches the inner list
    // through getRefreshableView.
    target.gvDownload = Utils.findRequiredViewAsType(source, R.id.gv_download, "field 'gvDownload'", PullToRefreshRecyclerView.class);
  }

  @Override
  public void unbind() {
    DownloadManagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlDownloadTip = null;
    target.tvDownloadEdit = null;
    target.tvDownloadPhoneStorage = null;
    target.tvEmpty = null;
    target.gvDownload = null;
  }
}
