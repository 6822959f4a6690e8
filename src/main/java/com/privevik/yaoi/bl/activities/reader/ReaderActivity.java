/*
 * Shows a manga chapter's pages in one of three views: a vertical list, a left-to-right pager, and
 * a right-to-left pager whose indices run mirrored. Chapter loading, history, favourites and
 * brightness go to a ReaderCallback presenter, which calls back through the ReaderView methods
 * here. Taps on a layer over the pages turn or scroll pages and toggle an animated header and
 * bottom bar; the seek bar jumps within the current chapter, and nearing either end of the loaded
 * pages requests the neighbouring chapter. Popups set orientation, reading mode and brightness,
 * and an orientation change swaps the layout, rebinds the views and restores the reading position.
 * A bottom float ad and an exit interstitial come from one of two ad networks chosen by
 * adPriority, and leaving goes through back() and exitReader(), which may first offer a favourite
 * and may hold the exit while an interstitial loads under an eight-second countdown run by the
 * handler.
 */
package com.privevik.yaoi.bl.activities.reader;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.BaseActivity;
import com.privevik.yaoi.bl.model.BookListParams;
import com.privevik.yaoi.bl.model.ModelChapterDetail;
import com.privevik.yaoi.bl.model.ModelDetail;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.utils.FontLoader;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.utils.NetworkUtil;
import com.privevik.yaoi.utils.ScreenUtils;
import com.privevik.yaoi.utils.ToastUtil;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.bl.view.ClickLayerView;
import com.privevik.yaoi.bl.view.ConfirmDialog;
import com.privevik.yaoi.bl.view.CustomTextView;
import com.privevik.yaoi.bl.view.ReaderGuideView;
import com.privevik.yaoi.bl.view.RecyclerViewPager;
import com.facebook.ads.NativeAd;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.InterstitialListener;
import com.mobvista.msdk.out.MVInterstitialHandler;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.NativeListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the ReaderView for the ReaderPresenterImpl created in initViews; the presenter owns
 * the page list, and this class reads it through getItemCount and getPageAt.
 */
public class ReaderActivity extends BaseActivity implements ReaderView {

    private static final String LOG_TAG = ReaderActivity.class.getSimpleName();

    /**
     * The what value of the countdown message; each delivery lowers closeCountdown by one and,
     * until it reaches zero, queues the next one a second later.
     */
    private final int closeAdMessage = 1;//倒计时逻辑用到的消息

    /**
     * Vertical reading view; whichever of the three content views is VISIBLE is treated as the
     * active one by getCurrentPosition, prefetchChapter and the tap handlers.
     */
    @BindView(R.id.rv_content)
    RecyclerView lvContent;

    /**
     * Left-to-right pager; its item index matches the presenter's page index directly.
     */
    @BindView(R.id.rv_pager)
    RecyclerViewPager vpContent;

    /**
     * Right-to-left pager; index i here shows the same page as count - i - 1 in the other views,
     * so with 30 pages item 0 here is page 29.
     */
    @BindView(R.id.rv_rtl_pager)
    RecyclerViewPager vpRtlContent;

    /**
     * Page number overlay, made VISIBLE by updateProgress and GONE by hidePageProgress.
     */
    @BindView(R.id.v_loading)
    View toastProgress;

    /**
     * Header bar; INVISIBLE, not GONE, is its hidden state, which the slide-out animation sets
     * when it ends.
     */
    @BindView(R.id.v_header)
    View mHeaderView;

    @BindView(R.id.v_bottom)
    View mBottomView;

    /**
     * Tap layer that reports top, bottom and centre taps and scrolls to the listener set in
     * initData; applyTapMode chooses its mode.
     */
    @BindView(R.id.v_layer)
    ClickLayerView mControllerView;

    /**
     * Chapter seek bar; showChapter sets its max to the chapter's page count minus one and its
     * progress to the zero-based page index within the chapter.
     */
    @BindView(R.id.sb_reader)
    SeekBar sbReader;

    @BindView(R.id.v_guide)
    ReaderGuideView vReaderGuide;

    @BindView(R.id.tv_title)
    CustomTextView tvTitle;

    @BindView(R.id.tv_chapter)
    TextView tvChapter;

    @BindView(R.id.tv_chapter_progress)
    TextView tvChapterProgress;

    @BindView(R.id.tv_status_battery)
    TextView tvStatusBattery;

    @BindView(R.id.iv_status_battery)
    ImageView ivStatusBattery;

    @BindView(R.id.tv_status_net)
    TextView tvStatusNet;

    @BindView(R.id.tv_status_time)
    TextView tvStatusTime;

    @BindView(R.id.tv_progress_current)
    TextView tvProgressCurrent;

    @BindView(R.id.tv_progress_total)
    TextView tvProgressTotal;

    @BindView(R.id.l_ad_layout)
    LinearLayout mAdLayout;

    @BindView(R.id.rl_read_main)
    RelativeLayout rlReadMain;

    @BindView(R.id.ll_info_bar)
    LinearLayout llInfoBar;

    /**
     * Created in initViews with this activity as both context and view; the methods that use it
     * assume initViews has already run.
     */
    private ReaderCallback presenter;

    /**
     * Parcelable from the launching intent; its favourite flag is updated in onFavoriteAdded and
     * onFavoriteFailed and read in back().
     */
    private ModelDetail mangaDetail;

    /**
     * One loading dialog shared by the first chapter request, adding a favourite and waiting for
     * an exit interstitial; each of these paths dismisses it when it is done.
     */
    private Dialog progressDialog;

    /**
     * Null until the first back press that meets the prompt conditions; once created it blocks any
     * later prompt in back(), while onFavoriteFailed shows it again.
     */
    private Dialog favoriteDialog;

    private Animation slideInTopAnim;

    private Animation slideOutTopAnim;


    private Animation slideInBottomAnim;

    private Animation slideOutBottomAnim;

    /**
     * Shared by adView and llInfoBar; the listeners only act at animation start, so adView turns
     * VISIBLE when sliding in begins and GONE as soon as sliding out begins.
     */
    private Animation adSlideInAnim, adSlideOutAnim;
    /**
     * Clock format for the status bar, hours 00 to 23 and minutes, e.g. 21:07.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    private RelativeLayout adView;//float下的布局
    private RelativeLayout adContainer;//float里面的容器
    private LinearLayout adChoicesContainer;//fan使用的广告选择逻辑
    private SimpleDraweeView adIcon;//广告icon
    private CustomTextView adTitle;//标题
    private CustomTextView adDesc;//描述
    private CustomTextView adButton;//按钮
    private ImageView adCloseView;//关闭按钮

    /**
     * Set by onChapterLoaded for any load after the first; back() only offers the favourite prompt
     * once this is true.
     */
    private boolean reloadPending = false;
    /**
     * Last orientation onConfigurationChanged acted on, compared with Configuration.orientation,
     * where ORIENTATION_PORTRAIT is 1 and ORIENTATION_LANDSCAPE is 2.
     */
    private int orientation = 1;//1竖屏，2横屏
    private boolean floatAdEnabled = false;//阅读页底部浮层广告，控制float显示与否的变量
    private boolean insertAdEnabled = false;//阅读页点击返回时插屏广告，控制插屏显示与否的变量
    /**
     * Set by loadPriorityAd; the exact string "mobvista" selects that network in initAds and
     * showInsertAd, and any other value selects the Facebook path.
     */
    private String adPriority;//广告优先级，mobvista时使用mobvista，否则使用fan

    private MVInterstitialHandler interstitialHandler;//reader插屏mobVista
    private NativeAd fanNativeAd;//reader浮层广告fan
    private MvNativeHandler nativeAdHandler;//reader浮层广告mobVista
    private com.facebook.ads.InterstitialAd fanInterstitialAd;//reader插屏fan


    /**
     * While true, exitReader holds the exit so an interstitial can be shown. setInsertAdPending sets
     * it. The countdown, either interstitial SDK callback or cancelling the favourite dialog
     * clears it.
     */
    private boolean insertAdPending;//插屏未展示项，返回键时处理，
    /**
     * Set by the first exitReader call made while insertAdPending is true, and nothing in this
     * class clears it, so exitReader starts the interstitial at most once and afterwards only
     * re-shows the progress dialog.
     */
    private boolean insertAdRequested;//判断请求过一次insertAd

    private PopupWindow readSettingPopup;//设置阅读方式的popup
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case closeAdMessage:
                    // Starting from 8, the eighth tick, about eight seconds after showInsertAd,
                    // brings the count to 0 and ends the wait.
                    closeCountdown--;
                    Logger.d(LOG_TAG, " MSG_CLOSE_INSERTAD closeCountdown = " + closeCountdown);
                    if (closeCountdown <= 0) {
                        // Clearing the flag first makes the exitReader call below finish the
                        // activity rather than wait again.
                        insertAdPending = false;
                        dismissProgress();
                        if (!isFinishing()) {
                            exitReader();
                        }
                        // Drops any tick still queued so the countdown cannot run twice.
                        ReaderActivity.this.handler.removeMessages(closeAdMessage);
                    } else {
                        // Not yet zero, so the next tick is queued one second out.
                        handler.sendEmptyMessageDelayed(closeAdMessage, 1000);
                    }
                    break;
            }
        }
    };
    private View readModeView;
    private RadioGroup readModeGroup;
    private PopupWindow brightnessPopup;
    private SeekBar brightnessSeekBar;
    private CheckBox autoBrightnessBox;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reader;
    }

    /**
     * Runs setup in an order the later calls rely on: the presenter must exist before initTitle
     * and initReadSettings call it, adPriority must be set before initAds branches on it, and the
     * ad views must be bound before a loaded ad is shown in them.
     */
    @Override
    protected void initViews() {
        Logger.d(LOG_TAG, "initcustom");
        floatAdEnabled = AppPrefs.canShowReadfloatAd(ReaderActivity.this);
        insertAdEnabled = AppPrefs.canShowAdReaderInsert(ReaderActivity.this);
        // Dereferenced right away, so the intent must carry a "manga_detail" parcelable.
        mangaDetail = getIntent().getParcelableExtra("manga_detail");
        Logger.d(LOG_TAG, "mangaID: " + mangaDetail.getMangaId() + "  sourceId: " + mangaDetail.getSourceId());

        // A missing extra gives chapter 1, and any value below 1, such as 0 or -3, is raised to 1.
        int chapter = getIntent().getIntExtra("manga_chapter", 1);
        chapter = chapter < 1 ? 1 : chapter;

        ModelChapterDetail chapterDetail = getIntent().getParcelableExtra("manga_chapter_detail");

        presenter = new ReaderPresenterImpl(this, this, mangaDetail);
        initTitle();
        initReadSettings();
        initHeaderAnimations();
        loadAdAnimations();
        loadPriorityAd();
        bindAdViews();
        initAds();

        progressDialog = ConfirmDialog.createLoadingDialog(this);
        // Without a chapter detail, the dialog stays up until the presenter answers through
        // onChapterLoaded or onChapterLoadFailed. Both of them dismiss it.
        if (chapterDetail == null) {
            progressDialog.show();
            presenter.requestChapter(chapter, false, true);
        } else {
            // A chapter detail handed over by the caller is loaded directly without showing the
            // dialog, and the chapter is recorded in the database under its name.
            presenter.loadChapter(chapterDetail, chapter, false, true);
            DatabaseHelper.getInstance(this).markChapterChecked(mangaDetail, chapter, chapterDetail.getName());
        }

        // Only requests landscape here; the radio state and read mode for landscape were already
        // set in initReadSettings.
        if (AppPrefs.isReadLandscape(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }


    /**
     * A null or empty country value from CommUtils.getCountryAd falls back to "mobvista".
     */
    private void loadPriorityAd() {
        //优先显示的广告
        adPriority = CommUtils.getCountryAd(0, this);
        if (TextUtils.isEmpty(adPriority)) {
            adPriority = "mobvista";
        }
        Logger.d(LOG_TAG, "mpriorityAd = " + adPriority);
    }

    /**
     * Does nothing once the activity is finishing. Float ads start loading at once when enabled,
     * while the interstitial object is only created here and starts loading later in showInsertAd.
     * Called again when the reader returns to portrait.
     */
    private void initAds() {
        if (isFinishing()) {
            return;
        }
        Logger.d(LOG_TAG, " isFloatshow  = " + floatAdEnabled + " isInsertShow = " + insertAdEnabled);

        if ("mobvista".equals(adPriority)) {
            Logger.d(LOG_TAG, " initADMobVista");
            if (floatAdEnabled) {
                loadMobvistaFloat();
            }
            if (insertAdEnabled) {
                initMobvistaInterstitial();
            }
        } else {
            Logger.d(LOG_TAG, " initADFan");
            if (floatAdEnabled) {
                loadFanBanner();
            }
            if (insertAdEnabled) {
                initFanInterstitial();
            }
        }
    }

    /**
     * Calls presenter.initAdapters before setting the title, and is run again after each layout
     * swap because the views it touches are new.
     */
    private void initTitle() {
        presenter.initAdapters();
        tvTitle.setText(mangaDetail.getName());
        Logger.d(LOG_TAG, "title: " + mangaDetail.getName());
    }


    /**
     * Uses findViewById rather than ButterKnife, so it must be called again after setContentView,
     * as onConfigurationChanged does. The close button slides the ad and the info bar out
     * together.
     */
    private void bindAdViews() {

        adView = (RelativeLayout) findViewById(R.id.rlAdView);

        adContainer = (RelativeLayout) findViewById(R.id.rl_ad_container);
        adIcon = (SimpleDraweeView) adView.findViewById(R.id.dv_icon);
        adButton = (CustomTextView) adView.findViewById(R.id.btn_turn);
        adTitle = (CustomTextView) adView.findViewById(R.id.tv_title);
        adDesc = (CustomTextView) adView.findViewById(R.id.tv_des);
        adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
        adCloseView = (ImageView) adView.findViewById(R.id.iv_close);

        adCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d(LOG_TAG,  " ivAdClose onclick");
                adView.clearAnimation();
                adView.startAnimation(adSlideOutAnim);
                if (llInfoBar != null){
                    llInfoBar.clearAnimation();
                    llInfoBar.startAnimation(adSlideOutAnim);
                }
            }
        });


    }

    /**
     * adView's visibility is what showMobvistaAd and showFanAd check before showing, so setting it
     * at animation start keeps a second ad from being laid over a visible one.
     */
    private void loadAdAnimations() {
        adSlideInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom_short);
        adSlideOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom_short);
        adSlideInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        adSlideOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Asks for two native ads through the "ad_num" property but shows only the first campaign
     * returned; a null or empty list shows nothing, and load errors are ignored.
     */
    public void loadMobvistaFloat() {
        Map<String, Object> map = MvNativeHandler.getNativeProperties(getResources().getString(R.string.mobvista_bottom_reader));
        map.put("ad_num", 2);
        nativeAdHandler = new MvNativeHandler(map, this);
        nativeAdHandler.setAdListener(new NativeListener.NativeAdListener() {

            @Override
            public void onAdLoaded(List<Campaign> list, int i) {
                if (list != null && list.size() > 0) {
                    Logger.d(LOG_TAG, "onload campaigns" + " des=" + list.get(0).getAppDesc());
                    showMobvistaAd(list.get(0));
                }
            }

            @Override
            public void onAdLoadError(String s) {

            }

            @Override
            public void onAdClick(Campaign campaign) {

            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {

            }
        });
        nativeAdHandler.load();
    }


    /**
     * Loads one Facebook native ad and shows it through showFanAd once loaded; errors are only
     * logged.
     */
    private void loadFanBanner() {
        Logger.d(LOG_TAG, "initAdFloatFan");
        fanNativeAd = new NativeAd(this, getResources().getString(R.string.fan_bottom_reader));
        fanNativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad a, com.facebook.ads.AdError error) {
                Logger.d(LOG_TAG,  " mADFan onError adError = " + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad a) {
                Logger.d(LOG_TAG,  "onAdLoaded  fan" + " title = " + fanNativeAd.getAdTitle());
                showFanAd(fanNativeAd);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad a) {

            }

            public void onLoggingImpression(com.facebook.ads.Ad a) {
                Logger.d(LOG_TAG,  " mADFan onLoggingImpression ");
            }
        });
        fanNativeAd.loadAd();
    }

    private void showMobvistaAd(Campaign campaign) {
        Logger.d(LOG_TAG, "showADFloatMobVista 1inBottomAdAnim" + " madviewdu = " + adView + " madviewdugetvisi=" + adView.getVisibility());
        // Skipped while adView is VISIBLE, so a later load does not replace an ad already on
        // screen.
        if (adSlideInAnim != null && adView != null && adView.getVisibility() != View.VISIBLE) {
            Logger.d(LOG_TAG, "showADFloatMobVista 2");

            if (!TextUtils.isEmpty(campaign.getIconUrl())) {
                adIcon.setImageURI(campaign.getIconUrl());
            }
            adButton.setText(campaign.getAdCall() + "");
            adTitle.setText(campaign.getAppName() + "");
            adDesc.setText(campaign.getAppDesc() + "");
            // Registers adContainer with the native handler for this campaign before the slide-in
            // starts.
            nativeAdHandler.registerView(adContainer, campaign);
            adView.clearAnimation();
            adView.startAnimation(adSlideInAnim);
            llInfoBar.clearAnimation();
            llInfoBar.startAnimation(adSlideInAnim);
        }
    }

    private void showFanAd(NativeAd ad) {
        Logger.d(LOG_TAG, "showADFan");
        // Shows nothing while adView is VISIBLE or any of the checked objects is null.
        if (slideInBottomAnim != null && adView != null && adView.getVisibility() != View.VISIBLE && llInfoBar != null && ad != null) {
            List<View> clickableViews;
            NativeAd.downloadAndDisplayImage(ad.getAdIcon(), adIcon);
            adButton.setText(ad.getAdCallToAction() + "");
            adTitle.setText(ad.getAdTitle() + "");
            adDesc.setText(ad.getAdBody() + "");
            // A new AdChoicesView is added to adChoicesContainer each time this branch runs.
            com.facebook.ads.AdChoicesView adChoices = new com.facebook.ads.AdChoicesView(this, ad, true);
            adChoicesContainer.addView(adChoices);
            // Both the container and the call-to-action button are registered as clickable for the
            // ad.
            clickableViews = new ArrayList<>();
            clickableViews.add(adContainer);
            clickableViews.add(adButton);
            ad.registerViewForInteraction(adContainer, clickableViews);
            adView.clearAnimation();
            adView.startAnimation(adSlideInAnim);
            llInfoBar.clearAnimation();
            llInfoBar.startAnimation(adSlideInAnim);
        }
    }

    /**
     * Page index in forward order, captured when the rotation radio changes and read by
     * onConfigurationChanged to restore the place. In right-to-left mode the pager index is
     * mirrored first, so with 30 pages an index of 5 is stored as 24. Nothing else writes it, so a
     * configuration change without a radio change uses the last stored value, 0 at first.
     */
    private int savedPosition;

    /**
     * Builds the reading-settings and brightness popups once, both 16 dp narrower than the screen;
     * opening either dims the window to 0.84 and dismissing either sets it back to 1.
     */
    private void initReadSettings() {
        Logger.d(LOG_TAG, " getReaderModel = " + AppPrefs.getReadMode(this) + " isReadLandscape =" + AppPrefs.isReadLandscape(this));
        View readSettingView = View.inflate(this, R.layout.layout_reader_setting, null);
        RadioGroup rotationGroup = (RadioGroup) readSettingView.findViewById(R.id.rg_reading_rotation);
        readModeGroup = (RadioGroup) readSettingView.findViewById(R.id.rg_reading_mode);
        readModeView = readSettingView.findViewById(R.id.ll_read_mode);
        int popupWidth = ScreenUtils.getScreenWidth(this) - CommUtils.dpToPx(this, 16.0F);
        readSettingPopup = new PopupWindow(readSettingView,
                popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        readSettingPopup.setTouchable(true);
        readSettingPopup.setOutsideTouchable(true);
        readSettingPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        readSettingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenUtils.setWindowBrightness(ReaderActivity.this, 1f);
            }
        });

        // In landscape the view mode passed to setReadMode is always 1; the radio only reflects the
        // saved mode. In portrait the saved mode (0, 1 or 2) is passed through. Any other stored
        // value leaves the group unchecked and calls no setReadMode.
        if (AppPrefs.isReadLandscape(this)) {
            rotationGroup.check(R.id.rb_read_landscape);
            presenter.setReadMode(1);
            switch (AppPrefs.getReadMode(this)) {
                case 0:
                    readModeGroup.check(R.id.rb_read_horizontal);
                    break;
                case 1:
                    readModeGroup.check(R.id.rb_read_vertical);
                    break;
                case 2:
                    readModeGroup.check(R.id.rb_read_rtl_horizontal);
                    break;
            }
        } else {
            rotationGroup.check(R.id.rb_read_portrait);
            switch (AppPrefs.getReadMode(this)) {
                case 0:
                    readModeGroup.check(R.id.rb_read_horizontal);
                    presenter.setReadMode(0);
                    break;
                case 1:
                    readModeGroup.check(R.id.rb_read_vertical);
                    presenter.setReadMode(1);
                    break;
                case 2:
                    readModeGroup.check(R.id.rb_read_rtl_horizontal);
                    presenter.setReadMode(2);
                    break;
            }
        }

        rotationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // getCurrentPosition already skips the first and last items, so with three or more
                // pages the stored index is at least 1.
                savedPosition = getCurrentPosition();
                if (getRtlPager().getVisibility() == View.VISIBLE) {
                    savedPosition = presenter.getItemCount() - savedPosition - 1;
                }
                // The popup is closed before the orientation is requested.
                readSettingPopup.dismiss();
                switch (checkedId) {
                    case R.id.rb_read_landscape:
                        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            // History is saved before the orientation changes, and only when the
                            // requested orientation really changes.
                            presenter.saveHistory();
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            AppPrefs.setReadLandscape(ReaderActivity.this, true);
                            Logger.d(LOG_TAG, "adview = " + adView);
                        }
                        break;
                    case R.id.rb_read_portrait:
                        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            presenter.saveHistory();
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            AppPrefs.setReadLandscape(ReaderActivity.this, false);
                            // Back in portrait the float ad is hidden and initAds loads a new one;
                            // the landscape branch leaves the ads alone.
                            adView.setVisibility(View.GONE);
                            initAds();
                        }
                        break;
                }
            }
        });

        // Saved and applied at once. The numbering (0 left-to-right, 1 vertical, 2 right-to-left)
        // must match initReadSettings and applyTapMode.
        readModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_read_horizontal:
                        AppPrefs.setReadMode(ReaderActivity.this, 0);
                        presenter.setReadMode(0);
                        break;
                    case R.id.rb_read_rtl_horizontal:
                        AppPrefs.setReadMode(ReaderActivity.this, 2);
                        presenter.setReadMode(2);
                        break;
                    case R.id.rb_read_vertical:
                        AppPrefs.setReadMode(ReaderActivity.this, 1);
                        presenter.setReadMode(1);
                        break;
                }
                readSettingPopup.dismiss();
            }
        });

        // Close icon inside the settings popup.
        readSettingView.findViewById(R.id.iv_setting_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readSettingPopup.dismiss();
            }
        });

        View brightnessSettingView = View.inflate(this, R.layout.layout_brightness_setting, null);
        brightnessSeekBar = (SeekBar) brightnessSettingView.findViewById(R.id.sb_brightness);
        autoBrightnessBox = (CheckBox) brightnessSettingView.findViewById(R.id.cb_auto_brightness);
        autoBrightnessBox.setTypeface(FontLoader.getDefaultTypeface(this));
        brightnessPopup = new PopupWindow(brightnessSettingView,
                popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        brightnessPopup.setTouchable(true);
        brightnessPopup.setOutsideTouchable(true);
        brightnessPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        brightnessPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenUtils.setWindowBrightness(ReaderActivity.this, 1f);
            }
        });

        // The bar starts at presenter.getBrightness(). release() reads the same value when the auto
        // box is checked.
        brightnessSeekBar.setProgress(presenter.getBrightness());
        // Applies the bar straight to this window: each step of progress adds about 0.0039 to
        // screenBrightness, so 255 gives about 1.0 and 128 about 0.50.
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Window window = getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.screenBrightness = Float.valueOf(progress) * 0.003921569F;
                window.setAttributes(layoutParams);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar turns the auto box off, so the manual level is kept.
                autoBrightnessBox.setChecked(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        autoBrightnessBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checking the auto box puts the bar back to presenter.getBrightness(). Any
                    // change in value runs onProgressChanged, which applies the new brightness.
                    brightnessSeekBar.setProgress(presenter.getBrightness());
                }
            }
        });
    }

    @OnClick(R.id.iv_back)
    void back() {

        // The favourite prompt needs all of these: a non-empty token, reloadPending, a dialog not
        // yet created in this activity (so it appears at most once), a manga that is not already a
        // favourite, and !presenter.isFavoriteOffered(). Otherwise back exits straight away.
        if (!TextUtils.isEmpty(AppPrefs.getToken(ReaderActivity.this)) && reloadPending && favoriteDialog == null && !mangaDetail.isFavorites()
                && !presenter.isFavoriteOffered()) {

            // Created only here, with No leaving at once and Yes adding the favourite before
            // leaving.
            favoriteDialog = ConfirmDialog.createConfirmDialog(this,
                    0,
                    getString(R.string.dlg_no), getString(R.string.dlg_yes), null,
                    getString(R.string.dlg_add_favourite),
                    new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onCancel() {
                            insertAdPending = false;
                            exitReader();
                        }

                        @Override
                        public void onConfirm() {
                            // The progress dialog stays up until onFavoriteAdded or onFavoriteFailed
                            // dismisses it.
                            progressDialog.show();
                            // The true passed here comes back as fromExitPrompt in onFavoriteAdded
                            // and onFavoriteFailed, which then exit or show this dialog again.
                            presenter.addFavorite(true);
                        }
                    }, true);
            favoriteDialog.show();
            if (presenter != null) {
                presenter.setFavoriteOffered();
            }
            FlurryHelper.logEvent("popup_collection");
        } else {
            exitReader();
        }
    }

    /**
     * Has three outcomes. With insertAdPending set and no interstitial yet requested, it starts
     * one through showInsertAd and stays open; with one already requested it only makes sure the
     * progress dialog shows. Otherwise it finishes, returning RESULT_OK with the current page's
     * getOffset value, the same value prefetchChapter uses as the chapter number, under "speed".
     * The ad callbacks and the countdown clear insertAdPending before calling in, so their calls
     * take the finishing branch.
     */
    private void exitReader() {
        Logger.d(LOG_TAG, "isshowadbytime =" + insertAdPending);

        if (insertAdPending) {

            if (!insertAdRequested) {
                insertAdRequested = true;
                showInsertAd();
            } else {
                Logger.d(LOG_TAG, "isShowProgress = " + progressDialog.isShowing());
                if (!progressDialog.isShowing()) {
                    showProgress();
                }
            }
        } else {
            Intent intent = new Intent();
            // Removing queued ticks keeps the countdown handler from calling exitReader again
            // after this exit.
            handler.removeMessages(closeAdMessage);
            if (presenter != null) {
                int position = getCurrentPosition();
                // With an empty page list getCurrentPosition returns 0, which fails this check, so
                // the activity finishes with no result set.
                if (position < 0 || position >= presenter.getItemCount()) {
                    finish();
                    return;
                }
                intent.putExtra("speed", presenter.getPageAt(position).getOffset());
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    /**
     * Back is handled on key up and routed through back(), so the favourite prompt and the
     * interstitial wait also apply to the hardware key; returning true stops the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Issues no reload itself; it only asks the presenter to hide the header and the page overlay.
     */
    @OnClick(R.id.iv_refresh)
    void refresh() {
        FlurryHelper.logEvent("click_page_manga_read_refresh");
        presenter.postHideHeader();
        presenter.postHidePageProgress();
    }

    /**
     * When auto is checked the bar is first reset to presenter.getBrightness(), which through
     * onProgressChanged also applies that level to the window.
     */
    @OnClick(R.id.iv_brightness)
    void setBrightness() {
        if (autoBrightnessBox.isChecked()) {
            brightnessSeekBar.setProgress(presenter.getBrightness());
        }
        presenter.postHideHeader();
        ScreenUtils.setWindowBrightness(this, 0.84f);
        if (brightnessPopup != null && !brightnessPopup.isShowing()) {
            brightnessPopup.showAtLocation(rlReadMain, Gravity.CENTER, 0, 0);
        }

    }

    /**
     * Every result goes to super; no request code is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                default:
                    break;
            }
        }
    }

    @OnClick(R.id.iv_feedback)
    void feedback() {
        presenter.openFeedback();
    }

    @OnClick(R.id.iv_setting)
    void setting() {
        presenter.postHideHeader();
        if (readSettingPopup != null && !readSettingPopup.isShowing()) {
            ScreenUtils.setWindowBrightness(this, 0.84f);
            readSettingPopup.showAtLocation(rlReadMain, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * The guide overlay is dismissed by a tap on it; applyTapMode decides when it appears.
     */
    @OnClick(R.id.v_guide)
    void hideGuideView() {
        vReaderGuide.setVisibility(View.GONE);
    }

    /**
     * Tests for INVISIBLE because that is the value slideOutTopAnim leaves; any other state,
     * including during a slide-in, counts as shown and is hidden.
     */
    private void toggleHeader() {
        if (mHeaderView.getVisibility() == View.INVISIBLE) {
            showHeader();
        } else {
            hideHeader();
        }
    }

    /**
     * Registers the tap, page, scroll and seek bar listeners on the current views;
     * onConfigurationChanged clears these and calls it again, and the pager listeners are also
     * cleared here first so repeated calls do not stack them.
     */
    @Override
    protected void initData() {
        mControllerView.setOnLayerClickListener(new ClickLayerView.LayerClickListener() {
            @Override
            public void onTopClick() {
                if (mHeaderView.getVisibility() == View.VISIBLE) {
                    hideHeader();
                }
                if (lvContent.getVisibility() == View.VISIBLE) {
                    lvContent.smoothScrollBy(0, -mControllerView.getMeasuredHeight() / 2);
                }
                if (vpContent.getVisibility() == View.VISIBLE) {
                    if (vpContent.getCurrentItem() == 0) {
                        return;
                    }
                    vpContent.setCurrentItem(vpContent.getCurrentItem() - 1);
                }
                if (vpRtlContent.getVisibility() == View.VISIBLE) {
                    if (vpRtlContent.getCurrentItem() < presenter.getItemCount() - 1) {
                        vpRtlContent.setCurrentItem(vpRtlContent.getCurrentItem() + 1);
                    }
                }
            }

            @Override
            public void onBottomClick() {
                if (mHeaderView.getVisibility() == View.VISIBLE) {
                    hideHeader();
                }
                if (lvContent.getVisibility() == View.VISIBLE) {
                    lvContent.smoothScrollBy(0, mControllerView.getMeasuredHeight() / 2);
                }
                if (vpContent.getVisibility() == View.VISIBLE) {
                    if (vpContent.getCurrentItem() >= presenter.getItemCount() - 1) {
                        return;
                    }
                    vpContent.setCurrentItem(vpContent.getCurrentItem() + 1);
                }
                if (vpRtlContent.getVisibility() == View.VISIBLE) {
                    if (vpRtlContent.getCurrentItem() == 0) {
                        return;
                    }
                    vpRtlContent.setCurrentItem(vpRtlContent.getCurrentItem() - 1);
                }
            }

            @Override
            public void onCenterClick() {
                toggleHeader();
            }

            @Override
            public void onLayerScroll() {
                if (mHeaderView.getVisibility() == View.VISIBLE) {
                    hideHeader();
                }
            }
        });

        vpContent.clearOnPageChangedListeners();
        vpContent.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void onPageChanged(int oldPosition, int newPosition) {
                mControllerView.onPageChanged();
                // Clamped like getCurrentPosition, so with 10 items 0 becomes 1 and 9 becomes 8,
                // before preloading around it and checking for a neighbouring chapter.
                newPosition = newPosition <= 0 ? newPosition + 1 : newPosition;
                newPosition = newPosition >= presenter.getItemCount() - 1 ? newPosition - 1 : newPosition;
                presenter.preloadAround(newPosition);
                prefetchChapter(newPosition);
                if (newPosition >= 0 && newPosition < presenter.getItemCount()) {
                    BookListParams chapterDetail = presenter.getPageAt(newPosition);
                    tvChapterProgress.setText((chapterDetail.getStatus() + 1) + "/" + chapterDetail.getOrientation());
                    // A page whose getSortOrder() is 1 is reported to the tap layer through
                    // onMarkedPage.
                    if (chapterDetail.getSortOrder() == 1) {
                        mControllerView.onMarkedPage();
                    }
                } else {
                    tvChapterProgress.setText("");
                }
            }
        });

        vpRtlContent.clearOnPageChangedListeners();
        vpRtlContent.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void onPageChanged(int oldPosition, int newPosition) {
                mControllerView.onPageChanged();
                // Same handling as the left-to-right listener; prefetchChapter sees the
                // right-to-left pager visible and swaps which end requests the next chapter.
                newPosition = newPosition <= 0 ? newPosition + 1 : newPosition;
                newPosition = newPosition >= presenter.getItemCount() - 1 ? newPosition - 1 : newPosition;
                presenter.preloadAround(newPosition);
                prefetchChapter(newPosition);
                if (newPosition >= 0 && newPosition < presenter.getItemCount()) {
                    BookListParams chapterDetail = presenter.getPageAt(newPosition);
                    tvChapterProgress.setText((chapterDetail.getStatus() + 1) + "/" + chapterDetail.getOrientation());
                    if (chapterDetail.getSortOrder() == 1) {
                        mControllerView.onMarkedPage();
                    }
                } else {
                    tvChapterProgress.setText("");
                }
            }
        });

        lvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Preloading and chapter checks wait until the list stops rather than running on
                // each onScrolled call; isDestroyed guards against a callback arriving after the
                // activity is gone.
                if (!isDestroyed() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int newPosition = getCurrentPosition();
                    presenter.preloadAround(newPosition);
                    prefetchChapter(newPosition);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the progress label follows every scroll step, using the first visible item.
                int positon = getCurrentPosition();
                if (positon >= 0 && positon < presenter.getItemCount()) {
                    BookListParams chapterDetail = presenter.getPageAt(positon);
                    tvChapterProgress.setText((chapterDetail.getStatus() + 1) + "/" + chapterDetail.getOrientation());
                } else {
                    tvChapterProgress.setText("");
                }
            }
        });


        sbReader.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic changes such as showChapter's setProgress are ignored; only the
                // user's drags and taps on the bar move the reader.
                if (fromUser) {
                    int position = getCurrentPosition();
                    if (position >= 0 && position < presenter.getItemCount()) {
                        BookListParams chapterDetail = presenter.getPageAt(position);
                        int total = chapterDetail.getOrientation();
                        // The label is capped at the page count: with 20 pages, progress 7 reads
                        // (8/20) and progress 20 reads (20/20).
                        if (progress >= total) {
                            tvChapter.setText(chapterDetail.getKeyword() + " (" + total + "/" + total + ")");
                        } else {
                            tvChapter.setText(chapterDetail.getKeyword() + " (" + (progress + 1) + "/" + total + ")");
                        }
                        if (vpContent.getVisibility() == View.VISIBLE) {
                            // The chapter's first item is the position minus its in-chapter index,
                            // and progress is added to that: at position 45 with index 5 the
                            // chapter starts at 40, so progress 12 goes to 52.
                            int pos = position - getChapterPageOffset() + progress;
                            if (vpContent.getCurrentItem() == pos) {
                                return;
                            }
                            vpContent.setCurrentItem(pos, false);
                        } else if (vpRtlContent.getVisibility() == View.VISIBLE) {
                            // Right-to-left indices run the other way, so the same numbers give 45
                            // + 5 - 12 = 38.
                            int pos = position + getChapterPageOffset() - progress;
                            if (vpRtlContent.getCurrentItem() == pos) {
                                return;
                            }
                            vpRtlContent.setCurrentItem(pos, false);
                        } else {
                            int pos = position - getChapterPageOffset() + progress;
                            // Skipped when the bar already matches the first visible page's
                            // in-chapter index; otherwise the list jumps to the page with no
                            // offset and checks for a neighbouring chapter.
                            if (progress == getChapterPageOffset()) {
                                return;
                            }
                            ((LinearLayoutManager) lvContent.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
                            prefetchChapter(pos);
                        }

                        if (fromUser) {
                            // Shows the page overlay (toastProgress); hidePageProgress hides it again.
                            updateProgress(progress + 1, total);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Auto-hiding is cancelled while dragging and posted again on release.
                presenter.cancelHideHeader();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                presenter.postHideHeader();
            }
        });
    }

    /**
     * A position within this many items of the high end counts as near it in prefetchChapter.
     */
    private int preloadOffset = 2;

    /**
     * Requests a neighbouring chapter when the position nears an end of the loaded pages, using
     * the chapter number from that page's getOffset. In the forward views a position at or past
     * count - 2 asks for chapter + 1 and one at 3 or below asks for chapter - 1; the right-to-left
     * pager swaps the two because its high indices hold the earlier pages. With 50 items, position
     * 48 in the list asks for the next chapter. Nothing is requested while presenter.isLoadError()
     * is true or beyond the first or last chapter, and the second argument is true only for
     * chapter + 1.
     */
    private void prefetchChapter(int position) {

        if (position >= 0 && position < presenter.getItemCount() && !presenter.isLoadError()) {
            int newChapter = presenter.getPageAt(position).getOffset();
            if (getRtlPager().getVisibility() == View.VISIBLE) {
                if (position >= presenter.getItemCount() - preloadOffset && !presenter.isFirstChapterReached()) {
                    presenter.requestChapter(newChapter - 1, false, false);
                } else if (position <= 3 && !presenter.isLastChapterReached()) {
                    presenter.requestChapter(newChapter + 1, true, false);
                }
            } else {
                if (position >= presenter.getItemCount() - preloadOffset && !presenter.isLastChapterReached()) {
                    presenter.requestChapter(newChapter + 1, true, false);
                } else if (position <= 3 && !presenter.isFirstChapterReached()) {
                    presenter.requestChapter(newChapter - 1, false, false);
                }
            }
        }
    }

    /**
     * Teardown: drops the listeners on the three views, releases the presenter, logs reading
     * orientation, reading mode and brightness, and destroys the Facebook ads and the MobVista
     * native handler.
     */
    @Override
    protected void release() {
        lvContent.clearOnScrollListeners();
        vpContent.clearOnPageChangedListeners();
        vpContent.clearOnScrollListeners();
        vpRtlContent.clearOnPageChangedListeners();
        vpRtlContent.clearOnScrollListeners();
        presenter.release();

//      FLURRY log 阅读方向
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            FlurryHelper.logEventWithType("record_page_manga_read_state", "horizontal");
        } else {
            FlurryHelper.logEventWithType("record_page_manga_read_state", "vertical");
        }

        if (vpContent.getVisibility() == View.VISIBLE) {
            FlurryHelper.logEvent("left_to_right_reading");
        } else if (vpRtlContent.getVisibility() == View.VISIBLE) {
            FlurryHelper.logEvent("right_to_left_reading");
        } else {
            FlurryHelper.logEvent("vertical reading");
        }

        // Brightness is turned into a percentage with integer division: 200 gives 78 and a "more
        // than 70" event, 60 gives 23 and a "less than 30" event, and 30 to 70 logs nothing.
        int brightness = 0;
        if (autoBrightnessBox.isChecked()) {
            brightness = presenter.getBrightness() * 100 / 255;
        } else {
            brightness = brightnessSeekBar.getProgress() * 100 / 255;
        }
        if (brightness < 30) {
            FlurryHelper.logEvent("brightness less than 30");
        } else if (brightness > 70) {
            FlurryHelper.logEvent("brightness more than 70");
        }

        if (fanInterstitialAd != null) {
            fanInterstitialAd.destroy();
        }
        if (fanNativeAd != null) {
            fanNativeAd.destroy();
        }
        if (nativeAdHandler != null) {
            nativeAdHandler.release();
        }
        Logger.d(LOG_TAG, "ondestory");

    }

    @Override
    public boolean isScrolling() {
        return true;
    }

    @Override
    public void hideControls() {

    }

    /**
     * Part of ReaderView; getCurrentPosition and prefetchChapter also reach the views through
     * these getters.
     */
    @Override
    public RecyclerViewPager getPager() {
        return vpContent;
    }

    @Override
    public RecyclerViewPager getRtlPager() {
        return vpRtlContent;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return lvContent;
    }

    /**
     * Fills the chapter title, seek bar and progress label from the page at position: with
     * in-chapter index 4 and 20 pages it shows (5/20), max 19 and progress 4. An index out of
     * range clears both labels and sets the bar to 1 of 1.
     */
    public void showChapter(int position) {
        if (position >= 0 && position < presenter.getItemCount()) {
            BookListParams chapterDetail = presenter.getPageAt(position);
            tvChapter.setText(chapterDetail.getKeyword() + " (" + (chapterDetail.getStatus() + 1) + "/" + chapterDetail.getOrientation() + ")");
            sbReader.setMax(chapterDetail.getOrientation() - 1);
            sbReader.setProgress(chapterDetail.getStatus());
            tvChapterProgress.setText((chapterDetail.getStatus() + 1) + "/" + chapterDetail.getOrientation());
        } else {
            tvChapter.setText("");
            tvChapterProgress.setText("");
            sbReader.setMax(1);
            sbReader.setProgress(1);
        }
    }

    /**
     * Acts only while the header is not VISIBLE and after initHeaderAnimations has set the
     * animations; it slides both bars in, posts the auto-hide and refreshes the chapter info for
     * the current page.
     */
    public void showHeader() {
        if (slideInTopAnim != null && mHeaderView.getVisibility() != View.VISIBLE) {
            mHeaderView.clearAnimation();
            mBottomView.clearAnimation();
            mHeaderView.startAnimation(slideInTopAnim);
            mBottomView.startAnimation(slideInBottomAnim);
            presenter.postHideHeader();
            showChapter(getCurrentPosition());
        }
    }

    /**
     * Runs only when the header is not already INVISIBLE; the bars become INVISIBLE when their
     * slide-out ends.
     */
    @Override
    public void hideHeader() {
        if (slideOutTopAnim != null && mHeaderView.getVisibility() != View.INVISIBLE) {
            mHeaderView.clearAnimation();
            mBottomView.clearAnimation();
            mHeaderView.startAnimation(slideOutTopAnim);
            mBottomView.startAnimation(slideOutBottomAnim);
        }
    }

    /**
     * Network types 0, 1 and 2 show no-connection, Wi-Fi and cellular text and log the matching
     * event; any other type leaves the label as it was.
     */
    @Override
    public void showNetworkStatus() {
        switch (NetworkUtil.getNetworkType(this)) {
            case 0:
                tvStatusNet.setText(R.string.label_status_no_internet);
                FlurryHelper.logEventWithType("reading_state", "off");
                break;
            case 1:
                tvStatusNet.setText(R.string.label_status_wifi);
                FlurryHelper.logEventWithType("reading_state", "wifi");
                break;
            case 2:
                tvStatusNet.setText(R.string.label_status_cellular);
                FlurryHelper.logEventWithType("reading_state", "network");
                break;
        }
    }

    @Override
    public void showTime() {
        // Current local time in timeFormat.
        tvStatusTime.setText(timeFormat.format(new Date()));
    }

    /**
     * setBatteryLevel stores its argument here so onConfigurationChanged can redraw the battery
     * status after a layout swap.
     */
    private int batteryLevel = 0;

    @Override
    public void setBatteryLevel(int level) {
        batteryLevel = level;
        // The same level goes into the text and into the battery icon's image level.
        tvStatusBattery.setText(getString(R.string.label_status_battery, level));
        ivStatusBattery.setImageLevel(level);
    }


    /**
     * Caps current at total, so 21 of 20 shows 20/20, then shows the overlay and asks the
     * presenter to reload the current page.
     */
    public void updateProgress(int current, int total) {
        current = current > total ? total : current;
        tvProgressCurrent.setText(current + "/");
        tvProgressTotal.setText(total + "");
        toastProgress.setVisibility(View.VISIBLE);
        presenter.reloadCurrentPage();
    }

    @Override
    public void hidePageProgress() {
        toastProgress.setVisibility(View.GONE);
    }

    @Override
    public void onPageLoadError() {
        ToastUtil.showToast(this, R.string.error_load_data);
    }

    @Override
    public void onChapterLoaded(boolean isInit, int position) {
        // Dismissed after every load, not just the first one that showed the dialog.
        progressDialog.dismiss();
        Logger.d(LOG_TAG, " loadDataComplete progress = " + position + " isInit = " + isInit);

        // The initial load puts all three views on the same item, with the right-to-left index
        // mirrored, so switching modes keeps the reader's place. applyTapMode then sets the tap
        // and guide modes. Later loads only set reloadPending.
        if (isInit) {
            vpContent.setCurrentItem(position, false);
            vpRtlContent.setCurrentItem(presenter.getItemCount() - position - 1, false);
            ((LinearLayoutManager) lvContent.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            if (vpRtlContent.getVisibility() == View.VISIBLE) {
                showChapter(presenter.getItemCount() - position - 1);
            } else {
                showChapter(position);
            }
            applyTapMode();
        } else {
            reloadPending = true;
        }
        // Runs after both initial and later loads, so a position already near an end requests the
        // next neighbouring chapter straight away.
        prefetchChapter(getCurrentPosition());
    }

    @Override
    public void onChapterLoadFailed(boolean isInit) {
        FlurryHelper.logEvent("abnormal_data");
        progressDialog.dismiss();
        if (isInit) {
            ToastUtil.showToast(this, R.string.error_load_data_network);
        }
    }

    /**
     * Index of the current item in whichever view is visible, with the first and last items
     * skipped. With 10 items, raw 0 becomes 1 and raw 9 becomes 8. With one item or none it
     * returns 0, so callers must check the result against getItemCount.
     */
    @Override
    public int getCurrentPosition() {
        int position = 0;
        if (getRecyclerView().getVisibility() == View.VISIBLE) {
            // In list mode the first visible item counts, which is -1 when nothing is laid out;
            // the clamp below then raises it to 0 before the upper check.
            position = ((LinearLayoutManager) getRecyclerView().getLayoutManager()).findFirstVisibleItemPosition();
        } else if (getRtlPager().getVisibility() == View.VISIBLE) {
            position = getRtlPager().getCurrentItem();
        } else {
            position = getPager().getCurrentItem();
        }
        position = position <= 0 ? position + 1 : position;
        position = position >= presenter.getItemCount() - 1 ? position - 1 : position;
        return position;
    }

    /**
     * In-chapter index of the current page, used with the seek bar to find the chapter's first
     * item; the current position must lie within the page list, since it goes straight to
     * getPageAt.
     */
    public int getChapterPageOffset() {
        return presenter.getPageAt(getCurrentPosition()).getStatus();
    }

    /**
     * fromExitPrompt is the true passed to addFavorite in back(); in that case the exit carries
     * on.
     */
    @Override
    public void onFavoriteAdded(boolean fromExitPrompt) {
        FlurryHelper.logEvent("click_popup_collection_yes");
        ToastUtil.showToast(this, R.string.label_add_favorite);
        mangaDetail.setFavorites(true);
        progressDialog.dismiss();

        if (fromExitPrompt) {
            exitReader();
        }
    }

    /**
     * From the exit prompt the same dialog is shown again, so the user can retry or leave through
     * No.
     */
    @Override
    public void onFavoriteFailed(boolean fromExitPrompt) {
        ToastUtil.showToast(this, R.string.label_add_favorite_failed);
        progressDialog.dismiss();
        mangaDetail.setFavorites(false);
        if (fromExitPrompt) {
            favoriteDialog.show();
        }
    }

    @Override
    public void showProgress() {
        progressDialog.show();
    }

    /**
     * Picks the tap and guide modes from the saved settings: landscape uses 4, and portrait
     * reading modes 0, 1 and 2 use 2, 1 and 3. Each guide appears the first time its mode is
     * applied with pages loaded, and a preference flag then keeps it from showing again.
     */
    @Override
    public void applyTapMode() {
        if (AppPrefs.isReadLandscape(this)) {
            mControllerView.setMode(4);
            vReaderGuide.setMode(4);
            if (presenter.getItemCount() > 0 && !AppPrefs.isGuideReaderLandscape(this)) {
                vReaderGuide.setVisibility(View.VISIBLE);
                AppPrefs.setGuideReaderLandscape(this);
            }
        } else {
            switch (AppPrefs.getReadMode(this)) {
                case 0:
                    mControllerView.setMode(2);
                    vReaderGuide.setMode(2);
                    if (presenter.getItemCount() > 0 && !AppPrefs.isGuideReaderHorizontal(this)) {
                        vReaderGuide.setVisibility(View.VISIBLE);
                        AppPrefs.setGuideReaderHorizontal(this);
                    }
                    break;
                case 1:
                    mControllerView.setMode(1);
                    vReaderGuide.setMode(1);
                    if (presenter.getItemCount() > 0 && !AppPrefs.isGuideReaderVertical(this)) {
                        vReaderGuide.setVisibility(View.VISIBLE);
                        AppPrefs.setGuideReaderVertical(this);
                    }
                    break;
                case 2:
                    mControllerView.setMode(3);
                    vReaderGuide.setMode(3);
                    if (presenter.getItemCount() > 0 && !AppPrefs.isGuideReaderRtlHorizontal(this)) {
                        vReaderGuide.setVisibility(View.VISIBLE);
                        AppPrefs.setGuideReaderRtlHorizontal(this);
                    }
                    break;

            }
        }
    }

    @Override
    public PageSelectListener getPageListener() {
        return null;
    }

    /**
     * Null-checked, since it is reached from the countdown and the ad callbacks.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The out animations end by setting INVISIBLE and the in animations set VISIBLE at start. The
     * visibility checks in toggleHeader, showHeader and hideHeader depend on this.
     */
    private void initHeaderAnimations() {
        slideOutTopAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_top_short);
        slideInTopAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_top_short);
        slideOutBottomAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom_short);
        slideInBottomAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom_short);
        slideOutTopAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mHeaderView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        slideInTopAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mHeaderView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        slideOutBottomAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBottomView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        slideInBottomAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mBottomView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Creates the MobVista interstitial for the unit id in resources without loading it;
     * showInsertAd calls preload. Load success and failure both clear insertAdPending and exit,
     * success showing the ad first, and neither acts once the activity is finishing. The show,
     * close and click callbacks do nothing.
     */
    private void initMobvistaInterstitial() {

        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", getResources().getString(R.string.mobvista_interstitial_reader));
        interstitialHandler = new MVInterstitialHandler(this, properties);
        interstitialHandler.setInterstitialListener(new InterstitialListener() {


            @Override
            public void onInterstitialLoadSuccess() {
                Logger.d(LOG_TAG, "mobVista load ");
                insertAdPending = false;
                if (!isFinishing()) {
                    dismissProgress();
                    interstitialHandler.show();
                    exitReader();
                }
            }

            @Override
            public void onInterstitialLoadFail(String s) {
                insertAdPending = false;
                if (!isFinishing()) {
                    dismissProgress();
                    exitReader();
                }
            }

            @Override
            public void onInterstitialShowSuccess() {

            }

            @Override
            public void onInterstitialShowFail(String s) {

            }

            @Override
            public void onInterstitialClosed() {

            }

            @Override
            public void onInterstitialAdClick() {

            }
        });

    }


    /**
     * Same flow for Facebook: loadAd is called from showInsertAd, onAdLoaded shows the ad and
     * exits, onError exits, and display, dismiss and click events are only logged.
     */
    private void initFanInterstitial() {
        Logger.d(LOG_TAG, "initInsertAdFan fan");
        fanInterstitialAd = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fan_interstitial_reader));
        fanInterstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                Logger.d(LOG_TAG, "onInterstitialDisplayed fan");
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                Logger.d(LOG_TAG,  "onInterstitialDismissed fan");
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                Logger.d(LOG_TAG,  "onError fan");
                insertAdPending = false;
                if (!isFinishing()) {
                    dismissProgress();
                    exitReader();
                }
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                insertAdPending = false;
                if (!isFinishing()) {
                    Logger.d(LOG_TAG,  "onAdLoaded fan");
                    dismissProgress();
                    if (fanInterstitialAd != null) {
                        fanInterstitialAd.show();
                    }
                    exitReader();
                }
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad a) {
                Logger.d(LOG_TAG,  " onAdClicked insertFAN");
            }

            public void onLoggingImpression(com.facebook.ads.Ad a) {
                Logger.d(LOG_TAG,  " onLoggingImpression insertFAN");
            }
        });
    }

    /**
     * Shows the progress dialog, starts the countdown at 8 ticks a second apart and starts loading
     * the chosen network's interstitial. Whichever comes first, a load callback or the countdown
     * reaching zero, clears insertAdPending and exits, and the finishing exitReader removes any
     * queued tick. When the interstitial object for that network was never created, for example
     * because insertAdEnabled was false, only the countdown ends the wait.
     */
    public void showInsertAd() {
        showProgress();
        closeCountdown = 8;//阅读插屏广告显示倒计时8秒
        handler.sendEmptyMessageDelayed(closeAdMessage, 1000);
        Logger.d(LOG_TAG, "showInsertAd");
        if ("mobvista".equals(adPriority)) {
            Logger.d(LOG_TAG, "showInsertAd Mobvista");
            if (interstitialHandler != null) {
                interstitialHandler.preload();
            }
        } else {
            Logger.d(LOG_TAG, "showInsertAd Fan minsertadfan = " + fanInterstitialAd);
            if (fanInterstitialAd != null) {
                fanInterstitialAd.loadAd();
            }

        }

    }

    /**
     * Ticks left before the exit stops waiting for the interstitial.
     */
    private int closeCountdown; //倒计时


    /**
     * Presenter-facing setter; with true, the next exitReader waits for an interstitial instead of
     * finishing.
     */
    @Override
    public void setInsertAdPending(boolean pending) {
        insertAdPending = pending;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Timed reading event, started here and ended in onPause.
        FlurryHelper.logTimedEvent("page_manga_read");
    }


    @Override
    protected void onPause() {
        // History is saved on each pause, before super.onPause.
        presenter.saveHistory();
        FlurryHelper.endTimedEvent("page_manga_read");
        super.onPause();

    }


    /**
     * Listeners on the old views are dropped before the layout is swapped. The swap runs only when
     * the orientation differs from the last one seen, which starts at 1 (portrait); any other
     * change keeps the views and only puts the listeners back.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (lvContent != null) {
            lvContent.clearOnScrollListeners();
        }
        if (vpContent != null) {
            vpContent.clearOnPageChangedListeners();
            vpContent.clearOnScrollListeners();
        }
        if (vpRtlContent != null) {
            vpRtlContent.clearOnPageChangedListeners();
            vpRtlContent.clearOnScrollListeners();
        }
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != orientation) {
            orientation = newConfig.orientation;
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//  横屏时
                // The old ButterKnife binding is released before the new layout is set, and the
                // new views are bound before initTitle and initData use them.
                getUnbinder().unbind();
                setContentView(R.layout.activity_reader_landscape);
                setUnbinder(ButterKnife.bind(this));
                initTitle();
                initData();
                // Landscape forces read mode 1, matching initReadSettings; portrait restores the
                // saved mode.
                presenter.setReadMode(1);

            } else {
                getUnbinder().unbind();
                setContentView(R.layout.activity_reader);
                setUnbinder(ButterKnife.bind(this));
                initTitle();
                initData();
                presenter.setReadMode(AppPrefs.getReadMode(this));
            }
            // The float ad fields and its close button move to the new layout as well.
            bindAdViews();

            // Clamps to the last item, so with 20 pages a stored 25 becomes 19.
            if (savedPosition >= presenter.getItemCount()) {
                savedPosition = presenter.getItemCount() - 1;
            }

            // All three views are put on the same page, the right-to-left one mirrored, so either
            // reading mode resumes there.
            vpContent.setCurrentItem(savedPosition, false);
            vpRtlContent.setCurrentItem(presenter.getItemCount() - savedPosition - 1, false);
            ((LinearLayoutManager) lvContent.getLayoutManager()).scrollToPositionWithOffset(savedPosition, 0);

            // The status views are new, so network, time and battery are filled in again, the
            // battery from the cached batteryLevel.
            showNetworkStatus();
            showTime();
            setBatteryLevel(batteryLevel);
            showChapter(savedPosition);
        } else {
            // Same orientation: the views stay, and only the listeners cleared above are put back.
            initData();
        }
    }


}
