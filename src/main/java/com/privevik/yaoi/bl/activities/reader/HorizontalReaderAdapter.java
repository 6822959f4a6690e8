/*
 * Feeds a horizontal RecyclerView of manga pages in which each BookListParams item's sortOrder is
 * its view type: 1 ad, 2 page image, 3 header, 4 footer. A page image loads from a cached local
 * file if one exists, otherwise from its URL through Fresco. Load times and per-chapter errors go
 * into maps the caller can share through setLoadStats and setChapterData. The header and footer
 * show loading, error or no-more states and ask chapterListener for the neighbouring chapter. The
 * ad network is chosen at construction, and one loaded native ad is cached and bound into every ad
 * row.
 */
package com.privevik.yaoi.bl.activities.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.model.detail.ModelChapter;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.FileUtil;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.utils.Md5Util;
import com.privevik.yaoi.utils.ScreenUtils;
import com.privevik.yaoi.utils.StoragePaths;
import com.privevik.yaoi.bl.view.CustomTextView;
import com.privevik.yaoi.bl.view.zoomable.ZoomableDraweeView;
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
 * Pages for the horizontal reader. appendPages and prependPages keep a header placeholder at
 * index 0 and a footer placeholder at the end, with real pages between them. Each item's view type
 * is its getSortOrder value.
 */
public class HorizontalReaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String LOG_TAG = HorizontalReaderAdapter.class.getSimpleName();

    /**
     * These values are stored as sortOrder on the items themselves and returned unchanged by
     * getItemViewType, so each item's sortOrder must be one of these four.
     */
    private static final int VIEW_TYPE_NORMAL = 2;
    private static final int VIEW_TYPE_HEADER = 3;
    private static final int VIEW_TYPE_FOOTER = 4;
    private static final int VIEW_TYPE_AD = 1;

    /**
     * Used as the resize target for downloadToFile; both are read once, in the constructor.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    private com.privevik.yaoi.bl.activities.reader.ReaderView.PageSelectListener pageListener;
    private com.privevik.yaoi.bl.activities.reader.ReaderCallback.ChapterChangeListener chapterListener;
    private com.privevik.yaoi.bl.activities.reader.ReaderCallback.ReaderEventListener eventListener;
    private com.privevik.yaoi.bl.activities.reader.ReaderCallback.PageActionListener pageActionListener;

    private MvNativeHandler mvNativeHandler;
    private NativeAdsManager fanAdManager;

    private LayoutInflater inflater;

    /**
     * Index 0 is the header placeholder and the last index is the footer once appendPages or
     * prependPages has run; the header and footer refresh clicks rely on this layout.
     */
    private List<com.privevik.yaoi.bl.model.BookListParams> pageItems = new ArrayList<>();
    private boolean adEnabled = false;
    /**
     * Keyed by chapter offset; each entry collects throwable strings from failed page loads.
     * setChapterData replaces this map with the caller's map, so failures are then written
     * straight into that map.
     */
    private HashMap<Integer, List<String>> pageErrors = new HashMap<>();
    /**
     * Keyed by chapter offset; onFailure adds an entry the first time a page from that chapter
     * fails.
     */
    private HashMap<Integer, ModelChapter> chapterInfos = new HashMap<>();
    /**
     * Keyed by remote image URL, in epoch milliseconds. A time is recorded only when a page loads
     * from the network, and only once per URL.
     */
    private HashMap<String, Long> loadStartTimes = new HashMap<>();
    /**
     * Milliseconds from the recorded start to the first final image for a URL; later loads of the
     * same URL do not overwrite it.
     */
    private HashMap<String, Long> loadDurations = new HashMap<>();

    /**
     * Either "mobvista" or whatever CommUtils.getCountryAd returned; initAds, loadAds and
     * bindAdView all branch on this same string.
     */
    private String adPriority;
    /**
     * Set true by either ad listener when an ad arrives and reset to false by appendPages; while
     * it is false, checkAdLoad can start a new load.
     */
    private boolean adLoaded;
    private Campaign mobvistaCampaign;
    private NativeAd fanNativeAd;

    private boolean favorite = false;

    /**
     * Both flags start true with loadError false, so the header and footer first show their
     * loading views.
     */
    private boolean headLoading = true;
    private boolean tailLoading = true;
    private boolean loadError = false;

    private Context context;

    /**
     * loadAdPriority must run before initAds, because initAds creates a handler only for the
     * network that adPriority names; the other network's handler field stays null.
     */
    public HorizontalReaderAdapter(Context mContext) {
        this.context = mContext;
        inflater = LayoutInflater.from(mContext);
        adEnabled = AppPrefs.canShowAdReadend(mContext);
        loadAdPriority();
        initAds();
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
    }

    /**
     * Appends the list in its own order, header first and footer last as the vertical list keeps
     * them. Null or empty input changes nothing.
     */
    public void addItems(List<com.privevik.yaoi.bl.model.BookListParams> list) {
        if (list != null && !list.isEmpty()) {
            pageItems.addAll(list);
        }
    }

    /**
     * Only an empty list gets placeholders, so after the first append or prepend the list is
     * always at least [header, footer].
     */
    private void ensurePlaceholders() {
        if (pageItems.isEmpty()) {
            // 初始化占位头尾
            com.privevik.yaoi.bl.model.BookListParams placeholder1 = new com.privevik.yaoi.bl.model.BookListParams();
            placeholder1.setSortOrder(VIEW_TYPE_HEADER);
            com.privevik.yaoi.bl.model.BookListParams placeholder2 = new com.privevik.yaoi.bl.model.BookListParams();
            placeholder2.setSortOrder(VIEW_TYPE_FOOTER);
            pageItems.add(placeholder1);
            pageItems.add(placeholder2);
            notifyDataSetChanged();
        }
    }

    /**
     * Worked example: from [H, F], appending three pages removes F, adds the pages to give [H, p1,
     * p2, p3], then adds F back at footerPos 4, ending as [H, p1, p2, p3, F].
     */
    public void appendPages(List<com.privevik.yaoi.bl.model.BookListParams> list) {
        ensurePlaceholders();
        int itemCount = pageItems.size();
        // 保留占位尾部
        com.privevik.yaoi.bl.model.BookListParams footer = pageItems.remove(itemCount - 1);
        notifyItemRemoved(itemCount - 1);
        pageItems.addAll(list);
        notifyItemInserted(itemCount - 1);
        notifyItemRangeInserted(itemCount, list.size() - 1);
        int footerPos = pageItems.size();
        // 重新插入占位尾部
        pageItems.add(footer);
        notifyItemInserted(footerPos);
        // Clearing the flag lets the position check in onBindViewHolder start another ad load for
        // the new pages.
        adLoaded = false;
        Logger.d(LOG_TAG, "addNextData size = " + list.size());
        // Ten or fewer pages force an immediate load. For more, the difference checkAdLoad tests
        // is pageItems.size() minus the argument, which equals list.size() and is over 10, so this
        // call loads nothing and loading is left to later binds.
        if (list.size() <= 10) {
            checkAdLoad(pageItems.size() - list.size(), true);
        } else {
            checkAdLoad(pageItems.size() - list.size(), false);
        }
    }

    /**
     * Worked example: [H, p1, F] with [a, b] becomes [a, b, p1, F] once H is removed and the list
     * is inserted, then [H, a, b, p1, F] once H is put back. An ad load is always started
     * afterwards.
     */
    public void prependPages(List<com.privevik.yaoi.bl.model.BookListParams> list) {
        ensurePlaceholders();
        com.privevik.yaoi.bl.model.BookListParams header = pageItems.remove(0);
        pageItems.addAll(0, list);
        notifyItemChanged(0);
        notifyItemRangeInserted(0, list.size() - 1);
        pageItems.add(0, header);
        notifyItemInserted(0);
        loadAds();
    }

    /**
     * The maps are kept by reference, so failures recorded in onFailure show up in the caller's
     * maps.
     */
    public void setChapterData(HashMap<Integer, List<String>> errors, HashMap<Integer, ModelChapter> chapters) {
        this.pageErrors = errors;
        this.chapterInfos = chapters;
    }

    public void setLoadStats(HashMap<String, Long> starts, HashMap<String, Long> durations) {
        this.loadStartTimes = starts;
        this.loadDurations = durations;
    }

    /**
     * For a page image row, deletes whichever cached file holds the page, the app manga dir first
     * and then the custom download dir, drops it from Fresco's cache, starts a fresh download into
     * that path, and rebinds the row. If neither file exists, only the URL's cache entry is
     * evicted before the rebind.
     */
    public void reloadPage(int position) {
        if (position < 0 || position >= pageItems.size()) {
            return;
        }
        com.privevik.yaoi.bl.model.BookListParams page = pageItems.get(position);
        String url = page.getCoverUrl();
        // Only image rows (view type 2) have a URL to reload; header, footer and ad rows are
        // ignored.
        if (page.getSortOrder() != 2) {
            return;
        }
        // Local copies live at <base>/<title>/<offset>/<md5 of url>; loadPageImage builds the same
        // path, so both must change together.
        String cachePath = StoragePaths.mangaDir + File.separator + page.getTitle() + File.separator + page.getOffset() + File.separator + Md5Util.computeMd5(url);
        File cacheFile = new File(cachePath);
        String customPath = AppPrefs.getDownLoadPath(context);
        String customFilePath = "";
        // A custom location is considered only when the user's download path is set and differs
        // from the default base dir.
        if (!TextUtils.isEmpty(customPath) && !customPath.equals(StoragePaths.baseDir)) {
            customFilePath = customPath + File.separator + page.getTitle() + File.separator + page.getOffset() + File.separator + Md5Util.computeMd5(url);
        }
        File customFile = new File(customFilePath);
        if (cacheFile.exists()) {
            cacheFile.delete();
            CommUtils.evictImage("file://" + cachePath);
            downloadToFile(Uri.parse(url), new File(cachePath));
        } else if (customFile.exists()) {
            customFile.delete();
            CommUtils.evictImage("file://" + customFilePath);
            downloadToFile(Uri.parse(url), new File(customFilePath));
        } else {
            CommUtils.evictImage(url);
        }
        notifyItemChanged(position);
    }

    /**
     * Fetches the image through Fresco's pipeline, resized to the screen. When a bitmap arrives,
     * it copies the encoded file from Fresco's main disk cache to targetFile. The copy runs on the
     * thread that delivers the result, through CallerThreadExecutor.
     */
    private void downloadToFile(final Uri sourceUri, final File targetFile) {
        final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(sourceUri)
                .setProgressiveRenderingEnabled(true)
                .setAutoRotateEnabled(true)
                .setLocalThumbnailPreviewsEnabled(true)
                .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(screenWidth, screenHeight))
                .setCacheChoice(ImageRequest.CacheChoice.SMALL)
                .build();
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context).subscribe(new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {
                    @Override
                    public void onNewResultImpl(Bitmap bitmap) {
                        // The cache key is built from a plain request for the same URI, not from
                        // the resized request above, so it names the encoded entry stored under
                        // that URI.
                        ImageRequest request = ImageRequest.fromUri(sourceUri);
                        com.facebook.cache.common.CacheKey cacheKey = com.facebook.imagepipeline.cache.DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
                        com.facebook.binaryresource.BinaryResource resource;
                        resource = com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                        // A failed lookup or copy, including a resource that is not file-backed
                        // and fails the cast, is caught here and only printed, so targetFile may
                        // stay missing.
                        try {
                            FileUtil.copyFile(((com.facebook.binaryresource.FileBinaryResource) resource).getFile(), targetFile);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override public void onFailureImpl(com.facebook.datasource.DataSource dataSource) {}
                }, com.facebook.common.executors.CallerThreadExecutor.getInstance());

        // Builds a throwaway DraweeHolder and a controller for the same request and calls onClick
        // on it; the controller is attached to no view in this adapter.
        com.facebook.drawee.view.DraweeHolder holder = com.facebook.drawee.view.DraweeHolder.create(
                new com.facebook.drawee.generic.GenericDraweeHierarchyBuilder(context.getResources())
                        .setFadeDuration(300)
                        .setProgressBarImage(
                                new com.facebook.drawee.drawable.ProgressBarDrawable())
                        .build(),
                context);
        ((com.facebook.drawee.backends.pipeline.PipelineDraweeController) ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setOldController(holder.getController()))
                .setImageRequest(imageRequest))
                .build()).onClick();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type outside the four constants leaves holder null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                holder = new HeaderViewHolder(inflater.inflate(R.layout.item_reader_horizontal_header, parent, false));
                break;
            case VIEW_TYPE_FOOTER:
                holder = new FooterViewHolder(inflater.inflate(R.layout.item_reader_horizontal_footer, parent, false));
                break;
            case VIEW_TYPE_NORMAL:
                holder = new ImageViewHolder(inflater.inflate(R.layout.item_reader_horizontal, parent, false));
                break;
            case VIEW_TYPE_AD:
                holder = new AdViewHolder(inflater.inflate(R.layout.item_vertical_reader_ad, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Runs on every bind, so scrolling to exactly ten rows before the end starts an ad load
        // when none has arrived since the last append.
        checkAdLoad(position, false);
        if (holder instanceof ImageViewHolder) {
            bindImageHolder(position, (ImageViewHolder) holder);
        } else if (holder instanceof AdViewHolder) {
            bindAdView(getItem(position), (AdViewHolder) holder, position);
        } else if (holder instanceof HeaderViewHolder) {
            bindHeaderHolder((HeaderViewHolder) holder);
        } else if (holder instanceof FooterViewHolder) {
            bindFooterHolder((FooterViewHolder) holder);
        }
    }

    @Override
    public int getItemCount() {
        return pageItems.size();
    }

    public com.privevik.yaoi.bl.model.BookListParams getItem(int position) {
        return pageItems.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The item's sortOrder is the view type, which is how placeholders and ad rows are told
        // apart from pages.
        return pageItems.get(position).getSortOrder();
    }

    /**
     * Reload reads the holder's position when clicked, since pages prepended after binding move
     * it.
     */
    private void bindImageHolder(final int position, final ImageViewHolder holder) {
        holder.reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time so that the current item is reloaded and
                // reported, not the one bound at this index earlier.
                int current = holder.getLayoutPosition();
                reloadPage(current);
                FlurryHelper.logEvent("click_page_manga_read_pic_refresh");
                if (pageActionListener != null) {
                    // Reports the page's remote URL, even when the row showed a local file.
                    pageActionListener.onPageClick(pageItems.get(current).getCoverUrl());
                }
            }
        });
        holder.feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pageActionListener != null) {
                    pageActionListener.onRefreshClick();
                }
            }
        });
        // retry is true so that a corrupt cached file gets one fresh load from the network.
        loadPageImage(holder, pageItems.get(position), true);
        Logger.d(LOG_TAG, "setControllerListener position = " + position);
    }

    /**
     * Shows the page number, then picks a source: the app manga dir file, then the custom download
     * file, otherwise the remote URL. For a remote load it records a start time once per URL. The
     * listener below hides the number on success and records the duration; on failure it shows the
     * failed view and records the error.
     */
    public void loadPageImage(final ImageViewHolder holder, final com.privevik.yaoi.bl.model.BookListParams item, final boolean retry) {
        holder.failedView.setVisibility(View.GONE);
        // Status is zero-based, so a status of 0 is shown as page 1.
        holder.positionText.setText("" + (item.getStatus() + 1));
        holder.positionText.setVisibility(View.VISIBLE);

        String imageUrl = item.getCoverUrl();
        String path = StoragePaths.mangaDir + File.separator + item.getTitle() + File.separator + item.getOffset() + File.separator + Md5Util.computeMd5(item.getCoverUrl());
        String downloadPath = AppPrefs.getDownLoadPath(context);
        String filePathExt = "";
        if (!TextUtils.isEmpty(downloadPath) && !downloadPath.equals(StoragePaths.baseDir)) {
            filePathExt = downloadPath + File.separator + item.getTitle() + File.separator + item.getOffset() + File.separator + Md5Util.computeMd5(item.getCoverUrl());
        }
        File cacheFile = new File(path);
        final File extFile = new File(filePathExt);
        Logger.d(LOG_TAG, "setControllerListener filePath = " + path);
        if (cacheFile.exists()) {
            Logger.d(LOG_TAG, "setControllerListener filePath exists   ");
            imageUrl = "file://" + path;
        } else if (extFile.exists()) {
            Logger.d(LOG_TAG, "setControllerListener filePathExt exists   ");
            imageUrl = "file://" + filePathExt;
        } else {
            // Start times are kept only for network loads, so local files never get a duration in
            // loadDurations.
            if (!loadStartTimes.containsKey(imageUrl)) {
                loadStartTimes.put(imageUrl, System.currentTimeMillis());
            }
        }
        final String finalImageUrl = imageUrl;
        final File filePath = cacheFile;
                com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo> listener = new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable anim) {
                        holder.failedView.setVisibility(View.GONE);
                        holder.positionText.setVisibility(View.GONE);
                        if (!loadDurations.containsKey(finalImageUrl) && loadStartTimes.containsKey(finalImageUrl)) {
                            loadDurations.put(finalImageUrl, System.currentTimeMillis() - loadStartTimes.get(finalImageUrl));
                        }
                    }

                    @Override
                    public void onIntermediateImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo) {
                        Logger.d("HorizontalReaderAdapter", "setZoomControllerListener onIntermediateImageSet = ");
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        Logger.d("HorizontalReaderAdapter", "setZoomControllerListener onFailure throwable = " + throwable.getMessage());
                        holder.failedView.setVisibility(View.VISIBLE);
                        holder.positionText.setVisibility(View.GONE);
                        // Only the app manga dir copy is checked here, never the custom download
                        // file. Deleting it and evicting it from Fresco makes the retried
                        // loadPageImage fall through to the next source.
                        if (filePath.exists()) {
                            filePath.delete();
                            CommUtils.evictImage("file://" + filePath.getAbsolutePath());
                            // The retried call passes retry false, so a second failure does not
                            // loop.
                            if (retry) {
                                loadPageImage(holder, item, false);
                            }
                        } else {
                            // Dropping the start time after a network failure makes the next
                            // attempt start a fresh timer.
                            loadStartTimes.remove(finalImageUrl);
                        }
                        if (pageActionListener != null) {
                            pageActionListener.onPageError(finalImageUrl);
                        }
                        // Failed chapters are named lazily, using the page's offset as index and
                        // its keyword as name, so the error report can list them.
                        if (!chapterInfos.containsKey(item.getOffset())) {
                            ModelChapter modelChapter = new ModelChapter();
                            modelChapter.setIndex(item.getOffset());
                            modelChapter.setName(item.getKeyword());
                            chapterInfos.put(item.getOffset(), modelChapter);
                        }
                        if (pageErrors.containsKey(item.getOffset())) {
                            pageErrors.get(item.getOffset()).add(throwable.toString());
                        } else {
                            List<String> errorList = new ArrayList<>();
                            errorList.add(throwable.toString());
                            pageErrors.put(item.getOffset(), errorList);
                        }
                        throwable.printStackTrace();
                    }
                };
        Uri uri = Uri.parse(imageUrl);
        com.facebook.drawee.controller.AbstractDraweeController draweeController = ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setControllerListener(listener))
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri)
                        .setProgressiveRenderingEnabled(true)
                        .setCacheChoice(ImageRequest.CacheChoice.SMALL)
                        .build()))
                .build();
        // Setting a new controller replaces any load still running for a recycled holder.
        holder.imageView.setController(draweeController);
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
        notifyDataSetChanged();
    }

    /**
     * Draws nothing when ads are disabled by the preference read at construction. The CTA is
     * pinned to the bottom with 14dp margins in both orientations; portrait also pushes the
     * background image down by 120dp. If no ad has loaded yet, the row keeps its progress layout
     * visible.
     */
    private void bindAdView(com.privevik.yaoi.bl.model.BookListParams item, AdViewHolder holder, int position) {
        if (adEnabled) {
            RelativeLayout.LayoutParams ctaLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            Logger.d(LOG_TAG, "Prefs.isReadLandscape(mContext) = " + AppPrefs.isReadLandscape(context));
            RelativeLayout.LayoutParams bgLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (AppPrefs.isReadLandscape(context)) {
                ctaLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ctaLayoutParams.bottomMargin = CommUtils.dpToPx(context, 14.0f);
            } else {
                ctaLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ctaLayoutParams.bottomMargin = CommUtils.dpToPx(context, 14.0f);
                bgLayoutParams.topMargin = CommUtils.dpToPx(context, 120.0f);
            }
            ctaLayoutParams.leftMargin = CommUtils.dpToPx(context, 14.0f);
            ctaLayoutParams.rightMargin = CommUtils.dpToPx(context, 14.0f);
            holder.ctaButton.setLayoutParams(ctaLayoutParams);
            holder.bgImageView.setLayoutParams(bgLayoutParams);
            // SimpleDraweeView's aspect ratio is width over height, so the background is 1.91
            // times as wide as it is tall.
            holder.bgImageView.setAspectRatio(1.91f);
            holder.adContainer.setTag(position);
            // Every network other than mobvista uses the Facebook Audience Network ad; the same
            // cached ad object is bound into each ad row.
            if (!"mobvista".equals(adPriority)) {
                Logger.d(LOG_TAG, "initAdFan chapter end");
                if (fanNativeAd != null) {
                    bindFanAd(holder, fanNativeAd);
                }
            } else {
                Logger.d(LOG_TAG, " initADMobVista");
                if (mobvistaCampaign != null) {
                    bindMobvistaAd(holder, mobvistaCampaign);
                    holder.progressLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The three views form one state: error when headLoading and loadError, loading when
     * headLoading without error, and "no more" when headLoading is false; loadError alone with
     * headLoading false hides all three. The error event is logged on every bind in the error
     * state.
     */
    private void bindHeaderHolder(HeaderViewHolder holder) {
        if (headLoading && loadError) {
            FlurryHelper.logEvent("page_manga_read_chapter_error");
        }
        holder.errorView.setVisibility(headLoading && loadError ? View.VISIBLE : View.GONE);
        holder.loadingView.setVisibility(headLoading && !loadError ? View.VISIBLE : View.GONE);
        holder.noMoreText.setVisibility(headLoading || loadError ? View.GONE : View.VISIBLE);
        holder.refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chapterListener != null) {
                    // Index 1 is the first real page, so this asks for the chapter before it; it
                    // needs at least one page between the placeholders.
                    chapterListener.onChapterChange(getItem(1).getOffset() - 1, false);
                }
            }
        });
    }

    /**
     * Same three-state rule as the header, driven by tailLoading and the shared loadError flag.
     */
    private void bindFooterHolder(FooterViewHolder holder) {
        if (tailLoading && loadError) {
            FlurryHelper.logEvent("page_manga_read_chapter_error");
        }
        holder.errorView.setVisibility(tailLoading && loadError ? View.VISIBLE : View.GONE);
        holder.loadingView.setVisibility(tailLoading && !loadError ? View.VISIBLE : View.GONE);
        holder.noMoreText.setVisibility(tailLoading || loadError ? View.GONE : View.VISIBLE);
        holder.refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chapterListener != null) {
                    // getItemCount() - 2 is the last page before the footer, so this asks for the chapter
                    // after it.
                    chapterListener.onChapterChange(getItem(getItemCount() - 2).getOffset() + 1, true);
                }
            }
        });
    }

    /**
     * The one loadError flag drives both placeholders, so an error shows at either end that is
     * still loading.
     */
    public boolean isLoadError() {
        return loadError;
    }

    public void setHeadLoading(boolean headLoading) {
        this.headLoading = headLoading;
        // Only the header row is rebound, at index 0.
        notifyItemChanged(0);
    }

    public void setTailLoading(boolean tailLoading) {
        this.tailLoading = tailLoading;
        // Only the footer row is rebound, at the last index.
        notifyItemChanged(getItemCount() - 1);
    }

    public void showLoadError() {
        loadError = true;
        notifyItemChanged(0);
        notifyItemChanged(getItemCount() - 1);
    }

    public void hideLoadError() {
        loadError = false;
        notifyItemChanged(0);
        notifyItemChanged(getItemCount() - 1);
    }

    public void setPageListener(com.privevik.yaoi.bl.activities.reader.ReaderView.PageSelectListener listener) {
        this.pageListener = listener;
    }

    public void setChapterListener(com.privevik.yaoi.bl.activities.reader.ReaderCallback.ChapterChangeListener l) {
        this.chapterListener = l;
    }

    public void setReaderEventListener(com.privevik.yaoi.bl.activities.reader.ReaderCallback.ReaderEventListener l) {
        this.eventListener = l;
    }

    public void setPageClickListener(com.privevik.yaoi.bl.activities.reader.ReaderCallback.PageActionListener l) {
        this.pageActionListener = l;
    }

    /**
     * CommUtils.getCountryAd is asked for priority slot 0; a null or empty answer falls back to
     * "mobvista".
     */
    private void loadAdPriority() {
        adPriority = CommUtils.getCountryAd(0, context);
        if (TextUtils.isEmpty(adPriority)) {
            adPriority = "mobvista";
        }
        Logger.d(LOG_TAG, "mpriorityAd = " + adPriority);
    }

    /**
     * Creates only the chosen network's loader. Mobvista asks for two ads but keeps just the first
     * campaign; the Facebook manager asks for one. Each listener stores its ad and sets adLoaded,
     * and the next bind of an ad row displays it.
     */
    private void initAds() {
        if ("mobvista".equals(adPriority)) {
            Map<String, Object> properties = MvNativeHandler.getNativeProperties(context.getResources().getString(R.string.mobvista_list_reader));
            properties.put("ad_num", 2);
            mvNativeHandler = new MvNativeHandler(properties, context);
            mvNativeHandler.setAdListener(new NativeListener.NativeAdListener() {
                @Override
                public void onAdLoaded(List<Campaign> campaigns, int template) {
                    Logger.d(LOG_TAG, "onload campaigns template=" + template);
                    if (campaigns != null && campaigns.size() > 0) {
                        mobvistaCampaign = campaigns.get(0);
                        Logger.d(LOG_TAG, "showADMobVista onAdLoaded");
                        adLoaded = true;
                    }
                }

                @Override
                public void onAdLoadError(String msg) {
                    Logger.d(LOG_TAG, " onAdLoadError mobvista");
                }

                @Override
                public void onAdClick(Campaign campaign) {
                }

                @Override
                public void onAdFramesLoaded(List<Frame> frames) {
                }
            });
        } else {
            fanAdManager = new NativeAdsManager(context, context.getResources().getString(R.string.fan_list_reader), 1);
            fanAdManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    Logger.d(LOG_TAG, "onAdLoaded facebook nativead = " + fanAdManager.nextNativeAd());
                    fanNativeAd = fanAdManager.nextNativeAd();
                    adLoaded = true;
                }

                @Override
                public void onAdError(com.facebook.ads.AdError adError) {
                }
            });
        }
    }

    /**
     * A forced call always loads. Otherwise it loads only when currentNum is exactly ten below the
     * item count and no ad has arrived; for example, with 25 items, binding position 15 gives 25 -
     * 15 = 10 and triggers a load.
     */
    public void checkAdLoad(int currentNum, boolean forceLoad) {
        if (forceLoad) {
            loadAds();
            return;
        }
        if (pageItems != null && pageItems.size() - currentNum == 10 && !adLoaded) {
            loadAds();
        }
    }

    private void loadAds() {
        // Uses the handler that initAds created for the same priority string, so the other
        // network's null field is never touched.
        if ("mobvista".equals(adPriority)) {
            Logger.d(LOG_TAG, " initAdHolder mobvista");
            mvNativeHandler.load();
        } else {
            Logger.d(LOG_TAG, " initAdHolder fan");
            fanAdManager.loadAds(EnumSet.of(NativeAd.MediaCacheFlag.ICON, NativeAd.MediaCacheFlag.IMAGE));
        }
    }

    private void bindMobvistaAd(AdViewHolder holder, Campaign campaign) {
        Logger.d(LOG_TAG, "showADMobVista ");
        // Mobvista creatives go into the Fresco background view, so the Facebook MediaView is
        // hidden.
        holder.mediaView.setVisibility(View.GONE);
        holder.bgImageView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(campaign.getIconUrl())) {
            holder.iconView.setImageURI(campaign.getIconUrl());
        }
        Logger.d(LOG_TAG, "imgurl = " + campaign.getImageUrl());
        if (!TextUtils.isEmpty(campaign.getImageUrl())) {
            CommUtils.loadResizedImage(holder.bgImageView, campaign.getImageUrl(), 4, 4);
        }
        // Concatenating with "" turns a null field into the text "null" rather than throwing.
        holder.ctaButton.setText("" + campaign.getAdCall());
        holder.titleView.setText("" + campaign.getAppName());
        holder.descView.setText("" + campaign.getAppDesc());
        // Registers the whole container, so any tap on the ad row counts as a click.
        mvNativeHandler.registerView(holder.adContainer, campaign);
    }

    private void bindFanAd(AdViewHolder holder, NativeAd nativeAd) {
        holder.progressLayout.setVisibility(View.GONE);
        Logger.d(LOG_TAG, "showADFan");
        if (nativeAd != null) {
            // Detaches the ad from any container it was registered to before it is registered with
            // this holder's views.
            nativeAd.unregisterView();
            Logger.d(LOG_TAG, "show AD Fan  title = " + nativeAd.getAdTitle());
            holder.bgImageView.setVisibility(View.GONE);
            holder.mediaView.setVisibility(View.VISIBLE);
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), holder.iconView);
            holder.mediaView.setNativeAd(nativeAd);
            holder.ctaButton.setText(nativeAd.getAdCallToAction() + "");
            holder.titleView.setText(nativeAd.getAdTitle() + "");
            holder.descView.setText(nativeAd.getAdBody() + "");
            com.facebook.ads.AdChoicesView adOptionsView = new com.facebook.ads.AdChoicesView(context, nativeAd, true);
            if (adOptionsView != null) {
                holder.adChoicesContainer.setVisibility(View.VISIBLE);
                holder.adChoicesContainer.removeAllViews();
                holder.adChoicesContainer.addView(adOptionsView);
            } else {
                holder.adChoicesContainer.setVisibility(View.GONE);
            }
            // Only the media view and the CTA button are registered as clickable for this ad.
            List<View> clickableViews = new ArrayList<View>();
            clickableViews.add(holder.mediaView);
            clickableViews.add(holder.ctaButton);
            nativeAd.registerViewForInteraction(holder.adContainer, clickableViews);
        }
    }

    /**
     * Looks up the same view ids as FooterViewHolder, so both placeholder layouts must define all
     * four.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout loadingView;
        private LinearLayout errorView;
        private LinearLayout refreshView;
        private TextView noMoreText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            loadingView = (LinearLayout) itemView.findViewById(R.id.ll_loading_chapter);
            errorView = (LinearLayout) itemView.findViewById(R.id.ll_loading_chapter_error);
            refreshView = (LinearLayout) itemView.findViewById(R.id.ll_chapter_refresh);
            noMoreText = (TextView) itemView.findViewById(R.id.reader_tv_no_more_chapter);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout loadingView;
        private LinearLayout errorView;
        private LinearLayout refreshView;
        private TextView noMoreText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loadingView = (LinearLayout) itemView.findViewById(R.id.ll_loading_chapter);
            errorView = (LinearLayout) itemView.findViewById(R.id.ll_loading_chapter_error);
            refreshView = (LinearLayout) itemView.findViewById(R.id.ll_chapter_refresh);
            noMoreText = (TextView) itemView.findViewById(R.id.reader_tv_no_more_chapter);
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ZoomableDraweeView imageView;
        View failedView;
        View reloadView;
        View feedbackView;
        TextView positionText;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ZoomableDraweeView) itemView.findViewById(R.id.img);
            // Lets the parent intercept touches even while the page is zoomed; long-press handling
            // is turned off and taps go to ZoomTapListener.
            imageView.setAllowTouchInterceptionWhileZoomed(true);
            imageView.setIsLongpressEnabled(false);
            imageView.setTapListener(new com.privevik.yaoi.bl.view.zoomable.ZoomTapListener(imageView));
            failedView = itemView.findViewById(R.id.v_failed);
            reloadView = itemView.findViewById(R.id.v_reload);
            feedbackView = itemView.findViewById(R.id.llFeedBack);
            positionText = (TextView) itemView.findViewById(R.id.tv_position);
        }
    }

    class AdViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout adContainer;
        ImageView bgImage;
        SimpleDraweeView bgImageView;
        MediaView mediaView;
        SimpleDraweeView iconView;
        CustomTextView ctaButton;
        CustomTextView titleView;
        CustomTextView descView;
        ImageView bottomImage;
        RelativeLayout progressLayout;
        LinearLayout adChoicesContainer;

        public AdViewHolder(View itemView) {
            super(itemView);
            adContainer = (RelativeLayout) itemView.findViewById(R.id.rlAdView);
            bgImage = (ImageView) itemView.findViewById(R.id.iv_bg);
            bgImageView = (SimpleDraweeView) itemView.findViewById(R.id.dv_bg_img);
            mediaView = (MediaView) itemView.findViewById(R.id.mv_bg_img);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.dv_icon);
            ctaButton = (CustomTextView) itemView.findViewById(R.id.btn_turn);
            titleView = (CustomTextView) itemView.findViewById(R.id.tv_title);
            descView = (CustomTextView) itemView.findViewById(R.id.tv_des);
            bottomImage = (ImageView) itemView.findViewById(R.id.iv_bottom);
            progressLayout = (RelativeLayout) itemView.findViewById(R.id.rlProgress);
            adChoicesContainer = (LinearLayout) itemView.findViewById(R.id.ad_choices_container);
        }
    }
}
