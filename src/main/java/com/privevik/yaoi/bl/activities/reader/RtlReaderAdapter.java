/*
 * Feeds the right-to-left reader's pager from one list of BookListParams stored back to front,
 * picking each item's layout from its sort order: 2 is a page image, 1 an ad, 3 the header that
 * leads to the previous chapter and 4 the footer that leads to the next. Chapters are spliced in
 * at the front (next) or the back (previous) around the header and footer, which
 * ensureHeaderFooter creates on first use. Page images come from the manga directory, then a user
 * download path, and otherwise from their URL, and load times, failures and per-chapter errors go
 * into maps the caller can supply. Binding and chapter insertion also drive one native ad source,
 * chosen once in the constructor.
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
import com.privevik.yaoi.bl.model.BookListParams;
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
import com.privevik.yaoi.bl.view.zoomable.ZoomTapListener;
import com.privevik.yaoi.bl.view.zoomable.ZoomableDraweeView;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.NativeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager adapter for the right-to-left reader. Items live in one list stored back to front: index 0 is
 * the footer that leads into the next chapter, the last index is the header that leads to the
 * previous one, and pages sit between them in reverse reading order. Each item's view type is its
 * getSortOrder().
 */
public class RtlReaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = RtlReaderAdapter.class.getSimpleName();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds footer, pages and header in reverse reading order: index 0 is the footer and the last
     * index is the header, so the pager shows higher indexes first.
     */
    private List<BookListParams> pages = new ArrayList<>();

    private boolean adEnabled = false;
    private String adSource;
    /**
     * Keyed by chapter offset (BookListParams.getOffset()); each list collects throwable strings
     * from failed page loads, with a matching ModelChapter entry in the next map.
     */
    private HashMap<Integer, List<String>> chapterErrors = new HashMap<>();
    private HashMap<Integer, ModelChapter> chapters = new HashMap<>();
    /**
     * Set by either ad listener when an ad arrives and cleared by addNextChapter; while true,
     * maybeLoadAd's non-forced check starts no new load.
     */
    private boolean adLoaded;

    /**
     * Keyed by request URL. A start time is only recorded for network URLs, so local file loads
     * never get a duration in the map below.
     */
    private HashMap<String, Long> loadStartTimes = new HashMap<>();
    private HashMap<String, Long> loadDurations = new HashMap<>();

    private ReaderView.PageSelectListener pageListener;
    private ReaderCallback.PageActionListener pageClickListener;
    private ReaderCallback.ChapterChangeListener chapterListener;
    private ReaderCallback.ReaderEventListener stateListener;

    /**
     * Used as resize options when downloadPage re-fetches a page image.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    private boolean favorite = false;
    /**
     * The header and footer flags and hasError together choose which of the loading, error or
     * no-more views bindHeader and bindFooter show.
     */
    private boolean headerEnabled = true;
    private boolean footerEnabled = true;
    private boolean hasError = false;

    private MvNativeHandler nativeHandler;
    private Campaign mobvistaCampaign;

    private NativeAdsManager fanAdManager;
    private NativeAd fanNativeAd;

    public RtlReaderAdapter(Context context) {
        this.context = context;
        adEnabled = AppPrefs.canShowAdReadend(context);
        inflater = LayoutInflater.from(context);
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        // adSource must be set before initAds, which builds the loader for that source only.
        loadAdSource();
        initAds();
    }

    /**
     * Appends and then reverses the whole list, old items included; for example, adding [a, b] to
     * an empty list leaves [b, a]. No change notification is sent here.
     */
    public void addPages(List<BookListParams> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        pages.addAll(urls);
        Collections.reverse(pages);
    }

    // Pages are kept in reverse order: the footer sits first, the header last.
    private void ensureHeaderFooter() {
        // Runs only on an empty list: the footer goes in first at index 0 and the header second at
        // index 1, keeping the reversed layout from the start.
        if (pages.isEmpty()) {
            BookListParams header = new BookListParams();
            header.setSortOrder(3);
            BookListParams footer = new BookListParams();
            footer.setSortOrder(4);
            pages.add(footer);
            pages.add(header);
            notifyDataSetChanged();
        }
    }

    /**
     * Trace with pages [F, p3, p2, p1, H] and next chapter [q1, q2]: the copies are reversed to
     * [q2, q1], the footer is taken off, the copies go in at the front and the footer is put back
     * at 0, giving [F, q2, q1, p3, p2, p1, H], which reads H, p1 to p3, q1, q2, F from the highest
     * index down.
     */
    public void addNextChapter(List<BookListParams> params) {
        ensureHeaderFooter();
        List<BookListParams> copies = CommUtils.copyList(params);
        Collections.reverse(copies);

        // The footer is removed first so the new pages land in front of the old ones; putting it
        // back at index 0 keeps it first.
        BookListParams lastFooter = pages.remove(0);
        pages.addAll(0, copies);

        int firstPos = 0;
        int lastPos = copies.size() - 1;
        // Index 0 now holds a page where the footer was, so that item is rebound.
        notifyItemChanged(firstPos);
        notifyItemRangeInserted(firstPos, lastPos);

        int footerPos = 0;
        pages.add(footerPos, lastFooter);
        notifyItemInserted(footerPos);

        // A new chapter means a new ad slot, so the flag is reset so that a later check can load
        // again.
        adLoaded = false;
        Logger.debug(TAG, "addNextData size = " + params.size());
        // Chapters of 10 pages or fewer force a load right away; longer ones go through
        // maybeLoadAd's exact ten-from-the-end test using the index where the new pages end.
        if (params.size() <= 10) {
            maybeLoadAd(pages.size() - params.size(), true);
        } else {
            maybeLoadAd(pages.size() - params.size(), false);
        }
    }

    /**
     * Trace with pages [F, p3, p2, p1, H] and previous chapter [o1, o2]: the copies become [o2,
     * o1], the header at index 4 is removed, the copies are appended and the header goes back on
     * the end, giving [F, p3, p2, p1, o2, o1, H], so o1 is read right after the header.
     */
    public void addPreviousChapter(List<BookListParams> params) {
        ensureHeaderFooter();
        List<BookListParams> copies = CommUtils.copyList(params);
        Collections.reverse(copies);

        int headerPos = pages.size() - 1;
        BookListParams lastHeader = pages.remove(headerPos);
        notifyItemRemoved(headerPos);
        pages.addAll(copies);

        int firstPos = headerPos;
        int lastPos = headerPos + copies.size() - 1;
        notifyItemInserted(firstPos);
        notifyItemRangeInserted(firstPos + 1, lastPos - firstPos);
        // The list now ends at the last inserted page, so its size is the index the header takes
        // once appended.
        headerPos = pages.size();

        pages.add(lastHeader);
        notifyItemInserted(headerPos);

        // Unlike addNextChapter, an ad load is requested on every previous chapter, whatever its
        // length and whether or not an ad is already loaded.
        loadAd();
    }

    /**
     * The given maps are held, not copied, so the timings that bindPageImage records go straight
     * into the caller's maps.
     */
    public void setLoadStats(HashMap<String, Long> loadStartTimes, HashMap<String, Long> loadDurations) {
        this.loadStartTimes = loadStartTimes;
        this.loadDurations = loadDurations;
    }

    /**
     * Also held by reference: failed page loads add entries to the caller's maps, keyed by chapter
     * offset.
     */
    public void setChapterData(HashMap<Integer, List<String>> chapterErrors, HashMap<Integer, ModelChapter> chapters) {
        this.chapterErrors = chapterErrors;
        this.chapters = chapters;
    }

    /**
     * Only page items (sort order 2) at a valid index are reloaded; headers, footers, ads and
     * positions out of range are ignored.
     */
    public void reloadPage(int position) {
        if (position >= 0 && position < pages.size()) {
            BookListParams params = pages.get(position);
            String url = params.getCoverUrl();
            if (params.getSortOrder() == 2) {
                // Cached pages live at mangaDir/title/chapter offset/MD5 of the image URL;
                // bindPageImage builds the same path, so both must change together.
                String filePath = StoragePaths.mangaDir + File.separator + params.getTitle() + File.separator + params.getOffset() + File.separator + Md5Util.computeMd5(url);
                File file = new File(filePath);
                String fileExtPath = AppPrefs.getDownLoadPath(context);
                // The download path is only used when it is set and differs from the base
                // directory.
                if (!TextUtils.isEmpty(fileExtPath) && !fileExtPath.equals(StoragePaths.baseDir)) {
                    fileExtPath = fileExtPath + File.separator + params.getTitle() + File.separator + params.getOffset() + File.separator + Md5Util.computeMd5(url);
                } else {
                    fileExtPath = "";
                }
                File fileExt = new File(fileExtPath);
                // A saved copy is deleted, evicted from the image cache under its file URI and
                // downloaded again to the same path; with no saved copy only the URL's cache entry
                // is evicted. The item is rebound either way.
                if (file.exists()) {
                    file.delete();
                    CommUtils.evictImage("file://" + filePath);
                    downloadPage(Uri.parse(url), new File(filePath));
                } else if (fileExt.exists()) {
                    fileExt.delete();
                    CommUtils.evictImage("file://" + fileExtPath);
                    downloadPage(Uri.parse(url), new File(fileExtPath));
                } else {
                    CommUtils.evictImage(url);
                }
                notifyItemChanged(position);
            }
        }
    }


    /**
     * Fetches the page again through the image pipeline at screen size and, once a bitmap arrives,
     * copies the encoded file the pipeline cached on disk to target; failures are ignored.
     */
    private void downloadPage(Uri uri, File target) {
        final Uri imageUri = uri;
        final File targetFile = target;
        final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(imageUri)
                .setProgressiveRenderingEnabled(true)
                .setAutoRotateEnabled(true)
                .setLocalThumbnailPreviewsEnabled(true)
                .setResizeOptions(new ResizeOptions(screenWidth, screenHeight))
                .setCacheChoice(ImageRequest.CacheChoice.SMALL)
                .build();
        Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context).subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                // The encoded cache key is built from the source URI, so a plain request for the
                // same URI finds the file that the resized request stored.
                ImageRequest imageRequest = ImageRequest.fromUri(imageUri);
                CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
                BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                try {
                    // The cast expects a file-backed cache entry; any exception, including one
                    // from a missing entry, is printed and the copy is skipped, leaving no file at
                    // target.
                    FileUtil.copyFile(((FileBinaryResource) resource).getFile(), targetFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
            }
        }, com.facebook.common.executors.CallerThreadExecutor.getInstance());

        DraweeHolder draweeHolder = DraweeHolder.create(new GenericDraweeHierarchyBuilder(context.getResources())
                .setFadeDuration(300)
                .setProgressBarImage(new com.facebook.drawee.drawable.ProgressBarDrawable())
                .build(), context);
        ((PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(draweeHolder.getController())
                .setImageRequest(imageRequest)
                .build()).onClick();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they move whenever a chapter is inserted at the front.
        return position;
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }


    public BookListParams getPage(int position) {
        return pages.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The sort order doubles as view type, so onCreateViewHolder must have a case for every
        // order that can appear in the list.
        return pages.get(position).getSortOrder();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result = null;
        View rootView = null;
        // Only the orders 1 to 4 have a layout.
        switch (viewType) {
            case 2:
                rootView = inflater.inflate(R.layout.item_reader_horizontal, parent, false);
                result = new PageHolder(rootView);
                break;
            case 1:
                rootView = inflater.inflate(R.layout.item_vertical_reader_ad, parent, false);
                result = new AdHolder(rootView);
                break;
            case 3:
                rootView = inflater.inflate(R.layout.item_reader_horizontal_header, parent, false);
                result = new HeaderHolder(rootView);
                break;
            case 4:
                rootView = inflater.inflate(R.layout.item_reader_horizontal_footer, parent, false);
                result = new FooterHolder(rootView);
                break;
        }
        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every bind runs the ad check with the bound index; with 40 items, binding index 30
        // starts a load while adLoaded is false.
        maybeLoadAd(position, false);

        if (holder instanceof PageHolder) {
            bindPage(position, (PageHolder) holder);
        } else if (holder instanceof AdHolder) {
            bindAd(getPage(position), (AdHolder) holder, position);
        } else if (holder instanceof HeaderHolder) {
            bindHeader((HeaderHolder) holder);
        } else if (holder instanceof FooterHolder) {
            bindFooter((FooterHolder) holder);
        }
    }

    private void bindPage(final int position, final PageHolder holder) {
        holder.reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder's position when tapped, since a chapter added at the front after
                // binding moves it.
                int current = holder.getLayoutPosition();
                reloadPage(current);
                FlurryHelper.logEvent("click_page_manga_read_pic_refresh");
                if (pageClickListener != null) {
                    // Reads the page at the current index, after reloadPage has run, so it reports
                    // the URL of the page the tapped holder shows now.
                    pageClickListener.onPageClick(pages.get(current).getCoverUrl());
                }
            }
        });

        holder.feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pageClickListener != null) {
                    pageClickListener.onRefreshClick();
                }
            }
        });


        // Passing true allows one automatic rebind if a cached file fails to decode.
        bindPageImage(holder, pages.get(position), true);
        Logger.debug(TAG, "setControllerListener position = " + position);
    }


    /**
     * Picks the image source in a fixed order (main cache file, then download-path file, then
     * network URL) and attaches a controller whose listener updates the holder's views and records
     * timing and errors.
     */
    public void bindPageImage(final PageHolder holder, final BookListParams params, final boolean reload) {
        holder.failedView.setVisibility(View.GONE);
        // Shows status plus one as the placeholder label until the image is set; status 0 shows
        // "1".
        holder.positionView.setText((params.getStatus() + 1) + "");
        holder.positionView.setVisibility(View.VISIBLE);

        String url = params.getCoverUrl();
        String filePath = StoragePaths.mangaDir + File.separator + params.getTitle() + File.separator + params.getOffset() + File.separator + Md5Util.computeMd5(params.getCoverUrl());

        String fileExtPath = AppPrefs.getDownLoadPath(context);
        if (!TextUtils.isEmpty(fileExtPath) && !fileExtPath.equals(StoragePaths.baseDir)) {
            fileExtPath = fileExtPath + File.separator + params.getTitle() + File.separator + params.getOffset() + File.separator + Md5Util.computeMd5(params.getCoverUrl());
        } else {
            fileExtPath = "";
        }
        final File file = new File(filePath);
        final File fileExt = new File(fileExtPath);
        Logger.debug(TAG, "setControllerListener filePath = " + filePath);
        if (file.exists()) {
            Logger.debug(TAG, "setControllerListener filePath exists   ");
            url = "file://" + filePath;
        } else if (fileExt.exists()) {
            Logger.debug(TAG, "setControllerListener filePathExt exists   ");
            url = "file://" + fileExtPath;
        } else if (!loadStartTimes.containsKey(url)) {
            loadStartTimes.put(url, System.currentTimeMillis());
        }

        // requestUrl is the URL actually loaded (file or network), and it is the key for both
        // timing maps and the error callback.
        final String requestUrl = url;

        BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                Logger.debug("HorizontalReaderAdapter", "setZoomControllerListener onFinalImageSet = ");
                holder.failedView.setVisibility(View.GONE);
                holder.positionView.setVisibility(View.GONE);
                // A duration is stored once per URL, and only when a start time exists, which
                // rules out local files.
                if (!loadDurations.containsKey(requestUrl) && loadStartTimes.containsKey(requestUrl)) {
                    loadDurations.put(requestUrl, System.currentTimeMillis() - loadStartTimes.get(requestUrl));
                }
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                Logger.debug("HorizontalReaderAdapter", "setZoomControllerListener onIntermediateImageSet = ");
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                Logger.debug("HorizontalReaderAdapter", "setZoomControllerListener onFailure throwable = " + throwable.getMessage());
                holder.failedView.setVisibility(View.VISIBLE);
                holder.positionView.setVisibility(View.GONE);
                // Only a failed file in the main cache is deleted and evicted; with reload true
                // the page is rebound once with reload false, so the next try falls through to the
                // download path or the network and cannot loop.
                if (file.exists()) {
                    file.delete();
                    CommUtils.evictImage("file://" + file.getAbsolutePath());
                    if (reload) {
                        bindPageImage(holder, params, false);
                    }
                } else {
                    // The start time is dropped so a later try is timed from its own start.
                    loadStartTimes.remove(requestUrl);
                }

                if (pageClickListener != null) {
                    pageClickListener.onPageError(requestUrl);
                }

                // Makes sure the failed page's chapter has an entry built from its offset and
                // keyword before its error string is added to that offset's list.
                if (!chapters.containsKey(params.getOffset())) {
                    ModelChapter chapter = new ModelChapter();
                    chapter.setIndex(params.getOffset());
                    chapter.setName(params.getKeyword());
                    chapters.put(params.getOffset(), chapter);
                }
                if (chapterErrors.containsKey(params.getOffset())) {
                    chapterErrors.get(params.getOffset()).add(throwable.toString());
                } else {
                    List<String> errors = new ArrayList<>();
                    errors.add(throwable.toString());
                    chapterErrors.put(params.getOffset(), errors);
                }
                throwable.printStackTrace();
            }
        };
        // No resize options are set here, unlike downloadPage, so the image is decoded at its full
        // size.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(requestUrl))
                        .setProgressiveRenderingEnabled(true)
                        .setCacheChoice(ImageRequest.CacheChoice.SMALL)
                        .build())
                .build();
        holder.zoomView.setController(controller);

    }


    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
        // Rebinds every item, ads and header and footer included.
        notifyDataSetChanged();
    }


    private void bindAd(BookListParams page, AdHolder holder, final int position) {
        // With the preference off, the ad item stays in the list but nothing is bound into its
        // views.
        if (!adEnabled) return;
        RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Logger.debug(TAG, "Prefs.isReadLandscape(mContext) = " + AppPrefs.isReadLandscape(context));

        RelativeLayout.LayoutParams layADFan = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both orientations put the call-to-action button at the bottom with a 14 dp margin; only
        // portrait pushes the background image down by 120 dp.
        if (AppPrefs.isReadLandscape(context)) {
            lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lay.bottomMargin = CommUtils.dpToPx(context, 14.0f);
        } else {
            lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lay.bottomMargin = CommUtils.dpToPx(context, 14.0f);
            layADFan.topMargin = CommUtils.dpToPx(context, 120.0f);
        }
        lay.leftMargin = CommUtils.dpToPx(context, 14.0f);
        lay.rightMargin = CommUtils.dpToPx(context, 14.0f);
        holder.ctaButton.setLayoutParams(lay);
        holder.bgDraweeView.setLayoutParams(layADFan);
        // 1.91 is width over height, so at 1080 px wide the image is about 565 px tall.
        holder.bgDraweeView.setAspectRatio(1.91f);

        // The container is tagged with the bound index, which also shifts when a chapter is
        // inserted at the front.
        holder.adContainer.setTag(position);

        // Only the source chosen at construction is shown; if its ad has not arrived yet, the
        // views keep their current content.
        if ("mobvista".equals(adSource)) {
            Logger.debug(TAG, " initADMobVista");
            if (mobvistaCampaign != null) {
                showMobvistaAd(holder, mobvistaCampaign);
                holder.progressContainer.setVisibility(View.GONE);
            }
        } else {
            Logger.debug(TAG, "initAdFan chapter end");
            if (fanNativeAd != null) {
                showFanAd(holder, fanNativeAd);
            }
        }
    }

    /**
     * Shows error when enabled with an error, loading when enabled without one, and no-more when
     * disabled without one; disabled with an error shows none of the three.
     */
    private void bindHeader(HeaderHolder holder) {
        if (headerEnabled && hasError) {
            FlurryHelper.logEvent("page_manga_read_chapter_error");
        }

        holder.errorView.setVisibility(headerEnabled && hasError ? View.VISIBLE : View.GONE);
        holder.loadingView.setVisibility(headerEnabled && !hasError ? View.VISIBLE : View.GONE);
        holder.noMoreView.setVisibility(headerEnabled || hasError ? View.GONE : View.VISIBLE);
        holder.refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chapterListener != null) {
                    // The item next to the header (index size − 2) is the first page of the
                    // earliest loaded chapter, so the retry asks for the offset before it: offset
                    // 5 asks for 4. The flag passed is false here and true from the footer.
                    chapterListener.onChapterChange(getPage(getItemCount() - 2).getOffset() - 1, false);
                }
            }
        });
    }

    private void bindFooter(FooterHolder holder) {
        if (footerEnabled && hasError) {
            FlurryHelper.logEvent("page_manga_read_chapter_error");
        }

        holder.errorView.setVisibility(footerEnabled && hasError ? View.VISIBLE : View.GONE);
        holder.loadingView.setVisibility(footerEnabled && !hasError ? View.VISIBLE : View.GONE);
        holder.noMoreView.setVisibility(footerEnabled || hasError ? View.GONE : View.VISIBLE);
        holder.refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chapterListener != null) {
                    // Index 1 is the last page of the latest loaded chapter, next to the footer at
                    // 0, so the retry asks for the offset after it: offset 5 asks for 6.
                    chapterListener.onChapterChange(getPage(1).getOffset() + 1, true);
                }
            }
        });
    }

    public boolean isError() {
        return hasError;
    }

    public void setHeaderEnabled(boolean enabled) {
        headerEnabled = enabled;
        // The header always sits at the last index and the footer at index 0, so only that item is
        // rebound.
        notifyItemChanged(getItemCount() - 1);
    }

    public void setFooterEnabled(boolean enabled) {
        footerEnabled = enabled;
        notifyItemChanged(0);
    }

    public void showError() {
        // A single flag drives both ends, so header and footer are both rebound.
        hasError = true;
        notifyItemChanged(0);
        notifyItemChanged(getItemCount() - 1);
    }

    public void hideError() {
        hasError = false;
        notifyItemChanged(0);
        notifyItemChanged(getItemCount() - 1);
    }

    public void setPageListener(ReaderView.PageSelectListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setChapterListener(ReaderCallback.ChapterChangeListener chapterListener) {
        this.chapterListener = chapterListener;
    }

    public void setReaderEventListener(ReaderCallback.ReaderEventListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setPageClickListener(ReaderCallback.PageActionListener pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    /**
     * Holds views for both ad sources: mediaView is shown for the Facebook ad, bgDraweeView for
     * the Mobvista campaign.
     */
    class AdHolder extends RecyclerView.ViewHolder {
        RelativeLayout adContainer;
        MediaView mediaView;
        SimpleDraweeView iconView;
        CustomTextView ctaButton;
        CustomTextView titleView;
        CustomTextView descView;
        ImageView bottomImage;
        RelativeLayout progressContainer;
        ImageView bgImage;
        SimpleDraweeView bgDraweeView;
        LinearLayout choicesContainer;

        public AdHolder(View convertView) {
            super(convertView);

            adContainer = (RelativeLayout) convertView.findViewById(R.id.rlAdView);
            bgImage = (ImageView) convertView.findViewById(R.id.iv_bg);
            bgDraweeView = (SimpleDraweeView) convertView.findViewById(R.id.dv_bg_img);
            mediaView = (MediaView) convertView.findViewById(R.id.mv_bg_img);
            iconView = (SimpleDraweeView) convertView.findViewById(R.id.dv_icon);
            ctaButton = (CustomTextView) convertView.findViewById(R.id.btn_turn);
            titleView = (CustomTextView) convertView.findViewById(R.id.tv_title);
            descView = (CustomTextView) convertView.findViewById(R.id.tv_des);
            bottomImage = (ImageView) convertView.findViewById(R.id.iv_bottom);
            progressContainer = (RelativeLayout) convertView.findViewById(R.id.rlProgress);
            choicesContainer = (LinearLayout) convertView.findViewById(R.id.ad_choices_container);
        }
    }

    class PageHolder extends RecyclerView.ViewHolder {
        ZoomableDraweeView zoomView;
        View failedView;
        View reloadView;
        View feedbackView;
        TextView positionView;

        public PageHolder(View itemView) {
            super(itemView);
            zoomView = (ZoomableDraweeView) itemView.findViewById(R.id.img);
            // Touch interception stays allowed while zoomed so the pager can still handle touches
            // on a zoomed page, and long press is turned off on the image.
            zoomView.setAllowTouchInterceptionWhileZoomed(true);
            zoomView.setIsLongpressEnabled(false);
            zoomView.setTapListener(new ZoomTapListener(zoomView));
            failedView = itemView.findViewById(R.id.v_failed);
            reloadView = itemView.findViewById(R.id.v_reload);
            feedbackView = itemView.findViewById(R.id.llFeedBack);
            positionView = (TextView) itemView.findViewById(R.id.tv_position);
        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        private LinearLayout loadingView;
        private LinearLayout errorView;
        private LinearLayout refreshView;
        private TextView noMoreView;

        public HeaderHolder(View itemView) {
            super(itemView);
            loadingView = (LinearLayout) itemView.findViewById(R.id.ll_loading_chapter);
            errorView = (LinearLayout) itemView.findViewById(R.id.ll_loading_chapter_error);
            refreshView = (LinearLayout) itemView.findViewById(R.id.ll_chapter_refresh);
            noMoreView = (TextView) itemView.findViewById(R.id.reader_tv_no_more_chapter);
        }
    }

    public class FooterHolder extends RecyclerView.ViewHolder {
        private LinearLayout loadingView;
        private LinearLayout errorView;
        private LinearLayout refreshView;
        private TextView noMoreView;

        public FooterHolder(View itemView) {
            super(itemView);
            loadingView = (LinearLayout) itemView.findViewById(R.id.ll_loading_chapter);
            errorView = (LinearLayout) itemView.findViewById(R.id.ll_loading_chapter_error);
            refreshView = (LinearLayout) itemView.findViewById(R.id.ll_chapter_refresh);
            noMoreView = (TextView) itemView.findViewById(R.id.reader_tv_no_more_chapter);
        }
    }

    /**
     * Any source other than "mobvista" selects the Facebook native ad manager, and an empty
     * setting falls back to "mobvista".
     */
    private void loadAdSource() {
        adSource = CommUtils.getCountryAd(0, context);
        if (TextUtils.isEmpty(adSource)) {
            adSource = "mobvista";
        }
        Logger.debug(TAG, "mpriorityAd = " + adSource);
    }

    /**
     * Builds only the loader for adSource, so loadAd and bindAd must branch on the same string, or
     * they would reach a null loader.
     */
    private void initAds() {
        if ("mobvista".equals(adSource)) {
            String unitId = context.getResources().getString(R.string.mobvista_list_reader);
            Map<String, Object> properties = MvNativeHandler.getNativeProperties(unitId);
            // Asks for two campaigns, but onAdLoaded keeps only the first.
            properties.put("ad_num", 2);
            nativeHandler = new MvNativeHandler(properties, context);
            nativeHandler.setAdListener(new NativeListener.NativeAdListener() {
                @Override
                public void onAdLoaded(List<Campaign> campaignList, int template) {
                    Logger.debug(TAG, "onload campaigns template=" + template);
                    // An empty or null list leaves the previous campaign and adLoaded unchanged.
                    if (campaignList != null && campaignList.size() > 0) {
                        mobvistaCampaign = campaignList.get(0);
                        Logger.debug(TAG, "showADMobVista onAdLoaded");
                        adLoaded = true;
                    }
                }

                @Override
                public void onAdLoadError(String message) {
                    Logger.debug(TAG, " onAdLoadError mobvista");
                }

                @Override
                public void onAdClick(Campaign campaign) {
                }

                @Override
                public void onAdFramesLoaded(List<Frame> list) {
                }

            });
        } else {
            fanAdManager = new NativeAdsManager(context, context.getResources().getString(R.string.fan_list_reader), 1);
            fanAdManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    Logger.debug(TAG, "onAdLoaded facebook nativead = " + fanAdManager.nextNativeAd());
                    fanNativeAd = fanAdManager.nextNativeAd();
                    adLoaded = true;
                }

                @Override
                public void onAdError(AdError error) {
                }
            });
        }
    }

    /**
     * A forced call loads at once; otherwise a load starts only when position is exactly ten
     * before the end and no ad is loaded. With 25 items only position 15 triggers.
     */
    public void maybeLoadAd(int position, boolean force) {
        if (force) {
            loadAd();
        } else {
            if (pages != null && pages.size() - position == 10 && !adLoaded) {
                loadAd();
            }
        }
    }

    /**
     * Both loaders only report through the listeners set in initAds, which store the result for
     * the next bindAd.
     */
    private void loadAd() {
        if ("mobvista".equals(adSource)) {
            Logger.debug(TAG, " loadAD mobvista");
            nativeHandler.load();
        } else {
            Logger.debug(TAG, " loadAD fan");
            fanAdManager.loadAds(EnumSet.of(NativeAd.MediaCacheFlag.ICON, NativeAd.MediaCacheFlag.IMAGE));
        }
    }

    /**
     * Uses the Drawee image view instead of the media view; icon and image are loaded only when
     * their URLs are non-empty.
     */
    private void showMobvistaAd(AdHolder holder, Campaign campaign) {
        Logger.debug(TAG, "showADMobVista ");
        holder.mediaView.setVisibility(View.GONE);
        holder.bgDraweeView.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(campaign.getIconUrl())) {
            holder.iconView.setImageURI(campaign.getIconUrl());
        }

        Logger.debug(TAG, "imgurl = " + campaign.getImageUrl());

        if (!TextUtils.isEmpty(campaign.getImageUrl())) {
            CommUtils.loadResizedImage(holder.bgDraweeView, campaign.getImageUrl(), 4, 4);
        }

        // Appending "" turns a null field into the text "null", not an empty string.
        holder.ctaButton.setText(campaign.getAdCall() + "");

        holder.titleView.setText(campaign.getAppName() + "");
        holder.descView.setText(campaign.getAppDesc() + "");

        // Hands the container to the native handler so it can track clicks and impressions for
        // this campaign.
        nativeHandler.registerView(holder.adContainer, campaign);

    }

    /**
     * One NativeAd object is shared by every ad item, so it is unregistered from its previous view
     * before being bound to this holder.
     */
    private void showFanAd(AdHolder holder, NativeAd ad) {
        holder.progressContainer.setVisibility(View.GONE);
        Logger.debug(TAG, "showADFan");
        if (ad != null) {
            ad.unregisterView();
            Logger.debug(TAG, "show AD Fan  title = " + ad.getAdTitle());
            holder.bgDraweeView.setVisibility(View.GONE);
            holder.mediaView.setVisibility(View.VISIBLE);
            NativeAd.downloadAndDisplayImage(ad.getAdIcon(), holder.iconView);
            holder.mediaView.setNativeAd(ad);
            holder.ctaButton.setText(ad.getAdCallToAction() + "");
            holder.titleView.setText(ad.getAdTitle() + "");
            holder.descView.setText(ad.getAdBody() + "");
            AdChoicesView adChoicesView = new AdChoicesView(context, ad, true);
            if (adChoicesView != null) {
                holder.choicesContainer.setVisibility(View.VISIBLE);
                // Old children are cleared so a rebound holder shows one choices view, not a
                // growing stack.
                holder.choicesContainer.removeAllViews();
                holder.choicesContainer.addView(adChoicesView);
            } else {
                holder.choicesContainer.setVisibility(View.GONE);
            }

            // Only the media view and the call-to-action button respond to clicks, not the title,
            // description or icon.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(holder.mediaView);
            clickableViews.add(holder.ctaButton);

            ad.registerViewForInteraction(holder.adContainer, clickableViews);
        }
    }
}
