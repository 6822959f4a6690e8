/*
 * Hosts a three-page pager for favorites, history and downloads, with a tab strip attached to it.
 * The adapter creates each child the first time it is asked for it and stores it in a field here.
 * The forwarding methods skip any child whose field is still null. On resume and pause, and when a
 * tab is selected, this class calls onPageShown or onPageHidden on the favorites or history child;
 * the downloads child gets neither call from here. Manage mode is switched by the downloads child:
 * it hides the tab strip and turns off scrolling in both the pager and the strip.
 */
package com.privevik.yaoi.bl.fragments.bookrack;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.WebViewActivity;
import com.privevik.yaoi.bl.fragments.BaseFragment;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.bl.view.CustomTextView;
import com.privevik.yaoi.bl.view.CustomViewPager;
import com.privevik.yaoi.bl.view.util.PagerSlidingTabStrip;

/**
 * Hosts the Favorites, History and Downloads tabs. It forwards scroll-to-top and page shown/hidden calls to
 * whichever child is current, and switches between normal and manage mode.
 */
public class BookrackFragment extends BaseFragment {

  @BindView(R.id.vpBook)
  CustomViewPager vpBook;
  @BindView(R.id.tbTop)
  PagerSlidingTabStrip tbTop;
  @BindView(R.id.fl_saq)
  View flSAQ;
  @BindView(R.id.iv_saq_mark)
  View ivSAQMark;
  @BindView(R.id.tv_manage_title)
  CustomTextView tvManageTitle;
  private FavoritesFragment favoritesFragment;
  private HistoryFragment historyFragment;
  private DownloadManagerFragment downloadManagerFragment;
  /**
   * Page index last recorded by the page-change listener; it decides which child to hide when a
   * new tab is picked. Starts at 0, the favorites page.
   */
  private int currentPage = 0;

  @OnClick(R.id.fl_saq)
  void turnToSAQ() {
    FlurryHelper.logEvent("click_page_home_questionnaire");
    // Marked as seen before the web page opens, so the next showSaq call hides the mark.
    AppPrefs.setSaqShowed(getContext());
    startActivity(new Intent(getContext(), WebViewActivity.class)
        .putExtra("title", getString(R.string.sqo_web_title))
        .putExtra("url", AppPrefs.getSaqUrl(getContext()))
        .putExtra("questionnaire", true));
  }

  /**
   * The entry is always made visible, but its mark shows only until the questionnaire has been
   * opened once. onResume calls this only when preferences allow it.
   */
  public void showSaq() {
    flSAQ.setVisibility(View.VISIBLE);
    ivSAQMark.setVisibility(AppPrefs.isSaqShowed(getContext()) ? View.GONE : View.VISIBLE);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_bookrack;
  }

  /**
   * In manage mode the tab strip is set INVISIBLE rather than GONE, so it keeps its space while
   * the manage title takes its place.
   */
  public void setManageMode(boolean management) {
    if (management) {
      tvManageTitle.setVisibility(View.VISIBLE);
      tbTop.setVisibility(View.INVISIBLE);
      vpBook.setCanScroll(false);
      tbTop.setCanScroll(false);
    } else {
      tvManageTitle.setVisibility(View.GONE);
      tbTop.setVisibility(View.VISIBLE);
      vpBook.setCanScroll(true);
      tbTop.setCanScroll(true);
    }
  }

  /**
   * This and the next two calls do nothing until the pager has built the downloads child.
   */
  public void toggleDownloadEdit() {
    if (downloadManagerFragment != null) {
      downloadManagerFragment.toggleEditMode();
    }
  }

  public void toggleSelectAll() {
    if (downloadManagerFragment != null) {
      downloadManagerFragment.toggleSelectAll();
    }
  }

  public void deleteSelected() {
    if (downloadManagerFragment != null) {
      downloadManagerFragment.deleteSelected();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Intentionally does not call super, so no state is saved.
  }

  @Override
  protected void initViews() {
    vpBook.setAdapter(new BookrackPagerAdapter(getChildFragmentManager()));
    // With three pages, a limit of 2 keeps the other two pages alive from any current page, so no
    // child's view is torn down when tabs change.
    vpBook.setOffscreenPageLimit(2);
    // The strip reads its titles and icons from the pager's adapter.
    tbTop.setViewPager(vpBook);
  }

  public void scrollCurrentToTop() {
    if (vpBook != null) {
      // The downloads page and any other value have nothing to scroll here, so nothing happens.
      switch (vpBook.getCurrentItem()) {
        case 0:
          if (favoritesFragment != null) {
            favoritesFragment.scrollToTop();
          }
          break;
        case 1:
          if (historyFragment != null) {
            historyFragment.scrollToTop();
          }
          break;
        case 2:
        default:
          break;
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Tells the current child it is visible again, pairing with the onPageHidden call sent from
    // onPause.
    onPageShown();
    if (AppPrefs.canShowSaq(getContext())) {
      showSaq();
    }
  }

  @Override
  public void onPause() {
    // Hidden is sent before super.onPause, the reverse of onResume, which shows after
    // super.onResume.
    onPageHidden();
    super.onPause();
  }

  @Override
  protected void releaseResources() {

  }

  public int getCurrentPage() {
    // Returns -1 when the pager or view is gone or the fragment is detached. A caller comparing
    // this against a page index then gets no match.
    return vpBook == null || isViewUnavailable() || isDetached() ? -1 : vpBook.getCurrentItem();
  }

  @Override
  public void onPageShown() {
    if (vpBook != null) {
      switch (vpBook.getCurrentItem()) {
        case 0:
          if (favoritesFragment != null) {
            favoritesFragment.onPageShown();
          }
          break;
        case 1:
          if (historyFragment != null) {
            historyFragment.onPageShown();
          }
          break;
        case 2:
        default:
          break;
      }
    }
  }

  @Override
  public void onPageHidden() {
    if (vpBook != null) {
      switch (vpBook.getCurrentItem()) {
        case 0:
          if (favoritesFragment != null) {
            favoritesFragment.onPageHidden();
          }
          break;
        case 1:
          if (historyFragment != null) {
            historyFragment.onPageHidden();
          }
          break;
        case 2:
        default:
          break;
      }
    }
  }

  /**
   * Returns the same child instance for each position, creating it on first request and keeping it
   * in the outer fields that the forwarding methods read.
   */
  public class BookrackPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

    /**
     * The page count comes from this array.
     */
    private final String[] titles = { "Favorites", "History", "Downloads" };

    public BookrackPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return titles[position];
    }

    @Override
    public int getCount() {
      return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
      BaseFragment fragment = null;
      switch (position) {
        case 0:
          if (favoritesFragment == null) {
            favoritesFragment = new FavoritesFragment();
            // Asked to load right after construction, before its view exists.
            // FavoritesFragment.loadData then only sets a pending flag, and the load runs from its
            // initViews once the presenter is ready.
            favoritesFragment.loadData();
          }
          fragment = favoritesFragment;
          break;
        case 1:
          if (historyFragment == null) {
            historyFragment = new HistoryFragment();
          }
          fragment = historyFragment;
          break;
        case 2:
          if (downloadManagerFragment == null) {
            downloadManagerFragment = new DownloadManagerFragment();
          }
          fragment = downloadManagerFragment;
          break;
        default:
          break;
      }
      return fragment;
    }

    @Override
    public int getPageIconResId(int position) {
      // Position 0 gets the collect icon, 1 gets the history icon, and any other position gets the
      // download icon.
      return position == 0 ? R.mipmap.ic_collect
          : position == 1 ? R.mipmap.ic_history : R.mipmap.ic_download;
    }
  }

  @Override
  protected void setupListeners() {
    super.setupListeners();
    // The listener is set on the strip rather than on the pager, and it fires for both swipes and
    // tab taps.
    tbTop.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {
        Logger.d("MainActivity",
            "onPageScrolled position = " + i + " positionOffset = " + v + " positionOffsetPixels = "
                + i1);
      }

      @Override
      public void onPageSelected(int position) {
        Logger.d("BookrackFragment", "onPageSelected position = " + position);

        // Until both the favorites and history children exist, selections are ignored and
        // currentPage is not updated either.
        if (historyFragment == null || favoritesFragment == null) {
          return;
        }

        if (position == 1) {
          // History reloads its data every time its tab is selected.
          historyFragment.loadData();
        }
          // Only a switch between pages 0 and 1 hides the page being left: 1 to 0 hides history,
          // and 0 to 1 hides favorites. For example, going from 2 to 0 leaves currentPage at 2, so
          // only favorites.onPageShown runs.
          switch (position) {
            case 0:
              if (currentPage == 1) {
                historyFragment.onPageHidden();
              }

              favoritesFragment.onPageShown();
              break;
            case 1:
              if (currentPage == 0) {
                favoritesFragment.onPageHidden();
              }
              historyFragment.onPageShown();
              break;
            case 2:
            default:
              break;
          }

        currentPage = position;
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        Logger.d("MainActivity", "onPageScrollStateChanged state = " + state);
      }
    });
  }
}
