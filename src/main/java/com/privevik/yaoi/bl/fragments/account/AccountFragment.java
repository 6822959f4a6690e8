/*
 * Drives the account and settings screen. Clicks are handed to an AccountPresenter created in
 * initViews, and the fragment implements AccountView so the presenter can push back the logged-in
 * user, cache size, source name, loading state and share targets. Local settings (notification
 * switch, read mode and download path) are written straight to AppPrefs from listeners attached in
 * setupListeners. BaseFragment calls setupListeners after initViews, so the read-mode popup built
 * there already exists when its listener is attached. onResume refreshes cache size, source mark
 * and read mode, and onPause ends the timed analytics event. Two popup windows dim the activity
 * while shown, and a download-path panel slides in and out.
 */
package com.privevik.yaoi.bl.fragments.account;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.account.AboutActivity;
import com.privevik.yaoi.bl.activities.account.FeedbackActivity;
import com.privevik.yaoi.bl.adapter.ShareAdapter;
import com.privevik.yaoi.bl.fragments.BaseFragment;
import com.privevik.yaoi.bl.model.MenuItem;
import com.privevik.yaoi.bl.model.StorageBean;
import com.privevik.yaoi.bl.view.ConfirmDialog;
import com.privevik.yaoi.bl.view.CustomTextView;
import com.privevik.yaoi.bl.view.SwitchButton;
import com.privevik.yaoi.utils.ApiUrls;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.FastClickUtil;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.utils.FontLoader;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.utils.ScreenUtils;
import com.privevik.yaoi.utils.ShareUtil;
import com.privevik.yaoi.utils.StoragePaths;
import com.privevik.yaoi.utils.StorageUtils;
import com.privevik.yaoi.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Bound fields are usable only between onCreateView and onDestroyView. Late callbacks should check
 * isViewUnavailable first, as updateSourceMark does.
 */
public class AccountFragment extends BaseFragment implements AccountView {

    @BindView(R.id.ivAccountAvatar)
    SimpleDraweeView ivAccountAvatar;
    @BindView(R.id.tvAccountLoginUserName)
    TextView tvAccountLoginUserName;
    @BindView(R.id.tv_username)
    CustomTextView tvUserName;
    @BindView(R.id.tvAccountLogout)
    TextView tvAccountLogout;
    @BindView(R.id.tvImageCacheSize)
    TextView tvImageCacheSize;
    @BindView(R.id.tvReadMode)
    TextView tvReadMode;
    @BindView(R.id.tvSourceName)
    TextView tvSourceName;
    @BindView(R.id.ivSourceMark)
    ImageView ivSourceMark;
    @BindView(R.id.swbNotification)
    SwitchButton swbNotification;
    @BindView(R.id.sv_account)
    ScrollView mScrollView;
    @BindView(R.id.llChooseDownloadPath)
    LinearLayout llChooseDownloadPath;
    @BindView(R.id.viewCloseDownloadPath)
    View viewCloseDownloadPath;
    @BindView(R.id.rgChooseDownloadPath)
    RadioGroup rgChooseDownloadPath;
    @BindView(R.id.rbInnerSdCard)
    RadioButton rbInnerSdCard;
    @BindView(R.id.rbExtSdCard)
    RadioButton rbExtSdCard;
    @BindView(R.id.llDownloadPathBar)
    LinearLayout llDownloadPathBar;

    // Presenter
    private AccountPresenter presenter;

    // Dialog
    private Dialog loadingDialog;

    // Animation
    private Animation showAnimation;
    /**
     * Both animations are loaded in initAnimations, and their listeners, not the click handlers,
     * change the panel's visibility. The show animation sets VISIBLE when it starts, and the hide
     * animation sets GONE only when it ends, so the panel still reads VISIBLE while it slides out.
     */
    private Animation hideAnimation;

    // Share
    private PopupWindow shareWindow;
    /**
     * Built once in initReadModeWindow and reused. shareWindow, by contrast, exists only after the
     * presenter calls showShareTargets, so share() does nothing before then.
     */
    private PopupWindow readModeWindow;
    private RadioGroup readModeGroup;
    private TextView readModeConfirm;
    /**
     * Stays empty until refreshStorageInfo finds a mounted removable volume. The radio listener
     * stores this value whenever the external button is checked, so it must be filled before that
     * button is made clickable.
     */
    private String sdCardPath = "";
    private String emptyString = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account;
    }

    @OnClick(R.id.tvAccountLoginUserName)
    void turnToSelectAccount() {
        FlurryHelper.logEvent("click_user_name");
        presenter.turnToSelectAccount();
    }

    @OnClick(R.id.tvUpgrade)
    void checkUpgrade() {
        presenter.checkUpgrade();
    }

    @OnClick(R.id.tvAccountWebsite)
    void turn2Website() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(ApiUrls.mangaKakalotUrl);
        intent.setData(content_url);
        startActivity(intent);
    }

    @OnClick(R.id.llDownloadPathBar)
    void chooseDownloadPath() {
        // A tap for which isFastClick returns true is dropped and does not toggle the panel.
        if (!FastClickUtil.isFastClick()) {
            toggleDownloadPath();
        }
    }

    @OnClick(R.id.viewCloseDownloadPath)
    void closeDownloadPath() {
        hideDownloadPath();
        // The overlay is made visible only when toggleDownloadPath opens the panel; this handler
        // hides both the panel and the overlay.
        viewCloseDownloadPath.setVisibility(View.GONE);
    }

    @Override
    protected void setupListeners() {
        swbNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every change is persisted at once. Turning the switch off also logs an event,
                // while turning it on logs nothing.
                AppPrefs.setNotification(getContext(), isChecked);
                if (!isChecked) {
                    FlurryHelper.logEvent("close_notification");
                }
            }
        });

        rgChooseDownloadPath.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked external button stores sdCardPath; any other id, including the inner
                // button or -1 when the group is cleared, stores StoragePaths.baseDir. The
                // setChecked calls in refreshStorageInfo also reach this listener.
                AppPrefs.setDownLoadPath(getActivity(), checkedId == R.id.rbExtSdCard ? sdCardPath : StoragePaths.baseDir);
            }
        });

        readModeConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // read modes: 0 horizontal, 1 vertical, 2 right-to-left horizontal
                switch (readModeGroup.getCheckedRadioButtonId()) {
                    case R.id.rb_read_horizontal:
                        AppPrefs.setReadMode(getContext(), 0);
                        readModeWindow.dismiss();
                        break;
                    case R.id.rb_read_rtl_horizontal:
                        AppPrefs.setReadMode(getContext(), 2);
                        readModeWindow.dismiss();
                        break;
                    case R.id.rb_read_vertical:
                        AppPrefs.setReadMode(getContext(), 1);
                        readModeWindow.dismiss();
                        break;
                }
                updateReadMode();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("AccountFragment", "requestCode = " + requestCode + " resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Results are logged and then forwarded, so the presenter handles any request it started.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void releaseResources() {
        // The guard covers the case where initViews never ran before the view is torn down.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    protected void initViews() {
        // A new presenter is created on each view creation and released in releaseResources when
        // that view is destroyed.
        presenter = new AccountFragmentPresenter(this, this);
        presenter.init();
        loadingDialog = ConfirmDialog.create(getContext());
        // The saved value is applied without firing a change event. In any case setupListeners
        // runs after initViews, so restoring state neither writes back to AppPrefs nor logs.
        swbNotification.setCheckedImmediatelyNoEvent(AppPrefs.isNotification(getContext()));
        // Must run before setupListeners, which attaches a click listener to readModeConfirm
        // created here.
        initReadModeWindow();
        initAnimations();
    }

    private void initAnimations() {
        showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_bottom_short);
        hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_bottom_short);

        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                // The panel becomes GONE only once the slide-out finishes, so it stays visible
                // during the animation.
                llChooseDownloadPath.setVisibility(View.GONE);
            }
            @Override public void onAnimationRepeat(Animation animation) {}
        });
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
                llChooseDownloadPath.setVisibility(View.VISIBLE);
            }
            @Override public void onAnimationEnd(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
        });
    }

    private void initReadModeWindow() {
        View contentView = View.inflate(getContext(), R.layout.layout_account_read_setting, null);
        readModeGroup = (RadioGroup) contentView.findViewById(R.id.rg_reading_mode);
        readModeConfirm = (TextView) contentView.findViewById(R.id.tv_read_mode_confirm);
        
        RadioButton rbHorizontal = (RadioButton) contentView.findViewById(R.id.rb_read_horizontal);

        rbHorizontal.setTypeface(FontLoader.getDefaultTypeface(getContext()));

        RadioButton rbRtlHorizontal = (RadioButton) contentView.findViewById(R.id.rb_read_rtl_horizontal);
        rbRtlHorizontal.setTypeface(FontLoader.getDefaultTypeface(getContext()));

        RadioButton rbVertical = (RadioButton) contentView.findViewById(R.id.rb_read_vertical);
        rbVertical.setTypeface(FontLoader.getDefaultTypeface(getContext()));

        // The popup is 320dp wide and as tall as its content, and the final true makes it
        // focusable so it takes touch and key focus while shown.
        int width = CommUtils.dpToPx(getContext(), 320.0F);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        readModeWindow = new PopupWindow(contentView, width, height, true);
        readModeWindow.setTouchable(true);
        readModeWindow.setOutsideTouchable(true);
        // A BitmapDrawable with no bitmap draws nothing, so the popup's own layout supplies its
        // appearance.
        readModeWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        readModeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the full opacity that selectReadMode lowered to 0.4 before showing the
                // popup.
                ScreenUtils.setBackgroundAlpha(getActivity(), 1f);
            }
        });
    }

    private void updateReadMode() {
        // Stored modes 0, 1 and 2 map to a radio button and a label. Any other value leaves both
        // untouched and showing whatever they held before.
        int readMode = AppPrefs.getReadMode(getContext());
        switch (readMode) {
            case 0:
                readModeGroup.check(R.id.rb_read_horizontal);
                tvReadMode.setText(R.string.label_horizontal);
                break;
            case 1:
                readModeGroup.check(R.id.rb_read_vertical);
                tvReadMode.setText(R.string.label_vertical);
                break;
            case 2:
                readModeGroup.check(R.id.rb_read_rtl_horizontal);
                tvReadMode.setText(R.string.label_rtl_horizontal);
                break;
        }
    }

    public void scrollToTop() {
        if (mScrollView != null) {
            // mScrollView is null once the view is unbound, and then scrolling is skipped.
            mScrollView.smoothScrollTo(0, 0);
        }
    }

    @OnClick(R.id.ivAccountAvatar)
    void turnToAccount() {
        FlurryHelper.logEvent("click_user_icon");
        // The avatar tap logs its own event, and turnToSelectAccount then logs click_user_name
        // too, so one avatar tap records both events.
        turnToSelectAccount();
    }

    @OnClick(R.id.tvFeedback)
    void turnToFeedback() {
        startActivity(new Intent(getContext(), FeedbackActivity.class));
    }

    @OnClick(R.id.tvRateUs)
    void turnToRate() {
        FlurryHelper.logEvent("count_rate_us_click");
        try {
            // The store app is tried first through the market scheme. If starting it throws, the
            // catch falls back to the same page as a web URL.
            Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
        }
    }

    @OnClick(R.id.tvShare)
    void share() {
        FlurryHelper.logEvent("count_share_to_friends_click");
        if (shareWindow != null) {
            // The window is anchored to the root view at the bottom and the background dimmed to
            // 0.4; the window's dismiss listener restores full opacity.
            shareWindow.showAtLocation(mScrollView.getRootView(), Gravity.BOTTOM, 0, 0);
            ScreenUtils.setBackgroundAlpha(getActivity(), 0.4f);
        }
    }

    @OnClick(R.id.tvAccountAbout)
    void turnToAbout() {
        startActivity(new Intent(getContext(), AboutActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the cache size, source mark and read mode reflect
        // changes made elsewhere.
        presenter.refreshCacheSize();
        onPageShown();
        updateSourceMark();
        updateReadMode();
    }

    @OnClick(R.id.llSelectSource)
    void turnToSelectSource() {

    }

    @OnClick(R.id.llSelectLanguage)
    void changeLanguage() {
        FlurryHelper.logEvent("click_page_my_language_button");
    }

    @OnClick(R.id.llSelectReadMode)
    void selectReadMode() {
        // Re-syncs the buttons with the saved mode first, so a choice left unconfirmed on a
        // previous open is discarded.
        updateReadMode();
        ScreenUtils.setBackgroundAlpha(getActivity(), 0.4f);
        readModeWindow.showAtLocation(tvReadMode, Gravity.CENTER, 0, 0);
    }

    @OnClick(R.id.llNotificationSwitch)
    void switchNotification() {
        // setChecked fires the switch's listener, so tapping the row persists and logs exactly
        // like tapping the switch itself.
        swbNotification.setChecked(!swbNotification.isChecked());
    }

    @OnClick(R.id.llClearCache)
    void clearCache() {
        FlurryHelper.logEvent("click_page_my_clean_button");
        presenter.showCacheClearDialog();
    }

    @OnClick(R.id.tvAccountLogout)
    void logout() {
        presenter.showLogoutDialog();
    }

    @Override
    public void showLoginUser(String userName, Uri userImg) {
        // A null or empty name shows the logged-out layout, with the login prompt visible and the
        // name and logout hidden.
        if (!TextUtils.isEmpty(userName)) {
            tvUserName.setVisibility(View.VISIBLE);
            tvUserName.setText("" + userName);
            tvAccountLoginUserName.setVisibility(View.GONE);
            ivAccountAvatar.setImageURI(userImg);
            tvAccountLogout.setVisibility(View.VISIBLE);
        } else {
            tvAccountLoginUserName.setVisibility(View.VISIBLE);
            tvUserName.setVisibility(View.GONE);
            ivAccountAvatar.setImageURI("");
            tvAccountLogout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCacheSize(String cacheSize) {
        tvImageCacheSize.setText(cacheSize);
    }

    @Override
    public void showSourceName(String sourceName) {
        tvSourceName.setText(sourceName);
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null) loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // Dismisses only when the dialog exists and is showing, so calling this twice is harmless.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showShareTargets(List<MenuItem> items) {
        View contentView = View.inflate(getContext(), R.layout.layout_share_view, null);
        GridView gridView = (GridView) contentView.findViewById(R.id.gv_share);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareWindow != null) {
                    shareWindow.dismiss();
                }
            }
        });

        // A new window is built on every call and replaces the field, so share() always shows the
        // latest targets.
        shareWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        shareWindow.setTouchable(true);
        shareWindow.setOutsideTouchable(true);
        shareWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        shareWindow.setAnimationStyle(R.style.popup_window_bottom_anim);
        shareWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenUtils.setBackgroundAlpha(getActivity(), 1f);
            }
        });

        final ShareAdapter adapter = new ShareAdapter(getContext(), items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An item's own intent wins. Without one, the last position copies the link and
                // any other position shares text. For example, with five items and none having an
                // intent, position 4 copies the link while position 2 shares text.
                MenuItem item = adapter.getShareItem(position);
                if (item.getIntent() != null) {
                    try {
                        // A failure to start the activity is only printed; the window is still
                        // dismissed below.
                        AccountFragment.this.startActivity(item.getIntent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (position == adapter.getCount() - 1) {
                    // last item copies the share link
                    CommUtils.copyToClipboard(getContext(), getString(R.string.share_url));
                    ToastUtil.showToast(getContext(), R.string.account_share_copy_success);
                } else {
                    ShareUtil.shareText(getContext(), getString(R.string.share_content) + getString(R.string.share_url));
                }
                if (shareWindow != null) {
                    shareWindow.dismiss();
                }
            }
        });
    }

    @Override
    public void onPause() {
        // The timed event ends before super.onPause, which sets BaseFragment's paused flag.
        onPageHidden();
        super.onPause();
    }

    @Override
    public void onPageShown() {
        FlurryHelper.logTimedEvent("page_my");
    }

    @Override
    public void onPageHidden() {
        FlurryHelper.endTimedEvent("page_my");
    }

    public void updateSourceMark() {
        // Returns early once the view is unbound, since ivSourceMark would then be null.
        if (isViewUnavailable() || isDetached()) {
            return;
        }
        boolean isSourceUpdate = AppPrefs.isSourceUpdate(getContext());
        ivSourceMark.setVisibility(isSourceUpdate ? View.VISIBLE : View.GONE);
    }

    private void toggleDownloadPath() {
        // Only GONE counts as closed. VISIBLE, including a panel still sliding out, takes the hide
        // branch.
        if (llChooseDownloadPath.getVisibility() == View.GONE) {
            viewCloseDownloadPath.setVisibility(View.VISIBLE);
            showDownloadPath();
        } else {
            hideDownloadPath();
        }
    }

    public void showDownloadPath() {
        if (showAnimation != null) {
            // Storage info is refreshed on each open, so newly mounted or removed cards are picked
            // up.
            if (llChooseDownloadPath.getVisibility() != View.VISIBLE) {
                refreshStorageInfo();
                llChooseDownloadPath.clearAnimation();
                llChooseDownloadPath.startAnimation(showAnimation);
            }
        }
    }

    public void hideDownloadPath() {
        if (hideAnimation != null) {
            // Skips a panel that is already GONE, so hiding a closed panel does not replay the
            // slide-out.
            if (llChooseDownloadPath.getVisibility() != View.GONE) {
                llChooseDownloadPath.clearAnimation();
                llChooseDownloadPath.startAnimation(hideAnimation);
            }
        }
    }

    /**
     * Non-removable entries fill the inner label. Removable entries whose state equals
     * MEDIA_MOUNTED fill the external label and set sdCardPath. Each label shows two formatted
     * values joined as "first/second".
     */
    private void refreshStorageInfo() {
        // Entries are handled in list order. If several entries of one kind exist, the later ones
        // overwrite the label, and sdCardPath for removable entries.
        ArrayList<StorageBean> stateList = StorageUtils.getStorageList(getActivity());

        for (int i = 0; i < stateList.size(); i++) {
            StorageBean storageBean = stateList.get(i);
            boolean isRemovable = storageBean.isRemovable();

            if (!isRemovable) {
                rbInnerSdCard.setText(String.format(
                        getString(R.string.inner_sd_card_size),
                        StorageUtils.formatSize(storageBean.getAvailableSize()) + "/" + StorageUtils.formatSize(storageBean.getTotalSize())));
            } else {
                String state = storageBean.getState();
                // Only a removable entry whose state equals MEDIA_MOUNTED, ignoring case, counts
                // as a usable card; other removable states change nothing.
                if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                    rbExtSdCard.setText(
                            String.format(getString(R.string.ext_sd_card_size),
                                    StorageUtils.formatSize(storageBean.getAvailableSize()) + "/" + StorageUtils.formatSize(storageBean.getTotalSize())));
                    String root = storageBean.getPath();
                    // For example, with root R and package P this becomes
                    // "R/Android/data/P/files".
                    sdCardPath = root + File.separator + "Android/data/" + getActivity().getPackageName() + "/files";
                }
            }
        }

        String path = AppPrefs.getDownLoadPath(getActivity());
        // A found card is kept only when it matches the saved path; otherwise the inner card is
        // checked and baseDir saved. For example, if the saved path is baseDir and a card is
        // found, the inner button stays checked and baseDir is saved again.
        if (!TextUtils.isEmpty(sdCardPath)) {
            rbExtSdCard.setClickable(true);
            if (sdCardPath.equals(path)) {
                rbExtSdCard.setChecked(true);
            } else {
                rbInnerSdCard.setChecked(true);
                AppPrefs.setDownLoadPath(getActivity(), StoragePaths.baseDir);
            }
        } else {
            // Without a usable card, the external button stops responding to taps and its size
            // text is replaced by the no-card message.
            rbExtSdCard.setClickable(false);
            rbExtSdCard.setText(R.string.no_sd_card);
            rbInnerSdCard.setChecked(true);
            AppPrefs.setDownLoadPath(getActivity(), StoragePaths.baseDir);
        }
    }
}
