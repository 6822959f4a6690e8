/*
 * Shows downloaded items in a grid and acts as the view a presenter drives. The presenter is built
 * and initialised in initViews and receives onStart, onStop and releaseResources. It calls back to
 * bind the adapter, switch between the empty and list layouts, enter or leave edit mode, and
 * report counts and free storage. Edit mode is mirrored outward: the parent fragment switches to
 * manage mode, and the activity shows its edit bar and gets the selected and total counts. The
 * parent and activity are cast to BookrackFragment and MainActivity, so the fragment must be
 * hosted inside those.
 */
package com.privevik.yaoi.bl.fragments.bookrack;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.main.MainActivity;
import com.privevik.yaoi.bl.adapter.DownloadManagerAdapter;
import com.privevik.yaoi.bl.fragments.BaseFragment;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.bl.view.pulltorefresh.PullToRefreshBase;
import com.privevik.yaoi.bl.view.pulltorefresh.PullToRefreshRecyclerView;

public class DownloadManagerFragment extends BaseFragment implements DownloadManagerView {

  @BindView(R.id.tv_download_edit)
  TextView tvDownloadEdit;
  @BindView(R.id.tv_empty)
  TextView tvEmpty;
  @BindView(R.id.tv_download_phone_storage)
  TextView tvDownloadPhoneStorage;
  @BindView(R.id.rlDownloadTip)
  RelativeLayout rlDownloadTip;
  @BindView(R.id.gv_download)
  PullToRefreshRecyclerView gvDownload;
  /**
   * Created in initViews and null before then. The guards in toggleSelectAll, deleteSelected and
   * onStart cover that window.
   */
  private DownloadManagerPresenter presenter;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_download_manager;
  }

  public void toggleSelectAll() {
    if (presenter != null) {
      presenter.toggleSelectAll();
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    Logger.d("DownloadManagerFragment", "onAttach ");
  }

  public void deleteSelected() {
    if (presenter != null) {
      presenter.deleteSelected();
    }
  }

  @Override
  protected void setupListeners() {
    super.setupListeners();
    tvDownloadEdit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The edit label toggles the same mode that the parent's toggleDownloadEdit toggles.
        toggleEditMode();
      }
    });
  }

  /**
   * Expects initViews to have run already, because presenter is used here without a null
   * check.
   */
  public void toggleEditMode() {
    presenter.toggleEditMode();
  }

  @Override
  public void onPageShown() {
    FlurryHelper.logTimedEvent("page_home_downloaded");
  }

  @Override
  public void onPageHidden() {
    FlurryHelper.endTimedEvent("page_home_downloaded");
  }

  @Override
  protected void initViews() {

    // Pull-to-refresh is turned off for this grid; only the presenter fills it.
    gvDownload.setMode(PullToRefreshBase.Mode.DISABLED);
    presenter = new DownloadManagerPresenterImpl(getContext(), this);

    presenter.init();
  }

  @Override
  public void onStart() {
    super.onStart();
    if (presenter != null) {
      presenter.onStart();
    }
  }

  @Override
  public void onStop() {
    presenter.onStop();
    super.onStop();
  }

  @Override
  public void releaseResources() {
    presenter.onDestroy();
  }

  @Override
  public void bindAdapter(DownloadManagerAdapter adapter, GridLayoutManager layoutManager) {
    gvDownload.getRefreshableView().setLayoutManager(layoutManager);
    gvDownload.getRefreshableView().setAdapter(adapter);
  }

  @Override
  public void showEmptyView() {
    if (!isDestroyed()) {
      tvEmpty.setVisibility(View.VISIBLE);
      gvDownload.setVisibility(View.GONE);
      rlDownloadTip.setVisibility(View.GONE);
    }
  }

  @Override
  public void showListView() {
    if (!isDestroyed()) {
      tvEmpty.setVisibility(View.GONE);
      gvDownload.setVisibility(View.VISIBLE);
      rlDownloadTip.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void showEditMode() {
    // Entering edit mode starts the bar at 0 of 0; later showCount calls fill in the real numbers.
    tvDownloadEdit.setText(R.string.download_edit_cancel);
    Fragment fragment = getParentFragment();
    if (fragment != null) {
      ((BookrackFragment) fragment).setManageMode(true);
      FragmentActivity activity = fragment.getActivity();
      if (activity != null) {
        ((MainActivity) activity).setMangaEditVisible(true);
        ((MainActivity) activity).updateMangaEditBar(0, 0);
      }
    }
  }

  @Override
  public void hideEditMode() {
    tvDownloadEdit.setText(R.string.download_edit);
    Fragment fragment = getParentFragment();
    if (fragment != null) {
      ((BookrackFragment) fragment).setManageMode(false);
      FragmentActivity activity = fragment.getActivity();
      if (activity != null) {
        ((MainActivity) activity).setMangaEditVisible(false);
      }
    }
  }

  @Override
  public boolean isPageShowing() {
    Fragment fragment = getParentFragment();
    boolean downloadsTabSelected = false, mainTabSelected = false;
    if (fragment != null) {
      // Returns true only when page 2 is current in the parent and the bookrack is the activity's
      // selected tab. A -1 from getCurrentPage, a missing parent or a missing activity gives
      // false.
      downloadsTabSelected = (((BookrackFragment) fragment).getCurrentPage() == 2);
      FragmentActivity activity = fragment.getActivity();
      if (activity != null) {
        mainTabSelected = ((MainActivity) activity).isBookrackSelected();
      }
    }
    return mainTabSelected && downloadsTabSelected;
  }

  @Override
  public void showCount(int checkCount, int allCount) {
    Fragment fragment = getParentFragment();
    if (fragment != null) {
      FragmentActivity activity = fragment.getActivity();
      if (activity != null) {
        ((MainActivity) activity).updateMangaEditBar(checkCount, allCount);
      }
    }
  }

  @Override
  public void showFreeStorage(String[] freeStorage) {
    // Expects exactly two parts, joined with no separator: {"1.2", "GB"} gives "1.2GB" as the
    // format argument. Any other array, or null, puts the text "null" in their place.
    if (freeStorage == null || freeStorage.length != 2) {
      tvDownloadPhoneStorage.setText(getString(R.string.download_sd_free_storage, "null"));
    } else {
      tvDownloadPhoneStorage.setText(getString(R.string.download_sd_free_storage, freeStorage[0] + freeStorage[1]));
    }
  }

  @Override
  public boolean isDestroyed() {
    // showEmptyView and showListView check this to skip view updates once the fragment is detached
    // or its view is gone.
    return isDetached() || isViewUnavailable();
  }
}
