/*
 * Drives the detail screen of one manga. initViews builds the list header, the adapter, the
 * loading dialog and the presenter, then asks the presenter for the detail of the "manga_id"
 * intent extra, and the presenter answers through the DetailsView callbacks. showDetail fills the
 * header and bottom bar, and it is where the bottom ad load and the unstable-source tip start.
 * Favourite taps go through presenter.toggleCollection. Each of the four result callbacks
 * dismisses the loading dialog, sets ivFavorite's selected flag and repaints the bar, so that flag
 * is the record of the current favourite state. The ad network is picked once from a country
 * setting and set up only when ads are allowed, and both show paths return early while the ad
 * container is already visible.
 */
package com.privevik.yaoi.bl.activities.details;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.BaseActivity;
import com.privevik.yaoi.bl.activities.WebViewActivity;
import com.privevik.yaoi.bl.activities.account.AccountSelectActivity;
import com.privevik.yaoi.bl.activities.download.DownLoadActivity;
import com.privevik.yaoi.bl.model.ModelDetail;
import com.privevik.yaoi.bl.model.detail.ModelChapter;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.utils.NetworkUtil;
import com.privevik.yaoi.utils.ToastUtil;
import com.privevik.yaoi.bl.view.ConfirmDialog;
import com.privevik.yaoi.bl.view.CustomTextView;
import com.privevik.yaoi.bl.view.ReadMoreTextView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.NativeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Detail screen for one manga. It shows a header with cover, author and description, the chapter
 * list, a favourite and read bar, and a bottom native ad from either the "mobvista" or the "fan"
 * network. The presenter reports results back through the DetailsView callbacks.
 */
public class DetailsActivity extends BaseActivity implements DetailsView {
    /**
     * Log tag used by every Logger call in this class.
     */
    public static final String TAG = DetailsActivity.class.getSimpleName();

    /**
     * Visible only after a failed load. Its click handler is refresh, so tapping it sends the
     * detail request again.
     */
    @BindView(R.id.ll_empty_view)
    View mEmptyView;
    @BindView(R.id.lv_details)
    ListView lvDetails;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_favorite)
    TextView tvFavorite;
    @BindView(R.id.tv_read)
    CustomTextView tvRead;
    @BindView(R.id.rl_read)
    RelativeLayout rlRead;

    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.rl_favorite)
    RelativeLayout rlFavorite;
    @BindView(R.id.iv_favourite)
    ImageView ivFavorite;
    @BindView(R.id.rlAdView)
    RelativeLayout rlAdView;
    /**
     * Stays hidden until showDetail receives a non-empty message.
     */
    @BindView(R.id.tvUnstableTip)
    CustomTextView tvUnstableTip;
    private View footerView;

    private TextView chaptersHeader;
    private TextView chaptersState;
    private CustomTextView sourceSelect;
    private RelativeLayout readMoreLayout;
    private TextView readMore;
    private ReadMoreTextView description;
    private ImageView sortButton;
    private TextView chaptersCount;
    /**
     * Built in initViews. Both use fillAfter, so the sort icon keeps its end rotation after each
     * 300 ms turn.
     */
    private RotateAnimation rotateUpAnim;
    private RotateAnimation rotateDownAnim;
    private TextView mangaName;
    private TextView author;
    private TextView tag;
    private SimpleDraweeView cover;

    private DetailsActions presenter;
    private ChapterAdapter chapterAdapter;
    /**
     * Shared by the full-page load and by the favourite requests. showDetail, showLoadFailed and
     * every favourite result callback dismiss it.
     */
    private Dialog loadingDialog;
    private Dialog questionnaireDialog;

    /**
     * Only chooses which rotation the sort icon plays next. The presenter does the actual reversal
     * of the chapter order.
     */
    private boolean sortReversed;
    /**
     * Set from the size of the detail's chapter list in showDetail, and 0 until the first
     * successful load.
     */
    private int chapterCount = 0;

    //ad
    private RelativeLayout adContainer;
    private ImageView adCloseButton;
    private SimpleDraweeView adBgImage;
    private MediaView adMediaView;
    private SimpleDraweeView adIcon;
    private CustomTextView adCallButton, adTitle, adDesc;
    private LinearLayout adChoicesContainer;
    private Animation slideInAnim;
    /**
     * canShowAd only decides whether an ad network is initialized. fanAdRequested is set before
     * the first fan request so that later loadAd calls do not request again.
     */
    private boolean canShowAd = false, fanAdRequested;
    /**
     * The value "mobvista" selects that network in initAd and loadAd. Any other value, set in
     * fetchAdPriority, selects the fan network.
     */
    private String adPriority;
    /**
     * Each of these is created only by initAd when canShowAd is true, and only for the chosen
     * network, so a null here makes the matching load method skip.
     */
    private MvNativeHandler mvNativeHandler;
    private NativeAd fanNativeAd;

    /**
     * 用于区分打开详情页来源的变量，加入收藏时按来源统计
     */
    private int eventSource = 7;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_details;
    }

    @Override
    protected void initViews() {
        // Read before the ad setup below. When it is false, initAd creates neither ad object.
        canShowAd = AppPrefs.canShowBookdetailAd(this);
        // Defaults to 7, which onCollectSuccess logs as the "other" source. Values outside 1 to 7
        // log no favourite event.
        eventSource = getIntent().getIntExtra("event_source", 7);
        // The header goes in before setAdapter below, because ListView before API 19 rejects
        // addHeaderView once an adapter is set. It also creates the header views that showDetail
        // fills.
        initHeaderView();
        initFooterView();
        initSlideInAnimation();

        lvDetails.setOverScrollMode(View.OVER_SCROLL_NEVER);
        chapterAdapter = new ChapterAdapter(this);
        lvDetails.setAdapter(chapterAdapter);

        // The dialog and the presenter must exist before refresh, which shows the dialog and calls
        // the presenter.
        loadingDialog = ConfirmDialog.createLoadingDialog(this);
        presenter = new DetailsPresenter(this, this);
        presenter.setEventSource(eventSource);

        refresh();

        // Turns the sort icon half a turn about its own centre. rotateDownAnim turns it back from
        // 180 to 0 degrees.
        rotateUpAnim = new RotateAnimation(0.0f, 180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnim.setFillAfter(true);
        rotateUpAnim.setDuration(300);

        rotateDownAnim = new RotateAnimation(180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnim.setFillAfter(true);
        rotateDownAnim.setDuration(300);

        // Must run before initAd, which reads adPriority to choose the network.
        fetchAdPriority();
        initAdView();
        initAd();
    }

    @OnClick(R.id.ll_empty_view)
    void refresh() {
        showLoading();
        presenter.loadDetail(getIntent().getStringExtra("manga_id"));
    }

    private void initHeaderView() {
        View headerView = View.inflate(this, R.layout.layout_details_header, null);
        cover = (SimpleDraweeView) headerView.findViewById(R.id.dv_cover);
        mangaName = (TextView) headerView.findViewById(R.id.tv_manga_name);
        author = (TextView) headerView.findViewById(R.id.tv_author);
        tag = (TextView) headerView.findViewById(R.id.tv_tag);
        chaptersHeader = (TextView) headerView.findViewById(R.id.tv_chapters_header);
        chaptersState = (TextView) headerView.findViewById(R.id.tv_chapters_state);
        sourceSelect = (CustomTextView) headerView.findViewById(R.id.tv_source_select);
        description = (ReadMoreTextView) headerView.findViewById(R.id.tv_description);
        // The description reports whether its text needs collapsing. When it already fits, the
        // read-more toggle is hidden.
        description.setTextLengthListener(new ReadMoreTextView.TextLengthListener() {
            @Override
            public void onTextLengthChecked(boolean needExpand) {
                if (!needExpand) {
                    readMore.setVisibility(View.GONE);
                }
            }
        });
        readMoreLayout = (RelativeLayout) headerView.findViewById(R.id.rl_read_more);
        readMore = (TextView) headerView.findViewById(R.id.tv_read_more);
        readMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                description.toggle();
                // readMore's selected flag mirrors the expanded state. Selected means expanded,
                // which shows the collapse label; a second tap restores the read-more label.
                if (readMore.isSelected()) {
                    readMore.setSelected(false);
                    readMore.setText(getString(R.string.read_more));
                } else {
                    readMore.setSelected(true);
                    readMore.setText(getString(R.string.reader_collapse));
                }
            }
        });

        sortButton = (ImageView) headerView.findViewById(R.id.iv_sort);
        chaptersCount = (TextView) headerView.findViewById(R.id.tv_chapters);
        lvDetails.addHeaderView(headerView);

        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLabelClick();
            }
        });

        // The bottom read button resumes reading through the presenter instead of opening a
        // chapter picked from the list.
        rlRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resumeReading();
            }
        });
    }

    private void initFooterView() {
        footerView = View.inflate(this, R.layout.item_detail_list_foot, null);
    }

    @OnClick(R.id.iv_back)
    void back() {
        // The questionnaire needs all three checks: not yet shown, allowed by prefs, and at least
        // 3 chapters read. For example, with 2 chapters read, back just closes the screen.
        if (!AppPrefs.isSaqShowed(this) && AppPrefs.canShowSaq(this)
                && AppPrefs.getChapterReadCount(this) >= 3) {
            FlurryHelper.logTimedEvent("page_windows_questionnaire");
            // Marked as shown before it is displayed, so later back presses skip the check and
            // finish straight away.
            AppPrefs.setSaqShowed(this);
            questionnaireDialog = ConfirmDialog.createConfirmDialog(this, R.mipmap.img_popup_userquestionnaire,
                    getString(R.string.saq_not_now), getString(R.string.saq_ok),
                    getString(R.string.saq_title),
                    getString(R.string.saq_summary),
                    new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            startActivity(new Intent(DetailsActivity.this, WebViewActivity.class).
                                    putExtra("title", getString(R.string.sqo_web_title)).
                                    putExtra("url", AppPrefs.getSaqUrl(DetailsActivity.this)).
                                    putExtra("questionnaire", true));
                        }
                    }, false);
            // However the dialog closes, dismissal finishes this screen, so the back press still
            // completes after the questionnaire. Confirm also starts the web page with the
            // questionnaire URL.
            questionnaireDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    FlurryHelper.endTimedEvent("page_windows_questionnaire");
                    finish();
                }
            });
            questionnaireDialog.show();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Sends the hardware back key through back(), so it gets the same questionnaire check as
        // the on-screen button. Returning true stops the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        } else
            return super.onKeyUp(keyCode, event);
    }

    void resumeReading() {
        // Passes -1 instead of a chapter index, unlike a list tap, which passes the tapped
        // chapter's getIndex().
        presenter.openReader(-1);
    }

    @Override
    protected void initData() {
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap alternates the rotation and flips the flag. The first tap plays the up
                // rotation and sets sortReversed to true.
                if (!sortReversed) {
                    sortButton.startAnimation(rotateUpAnim);
                    sortReversed = true;
                } else {
                    sortButton.startAnimation(rotateDownAnim);
                    sortReversed = false;
                }
                // The presenter works on the adapter's current list. showChapterList is the
                // callback that replaces the adapter's contents.
                presenter.reverseChapters(chapterAdapter.getChapters());
                FlurryHelper.logEvent("click_page_manga_details_reorder");
            }
        });

        lvDetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.d(TAG, "position = " + position);
                // Position 0 is the header view, so list positions run one ahead of adapter
                // indexes. Tapping position 3 opens adapter item 2.
                if (position == 0)
                    return;
                // Positions beyond the adapter's count are ignored.
                if (position <= chapterAdapter.getCount()) {
                    presenter.openReader(chapterAdapter.getChapter(position - 1).getIndex());
                }
            }
        });

        lvDetails.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Logger.d(TAG, "onScrollStateChanged newState: " + scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Logger.d(TAG, "onScroll  i: " + firstVisibleItem + "  i1: " + visibleItemCount + "  i2: " + totalItemCount);
                // The toolbar title shows only while 4 or more rows are visible, counting the
                // header. With 3 visible rows it is hidden.
                if (visibleItemCount < 4) {
                    if (tvTitle.getVisibility() == View.VISIBLE)
                        tvTitle.setVisibility(View.GONE);
                } else {
                    if (tvTitle.getVisibility() == View.GONE)
                        tvTitle.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    void onLabelClick() {
        FlurryHelper.logEvent("click_page_manga_details_label");
    }

    private void setFavoriteClickListener() {
        rlFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order. With no network the user gets a toast. With no saved
                // token the account selection screen opens. Only then does a request run.
                if (NetworkUtil.isNetworkConnected(DetailsActivity.this)) {
                    if (TextUtils.isEmpty(AppPrefs.getToken(DetailsActivity.this)))
                        startActivity(new Intent(DetailsActivity.this, AccountSelectActivity.class));
                    else {
                        loadingDialog.show();
                        // Asks for the opposite of ivFavorite's selected flag. The result
                        // callbacks then set that flag to the outcome.
                        presenter.toggleCollection(!ivFavorite.isSelected());
                    }
                } else
                    ToastUtil.showToast(DetailsActivity.this, R.string.label_favorite_no_network);
            }
        });
    }

    /**
     * Only repaints the icon, background and label. Callers set ivFavorite's selected flag
     * themselves.
     */
    private void updateFavoriteView(boolean favorite) {
        if (favorite) {
            ivFavorite.setImageResource(R.mipmap.ic_collected_detail);
            rlFavorite.setBackgroundResource(R.drawable.bg_detail_favorite_selected);
            tvFavorite.setText(R.string.detail_favourited);
        } else {
            ivFavorite.setImageResource(R.mipmap.ic_collect_detail);
            rlFavorite.setBackgroundResource(R.drawable.bg_detail_favorite_default);
            tvFavorite.setText(R.string.detail_favourite);
        }
    }

    @Override
    public void showDetail(ModelDetail modelDetail) {
        // The toolbar title text is set here but hidden until the scroll listener shows it.
        tvTitle.setText(modelDetail.getName());
        tvTitle.setVisibility(View.GONE);
        ivFavorite.setSelected(modelDetail.isFavorites());
        updateFavoriteView(modelDetail.isFavorites());
        // The favourite listener is attached only once data has arrived, so rlFavorite has no
        // click handler before the first successful load.
        setFavoriteClickListener();
        findViewById(R.id.rl_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DetailsActivity.this, DownLoadActivity.class).putExtra("manga_detail", modelDetail));
            }
        });
        cover.setImageURI(modelDetail.getCover());
        mangaName.setText(modelDetail.getName());
        author.setText(modelDetail.getAuthor());

        // chapterCount feeds both the formatted header label and the bare number in the chapter
        // row.
        chapterCount = modelDetail.getChapters().size();
        chaptersHeader.setText(getString(R.string.detail_label_chapter, chapterCount));
        chaptersState.setText(modelDetail.getState());

        chaptersCount.setText("" + chapterCount);
        // A read speed above 0 shows the resume label; 0 or less shows the read-now label.
        tvRead.setText(modelDetail.getReadSpeed() > 0 ? R.string.read_resume : R.string.read_now);

        description.setText(modelDetail.getDescription());
        chapterAdapter.updateChapters(modelDetail.getChapters(), modelDetail.getMangaId());
        loadingDialog.dismiss();
        mEmptyView.setVisibility(View.GONE);
        lvDetails.setVisibility(View.VISIBLE);

        rlBottom.setVisibility(View.VISIBLE);
        setSourceName(modelDetail.getSourceName());
        // Runs on every successful load, retries included. When ads are off, the load methods find
        // no ad object and do nothing, and the fan path requests at most once.
        loadAd();
        showUnstableTip(modelDetail.getMessage());
    }

    @Override
    public void showLoadFailed() {
        // Swaps the list and bottom bar for the empty view, whose tap retries through refresh.
        loadingDialog.dismiss();
        lvDetails.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        rlBottom.setVisibility(View.GONE);
    }

    @Override
    public void showChapterList(List<ModelChapter> chapters, String mangaId) {
        // Only replaces the adapter's chapters. chapterCount and the header texts stay as
        // showDetail left them.
        chapterAdapter.updateChapters(chapters, mangaId);
    }

    @Override
    public void onCollectSuccess() {
        loadingDialog.dismiss();
        ivFavorite.setSelected(true);
        updateFavoriteView(true);
        setFavoriteClickListener();
        ToastUtil.showToast(DetailsActivity.this, R.string.label_add_favorite);
        // Maps the opening source to a favourite statistic: 1 favourite, 2 download, 3 history, 4
        // recommend, 5 updated, 6 category, 7 other.
        switch (eventSource) {
            case 1:
                FlurryHelper.logEvent("count_manga_collection_favourite");
                break;
            case 2:
                FlurryHelper.logEvent("count_manga_collection_download");
                break;
            case 3:
                FlurryHelper.logEvent("count_manga_collection_history");
                break;
            case 4:
                FlurryHelper.logEvent("count_manga_collection_recommend");
                break;
            case 5:
                FlurryHelper.logEvent("count_manga_collection_updated");
                break;
            case 6:
                FlurryHelper.logEvent("count_manga_collection_category");
                break;
            case 7:
                FlurryHelper.logEvent("count_manga_collection_other");
                break;
        }
        if (eventSource != 4) {
            presenter.reportRecommendClick();
        }
    }

    @Override
    public void onCollectFailed() {
        loadingDialog.dismiss();
        // A failed add puts back the unfavourited state, and onCancelCollectFailed below puts back
        // the favourited state. Each callback also re-attaches the same click listener.
        ivFavorite.setSelected(false);
        updateFavoriteView(false);
        setFavoriteClickListener();
        ToastUtil.showToast(DetailsActivity.this, R.string.label_add_favorite_failed);
    }

    @Override
    public void onCancelCollectSuccess() {
        loadingDialog.dismiss();
        ivFavorite.setSelected(false);
        updateFavoriteView(false);
        setFavoriteClickListener();
        ToastUtil.showToast(DetailsActivity.this, R.string.label_remove_favorite);
    }

    @Override
    public void onCancelCollectFailed() {
        loadingDialog.dismiss();
        ivFavorite.setSelected(true);
        updateFavoriteView(true);
        setFavoriteClickListener();
        ToastUtil.showToast(DetailsActivity.this, R.string.label_remove_favorite_failed);
    }

    /**
     * Hides everything except the loading dialog. showDetail, showLoadFailed or a favourite
     * callback dismisses it.
     */
    @Override
    public void showLoading() {
        lvDetails.setVisibility(View.GONE);
        rlBottom.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        loadingDialog.show();
    }

    @Override
    public void setSourceName(String sourceName) {
        if (sourceSelect != null)
            sourceSelect.setText(sourceName);
    }

    @Override
    public boolean isViewFinished() {
        // Reports BaseActivity's destroyed state to the presenter through the DetailsView
        // interface.
        return isActivityDestroyed();
    }

    @Override
    protected void release() {
        presenter.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the presenter after the base class has handled it.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null)
            presenter.onResume();
        FlurryHelper.logEvent("page_manga_details");
    }

    @Override
    protected void onPause() {
        // Reading progress is saved each time the screen leaves the foreground, before the base
        // onPause.
        presenter.saveReadProgress();
        FlurryHelper.endTimedEvent("page_manga_details");
        super.onPause();
    }

    //ad相關===========================================================

    /**
     * 获取广告优先级
     */
    private void fetchAdPriority() {
        // An empty country setting falls back to "mobvista".
        adPriority = CommUtils.getCountryAd(0, this);
        if (TextUtils.isEmpty(adPriority)) {
            adPriority = "mobvista";
        }
        Logger.d(TAG, "mpriorityAd = " + adPriority);
    }

    /**
     * 初始化广告数据
     */
    private void initAd() {
        Logger.d(TAG, "initAD  canshowAD= " + canShowAd);
        if (!canShowAd) {
            return;
        }
        // Only "mobvista" picks that network; every other priority value initialises the fan ad.
        if ("mobvista".equals(adPriority)) {
            //初始化mobVista广告
            Logger.d(TAG, " initADMobVista");
            initMobvistaAd();
        } else {
            //初始化fan广告
            Logger.d(TAG, " initADFan");
            initFanAd();
        }
    }

    /**
     * 初始化广告view
     */
    private void initAdView() {
        adContainer = (RelativeLayout) findViewById(R.id.adView);
        adCloseButton = (ImageView) adContainer.findViewById(R.id.iv_close);
        adBgImage = (SimpleDraweeView) adContainer.findViewById(R.id.dv_bg_img);
        adMediaView = (MediaView) adContainer.findViewById(R.id.mv_bg_img);
        adIcon = (SimpleDraweeView) adContainer.findViewById(R.id.dv_icon);
        adCallButton = (CustomTextView) adContainer.findViewById(R.id.btn_turn);
        adTitle = (CustomTextView) adContainer.findViewById(R.id.tv_title);
        adDesc = (CustomTextView) adContainer.findViewById(R.id.tv_des);
        adChoicesContainer = (LinearLayout) adContainer.findViewById(R.id.ad_choices_container);
        // The ad bar is 64 dp tall, spans the full width and sits 54 dp above the parent's bottom
        // edge.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                CommUtils.dpToPx(this, 64));
        layoutParams.bottomMargin = CommUtils.dpToPx(this, 54);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adContainer.setLayoutParams(layoutParams);
    }

    /**
     * 初始化动画资源
     */
    private void initSlideInAnimation() {
        slideInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom_short);
        slideInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The container turns visible as the slide starts. Both show methods treat VISIBLE
                // as an ad already on screen and return early.
                adContainer.setVisibility(View.VISIBLE);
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
     * 展示不稳定提示
     *
     * @param msg 提示信息
     */
    private void showUnstableTip(String msg) {
        // A null or empty message leaves the tip hidden and starts no animation.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        tvUnstableTip.setText(msg);
        tvUnstableTip.setVisibility(View.VISIBLE);
        shakeTipView(tvUnstableTip, 2000);
    }

    /**
     * 抖动tip
     */
    private void shakeTipView(CustomTextView tipView, int startDelay) {
        List<Animator> animatorList = new ArrayList<>();
        // Moves the tip 7 px up, then down, then back over 2 s per cycle, and repeats without end
        // after the given delay, which is 2000 ms from showUnstableTip.
        ObjectAnimator shake1 = ObjectAnimator.ofFloat(tipView, "translationY", -7, 7, -7);
        shake1.setDuration(2000);
        shake1.setRepeatCount(ValueAnimator.INFINITE);
        animatorList.add(shake1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.setStartDelay(startDelay);
        animatorSet.start();
    }

    //----------------------------------------mobvista------------------------------

    /**
     * 初始化mobvista广告资源
     */
    public void initMobvistaAd() {
        Map<String, Object> properties = MvNativeHandler.getNativeProperties(getResources().getString(R.string.mobvista_bottom_detail));
        // Asks for 2 campaigns, but onAdLoaded displays only the first.
        properties.put("ad_num", 2);
        mvNativeHandler = new MvNativeHandler(properties, this);
        mvNativeHandler.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> campaigns, int adNum) {
                // A null or empty list is ignored, and onAdLoadError does nothing, so the ad bar
                // stays hidden in both cases.
                if (campaigns != null && campaigns.size() > 0) {
                    Logger.d(TAG, "onload campaigns des=" + campaigns.get(0).getAppDesc());
                    //把数据展示出来
                    showMobvistaAd(campaigns.get(0));
                }
            }

            @Override
            public void onAdLoadError(String message) {
            }

            @Override
            public void onAdClick(Campaign campaign) {
                //点击广告并跳转后，关闭广告展示
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {

            }
        });
    }

    //---------------------------------------fan----------------------------------
    private void initFanAd() {
        Logger.d(TAG, "initAdFan");
        fanNativeAd = new NativeAd(this, getResources().getString(R.string.fan_bottom_detail));
        fanNativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                //广告错误时回拨
                Logger.d(TAG, " mADFan onError adError = " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger.d(TAG, "onAdLoaded  fan  title = " + fanNativeAd.getAdTitle());
                //去显示广告
                showFanAd(fanNativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                //当广告被点击时调用
            }

            public void onLoggingImpression(Ad ad) {
                //当广告成功记录印象时调用
                Logger.d(TAG, " mADFan onLoggingImpression ");
            }
        });
    }

    /**
     * 加载广告
     */
    private void loadAd() {
        if ("mobvista".equals(adPriority)) {
            //mobvista
            Logger.d(TAG, " loadADMobvista");
            loadMobvistaAd();
        } else {
            //fan
            Logger.d(TAG, " loadADFan");
            loadFanAd();
        }
    }

    /**
     * 加载mobvista广告
     */
    private void loadMobvistaAd() {
        Logger.d(TAG, " loadAdMobvista");
        // Null when ads are off, so the call is skipped then.
        if (mvNativeHandler != null) {
            mvNativeHandler.load();
        }
    }

    /**
     * 加载fan广告
     */
    private void loadFanAd() {
        // 不展示广告时fan广告未初始化
        if (fanNativeAd == null) {
            return;
        }
        Logger.d(TAG, "fan  isadLoad = " + fanNativeAd.isAdLoaded() + "issecondShowAdFan = " + fanAdRequested);
        // After the first request, later calls from repeated showDetail runs skip it, because
        // fanAdRequested stays true whether or not that request succeeded.
        if (fanNativeAd != null && !fanNativeAd.isAdLoaded() && !fanAdRequested) {
            fanAdRequested = true;
            fanNativeAd.loadAd();
        }
    }

    /**
     * 展示mobvista广告
     */
    private void showMobvistaAd(Campaign campaign) {
        Logger.d(TAG, "showADMobVista ");
        if (slideInAnim == null || adContainer == null) {
            return;
        }
        // An ad already on screen is kept. The close button here leaves the container INVISIBLE,
        // not GONE, so a later load can still show a new campaign.
        if (adContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        // This network fills a still image, so the media view is hidden. showFanAd does the
        // opposite.
        adMediaView.setVisibility(View.GONE);
        adBgImage.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(campaign.getIconUrl())) {
            adIcon.setImageURI(campaign.getIconUrl());
        }
        if (!TextUtils.isEmpty(campaign.getImageUrl())) {
            adBgImage.setImageURI(campaign.getImageUrl());
        }
        adCallButton.setText("" + campaign.getAdCall());
        adTitle.setText("" + campaign.getAppName());
        adDesc.setText("" + campaign.getAppDesc());
        adCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adContainer.setVisibility(View.INVISIBLE);
            }
        });
        // 将广告容器与nativeHandler绑定，视图区域内将可点击
        mvNativeHandler.registerView(adContainer, campaign);
        // Clearing any earlier animation makes the slide-in start from its beginning.
        adContainer.clearAnimation();
        adContainer.startAnimation(slideInAnim);

    }

    /**
     * 展示fan广告
     */
    private void showFanAd(NativeAd fanNativeAd) {
        Logger.d(TAG, "showADFan");
        if (slideInAnim == null || adContainer == null) {
            return;
        }
        if (adContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        if (fanNativeAd == null) {
            return;
        }
        // The fan ad plays in the media view, so the still image is hidden.
        adMediaView.setVisibility(View.VISIBLE);
        adBgImage.setVisibility(View.GONE);
        NativeAd.downloadAndDisplayImage(fanNativeAd.getAdIcon(), adIcon);
        adMediaView.setNativeAd(fanNativeAd);
        adCallButton.setText("" + fanNativeAd.getAdCallToAction());
        adTitle.setText("" + fanNativeAd.getAdTitle());
        adDesc.setText("" + fanNativeAd.getAdBody());
        // Each call that gets this far adds a new AdChoicesView to the container.
        AdChoicesView adChoicesView = new AdChoicesView(this, fanNativeAd, true);
        adChoicesContainer.addView(adChoicesView);
        adCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adContainer.setVisibility(View.GONE);
            }
        });
        // Only the media view and the call button are registered for ad clicks. The title,
        // description and icon are not.
        List<View> adViews = new ArrayList<>();
        adViews.add(adMediaView);
        adViews.add(adCallButton);
        //需要将广告内容注册给fan相关影响控件，避免点击事件失效
        fanNativeAd.registerViewForInteraction(adContainer, adViews);
        adContainer.clearAnimation();
        adContainer.startAnimation(slideInAnim);
    }


}
