/*
 * Runs a manga chapter reader. It loads one chapter at a time, first from the local database and
 * otherwise from the network, and turns each chapter's image list into page items. The same items
 * are fed to three adapters (a vertical list, a horizontal pager and a right-to-left pager), so
 * switching the read mode keeps the reader's place. The isLoadingData flag allows one load at a
 * time; database and network work runs on TaskExecutor, and adapter and view updates are posted
 * through handler. The class also saves reading history and favorites, prefetches nearby images,
 * and reports image load times and errors as JSON. It listens for time, battery, connectivity and
 * brightness changes to keep the overlay current. initAdapters has to run before requestChapter,
 * because requestChapter uses the adapters directly, and release undoes the registrations made in
 * the constructor.
 */
package com.privevik.yaoi.bl.activities.reader;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.privevik.yaoi.bl.db.Chapter;
import com.privevik.yaoi.bl.db.ChapterDetail;
import com.privevik.yaoi.bl.db.ComicRecord;
import com.privevik.yaoi.bl.db.Favorite;
import com.privevik.yaoi.bl.model.BookListParams;
import com.privevik.yaoi.bl.model.ModelChapterDetail;
import com.privevik.yaoi.bl.model.ModelChapterUrl;
import com.privevik.yaoi.bl.model.ModelCollect;
import com.privevik.yaoi.bl.model.ModelDetail;
import com.privevik.yaoi.bl.model.detail.ModelChapter;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.utils.Md5Util;
import com.privevik.yaoi.utils.NetworkUtil;
import com.privevik.yaoi.utils.StoragePaths;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.bl.utils.http.ApiClient;
import com.privevik.yaoi.bl.utils.http.HttpHelper;
import com.privevik.yaoi.bl.utils.http.Task;
import com.privevik.yaoi.bl.utils.http.TaskExecutor;
import com.privevik.yaoi.bl.view.ScrollAdapter;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ReaderCallback for one reader screen and one manga. The constructor registers
 * receivers at once, so each instance needs a matching release call.
 */
public class ReaderPresenterImpl implements ReaderCallback {

    private static final String TAG = "ReaderPresenterImpl";
    /**
     * Message code that the reading timer sends to itself through timerHandler.
     */
    private static final int TIMER_WHAT = 1;
    /**
     * The timer ticks once per second, so elapsedSeconds counts seconds of reading.
     */
    private static final long TIMER_DELAY = 1000;

    /**
     * Delay in milliseconds (15 s) before the check that loadChapter schedules after an initial
     * load.
     */
    private static final long TIMER_TASK_START = 15000;

    private DatabaseHelper database;
    private ReaderView view;
    private Context context;
    private VerticalReaderAdapter verticalAdapter;
    private HorizontalReaderAdapter horizontalAdapter;
    private RtlReaderAdapter rtlAdapter;
    /**
     * Screen brightness as last read, and 0 until init reads it. getBrightness returns it and
     * brightnessObserver refreshes it.
     */
    private int brightness = 0;
    /**
     * Created on the thread that builds the presenter. release sets it to null, which is why some
     * callbacks check it before posting.
     */
    private Handler handler = new Handler();
    private ModelDetail mangaDetail;
    /**
     * Set when a request toward earlier chapters finds none. After that, requestChapter only turns
     * off the head loaders and makes no fetch.
     */
    private boolean firstChapterReached;
    /**
     * Counterpart of firstChapterReached for the next direction. It is set only when a fetched
     * chapter comes back with an empty page list.
     */
    private boolean lastChapterReached = false;
    /**
     * Keyed by image URL and shared by reference with all three adapters and with preloadImage.
     * reportLoadTime clears it.
     */
    private HashMap<String, Long> loadStartTimes = new HashMap<>();
    /**
     * Load duration in milliseconds per image URL. It holds an entry only if loadStartTimes held a
     * start time for that URL when the image arrived.
     */
    private HashMap<String, Long> loadDurations = new HashMap<>();
    /**
     * Error messages keyed by chapter index. reportLoadErrors looks each list up using the index
     * of a chapter in chapterMap.
     */
    private HashMap<Integer, List<String>> errorMessages = new HashMap<>();
    /**
     * Chapters keyed by index and handed to every adapter. reportLoadErrors walks its values to
     * build one JSON entry per chapter.
     */
    private HashMap<Integer, ModelChapter> chapterMap = new HashMap<>();
    /**
     * First chapter index requested, or -1 until requestChapter runs. reloadCurrentPage retries it when
     * nothing is loaded, and openFeedback uses it as the fallback chapter.
     */
    private int initialIndex = -1;
    /**
     * postHideHeader schedules this 4000 ms out and cancelHideHeader cancels it. The view check drops
     * it if the screen is gone.
     */
    private Runnable hideOverlayTask = new Runnable() {
        @Override
        public void run() {
            if (view == null || view.isDestroyed()) return;

            view.hideHeader();
        }
    };
    /**
     * Debounced by postHidePageProgress: each call restarts the 2000 ms wait.
     */
    private Runnable showOverlayTask = new Runnable() {
        @Override
        public void run() {
            if (view == null || view.isDestroyed()) return;

            view.hidePageProgress();
        }
    };
    /**
     * Runs on a Handler created with the presenter, so brightness is updated on that thread's
     * looper.
     */
    private ContentObserver brightnessObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            brightness = CommUtils.getScreenBrightness(context);
        }
    };
    /**
     * Only one chapter load runs at a time. Every path that finishes a load must clear this flag.
     * If it stays true, requestChapter ignores all later requests.
     */
    private boolean isLoadingData = false;
    /**
     * Delay before the boundary runnables turn off a loader and clear isLoadingData, so that a
     * request at the edge does not finish at once.
     */
    private int loadDelayMs = 500;
    /**
     * Incremented only by timerHandler. onTimerTick reads it to decide whether to stop.
     */
    private int elapsedSeconds;
    /**
     * Read and written only by the chapter-save logic. Its value after each load equals that
     * load's init argument; see saveChapter.
     */
    private boolean isLocalCached = false;
    /**
     * URLs reported through onPageClick, with no duplicates. onPageError reacts only to URLs on
     * this list.
     */
    private List<String> pendingUrls = new ArrayList<>();
    /**
     * True from an initial load until the delayed check in loadChapter runs.
     */
    boolean isProgressPending = false;

    @SuppressLint("HandlerLeak")
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == TIMER_WHAT) {
                elapsedSeconds++;
                onTimerTick(elapsedSeconds);
            }
        }
    };
    /**
     * Registered in registerReceivers and unregistered in release. It forwards system changes to
     * the view.
     */
    private BroadcastReceiver systemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_TIME_TICK) ||
                    action.equals(Intent.ACTION_TIME_CHANGED) ||
                    action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                view.showTime();
            } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // Defaults of 0 and 100 give 0% when the intent carries no extras.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // Multiplying before dividing keeps the integer result. For example, level 37 and
                // scale 50 give 3700 / 50 = 74; dividing first would give 0.
                view.setBatteryLevel(100 * level / scale);
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                view.showNetworkStatus();
            }
        }
    };

    /**
     * init runs in the constructor, so the view must already be able to show time and network
     * status.
     */
    public ReaderPresenterImpl(Context context, ReaderView view, ModelDetail mangaDetail) {
        this.context = context;
        this.view = view;
        this.mangaDetail = mangaDetail;

        init();
    }

    /**
     * Registers listeners, fills the overlay, reads the current brightness, gets the database and
     * starts the one-second timer, in that order.
     */
    private void init() {
        registerReceivers();

        view.showTime();
        view.showNetworkStatus();
        brightness = CommUtils.getScreenBrightness(context);
        database = DatabaseHelper.getInstance(context);
        onInit();

        // Starts the tick chain. After that, onTimerTick reschedules it.
        timerHandler.sendEmptyMessageDelayed(TIMER_WHAT, TIMER_DELAY);
    }

    /**
     * Empty. It runs after the database is set and before the timer starts.
     */
    private void onInit() {
    }

    /**
     * @##Function: registerReceivers
     * @##Precondition: N/A
     * @##Effect: init system receiver
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.setPriority(1000);
        // The receiver stays registered until release unregisters it.
        context.registerReceiver(systemReceiver, filter);

        // Passing true also reports changes to URIs below the brightness setting.
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS),
                true, brightnessObserver);
    }

    @Override
    public void requestChapter(final int chapterIndex, final boolean next, final boolean init) {
        Logger.debug(TAG, "next = " + next + " isLoadingData = " + isLoadingData + " next = " + next + " isFirstChapter = " + firstChapterReached + " isLastChapter = " + lastChapterReached + " index = " + chapterIndex + " init : " + init);

        if (isLoadingData) {
            return;
        }

        isLoadingData = true;

        // Only the first request sets this, so later requests never move the fallback chapter.
        if (initialIndex < 0)
            initialIndex = chapterIndex;

        // A request for an earlier chapter after the start was found makes no fetch. It only turns
        // off the head loaders and, after the delay, frees the flag.
        if (!next && firstChapterReached) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToStart();
                    isLoadingData = false;
                }
            }, loadDelayMs);
            return;
        }

        // last chapter, it is a blocker.
        if (next && lastChapterReached) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToEnd();
                    isLoadingData = false;
                }
            }, loadDelayMs);
            return;
        }


        // Clears any inline error rows before a new attempt, so a failed load shows again only if
        // this attempt fails too.
        verticalAdapter.hideError();
        horizontalAdapter.hideLoadError();
        rtlAdapter.hideError();

        // Sends and clears the timings collected so far before the next chapter adds new ones.
        reportLoadTime();

        // After this point the flag stays set, because nothing below runs to clear it.
        if (view.isDestroyed()) {
            return;
        }

        // The database lookup and network call run on the executor, not on the calling thread.
        TaskExecutor.getInstance().execute(new Task() {
            @Override
            public void run() {
                loadChapterData(chapterIndex, next, init);
            }
        });

    }

    /**
     * Uses stored data when the chapter row exists and it has at least one detail row. Otherwise
     * it falls back to the network.
     */
    private void loadChapterData(final int chapterIndex, final boolean next, final boolean init) {
        final Chapter offlineChapter = database.getChapter(mangaDetail.getMangaId(), chapterIndex);
        final List<ChapterDetail> chapterDetails = database.getChapterDetails(mangaDetail.getMangaId(), chapterIndex);
        final ModelChapterDetail data;
        if (offlineChapter != null && chapterDetails != null && !chapterDetails.isEmpty()) {
            Logger.info(TAG,"loadingDataOffline");
            data = new ModelChapterDetail();
            data.setName(offlineChapter.getChapterName());
            data.setMangaId(offlineChapter.getMangaId());
            List<ModelChapterUrl> urlList = new ArrayList<>();
            // Pages keep the order of the stored detail rows, and each page holds only the image
            // URL.
            for (ChapterDetail detail : chapterDetails) {
                urlList.add(new ModelChapterUrl(detail.getImageUrl()));
            }

            data.setPages(urlList);

            // This sets isLocalCached to init before saveChapter checks it again. With the flag
            // false and init true, the flag becomes true first, so saveChapter does not mark the
            // chapter. With init false, the flag stays false, so saveChapter marks it.
            if (!isLocalCached) {
                isLocalCached = init;
                saveChapter(init, chapterIndex, data);
            } else {
                isLocalCached = init;
            }

            loadChapter(data, chapterIndex, next, init);
        } else {
            Logger.info(TAG,"loadingDataOnline");
            loadChapterOnline(chapterIndex, next, init);
        }
    }

    /**
     * Fetches a chapter from the server and handles the edges: index 0, an empty chapter, and an
     * index out of range.
     */
    private void loadChapterOnline(final int chapterIndex, final boolean next, final boolean init) {

        // Index 0 counts as being before the first chapter. No request is made; the head loaders
        // are turned off and the flag is freed after the delay.
        if (chapterIndex == 0) {
            firstChapterReached = true;
            // disable loading
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToStart();
                    isLoadingData = false;
                }
            }, loadDelayMs);
            return;
        }


        // fetchChapter reports success, error or connection failure. The failure paths post to
        // handler, while success goes through loadChapter, which does its own posting.
        ApiClient.getInstance(context).fetchChapter(
                buildChapterParams(this.mangaDetail.getMangaId(), chapterIndex), new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        if (view.isDestroyed())
                            return;

                        ModelChapterDetail data = (ModelChapterDetail) CommUtils.fromJson(response, ModelChapterDetail.class);
                        // On the first load, a missing or empty page list goes to onError with
                        // -100. The view then gets onChapterLoadFailed and no error rows are
                        // shown.
                        if (init && (data == null || data.getPages() == null || data.getPages().isEmpty())) {
                            onError(-100);
                            return;
                        }

                        if (next) {
                            // The end counts as reached only when data is non-null and its page
                            // list is empty. For example, 0 pages sets the flag and 5 pages clears
                            // it.
                            lastChapterReached = data == null || !data.getPages().isEmpty() ? false : true;
                            if (lastChapterReached) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollToEnd();
                                        isLoadingData = false;
                                    }
                                }, loadDelayMs);

                                return;
                            }
                        } else {
                            // Same test toward the start. Only an empty, non-null result marks the
                            // first chapter as reached.
                            firstChapterReached = data == null || !data.getPages().isEmpty() ? false : true;
                            if (firstChapterReached) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollToStart();
                                        isLoadingData = false;
                                    }
                                }, loadDelayMs);
                                return;
                            }
                        }

                        // Missing or empty data that got past the checks above only frees the
                        // flag; nothing is shown.
                        if (data == null || data.getPages() == null || data.getPages().isEmpty()) {
                            isLoadingData = false;
                            return;
                        }

                        // The index must lie in 1..getLastChapterCount. For example, with a count
                        // of 30, index 31 is dropped and the flag is cleared.
                        if (chapterIndex <= 0 || chapterIndex > data.getLastChapterCount()) {
                            isLoadingData = false;
                            return;
                        }

                        // The chapter is saved before its pages are handed to the adapters.
                        saveChapter(init, chapterIndex, data);

                        loadChapter(data, chapterIndex, next, init);
                    }

                    @Override
                    public void onError(int code) {
                        // handler is null after release, so callbacks that arrive after release
                        // are dropped.
                        if (view.isDestroyed() || handler == null)
                            return;

                        // Runs on the handler thread, because the adapters and the view are
                        // changed there.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.onChapterLoadFailed(init);

                                // Only later chapters show inline error rows. A failed first load
                                // is left to the view through onChapterLoadFailed(true).
                                if (!init) {
                                    verticalAdapter.showError();
                                    horizontalAdapter.showLoadError();
                                    rtlAdapter.showError();
                                }

                                isLoadingData = false;
                            }
                        });
                    }

                    // Handled the same way as onError.
                    @Override
                    public void onConnectionFailed() {
                        super.onConnectionFailed();

                        if (view.isDestroyed() || handler == null)
                            return;

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.onChapterLoadFailed(init);

                                if (!init) {
                                    verticalAdapter.showError();
                                    horizontalAdapter.showLoadError();
                                    rtlAdapter.showError();
                                }

                                isLoadingData = false;
                            }
                        });
                    }
                });
    }

    /**
     * Marks the chapter as checked in the database only while isLocalCached is false, then sets
     * the flag to init in both branches. Online example: an initial load with the flag false marks
     * the chapter and sets the flag true. The next chapter (init false) skips the mark and resets
     * the flag to false. The one after that is marked again.
     */
    private void saveChapter(boolean init, int chapterIndex, ModelChapterDetail data) {
        if (!isLocalCached) {
            isLocalCached = init;
            database.markChapterChecked(mangaDetail, chapterIndex, data.getName());
        } else {
            isLocalCached = init;
        }

    }

    /**
     * @##Function:loadChapter
     * @##Precondition: N/A
     * @##Effect: load chapter
     */
    @Override
    public void loadChapter(final ModelChapterDetail data, final int chapterIndex, final boolean next, final boolean init) {
        // One item per image: offset holds the chapter index, status the page within the
        // chapter, orientation the page count, and sortOrder (the view type) is 2.
        final List<BookListParams> pageList = new ArrayList<>();
        // Read once. Every page item stores it as orientation, so each item knows its chapter's
        // length.
        int pageCount = data.getPages().size();
        for (int i = 0; i < pageCount; i++) {
            BookListParams params = new BookListParams();
            params.setTitle(data.getMangaId());
            params.setKeyword(data.getName());
            params.setOrientation(pageCount);
            params.setSortOrder(2);
            params.setOffset(chapterIndex);
            params.setCoverUrl(data.getPages().get(i).getSrc());
            params.setStatus(i);
            pageList.add(params);
        }

        // With canShowReadfloatAd, an extra sortOrder 1 item follows the pages and reuses the
        // last page's status. E.g. 12 images give status 0..11 plus one more item with status 11,
        // 13 items in all.
        if (AppPrefs.canShowReadfloatAd(context)) {
            BookListParams param = new BookListParams();
            param.setSortOrder(1);
            param.setOrientation(pageCount);
            param.setOffset(chapterIndex);
            param.setKeyword(data.getName());
            param.setStatus(pageList.size() - 1);
            pageList.add(param);
            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }


        // Clears Fresco's in-memory image caches on each chapter load. The disk caches that
        // preloadImage fills are not cleared here.
        Fresco.getImagePipeline().clearMemoryCaches();

        if (view.isDestroyed()) {
            return;
        }

        Logger.debug(TAG, "updateData ");

        // All adapter changes happen on the handler thread, one after another. Next and initial
        // loads append; loads toward earlier chapters prepend.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (next || init) {
                    verticalAdapter.appendItems(pageList);
                    horizontalAdapter.appendPages(pageList);
                    rtlAdapter.addNextChapter(pageList);
                } else {
                    verticalAdapter.prependItems(pageList);
                    horizontalAdapter.prependPages(pageList);
                    rtlAdapter.addPreviousChapter(pageList);
                }

                // Stays -1 for non-initial loads, which tells onChapterLoaded that there is no
                // position to restore.
                int currentProgress = -1;

                if (init) {
                    ComicRecord record = database.findHistory(mangaDetail.getMangaId());
                    // The saved page position is restored only when the history record's chapter
                    // (readSpeed) is this chapter. Otherwise the reader starts at the first page.
                    if (record != null && record.getReadSpeed() == chapterIndex) {
                        currentProgress = record.getReadSpeedPosition();
                    }

                    isProgressPending = true;

                    // After TIMER_TASK_START (15 s), clears isProgressPending. When
                    // canShowReadfloatAd is false, it also calls onLoadFailed.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (view.isDestroyed()) {

                                isProgressPending = false;
                                return;
                            }
                            if (!AppPrefs.canShowReadfloatAd(context)) {
                                isProgressPending = false;

                                onLoadFailed();
                            }
                        }
                    }, TIMER_TASK_START);

                    // Clamps to the current adapter size, which already includes the pages just
                    // appended, then adds one. For example, saved page 5 with 20 items gives 6,
                    // and saved page 30 with 20 items gives 19 and then 20.
                    if (currentProgress < 0) {
                        currentProgress = 0;
                    }

                    if (currentProgress >= getItemCount()) {
                        currentProgress = getItemCount() - 1;
                    }

                    currentProgress++;

                    Logger.debug(TAG, " currentProgress  2= " + currentProgress);

                    // Asks the adapters to check ahead when 10 or fewer of this chapter's items
                    // follow the position. For example, 12 items at position 6 leave 6, so the
                    // check runs; 30 items at position 6 leave 24, so it does not.
                    if ((pageList.size() - currentProgress) <= 10) {

                        verticalAdapter.maybeLoadAds(currentProgress, true);
                        horizontalAdapter.checkAdLoad(currentProgress, true);
                        rtlAdapter.maybeLoadAd(currentProgress, true);
                    }
                } else if (!AppPrefs.canShowReadfloatAd(context)) {
                    onLoadFailed();
                }

                // On an initial load the view gets the adjusted position; on other loads it gets
                // -1.
                view.onChapterLoaded(init, currentProgress);

                // Counted once for each chapter whose pages reach the adapters.
                AppPrefs.incrementChapterReadCount(context);

                // saveHistory stores the reading position as history.
                saveHistory();

                // The flag is cleared last, after the adapters, the view and the history are
                // updated, so a new request cannot interleave with this update.
                isLoadingData = false;
            }
        });
    }


    @Override
    public void initAdapters() {
        // Adapters report chapter boundaries here, and isNext tells requestChapter which end to
        // extend.
        final ChapterChangeListener chapterListener = new ChapterChangeListener() {
            @Override
            public void onChapterChange(int index, boolean isNext) {
                Logger.info(TAG, "OnRefreshClickListener");

                requestChapter(index, isNext, false);
            }
        };
        // onPageClick records a URL once. onPageError shows a load error only for a recorded URL,
        // only while the view is scrolling, and only after 5 s.
        PageActionListener pageClickListener = new PageActionListener() {
            @Override
            public void onPageClick(String url) {
                if (!pendingUrls.contains(url)) {
                    pendingUrls.add(url);
                }
            }

            @Override
            public void onPageError(String url) {
                if (pendingUrls.contains(url)) {
                    if (view.isScrolling()) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.onPageLoadError();
                            }
                        }, 5000);
                    }
                }
            }

            @Override
            public void onRefreshClick() {
                openFeedback();
            }
        };

        // Has no overridden methods; it is passed to the two pager adapters.
        final ReaderEventListener eventListener = new ReaderEventListener() {

        };
        // One page-selection listener from the view is shared by all three adapters.
        final ReaderView.PageSelectListener pageListener = view.getPageListener();

        /** handle vertical reader */
        if (verticalAdapter == null) {
            verticalAdapter = new VerticalReaderAdapter(context);
            verticalAdapter.setChapterInfo(errorMessages, chapterMap);
            verticalAdapter.setLoadTimes(loadStartTimes, loadDurations);
            verticalAdapter.setPageListener(pageListener);
            verticalAdapter.setChapterLoadListener(chapterListener);
            verticalAdapter.setReaderActionListener(pageClickListener);
        }

        // The vertical list gets a default vertical layout manager; each pager below gets its own
        // horizontal one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        view.getRecyclerView().setLayoutManager(layoutManager);
        view.getRecyclerView().setAdapter(verticalAdapter);

        horizontalAdapter = new HorizontalReaderAdapter(context);
        horizontalAdapter.setLoadStats(loadStartTimes, loadDurations);
        horizontalAdapter.setChapterData(errorMessages, chapterMap);
        horizontalAdapter.setPageListener(pageListener);
        horizontalAdapter.setChapterListener(chapterListener);
        horizontalAdapter.setReaderEventListener(eventListener);
        horizontalAdapter.setPageClickListener(pageClickListener);
        // Starts with whatever pages the vertical adapter already holds, so a rebuilt pager stays
        // at the same positions.
        horizontalAdapter.addItems(verticalAdapter.getItems());
        horizontalAdapter.setFavorite(mangaDetail.isFavorites());

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        view.getPager().setLayoutManager(layoutManager);
        view.getPager().setHasFixedSize(true);
        // The horizontal adapter is wrapped in ScrollAdapter bound to the same pager.
        view.getPager().setAdapter(new ScrollAdapter<>(view.getPager(),
                horizontalAdapter));


        rtlAdapter = new RtlReaderAdapter(context);
        rtlAdapter.setLoadStats(loadStartTimes, loadDurations);
        rtlAdapter.setChapterData(errorMessages, chapterMap);
        rtlAdapter.setPageListener(pageListener);
        rtlAdapter.setChapterListener(chapterListener);
        rtlAdapter.setReaderEventListener(eventListener);
        rtlAdapter.setPageClickListener(pageClickListener);
        // Seeded from the vertical list too, even though this pager shows its positions mirrored;
        // see setReadMode.
        rtlAdapter.addPages(verticalAdapter.getItems());
        rtlAdapter.setFavorite(mangaDetail.isFavorites());

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        view.getRtlPager().setLayoutManager(layoutManager);
        view.getRtlPager().setHasFixedSize(true);
        view.getRtlPager().setAdapter(new ScrollAdapter<>(view.getRtlPager(),
                rtlAdapter));
    }


    /**
     * @##Function: reloadCurrentPage
     * @##Precondition: N/A
     * @##Effect: reload the first chapter when nothing is loaded, otherwise reload the current page
     */
    @Override
    public void reloadCurrentPage() {
        // With no items, the first requested chapter is tried again as an initial load. Otherwise
        // only the page at the current position is refreshed in each adapter.
        if (getItemCount() <= 0) {
            view.showProgress();
            Logger.info(TAG, "refreshcurrentpage");
            requestChapter(initialIndex, false, true);
        } else {
            int currentPosition = view.getCurrentPosition();
            horizontalAdapter.reloadPage(currentPosition);
            rtlAdapter.reloadPage(currentPosition);
            verticalAdapter.refreshItem(currentPosition);
        }
    }

    @Override
    public boolean isLoadError() {
        // Checks the visible widget in this order: the vertical list, then the horizontal pager,
        // and otherwise the right-to-left pager.
        return view.getRecyclerView().getVisibility() == View.VISIBLE ? verticalAdapter.isLoadError() : (view.getPager().getVisibility() == View.VISIBLE ? horizontalAdapter.isLoadError() : rtlAdapter.isError());
    }

    /**
     * @##Function: setReadMode
     * @##Precondition: N/A
     * @##Effect: switch the reading mode and keep the current position
     */
    @Override
    public void setReadMode(int pos) {
        // A right-to-left position is mirrored back to a list position. For example, with 20
        // items, pager position 4 becomes 20 - 4 - 1 = 15.
        int inverse = view.getCurrentPosition();
        if (view.getRtlPager().getVisibility() == View.VISIBLE && getItemCount() > 0) {
            inverse = getItemCount() - inverse - 1;
        }

        // Mode 0 is the horizontal pager, 1 the vertical list and 2 the right-to-left pager. Any
        // other value changes nothing except hiding the controls.
        switch (pos) {
            case 0:
                view.getRecyclerView().setVisibility(View.GONE);
                view.getRtlPager().setVisibility(View.GONE);
                view.getPager().setVisibility(View.VISIBLE);
                view.getPager().setCurrentItem(inverse, false);
                break;

            case 1:
                view.getPager().setVisibility(View.GONE);
                view.getRtlPager().setVisibility(View.GONE);
                view.getRecyclerView().setVisibility(View.VISIBLE);
                ((LinearLayoutManager) view.getRecyclerView().getLayoutManager()).scrollToPositionWithOffset(inverse, 0);
                break;

            case 2:
                view.getRecyclerView().setVisibility(View.GONE);
                view.getPager().setVisibility(View.GONE);
                view.getRtlPager().setVisibility(View.VISIBLE);
                // Mirrors the list position again, so list position 15 of 20 goes back to pager
                // position 4.
                view.getRtlPager().setCurrentItem(getItemCount() - inverse - 1, false);
                break;
        }

        view.hideControls();
    }

    /**
     * Used as the bound for positions in every mode, since the three adapters hold the same items.
     */
    @Override
    public int getItemCount() {
        // Counts every adapter item, including the extra sortOrder 1 items from loadChapter.
        return verticalAdapter.getItemCount();
    }

    /**
     * @##Function: getBrightness
     * @##Precondition: N/A
     * @##Effect:  get brightness percent
     */
    @Override
    public int getBrightness() {
        return brightness;
    }

    @Override
    public void cancelHideHeader() {
        // The null check makes this a no-op after release.
        if (handler != null)
            handler.removeCallbacks(hideOverlayTask);
    }

    @Override
    public void postHideHeader() {
        // Cancels first, so repeated calls restart the 4 s wait and do not stack.
        cancelHideHeader();
        if (handler != null)
            handler.postDelayed(hideOverlayTask, 4000);
    }

    @Override
    public void postHidePageProgress() {
        if (handler != null) {
            handler.removeCallbacks(showOverlayTask);
            handler.postDelayed(showOverlayTask, 2000);
        }
    }

    @Override
    public void saveHistory() {
        // save reading progress
        int currentPosition = view.getCurrentPosition();
        if (currentPosition >= 0 && currentPosition < getItemCount()) {
            Favorite favorite = database.findFavorite(mangaDetail.getMangaId());
            if (favorite != null) {
                favorite.setReadTime(System.currentTimeMillis());

                database.saveFavorite(favorite);
            }

            ComicRecord record = new ComicRecord();
            record.setName(mangaDetail.getName());
            record.setMangaId(mangaDetail.getMangaId());
            record.setCover(mangaDetail.getCover());
            record.setAuthor(mangaDetail.getAuthor());
            // The total chapter count comes from the manga detail, not from the chapters loaded so
            // far.
            record.setChapterCount(mangaDetail.getChapters().size());
            BookListParams param = getPageAt(currentPosition);
            record.setReadSpeed(param.getOffset());
            record.setReadSpeedPosition(param.getStatus());

            // save last history
            database.addHistory(record);

            // The error report runs on the executor and is sent after the history is written.
            TaskExecutor.getInstance().execute(new Task() {
                @Override
                public void run() {
                    reportLoadErrors();
                }
            });
        }
    }

    /**
     * @##Function: release
     * @##Precondition: N/A
     * @##Effect: release receiver, observer and handlers
     */
    @Override
    public void release() {
        // Empties Fresco's small-image disk cache, which is where preloadImage prefetches pages.
        Fresco.getImagePipelineFactory().getSmallImageFileCache().clearAll();
        context.getContentResolver().unregisterContentObserver(brightnessObserver);
        context.unregisterReceiver(systemReceiver);

        // With handler null, the callbacks that check it drop late results, and cancelHideHeader
        // and postHideHeader become no-ops.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Removing pending messages stops the tick chain even if the limit has not been reached.
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler = null;
        }
    }

    @Override
    public void addFavorite(final boolean fromExitPrompt) {
        if (mangaDetail == null || isLoadingData || view.getCurrentPosition() <= 0)
            return;

        view.showProgress();

        if (mangaDetail.isFavorites()) {
            view.onFavoriteAdded(fromExitPrompt);
        } else {
            final String token = AppPrefs.getToken(context);

            // The history is read before the request, so the favorite gets the reading position
            // stored at the time of the call.
            final ComicRecord history = database.findHistory(mangaDetail.getMangaId());
            if (!TextUtils.isEmpty(token)) {
                ApiClient.getInstance(context).addFavorite(buildFavoriteParams(), new HttpHelper.ResultCallback() {
                    @Override
                    public void onError(int code) {
                        if (view.isDestroyed())
                            return;

                        // add favorite error
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.onFavoriteFailed(fromExitPrompt);
                            }
                        });
                    }

                    @Override
                    public void onConnectionFailed() {
                        super.onConnectionFailed();

                        if (view.isDestroyed())
                            return;

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.onFavoriteFailed(fromExitPrompt);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The flag is set before the response is parsed, so it is set even if the
                        // rest of this method fails.
                        mangaDetail.setFavorites(true);

                        ModelCollect dataCollect = (ModelCollect) CommUtils.fromJson(response, ModelCollect.class);
                        Favorite favorite = new Favorite();
                        favorite.setToken(token);
                        favorite.setMangaId(mangaDetail.getMangaId());
                        favorite.setName(mangaDetail.getName());
                        favorite.setCover(mangaDetail.getCover());
                        favorite.setAuthor(mangaDetail.getAuthor());
                        favorite.setIsLocal(true);

                        favorite.setChapterCount(mangaDetail.getChapters().size());
                        favorite.setLastChapterCount(mangaDetail.getChapters().size());

                        // Without a history record, both the chapter and the page start at 0.
                        favorite.setReadSpeed((history == null) ? 0 : history.getReadSpeed());
                        favorite.setReadSpeedPosition((history != null) ? history.getReadSpeedPosition() : 0);
                        favorite.setReadTime(System.currentTimeMillis());
                        favorite.setTimestamp(dataCollect.getTimestamp());


                        // The database row is written even if the screen is gone by now; only the
                        // UI update is skipped.
                        database.addFavorite(favorite);


                        if (view.isDestroyed())
                            return;

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.onFavoriteAdded(fromExitPrompt);
                                // Chapter-end rows are refreshed only when not called from the exit prompt.
                                if (!fromExitPrompt) {
                                    horizontalAdapter.setFavorite(mangaDetail.isFavorites());
                                    rtlAdapter.setFavorite(mangaDetail.isFavorites());
                                }
                            }
                        });
                    }
                });
            } else {
                ApiClient.getInstance(context).removeFavorite(buildFavoriteParams(), new HttpHelper.ResultCallback() {
                    @Override
                    public void onError(int code) {
                        if (view.isDestroyed())
                            return;

                        // add favorite error
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.onFavoriteFailed(fromExitPrompt);
                            }
                        });
                    }

                    @Override
                    public void onConnectionFailed() {
                        super.onConnectionFailed();

                        if (view.isDestroyed())
                            return;

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.onFavoriteFailed(fromExitPrompt);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String response) {
                        // Same success handling as the token branch, and it also sets favorites to
                        // true.
                        mangaDetail.setFavorites(true);

                        ModelCollect dataCollect = (ModelCollect) CommUtils.fromJson(response, ModelCollect.class);
                        Favorite favorite = new Favorite();
                        favorite.setMangaId(mangaDetail.getMangaId());
                        favorite.setName(mangaDetail.getName());
                        favorite.setCover(mangaDetail.getCover());
                        favorite.setAuthor(mangaDetail.getAuthor());
                        favorite.setIsLocal(true);
                        favorite.setToken(token);

                        favorite.setChapterCount(mangaDetail.getChapters().size());
                        favorite.setLastChapterCount(mangaDetail.getChapters().size());

                        favorite.setReadSpeed((history == null) ? 0 : history.getReadSpeed());
                        favorite.setReadSpeedPosition((history != null) ? history.getReadSpeedPosition() : 0);
                        favorite.setReadTime(System.currentTimeMillis());
                        favorite.setTimestamp(dataCollect.getTimestamp());


                        database.addFavorite(favorite);


                        if (view.isDestroyed())
                            return;

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.onFavoriteAdded(fromExitPrompt);
                                if (!fromExitPrompt) {
                                    horizontalAdapter.setFavorite(mangaDetail.isFavorites());
                                    rtlAdapter.setFavorite(mangaDetail.isFavorites());
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public void setFavoriteOffered() {
        // Sets a per-manga flag in the database, which isFavoriteOffered reads back.
        database.setMangaFlag(mangaDetail.getMangaId());
    }

    @Override
    public boolean isFavoriteOffered() {
        // Reads the flag that setFavoriteOffered stores for this manga.
        return database.isMangaFlagged(mangaDetail.getMangaId());
    }

    /**
     * @##Function: scrollToStart
     * @##Precondition: N/A
     * @##Effect: disable loading of the previous chapter in all adapters
     */
    private void scrollToStart() {
        verticalAdapter.setHeaderEnabled(false);
        horizontalAdapter.setHeadLoading(false);
        rtlAdapter.setHeaderEnabled(false);
    }

    /**
     * @##Function: scrollToEnd
     * @##Precondition: N/A
     * @##Effect: disable loading of the next chapter in all adapters
     */
    private void scrollToEnd() {
        verticalAdapter.setFooterEnabled(false);
        horizontalAdapter.setTailLoading(false);
        rtlAdapter.setFooterEnabled(false);
    }

    @Override
    public void preloadAround(int pos) {
        preloadImage(pos + 1);
        preloadImage(pos + 2);
        preloadImage(pos - 1);
    }

    /**
     * @##Function: preloadImage
     * @##Precondition: N/A
     * @##Effect: preload image with element index specified
     */
    private void preloadImage(int index) {
        // Skips the first and last index. For example, with 20 items only indexes 1 to 18 are
        // fetched. Indexes always refer to the vertical adapter's list, whatever mode is visible.
        if (index < 1 || index >= getItemCount() - 1)
            return;

        final BookListParams param = verticalAdapter.getItem(index);
        // Only image pages (sortOrder 2) are fetched; the extra sortOrder 1 items are skipped.
        if (param.getSortOrder() != 2)
            return;

        // Builds the local file path as mangaDir/title/offset/md5(url); loadChapter sets title to
        // the manga id. An image already stored there is not fetched.
        String urlPath = StoragePaths.mangaDir + File.separator + param.getTitle() + File.separator + param.getOffset() + File.separator + Md5Util.computeMd5(param.getCoverUrl());
        File file = new File(urlPath);
        if (file.exists()) {
            return;
        }

        // The first start time is kept, so a repeat prefetch does not restart the clock.
        if (!loadStartTimes.containsKey(param.getCoverUrl())) {
            loadStartTimes.put(param.getCoverUrl(), System.currentTimeMillis());
        }

        // FULL_FETCH lets the request reach the network. The SMALL cache choice puts the file in
        // the cache that release empties.
        final ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(param.getCoverUrl()))
                .setCacheChoice(ImageRequest.CacheChoice.SMALL)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .build();
        final DataSource<Void> dataSource =
                Fresco.getImagePipeline()
                        .prefetchToDiskCache(request, null);
        // A duration is recorded only for the first result, and only if a start time is still
        // present. On failure the start time is removed, so a later attempt times itself from
        // scratch. The callbacks run on the thread that delivers the result.
        dataSource.subscribe(new BaseDataSubscriber<Void>() {
            @Override
            protected void onNewResultImpl(DataSource<Void> dataSource) {
                if (!loadDurations.containsKey(param.getCoverUrl())) {
                    if (loadStartTimes.containsKey(param.getCoverUrl()))
                        loadDurations.put(param.getCoverUrl(), System.currentTimeMillis() - loadStartTimes.get(param.getCoverUrl()));
                }
            }

            @Override
            protected void onFailureImpl(DataSource<Void> dataSource) {
                loadStartTimes.remove(param.getCoverUrl());
            }
        }, com.facebook.common.executors.CallerThreadExecutor.getInstance());
    }

    /**
     * @##Function: openFeedback
     * @##Precondition: N/A
     * @##Effect: open the feedback page for the current chapter
     */
    @Override
    public void openFeedback() {
        // Sends the manga, the chapter and page label shown, and whether that chapter has a local
        // directory: type 2 if it has one, 1 if not.
        Intent feedbackIntent = new Intent(context, ReaderFeedbackActivity.class);
        feedbackIntent.putExtra("manga_id", this.mangaDetail.getMangaId());
        feedbackIntent.putExtra("manga_name", this.mangaDetail.getName());

        int currentPosition = view.getCurrentPosition();
        // Falls back to the first requested chapter with an empty label when no valid page is
        // showing.
        int chapterIndex = initialIndex;
        String model = "";
        if (currentPosition >= 0 && currentPosition < getItemCount()) {
            BookListParams param = getPageAt(view.getCurrentPosition());
            chapterIndex = param.getOffset();
            model = param.getKeyword();
        }

        feedbackIntent.putExtra("chapter_index", chapterIndex);
        feedbackIntent.putExtra("model_chapter", model);

        String urlPath = StoragePaths.mangaDir + File.separator + this.mangaDetail.getMangaId() + File.separator + chapterIndex;
        File chapterFile = new File(urlPath);
        if (chapterFile.exists()) {
            feedbackIntent.putExtra("type", 2);
        } else {
            feedbackIntent.putExtra("type", 1);
        }

        context.startActivity(feedbackIntent);
    }

    /**
     * Empty. loadChapter calls it when canShowReadfloatAd is false.
     */
    public void onLoadFailed() {

    }

    // counts reading seconds; after 240 seconds the exit interstitial is armed
    private void onTimerTick(int elapsedSeconds) {
        // Stops rescheduling after 240 ticks, about four minutes of reading, and arms the
        // interstitial once.
        if (elapsedSeconds >= 240) {
            // Once the count reaches 240 the next tick is not scheduled, so the view is armed a
            // single time.
            Logger.debug(TAG, "isShowInsertAD" + " Counttime  = " + this.elapsedSeconds);
            view.setInsertAdPending(true);
        } else {
            // Schedules the next one-second tick.
            timerHandler.sendEmptyMessageDelayed(TIMER_WHAT, TIMER_DELAY);
        }
    }

    @Override
    public BookListParams getPageAt(int pos) {
        // Same widget order as isLoadError. Positions are indexes in the adapter of the visible
        // widget.
        return view.getRecyclerView().getVisibility() == View.VISIBLE ? verticalAdapter.getItem(pos) : (view.getPager().getVisibility() == View.VISIBLE ? horizontalAdapter.getItem(pos) : rtlAdapter.getPage(pos));
    }

    @Override
    public boolean isFirstChapterReached() {
        return firstChapterReached;
    }

    @Override
    public boolean isLastChapterReached() {
        return lastChapterReached;
    }


    /**
     * @##Function: buildChapterParams
     * @##Precondition: N/A
     * @##Effect: build params with mangaId
     */
    private Map<String, Object> buildChapterParams(String mangaId, int num) {
        // Request parameters for one chapter: the manga id and the chapter index.
        Map<String, Object> params = new HashMap<>();
        params.put("mangaId", mangaId);
        params.put("index", num);

        return params;
    }

    /**
     * @##Function: buildFavoriteParams
     * @##Precondition: N/A
     * @##Effect: build params with manga data
     */
    private Map<String, Object> buildFavoriteParams() {
        // readSpeed comes from the page at the current position, so a valid page must be showing
        // when this is called.
        Map<String, Object> params = new HashMap<>();
        params.put("mangaId", mangaDetail.getMangaId());
        params.put("cover", mangaDetail.getCover());

        params.put("name", mangaDetail.getName());
        params.put("lastChapterCount", mangaDetail.getChapters().size());
        params.put("readSpeed", getPageAt(view.getCurrentPosition()).getOffset());

        return params;
    }

    /**
     * Sends one JSON event listing, for each chapter in chapterMap, the error messages stored
     * under its index. Nothing is sent when either map is empty, and neither map is cleared here,
     * so each saveHistory call sends everything collected so far. Any exception is printed and not
     * passed on.
     */
    public void reportLoadErrors() {
        if (errorMessages.isEmpty() || chapterMap.isEmpty())
            return;

        try {
            long nowTime = System.currentTimeMillis();

            JSONArray rootArray = new JSONArray();

            JSONObject entry = new JSONObject();
            entry.put("name", "statistics_picture_invalid_info");
            entry.put("code", "1002");
            // A random UUID joined to the current time in milliseconds gives each event its own
            // id.
            entry.put("clickId", UUID.randomUUID().toString() + "-" + nowTime);
            entry.put("time", nowTime);

            // 网络
            entry.put("isNetwork", NetworkUtil.getNetworkType(context));
            // 当前上报条数
            entry.put("clickVal", 1);

            JSONObject info = new JSONObject();
            info.put("mangaId", mangaDetail.getMangaId());
            // 渠道ID
            info.put("sourceId", AppPrefs.getSourceId(context));
            info.put("name", mangaDetail.getName());


            JSONArray chapters = new JSONArray();
            JSONArray msgs;
            JSONObject jsonTmp;

            for (ModelChapter chapter : chapterMap.values()) {
                jsonTmp = new JSONObject();
                jsonTmp.put("index", chapter.getIndex());
                jsonTmp.put("name", chapter.getName());

                msgs = new JSONArray();
                // Looks up messages by the chapter's index, so both maps must use the same index
                // for a chapter.
                for (String msg : errorMessages.get(chapter.getIndex())) {
                    msgs.put(msg);
                }
                jsonTmp.put("errMsgs", msgs);

                chapters.put(jsonTmp);
            }

            info.put("chapters", chapters);

            entry.put("info", info);

            rootArray.put(entry);
            // Sent with a null callback, so the result is not handled here.
            ApiClient.getInstance(context).reportJson(rootArray, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends every collected image load duration as one JSON event. It does nothing when no
     * durations exist or no valid page is showing. Afterwards both timing maps start empty.
     */
    public void reportLoadTime() {
        if (loadDurations.isEmpty())
            return;

        int currentPosition = view.getCurrentPosition();
        if (currentPosition < 0 || currentPosition >= getItemCount())
            return;

        try {
            long nowTime = System.currentTimeMillis();

            JSONArray rootArray = new JSONArray();

            JSONObject entry = new JSONObject();
            entry.put("name", "pic_loading_time");
            entry.put("code", "1003");
            entry.put("clickId", UUID.randomUUID().toString() + "-" + nowTime);
            entry.put("time", nowTime);

            // 网络
            entry.put("isNetwork", NetworkUtil.getNetworkType(context));
            // 当前上报条数
            entry.put("clickVal", 1);

            JSONObject info = new JSONObject();
            // mangaId
            info.put("mangaId", mangaDetail.getMangaId());
            // sourceId
            info.put("sourceId", AppPrefs.getSourceId(context));
            // 名称
            info.put("name", mangaDetail.getName());

            JSONObject chapter = new JSONObject();

            // All durations are sent under the chapter of the page shown now, whatever chapter
            // they came from.
            BookListParams params = getPageAt(currentPosition);
            chapter.put("index", params.getOffset());
            chapter.put("name", params.getKeyword());


            JSONArray content = new JSONArray();
            JSONObject jsonTmp;

            for (String url : loadDurations.keySet()) {
                jsonTmp = new JSONObject();
                jsonTmp.put("url", url);
                jsonTmp.put("diffTime", loadDurations.get(url));
                content.put(jsonTmp);
            }

            // Both maps are cleared before the event is sent. Because start times are cleared too,
            // a prefetch still running will not record a duration. If building the JSON fails
            // before this line, the maps are kept.
            loadStartTimes.clear();
            loadDurations.clear();

            chapter.put("content", content);

            info.put("chapters", chapter);

            entry.put("info", info);

            rootArray.put(entry);
            // Sent with a null callback, like reportLoadErrors.
            ApiClient.getInstance(context).reportJson(rootArray, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
