/*
 * Drives a vertical, scrolling manga reader as a RecyclerView adapter over one list of
 * BookListParams rows, where each row's sort order picks its view type: 1 ad, 2 page, 3 header, 4
 * footer. The first appendItems or prependItems call adds a header at index 0 and a footer at the
 * end, and later pages are inserted between them. Page rows load their image through the Fresco
 * pipeline, preferring a downloaded file over the network URL, and record load times and failures
 * into maps the caller can share through setChapterInfo and setLoadTimes. Ad rows show a native ad
 * from one of two networks chosen once at construction. Ads are requested on append, on prepend,
 * or when binding reaches the row ten from the end. Header and footer rows show a loading, error
 * or no-more state from three flags, and their refresh buttons ask the chapter listener for the
 * neighbouring chapter.
 */
package com.privevik.yaoi.bl.activities.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.model.BookListParams;
import com.privevik.yaoi.bl.model.detail.ModelChapter;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.FileUtil;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.utils.Md5Util;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.ScreenUtils;
import com.privevik.yaoi.utils.StoragePaths;
import com.privevik.yaoi.bl.view.CustomTextView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.NativeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows are kept in items, and a row's sort order (1 ad, 2 page, 3 header, 4 footer) is also what
 * getItemViewType returns for it and what picks its holder.
 */
public class VerticalReaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {



    /**
     * Returns the backing list itself, so a caller that changes it changes the rows without any
     * notify call reaching the RecyclerView.
     */
    public List<BookListParams> getItems() {
        return items;
    }

    /**
     * The ad row's views. bindMobvistaAd shows bgImage and hides mediaView, and bindFanAd does the
     * reverse, so one holder can be rebound for either network.
     */
    private class AdHolder extends RecyclerView.ViewHolder {
        RelativeLayout adView;
        SimpleDraweeView bgImage;
        MediaView mediaView;
        ImageView background;
        SimpleDraweeView iconImage;
        CustomTextView turnButton;
        CustomTextView titleText;
        CustomTextView descText;
        ImageView bottomImage;
        RelativeLayout progressLayout;
        LinearLayout choicesContainer;

        public AdHolder(View itemView) {
            super(itemView);
            // adView is the root that each ad network registers for clicks, and bindAdHolder also
            // tags it with the position it was last bound at.
            adView=(RelativeLayout)itemView.findViewById(R.id.rlAdView);
            background=(ImageView)itemView.findViewById(R.id.iv_bg);
            bgImage=(SimpleDraweeView)itemView.findViewById(R.id.dv_bg_img);
            mediaView=(MediaView)itemView.findViewById(R.id.mv_bg_img);
            iconImage=(SimpleDraweeView)itemView.findViewById(R.id.dv_icon);
            turnButton=(CustomTextView)itemView.findViewById(R.id.btn_turn);
            titleText=(CustomTextView)itemView.findViewById(R.id.tv_title);
            descText=(CustomTextView)itemView.findViewById(R.id.tv_des);
            bottomImage=(ImageView)itemView.findViewById(R.id.iv_bottom);
            // progressLayout stays visible until an ad is actually bound, so an ad row with no
            // loaded campaign keeps showing progress.
            progressLayout=(RelativeLayout)itemView.findViewById(R.id.rlProgress);
            choicesContainer=(LinearLayout)itemView.findViewById(R.id.ad_choices_container);

        }
    }

    /**
     * A page row: the image, a failure overlay with reload, feedback and change-source actions,
     * and a page-number text that is shown only until the image arrives or fails.
     */
    class PageHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;
        ImageView divider;
        View failedView;
        View reloadView;
        View feedbackView;
        View changeSourceView;
        TextView positionText;

        public PageHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.img);
            divider = (ImageView) itemView.findViewById(R.id.ivDivider);
            failedView = itemView.findViewById(R.id.v_failed);
            reloadView = itemView.findViewById(R.id.v_reload);
            feedbackView=itemView.findViewById(R.id.llFeedBack);
            changeSourceView=itemView.findViewById(R.id.v_change_source);
            positionText=(TextView)itemView.findViewById(R.id.tv_position);

        }
    }

    /**
     * Holds the same layout ids as HeaderHolder. bindFooter shows at most one of the three state
     * views, and it hides all of them when the footer is disabled and an error is set.
     */
    public class FooterHolder extends RecyclerView.ViewHolder {
        private LinearLayout loadingView;
        private LinearLayout loadErrorView;
        private LinearLayout refreshView;
        private TextView noMoreText;

        public FooterHolder(View itemView) {
            super(itemView);
            loadingView = (LinearLayout) itemView.findViewById(R.id.ll_loading_chapter);
            loadErrorView = (LinearLayout) itemView.findViewById(R.id.ll_loading_chapter_error);
            refreshView = (LinearLayout) itemView.findViewById(R.id.ll_chapter_refresh);
            noMoreText = (TextView) itemView.findViewById(R.id.reader_tv_no_more_chapter);
        }
    }

    /**
     * Built from the header layout but looked up with the same ids as the footer, so bindHeader
     * and bindFooter drive it with the same visibility rules.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        private LinearLayout loadingView;
        private LinearLayout loadErrorView;
        private LinearLayout refreshView;
        private TextView noMoreText;

        public HeaderHolder(View itemView) {
            super(itemView);
            loadingView = (LinearLayout) itemView.findViewById(R.id.ll_loading_chapter);
            loadErrorView = (LinearLayout) itemView.findViewById(R.id.ll_loading_chapter_error);
            refreshView = (LinearLayout) itemView.findViewById(R.id.ll_chapter_refresh);
            noMoreText = (TextView) itemView.findViewById(R.id.reader_tv_no_more_chapter);
        }
    }

    /**
     * Once ensurePlaceholders has run, index 0 holds the header (sort order 3) and the last index
     * holds the footer (sort order 4). appendItems, prependItems and the header and footer refresh
     * handlers all depend on this layout.
     */
    private List<BookListParams> items = new ArrayList<>();

    private boolean pendingLoad = false;

    /**
     * Read once in the constructor. When it is false, bindAdHolder leaves ad rows exactly as they
     * were inflated.
     */
    private boolean adEnabled = false;

    private Context context;
    private LayoutInflater inflater;

    /**
     * chapterErrorLogs is keyed by a page's offset and collects failure messages, and chapterInfos
     * holds one ModelChapter per offset. setChapterInfo can replace both with the caller's own
     * maps.
     */
    private HashMap<Integer, List<String>> chapterErrorLogs = new HashMap<>();
    private HashMap<Integer, ModelChapter> chapterInfos = new HashMap<>();
    /**
     * Both maps are keyed by image URL. A start time is recorded only for network loads, and a
     * duration is recorded once, when the final image is set.
     */
    private HashMap<String, Long> loadStartTimes = new HashMap<>();
    private HashMap<String, Long> loadDurations = new HashMap<>();

    /**
     * Used as the resize target when refreshItem re-downloads an image into a local file.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * Set true by either network's load callback and cleared by appendItems. While it is true, the
     * distance-based trigger in maybeLoadAds does nothing.
     */
    private boolean adLoaded;

    /**
     * Together these pick what the header and footer show. loadError is shared, so one call to
     * showError affects both ends.
     */
    private boolean headerEnabled = true;
    private boolean footerEnabled = true;
    private boolean loadError = false;

    /**
     * Only one of mobvistaHandler and fanAdLoader is created, chosen by priorityAd. loadAds tests
     * priorityAd the same way, so it always calls the loader that exists.
     */
    private MvNativeHandler mobvistaHandler;
    private NativeAd fanAd;
    /**
     * The latest loaded ad for each network. It is one shared object that every ad row binds to,
     * not one per row.
     */
    private Campaign mobvistaCampaign;
    private String priorityAd;
    private NativeAdsManager fanAdLoader;
    public void setPageListener(ReaderView.PageSelectListener pageListener) {
        this.pageListener = pageListener;
    }

    private ReaderView.PageSelectListener pageListener;

    public void setChapterLoadListener(ReaderCallback.ChapterChangeListener listener) {
        this.chapterLoadListener = listener;
    }

    private ReaderCallback.ChapterChangeListener chapterLoadListener;

    public void setReaderActionListener(ReaderCallback.PageActionListener readerActionListener) {
        this.readerActionListener = readerActionListener;
    }

    private ReaderCallback.PageActionListener readerActionListener;

    /**
     * initPriorityAd must run before initAds, because initAds chooses which ad loader to build
     * from priorityAd.
     */
    public VerticalReaderAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.adEnabled = AppPrefs.canShowAdReadend(context);
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        initPriorityAd();
        initAds();


    }

    /**
     * Does something only on an empty list. For example, the first append turns [] into [header,
     * footer] before the pages are inserted between them.
     */
    private void ensurePlaceholders() {
        if (items.isEmpty()) {
            // 3 = header item, 4 = footer item
            BookListParams header = new BookListParams();
            header.setSortOrder(3);
            BookListParams footer = new BookListParams();
            footer.setSortOrder(4);
            items.add(header);
            items.add(footer);
            notifyDataSetChanged();
        }
    }

    /**
     * Inserts the rows just before the footer and then requests an ad. For example, [H, F] plus 5
     * pages gives start = 2, so the pages go in at index 1, giving [H, p1..p5, F]. Five is at most
     * ten, so loadAds runs at once. With 20 pages the list size is 22 and the position passed is
     * 2; the gap of 20 is not 10, so the load waits for a later bind.
     */
    public void appendItems(List<BookListParams> nexts) {
        ensurePlaceholders();
        final int start = items.size();
        // start - 1 is the footer's index, so addAll pushes the footer to the end behind the new
        // rows.
        items.addAll(start - 1, nexts);
        notifyItemRangeInserted(start - 1, nexts.size());

        // Cleared so that the bind ten rows from the new end can request a fresh ad.
        adLoaded=false;
        Logger.d("VerticalReaderAdapter", "addNextData size = " + nexts.size());
        if (nexts.size() <= 10) {
            maybeLoadAds(items.size() - nexts.size(),true);
        } else {
            maybeLoadAds(items.size() - nexts.size(),false);
        }

    }

    /**
     * Moves the header out of the way so the new rows land right after it. For example, [H, p1, F]
     * plus [q1, q2] becomes [p1, F], then [q1, q2, p1, F], then [H, q1, q2, p1, F]. Each step is
     * notified on its own so the RecyclerView's positions stay consistent. An ad load is always
     * requested, and adLoaded is left as it was.
     */
    public void prependItems(List<BookListParams> prevs) {
        ensurePlaceholders();
        BookListParams head = items.remove(0);
        notifyItemRemoved(0);

        items.addAll(0, prevs);
        notifyItemRangeInserted(0, prevs.size());

        items.add(0, head);
        notifyItemInserted(0);


        loadAds();

    }

    /**
     * Stores the caller's maps rather than copies, so failures recorded in setupPageImage appear
     * directly in the caller's maps.
     */
    public void setChapterInfo(HashMap<Integer, List<String>> chapterErrorLogs, HashMap<Integer, ModelChapter> chapterInfos) {

        this.chapterErrorLogs = chapterErrorLogs;
        this.chapterInfos = chapterInfos;
    }

    /**
     * Shares the caller's timing maps in the same way, so load start times and durations are
     * written straight into them.
     */
    public void setLoadTimes(HashMap<String, Long> startTimes, HashMap<String, Long> durationTimes) {
        loadStartTimes = startTimes;
        loadDurations = durationTimes;
    }

    /**
     * Acts only on page rows, and ignores positions outside the list. A cached copy is deleted,
     * evicted from the image cache by its file URI and downloaded again to the same path, with the
     * internal copy checked before the external one. When no local copy exists, only the network
     * URL is evicted. notifyItemChanged then rebinds the row through setupPageImage.
     */
    public void refreshItem(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        Logger.d("VerticalReaderAdapter", " refresh positon = " + position);
        BookListParams params = items.get(position);

        String imagUrl = params.getCoverUrl();
        if (params.getSortOrder() == 2) {
            // The internal copy's path is mangaDir, then title, then offset, then the MD5 of the
            // image URL.
            String innerPath = StoragePaths.mangaDir + File.separator + params.getTitle() + File.separator + params.getOffset() + File.separator + Md5Util.computeMd5(imagUrl);
            final File localFile = new File(innerPath);
            File inner = localFile;
            String externalPath = AppPrefs.getDownLoadPath(context);

            // An external path is built only when a download directory is set and differs from
            // baseDir; otherwise the external candidate is cleared.
            if (!TextUtils.isEmpty(externalPath) && !externalPath.equals(StoragePaths.baseDir)) {
                externalPath = externalPath + File.separator + params.getTitle() + File.separator + params.getOffset() + File.separator + Md5Util.computeMd5(imagUrl);
            } else {
                externalPath = "";
            }
            File external = new File(externalPath);

            if (inner.exists()) {

                inner.delete();
                CommUtils.evictImage("file://" + innerPath);
                final Uri uri = Uri.parse(imagUrl);

                loadImageToFile(uri, localFile);
            } else if (external.exists()) {
                external.delete();
                CommUtils.evictImage("file://" + externalPath);
                final Uri uri = Uri.parse(imagUrl);

                loadImageToFile(uri, new File(externalPath));
            } else {
                CommUtils.evictImage(imagUrl);

            }

            notifyItemChanged(position);
        }

    }

    /**
     * Fetches the decoded image, resized to the screen, on the caller's thread. On success it
     * copies the encoded disk-cache file for the plain source URI to localFile. Failures are
     * ignored, so the file is simply not written.
     */
    private void loadImageToFile(final Uri uri, final File localFile) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .setAutoRotateEnabled(true)
                .setLocalThumbnailPreviewsEnabled(true)
                .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(screenWidth, screenHeight))
                .setCacheChoice(ImageRequest.CacheChoice.SMALL)
                .build();
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(request, context).subscribe(new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                ImageRequest request = ImageRequest.fromUri(uri);
                // The cache key comes from a plain request for the URI rather than the resized
                // one. If no cache resource is found, the exception that follows is caught and
                // printed, and no file is written.
                com.facebook.cache.common.CacheKey cacheKey = com.facebook.imagepipeline.cache.DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
                com.facebook.binaryresource.BinaryResource resource = com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                try {
                    FileUtil.copyFile(((com.facebook.binaryresource.FileBinaryResource) resource).getFile(), localFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureImpl(com.facebook.datasource.DataSource dataSource) {
            }
        }, com.facebook.common.executors.CallerThreadExecutor.getInstance());


        // Builds a drawee holder and controller for the same request and calls onClick on the
        // controller. Neither is attached to a row's view here.
        com.facebook.drawee.view.DraweeHolder draweeHolder = com.facebook.drawee.view.DraweeHolder.create(
                new com.facebook.drawee.generic.GenericDraweeHierarchyBuilder(context.getResources())
                        .setFadeDuration(300)
                        .setProgressBarImage(
                                new com.facebook.drawee.drawable.ProgressBarDrawable())
                        .build(), context);
        com.facebook.drawee.backends.pipeline.PipelineDraweeController controller = (com.facebook.drawee.backends.pipeline.PipelineDraweeController) ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setOldController(draweeHolder.getController()))
                .setImageRequest(request))
                .build();
        controller.onClick();

    }

    /**
     * Ids are positions, so every row's id changes when prependItems shifts the list.
     */
    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public BookListParams getItem(int position) {
        return items.get(position);
    }

    /**
     * The row's sort order doubles as its view type, so onCreateViewHolder receives 1 to 4.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getSortOrder();
    }

    /**
     * viewType is the sort order from getItemViewType, not a position. Any value other than 1 to 4
     * returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // view types: 1 ad, 2 page, 3 header, 4 footer
        switch (viewType) {
            case 1:
                holder = new AdHolder(inflater.inflate(R.layout.item_vertical_reader_ad, parent, false));
                break;
            case 2:
                holder = new PageHolder(inflater
                        .inflate(R.layout.item_reader, parent, false));
                break;
            case 3:
                holder = new HeaderHolder(inflater
                        .inflate(R.layout.item_reader_vertical_header, parent, false));
                break;
            case 4:
                holder = new FooterHolder(inflater
                        .inflate(R.layout.item_reader_vertical_footer, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Every bind first checks whether to load an ad. For example, with 30 rows, binding position
     * 20 (30 - 20 = 10) triggers a load when adLoaded is false.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        maybeLoadAds(position,false);



        if (holder instanceof PageHolder) {
            bindPageHolder(position, (PageHolder) holder);
        }else if (holder instanceof AdHolder) {
            bindAdHolder((AdHolder) holder,position);
        } else if (holder instanceof HeaderHolder) {
            bindHeader((HeaderHolder) holder);
        } else if (holder instanceof FooterHolder) {
            bindFooter((FooterHolder) holder);
        }
    }

    /**
     * Pins the call-to-action button to the bottom with 14 dp margins, and in portrait pushes the
     * background image down 120 dp. It then binds whichever network priorityAd names. A Mobvista
     * row is filled, and its progress hidden, only once a campaign exists; the other network's row
     * always hides progress.
     */
    private void bindAdHolder(AdHolder holder,int position) {

        if (adEnabled) {
            Logger.d("VerticalReaderAdapter", "rlAdView.getTAG = " + holder.adView.getTag());

            RelativeLayout.LayoutParams turnButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            Logger.d("VerticalReaderAdapter", "Prefs.isReadLandscape(mContext) = " + AppPrefs.isReadLandscape(context));
            RelativeLayout.LayoutParams bgImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (AppPrefs.isReadLandscape(context)) {

                turnButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                turnButtonParams.bottomMargin = CommUtils.dpToPx(context, 14);

            } else {
                turnButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                turnButtonParams.bottomMargin = CommUtils.dpToPx(context, 14);
                bgImageParams.topMargin = CommUtils.dpToPx(context, 120);
            }
            turnButtonParams.leftMargin = CommUtils.dpToPx(context, 14);
            turnButtonParams.rightMargin = CommUtils.dpToPx(context, 14);
            holder.turnButton.setLayoutParams(turnButtonParams);
            holder.bgImage.setLayoutParams(bgImageParams);
            // The width-to-height ratio is fixed: a 1080 px wide view gets a height of about 565
            // px.
            holder.bgImage.setAspectRatio(1.91f);


                holder.adView.setTag(position);

                if ("mobvista".equals(priorityAd)) {
                    Logger.d("VerticalReaderAdapter", " showmobvista initadholder mcapaign = " + mobvistaCampaign);
                    if (mobvistaCampaign != null) {
                        bindMobvistaAd(holder,mobvistaCampaign);
                        holder.progressLayout.setVisibility(View.GONE);
                    }

                } else {
                    Logger.d("VerticalReaderAdapter", "initAdHolder show chapter end mAdDataFan = " + fanAd);

                    bindFanAd(holder,fanAd);
                }


        }
    }

    /**
     * The reload click reads the holder's position when tapped, since rows prepended after binding
     * move it; the change-source click uses the position at bind time.
     */
    private void bindPageHolder(final int position, final PageHolder holder) {
        // The divider is hidden only when this row is the last in the list.
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        holder.reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position at tap time, because rows prepended since binding would make
                // the bound position stale.
                int current = holder.getLayoutPosition();
                refreshItem(current);
                FlurryHelper.logEvent("click_page_manga_read_pic_refresh");
                if (readerActionListener != null) {
                    readerActionListener.onPageClick(items.get(current).getCoverUrl());
                }
            }
        });
        holder.feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (readerActionListener != null) {
                        readerActionListener.onRefreshClick();

                }
            }
        });
        holder.changeSourceView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pageListener != null) {
                    pageListener.onPageSelected(position);
                }
            }
        });

        // true allows one retry after a failed load from the internal local file.
        setupPageImage(holder, items.get(position), true);
        Logger.d("VerticalReaderAdapter", "setControllerListener position = " + position);

    }

    /**
     * Chooses the image source in order: the internal file under baseDir, then the external
     * download copy, then the network URL. A start time is recorded only for the network case. The
     * listener sizes the view on success, and on failure shows the overlay, retries at most once,
     * notifies the action listener and records the error under the page's offset.
     */
    public void setupPageImage(final PageHolder holder, final BookListParams item, final boolean retryOnFailure) {
        final int width = CommUtils.getScreenWidth(context);
        holder.failedView.setVisibility(View.GONE);

        // Shows status plus one: status 0 displays "1".
        holder.positionText.setText("" + (item.getStatus() + 1));
        holder.positionText.setVisibility(View.VISIBLE);
        String filePath = item.getCoverUrl();
        final String filePathInner = StoragePaths.baseDir + File.separator + item.getTitle() + File.separator + item.getOffset() + File.separator + Md5Util.computeMd5(item.getCoverUrl());
        String externalPath = AppPrefs.getDownLoadPath(context);

        if (!TextUtils.isEmpty(externalPath) && !externalPath.equals(StoragePaths.baseDir)) {
            externalPath = externalPath + File.separator + item.getTitle() + File.separator + item.getOffset() + File.separator + Md5Util.computeMd5(item.getCoverUrl());

        } else {
            externalPath = "";
        }
        final File localFile = new File(filePathInner);
        final File localFileExt = new File(externalPath);
        Logger.d("VerticalReaderAdapter", "setControllerListener filePathInner = " + filePathInner + " inner.exist =" + localFile.exists() + " filepathExt = " + externalPath + " localFileExt = " + localFileExt + " ext.exists = " + localFileExt.exists());
        final String imageUrl;

        if (localFile.exists()) {
            Logger.d("VerticalReaderAdapter", "setControllerListener filePath exists   ");

            imageUrl = "file://" + filePathInner;
        } else if (localFileExt.exists()) {
            Logger.d("VerticalReaderAdapter", "setControllerListener filePathExt exists   ");

            imageUrl = "file://" + externalPath;
        } else {
            imageUrl = filePath;
            // Only the first bind records a start, so rebinding a row that is still loading does
            // not reset its timer.
            if (!loadStartTimes.containsKey(imageUrl)) {
                loadStartTimes.put(imageUrl, System.currentTimeMillis());
            }

        }

        com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo> controllerListener =
                new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable animatable) {
                        holder.failedView.setVisibility(View.GONE);
                        holder.positionText.setVisibility(View.GONE);
                        if (imageInfo == null) {
                            return;
                        }
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
                        int viewHeight = imageInfo.getHeight();
                        int viewWidth = imageInfo.getWidth();
                        layoutParams.width = width;
                        // Scales to screen width and keeps the aspect ratio: width 1080 and an
                        // 800x1200 image give 1080 * 1200 / 800 = 1620 px.
                        layoutParams.height = (int) (width * viewHeight / ((float) viewWidth));
                        holder.image.setLayoutParams(layoutParams);
                        // Recorded once per URL, and only for URLs whose start was recorded, which
                        // means network loads.
                        if (!loadDurations.containsKey(imageUrl) && loadStartTimes.containsKey(imageUrl)) {
                            loadDurations.put(imageUrl, System.currentTimeMillis() - loadStartTimes.get(imageUrl));
                        }
                    }

                    @Override
                    public void onIntermediateImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo) {
                        Log.d("controllerListener", "Intermediate image received");
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        Logger.d("VerticalReaderAdapter", "setControllerListener onFailure throwable = " + throwable.getMessage());
                        holder.failedView.setVisibility(View.VISIBLE);
                        holder.positionText.setVisibility(View.GONE);
                        // A broken internal file is deleted and evicted, then the load is retried
                        // with retryOnFailure set to false. That call cannot retry again, so the
                        // recursion stops after one retry.
                        if (localFile.exists()) {
                            localFile.delete();
                            CommUtils.evictImage("file://" + localFile.getAbsolutePath());
                            if (retryOnFailure) {
                                setupPageImage(holder, item, false);
                            }
                        } else {
                            // When no internal file exists, the start time is dropped so a later
                            // load is timed afresh.
                            loadStartTimes.remove(imageUrl);
                        }

                        if (readerActionListener != null) {
                            readerActionListener.onPageError(imageUrl);
                        }
                        // Creates a chapter entry the first time a page of that offset fails,
                        // using the offset as its index and the keyword as its name.
                        if (!chapterInfos.containsKey(item.getOffset())) {
                            ModelChapter chapter = new ModelChapter();
                            chapter.setIndex(item.getOffset());
                            chapter.setName(item.getKeyword());
                            chapterInfos.put(item.getOffset(), chapter);
                        }
                        // Appends to the offset's list of error messages, creating the list on the
                        // first failure.
                        if (chapterErrorLogs.containsKey(item.getOffset())) {
                            chapterErrorLogs.get(item.getOffset()).add(throwable.toString());
                        } else {
                            List<String> logs = new ArrayList<String>();
                            logs.add(throwable.toString());
                            chapterErrorLogs.put(item.getOffset(), logs);
                        }
                        throwable.printStackTrace();
                    }
                };
        // A new controller and request are built on every bind, with progressive rendering and the
        // small-image cache.
        com.facebook.drawee.controller.AbstractDraweeController controller =
                ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                        .setControllerListener(controllerListener))
                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).setProgressiveRenderingEnabled(true)
                                .setCacheChoice(ImageRequest.CacheChoice.SMALL)
                                .build()))
                        .build();

        holder.image.setController(controller);
    }

    /**
     * The four cases: enabled with an error shows the error view and logs the event; enabled
     * without an error shows loading; disabled without an error shows the no-more text; disabled
     * with an error hides all three.
     */
    private void bindHeader(HeaderHolder holder) {
        if (headerEnabled && loadError) {
            FlurryHelper.logEvent("page_manga_read_chapter_error");
        }
        holder.loadErrorView.setVisibility(headerEnabled && loadError ? View.VISIBLE : View.GONE);
        holder.loadingView.setVisibility(headerEnabled && !loadError ? View.VISIBLE : View.GONE);
        holder.noMoreText.setVisibility(!headerEnabled && !loadError ? View.VISIBLE : View.GONE);

        holder.refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chapterLoadListener != null) {
                    // Index 1 is the first row after the header, so this asks for the chapter
                    // before it. The second argument is false here and true in the footer's
                    // handler.
                    chapterLoadListener.onChapterChange(getItem(1).getOffset() - 1, false);
                }
            }
        });
    }

    private void bindFooter(FooterHolder holder) {
        if (footerEnabled && loadError) {
            FlurryHelper.logEvent("page_manga_read_chapter_error");
        }
        holder.loadErrorView.setVisibility(footerEnabled && loadError ? View.VISIBLE : View.GONE);
        holder.loadingView.setVisibility(footerEnabled && !loadError ? View.VISIBLE : View.GONE);
        holder.noMoreText.setVisibility(!footerEnabled && !loadError ? View.VISIBLE : View.GONE);

        holder.refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chapterLoadListener != null) {
                    // getItemCount() - 2 is the last page before the footer, so this asks for the chapter
                    // after it.
                    chapterLoadListener.onChapterChange(getItem(getItemCount() - 2).getOffset() + 1, true);
                }
            }
        });
    }

    public boolean isLoadError() {
        return loadError;
    }

    /**
     * The header is always index 0, so only that row is rebound.
     */
    public void setHeaderEnabled(boolean headerEnabled) {
        this.headerEnabled = headerEnabled;
        notifyItemChanged(0);
    }

    /**
     * The footer is always the last row, so only that row is rebound.
     */
    public void setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Both ends are rebound, and each shows the error only if that end is enabled.
     */
    public void showError() {
        loadError = true;
        notifyItemChanged(0);
        notifyItemChanged(getItemCount() - 1);
    }

    public void hideError() {
        loadError = false;
        notifyItemChanged(0);
        notifyItemChanged(getItemCount() - 1);
    }


    /**
     * Takes the country ad setting for slot 0. A null or empty result falls back to "mobvista".
     */
    private void initPriorityAd() {
        priorityAd = CommUtils.getCountryAd(0,context);
        if(TextUtils.isEmpty(priorityAd)){
            priorityAd = "mobvista";
        }
        Logger.d("VerticalReaderAdapter","mpriorityAd = "+priorityAd);
    }
    private void initAds() {

        if ("mobvista".equals(priorityAd)) {

            // Requests two campaigns, but onAdLoaded keeps only the first.
            Map<String, Object> properties = MvNativeHandler.getNativeProperties(context.getResources().getString(R.string.mobvista_list_reader));
            properties.put("ad_num", 2);
            mobvistaHandler = new MvNativeHandler(properties, context);
            mobvistaHandler.setAdListener(new NativeListener.NativeAdListener() {

                @Override
                public void onAdLoadError(String message) {
                    Logger.d("VerticalReaderAdapter", " onAdLoadError mobvista");
                }

                @Override
                public void onAdLoaded(List<Campaign> campaigns, int template) {

                    Logger.d("VerticalReaderAdapter", "onload campaigns template=" + template);
                    // Keeps the first campaign and marks an ad as loaded. No notify follows, so ad
                    // rows already on screen pick it up only when they are rebound.
                    if (campaigns != null && campaigns.size() > 0) {
                        mobvistaCampaign = campaigns.get(0);
                        Logger.d("VerticalReaderAdapter", "showADMobVista onAdLoaded");
                        adLoaded = true;

                    }
                }

                @Override
                public void onAdClick(Campaign campaign) {
                }

                @Override
                public void onAdFramesLoaded(List<Frame> frames) {

                }
            });
        } else {
            // Requests one native ad for the other network.
            fanAdLoader = new NativeAdsManager(context, context.getResources().getString(R.string.fan_list_reader), 1);
            fanAdLoader.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {

                    Logger.d("VerticalReaderAdapter", "onAdLoaded facebook nativead = " + fanAdLoader.nextNativeAd());
                    fanAd = fanAdLoader.nextNativeAd();
                    adLoaded = true;
                }

                @Override
                public void onAdError(com.facebook.ads.AdError adError) {
                }
            });
        }
    }


    /**
     * isReady forces a load. Otherwise a load happens only at an exact distance of ten rows from
     * the end while no ad is loaded. For example, with 25 rows, position 15 loads but position 14
     * or 16 does not.
     */
    public void maybeLoadAds(int position,boolean isReady) {
        if(isReady){
            loadAds();
        }else {
            if (items != null && items.size() - position == 10 && !adLoaded) {
                loadAds();
            }
        }

    }

    /**
     * Dispatches with the same string test as initAds, so it always uses the loader that was
     * created.
     */
    private void loadAds() {
        if ("mobvista".equals(priorityAd)) {
            Logger.d("VerticalReaderAdapter", " loadAD mobvista");
            mobvistaHandler.load();
        } else {
            Logger.d("VerticalReaderAdapter", " loadAD fan");
            fanAdLoader.loadAds(EnumSet.of(NativeAd.MediaCacheFlag.ICON, NativeAd.MediaCacheFlag.IMAGE));
        }
    }

    /**
     * Shows the background image in place of the media view, loads the icon and image only when
     * their URLs are non-empty, fills the texts, then registers the whole ad view for clicks.
     */
    private void bindMobvistaAd(AdHolder holder,Campaign campaign) {
        Logger.d("VerticalReaderAdapter", "showADMobVista ");

        holder.mediaView.setVisibility(View.GONE);
        holder.bgImage.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(campaign.getIconUrl())) {
            holder.iconImage.setImageURI(campaign.getIconUrl());
        }
        Logger.d("VerticalReaderAdapter", "imgurl = " + campaign.getImageUrl());
        if (!TextUtils.isEmpty(campaign.getImageUrl())) {
            CommUtils.loadResizedImage(holder.bgImage,campaign.getImageUrl(),4,4);
        }
        holder.turnButton.setText("" + campaign.getAdCall());
        holder.titleText.setText("" + campaign.getAppName());
        holder.descText.setText("" + campaign.getAppDesc());

        mobvistaHandler.registerView(holder.adView, campaign);
    }

    /**
     * The shared NativeAd is first unregistered from any earlier view, then registered on this
     * row, so only the most recently bound ad row responds. With no loaded ad, the row is left
     * blank apart from the progress view being hidden.
     */
    private void bindFanAd(AdHolder holder, NativeAd adData) {
        holder.progressLayout.setVisibility(View.GONE);
        Logger.d("VerticalReaderAdapter", "showADFan");
        if (adData != null) {
            adData.unregisterView();
            Logger.d("VerticalReaderAdapter", "show AD Fan  title = " + adData.getAdTitle());
            holder.bgImage.setVisibility(View.GONE);
            holder.mediaView.setVisibility(View.VISIBLE);
            NativeAd.downloadAndDisplayImage(adData.getAdIcon(), holder.iconImage);

            holder.mediaView.setNativeAd(adData);

            holder.turnButton.setText("" + adData.getAdCallToAction());
            holder.titleText.setText("" + adData.getAdTitle());
            holder.descText.setText("" + adData.getAdBody());

            com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(context, adData, true);

            if (adChoicesView != null) {
                holder.choicesContainer.setVisibility(View.VISIBLE);
                // Clears the container before adding the choices view, so rebinding does not stack
                // them.
                holder.choicesContainer.removeAllViews();
                holder.choicesContainer.addView(adChoicesView);
            } else {
                holder.choicesContainer.setVisibility(View.GONE);
            }
            List<View> clickViews = new ArrayList<>();
            // Only the media view and the call-to-action button are click targets for this ad.
            clickViews.add(holder.mediaView);
            clickViews.add(holder.turnButton);
            adData.registerViewForInteraction(holder.adView, clickViews);

        }
    }

}
