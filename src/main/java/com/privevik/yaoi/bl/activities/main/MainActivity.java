/*
 * Hosts the main screen: a bottom bar of four tab icons, one container per tab fragment, and an
 * edit bar for selecting and deleting bookrack entries. Icon clicks go to the presenter's
 * selectTab, which calls back updateTabSelection and then showFragment with the previous and new
 * tab index. Fragments are created the first time their tab is shown and are afterwards only
 * hidden and shown, each switch running as one transaction that swapFragment commits. The back key
 * first leaves bookrack edit mode if the edit bar is showing, and otherwise goes to the
 * presenter's double-press exit.
 */
package com.privevik.yaoi.bl.activities.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.BaseActivity;
import com.privevik.yaoi.bl.fragments.account.AccountFragment;
import com.privevik.yaoi.bl.fragments.bookrack.BookrackFragment;
import com.privevik.yaoi.bl.fragments.category.CategoryFragment;
import com.privevik.yaoi.bl.fragments.mall.MallFragment;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.bl.view.ConfirmDialog;
import com.privevik.yaoi.bl.view.CustomTextView;

import java.util.List;

public class MainActivity extends BaseActivity implements MainView{

    private MainPresenter presenter;
    /**
     * The list order is the tab index used throughout: 0 mall, 1 category, 2 bookrack, 3 account,
     * matching the cases in showFragment and swapFragment.
     */
    @BindViews({R.id.ivMall, R.id.ivTag, R.id.ivBookrack, R.id.ivAccount})
    List<ImageView> ivBottoms;
    /**
     * Whether this bar is visible also serves as the bookrack edit-mode flag that onKeyUp reads.
     */
    @BindView(R.id.ll_manga_edit)
    LinearLayout llMangaEdit;
    @BindView(R.id.tv_manga_delete)
    CustomTextView tvMangaDelete;
    @BindView(R.id.tv_manga_select_all_toggle)
    CustomTextView tvMangaSelectAllToggle;

    /**
     * Each fragment stays null until its tab is first shown, and is then kept so later switches
     * can hide and show the same instance.
     */
    private MallFragment mallFragment;
    private CategoryFragment categoryFragment;
    private BookrackFragment bookrackFragment;
    private AccountFragment accountFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Does nothing if the bookrack tab has never been opened, since its fragment is still null.
     */
    @OnClick(R.id.tv_manga_select_all_toggle)
    void mangaSelectAllToggle() {
        if (bookrackFragment != null) {
            bookrackFragment.toggleSelectAll();
        }

    }

    /**
     * Entries are deleted only when the dialog is confirmed; both outcomes are logged as the same
     * event with type "yes" or "no".
     */
    @OnClick(R.id.tv_manga_delete)
    void mangaDelete() {
        ConfirmDialog.create(this, R.mipmap.ic_delete_book,
                getString(R.string.dlg_cancel),
                getString(R.string.dlg_confirm),
                null, getString(R.string.dlg_download_content_delete_manga),
                new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel() {
                        FlurryHelper.logEventWithType("popup_delete_manga", "no");
                    }

                    @Override
                    public void onConfirm() {
                        FlurryHelper.logEventWithType("popup_delete_manga", "yes");
                        if (bookrackFragment != null) {
                            bookrackFragment.deleteSelected();
                        }
                    }
                }, true).show();
    }


    /**
     * Back while the edit bar is visible only toggles edit mode off, so a user leaves selection
     * before the exit prompt can start; any other back press goes to the presenter, which consumes
     * it, and non-back keys get the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (llMangaEdit.getVisibility() == View.VISIBLE) {
                bookrackFragment.toggleDownloadEdit();
            } else {
                handled = presenter.handleBackPress(keyCode, event);
            }
        }else {
            handled = super.onKeyUp(keyCode, event);
        }

        return handled;

    }

    @Override
    protected void release() {

    }

    @Override
    protected void initViews() {
        // init immediately calls back into updateTabSelection and showFragment, so ivBottoms and
        // the containers must already be available when this runs.
        presenter = new MainActivityPresenterImpl(this, this);
        presenter.init(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A later intent is routed the same way as the launch intent, but without repeating the
        // upgrade check that init performs.
        presenter.handleNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void initData() {
        super.initData();
        int count = ivBottoms.size();
        for (int i = 0; i < count; i++) {
            // Each listener captures its own copy of the loop index, so tapping the third icon
            // calls selectTab(2) rather than the final loop value.
            final int index = i;
            ivBottoms.get(index).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.selectTab(index);
                }
            });
        }
    }

    @Override
    public void updateTabSelection(int newTab) {
        int count = ivBottoms.size();
        for (int index = 0; index < count; index++) {
            if (index == newTab) {
                ivBottoms.get(index).setSelected(true);
            } else {
                ivBottoms.get(index).setSelected(false);
            }
        }
    }

    public void showMallTab() {
        presenter.selectTab(0);
    }

    public boolean isBookrackSelected() {
        // getSelectedTab maps the initial -1 to 0, so this is false until tab 2 has actually been
        // chosen.
        return presenter.getSelectedTab() == 2;
    }

    @Override
    public void showFragment(int oldTab, int newTab) {
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fManager.beginTransaction();
        switch (newTab) {
            case 0: {
                if (mallFragment == null) {
                    mallFragment = new MallFragment();
                    fragmentTransaction.add(R.id.rlMainMall, mallFragment, MallFragment.class.getSimpleName());
                }
                if (oldTab == newTab) {
                    mallFragment.scrollToTop();
                } else {
                    swapFragment(fragmentTransaction, oldTab, mallFragment);
                    mallFragment.onPageShown();
                }
                break;
            }
            case 1: {
                if (categoryFragment == null) {
                    categoryFragment = new CategoryFragment();
                    fragmentTransaction.add(R.id.rlMainLabel, categoryFragment, CategoryFragment.class.getSimpleName());
                }
                if (oldTab == newTab) {
                    categoryFragment.scrollToTop();
                } else {
                    swapFragment(fragmentTransaction, oldTab, categoryFragment);
                    categoryFragment.onPageShown();
                }
                break;
            }
            case 2: {
                if (bookrackFragment == null) {
                    bookrackFragment = new BookrackFragment();
                    fragmentTransaction.add(R.id.rlMainBookrack, bookrackFragment, BookrackFragment.class.getSimpleName());
                }
                if (oldTab == newTab) {
                    bookrackFragment.scrollCurrentToTop();
                } else {
                    swapFragment(fragmentTransaction, oldTab, bookrackFragment);
                    bookrackFragment.onPageShown();
                }
                break;
            }
            case 3: {
                if (accountFragment == null) {
                    accountFragment = new AccountFragment();
                    fragmentTransaction.add(R.id.rlMainAccount, accountFragment, AccountFragment.class.getSimpleName());
                }
                if (oldTab == newTab) {
                    accountFragment.scrollToTop();
                } else {
                    swapFragment(fragmentTransaction, oldTab, accountFragment);
                    accountFragment.onPageShown();
                }
                break;
            }
            // An unknown tab index leaves the transaction uncommitted and the screen unchanged.
            default: {
                break;
            }
        }
    }

    public void setMangaEditVisible(boolean vis) {
        if (vis) {
            llMangaEdit.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
            llMangaEdit.setVisibility(View.GONE);
        }

    }

    public void updateMangaEditBar( int selectCount, int allCount) {
        // For example 3 of 3 selected enables delete and offers cancelling select-all, 2 of 3
        // offers select-all, and 0 disables delete; the delete label always shows the selected
        // count.
        if (selectCount != 0) {
            tvMangaDelete.setEnabled(true);
            if(selectCount == allCount) {
                tvMangaSelectAllToggle.setText(R.string.download_select_all_cancel);
            } else {
                tvMangaSelectAllToggle.setText(R.string.download_select_all);
            }
        } else {
            tvMangaDelete.setEnabled(false);
            tvMangaSelectAllToggle.setText(R.string.download_select_all);
        }
        tvMangaDelete.setText(getString(R.string.download_select_delete,
                selectCount));
    }

    public void refreshData() {

    }

    private void swapFragment(FragmentTransaction ft, int oldTab, Fragment newFragment) {
        // Hides and notifies the fragment of the old tab, shows the new one, then commits, which
        // also applies any add queued by showFragment. On the first selection oldTab is -1, so
        // nothing is hidden. commitAllowingStateLoss lets the switch go through even after the
        // activity's state has been saved.
        switch (oldTab) {
            case 0: {
                if (mallFragment != null) {
                    ft.hide(mallFragment);
                    mallFragment.onPageHidden();
                }
                break;
            }
            case 1: {
                if (categoryFragment != null) {
                    ft.hide(categoryFragment);
                    categoryFragment.onPageHidden();
                }
                break;
            }
            case 2: {
                if (bookrackFragment != null) {
                    ft.hide(bookrackFragment);
                    bookrackFragment.onPageHidden();

                }
                break;
            }
            case 3: {
                if (accountFragment != null) {
                    ft.hide(accountFragment);
                    accountFragment.onPageHidden();
                }
                break;
            }
            default: {
                break;
            }
        }
        ft.show(newFragment);
        ft.commitAllowingStateLoss();
    }



}
