/*
 * Drives the manga details screen. It requests a manga's details from the server, overlays locally
 * stored read progress and favorite state, and hands the result to a DetailsView. The parsed
 * ModelDetail is kept in one field that later actions read: reversing chapters, toggling the
 * favorite, saving progress and opening the reader. reverseChapters and openReader use it
 * directly, so a load must have succeeded first. Network callbacks check isViewFinished, then post
 * view calls through a single Handler, which destroy clears. Favorites are added or cancelled on
 * the server, with or without a login token, and mirrored into the local database.
 */
package com.privevik.yaoi.bl.activities.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.reader.ReaderActivity;
import com.privevik.yaoi.bl.db.ComicRecord;
import com.privevik.yaoi.bl.db.Favorite;
import com.privevik.yaoi.bl.model.ModelChapterDetail;
import com.privevik.yaoi.bl.model.ModelCollect;
import com.privevik.yaoi.bl.model.ModelDetail;
import com.privevik.yaoi.bl.model.detail.ModelChapter;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.FileUtil;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.utils.NetworkUtil;
import com.privevik.yaoi.utils.ToastUtil;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.bl.utils.http.ApiClient;
import com.privevik.yaoi.bl.utils.http.HttpHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailsPresenter implements DetailsActions {

    private Activity                    activity;
    private DetailsView                 view;
    /**
     * A no-argument Handler uses the looper of the thread that builds the presenter. Posting
     * through it is how network callbacks get their view calls onto that thread.
     */
    private Handler                     handler = new Handler();

    /**
     * Replaced wholesale by each successful loadDetail and shared by every other action.
     */
    private ModelDetail                 detail;
    private ModelChapterDetail          chapterDetail;
    private DatabaseHelper              localDataManager;

    private boolean isTurnToOpenADPermission = false;

    /**
     * Chapter number handed to the reader, at least 1 after openReader's clamping.
     */
    private int chapterIndex = 1;

    /**
     * Starts at 7 and can be replaced by setEventSource. It is sent only as the "type" parameter
     * in buildDetailParams, so a change affects the next loadDetail.
     */
    private int eventSource = 7;
    public DetailsPresenter(Activity activity, DetailsView view) {
        this.activity = activity;
        this.view = view;
        this.localDataManager = DatabaseHelper.getInstance(activity);
    }

    @Override
    public void loadDetail(final String mangaId) {
        ApiClient.getInstance(activity)
                .requestDetail(
                        buildDetailParams(mangaId),

                        new HttpHelper.ResultCallback() {
                            @Override
                            public void onSuccess(String result) {
                                detail = CommUtils.fromJson(result, ModelDetail.class);

                                // 有阅读记录时使用记录中的阅读进度
                                ComicRecord record = localDataManager.findHistory(mangaId);
                                Favorite favorite = localDataManager.findFavorite(mangaId);

                                // Local read progress wins over the server's value whenever a
                                // history record exists.
                                if (record != null) {
                                    detail.setReadSpeed(record.getReadSpeed());
                                }

                                Logger.d("DetailsPresenterImpl",
                                        "manga getReadSpeed = " + detail.getReadSpeed());

                                // A stored Favorite forces the flag on; without one, the server's
                                // value is kept.
                                if (favorite != null) {
                                    detail.setFavorites(true);
                                }

                                // Stops before anything is queued for a closed screen, but the
                                // detail field has already been replaced by this point.
                                if (view.isViewFinished()) {
                                    return;
                                }

                                // Parsing and database lookups happen before this post; only the
                                // view calls go through the handler.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A missing or empty chapter list is treated as a failed
                                        // load and gets the generic error toast.
                                        if (detail == null
                                                || detail.getChapters() == null
                                                || detail.getChapters().isEmpty()) {
                                            view.showLoadFailed();
                                            ToastUtil.showToast(activity, R.string.error_load_data);
                                        } else {
                                            view.showDetail(detail);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(int status) {
                                if (view.isViewFinished()) {
                                    return;
                                }

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.showLoadFailed();
                                        ToastUtil.showToast(activity, R.string.error_load_data);
                                    }
                                });
                            }

                            @Override
                            public void onConnectionFailed() {
                                // Calls the superclass handler first, then shows the
                                // network-specific message instead of the generic load error.
                                super.onConnectionFailed();
                                if (view.isViewFinished()) {
                                    return;
                                }

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.showLoadFailed();
                                        ToastUtil.showToast(activity, R.string.error_load_data_network);
                                    }
                                });
                            }
                        });
    }

    @Override
    public void setEventSource (int eventSource){
        this.eventSource = eventSource;
    }
    private Map<String, Object> buildDetailParams(String mangaId) {
        Map<String, Object> params = new HashMap<>();
        params.put("mangaId", mangaId);
        params.put("type", eventSource);
        return params;
    }
    @Override
    public void reverseChapters(List<ModelChapter> chapters) {
        // 反转章节顺序
        Collections.reverse(chapters);

        view.showChapterList(chapters, detail.getMangaId());
    }

    @Override
    public void toggleCollection(boolean collect) {
        FlurryHelper.logEventWithType("click_page_manga_details_collection",
                collect ? "collection" : "cancel");

        if (detail != null) {
            // A non-empty token selects the token endpoints; null or empty selects the
            // WithoutToken endpoints.
            final String token = AppPrefs.getToken(activity);

            // History is looked up once, at click time, and captured by the callbacks, so progress
            // made while the request is in flight is not included.
            final ComicRecord record = localDataManager.findHistory(detail.getMangaId());

            if (!TextUtils.isEmpty(token)) {

                if (collect) {
                    ApiClient.getInstance(activity)
                            .addCollect(
                                    buildCollectParams(record),
                                    new HttpHelper.ResultCallback() {
                                        @Override
                                        public void onSuccess(String result) {
                                            if (view.isViewFinished()) {
                                                return;
                                            }

                                            detail.setFavorites(true);

                                            // The response is used only for its timestamp, which
                                            // becomes the local Favorite's timestamp.
                                            ModelCollect collection =
                                                    CommUtils.fromJson(result, ModelCollect.class);

                                            // 添加记录到数据库
                                            Favorite favorite = new Favorite();
                                            favorite.setToken(token);
                                            favorite.setMangaId(detail.getMangaId());
                                            favorite.setName(detail.getName());
                                            favorite.setCover(detail.getCover());
                                            favorite.setAuthor(detail.getAuthor());
                                            favorite.setIsLocal(true);
                                            // Both chapter counts start at the current number of
                                            // chapters, for example 42 and 42 for a 42-chapter
                                            // manga.
                                            favorite.setChapterCount(detail.getChapters().size());
                                            favorite.setLastChapterCount(detail.getChapters().size());
                                            // With no history record, read progress and read
                                            // position both start at 0.
                                            favorite.setReadSpeed(record == null ? 0 : record.getReadSpeed());
                                            favorite.setReadSpeedPosition(record == null ? 0 : record.getReadSpeedPosition());
                                            favorite.setReadTime(System.currentTimeMillis());
                                            favorite.setTimestamp(collection.getTimestamp());
                                            // The database write runs before, and outside, the
                                            // posted runnable; only the view notification goes
                                            // through the handler.
                                            localDataManager.addFavorite(favorite);

                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    view.onCollectSuccess();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(int status) {
                                            if (view.isViewFinished()) {
                                                return;
                                            }

                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    view.onCollectFailed();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onConnectionFailed() {
                                            super.onConnectionFailed();
                                            if (view.isViewFinished()) {
                                                return;
                                            }

                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    view.onCollectFailed();
                                                }
                                            });
                                        }
                                    });
                } else {
                    ApiClient.getInstance(activity)
                            .cancelCollect(buildMangaIdParams(detail.getMangaId()),
                                    new HttpHelper.ResultCallback() {
                                        @Override
                                        public void onSuccess(String result) {
                                            if (view.isViewFinished()) {
                                                return;
                                            }

                                            // Clears the flag and deletes the local Favorite by
                                            // manga id before the view is notified.
                                            detail.setFavorites(false);

                                            // 删除数据库中的收藏记录
                                            localDataManager.removeFavorite(detail.getMangaId());

                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    view.onCancelCollectSuccess();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(int status) {
                                            if (view.isViewFinished()) {
                                                return;
                                            }

                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    view.onCancelCollectFailed();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onConnectionFailed() {
                                            super.onConnectionFailed();
                                            if (view.isViewFinished()) {
                                                return;
                                            }

                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    view.onCancelCollectFailed();
                                                }
                                            });
                                        }
                                    });
                }

            } else {
                // Mirrors the token branch using the WithoutToken endpoints; the local Favorite is
                // built from the same fields, in a different setter order.
                if (collect) {
                    // 添加收藏
                    ApiClient.getInstance(activity)
                            .addCollectWithoutToken(buildCollectParams(record),
                                    new HttpHelper.ResultCallback() {
                                        @Override
                                        public void onSuccess(String result) {
                                            if (view.isViewFinished()) {
                                                return;
                                            }

                                            detail.setFavorites(true);

                                            ModelCollect collection =
                                                    CommUtils.fromJson(result, ModelCollect.class);

                                            // 添加记录到数据库
                                            Favorite favorite = new Favorite();
                                            favorite.setMangaId(detail.getMangaId());
                                            favorite.setName(detail.getName());
                                            favorite.setCover(detail.getCover());
                                            favorite.setAuthor(detail.getAuthor());
                                            favorite.setIsLocal(true);
                                            favorite.setToken(token);
                                            favorite.setChapterCount(detail.getChapters().size());
                                            favorite.setLastChapterCount(detail.getChapters().size());
                                            favorite.setReadSpeed(record == null ? 0 : record.getReadSpeed());
                                            favorite.setReadSpeedPosition(record == null ? 0 : record.getReadSpeedPosition());
                                            favorite.setReadTime(System.currentTimeMillis());
                                            favorite.setTimestamp(collection.getTimestamp());
                                            localDataManager.addFavorite(favorite);

                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    view.onCollectSuccess();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(int status) {
                                            if (view.isViewFinished()) {
                                                return;
                                            }

                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    view.onCollectFailed();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onConnectionFailed() {
                                            super.onConnectionFailed();
                                            if (view.isViewFinished()) {
                                                return;
                                            }

                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    view.onCollectFailed();
                                                }
                                            });
                                        }
                                    });
                } else {
                    // 删除收藏
                    ApiClient.getInstance(activity)
                            .cancelCollectWithoutToken(buildMangaIdParams(detail.getMangaId()),
                                    new HttpHelper.ResultCallback() {
                                        @Override
                                        public void onSuccess(String result) {
                                            if (view.isViewFinished()) {
                                                return;
                                            }

                                            detail.setFavorites(false);

                                            // 删除数据库中的收藏记录
                                            localDataManager.removeFavorite(detail.getMangaId());

                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    view.onCancelCollectSuccess();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(int status) {
                                            if (view.isViewFinished()) {
                                                return;
                                            }

                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    view.onCancelCollectFailed();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onConnectionFailed() {
                                            super.onConnectionFailed();
                                            if (view.isViewFinished()) {
                                                return;
                                            }

                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    view.onCancelCollectFailed();
                                                }
                                            });
                                        }
                                    });
                }
            }

        }
    }

    @Override
    public void saveReadProgress() {
        if (detail != null && !TextUtils.isEmpty(detail.getMangaId())) {
            Favorite favorite = localDataManager.findFavorite(detail.getMangaId());
            // 如果收藏记录存在，就更新记录
            int lastChapterCount = detail.getChapters() == null
                    ? 0 : detail.getChapters().size();
            if (favorite != null && lastChapterCount > 0) {
                favorite.setReadSpeed(detail.getReadSpeed());
                favorite.setChapterCount(lastChapterCount);
                favorite.setLastChapterCount(lastChapterCount);
                localDataManager.saveFavorite(favorite);
            }
        }
    }

    @Override
    public void destroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void openReader(int startIndex) {
        // 重置章节信息
        chapterDetail = null;

        chapterIndex = startIndex;

        // 小于0时，从阅读记录继续阅读该漫画
        if (chapterIndex < 0) {
            chapterIndex = detail.getReadSpeed();
            if (chapterIndex > detail.getLastChapterCount()) {
                chapterIndex = detail.getLastChapterCount();
            }
        }

        if (chapterIndex < 1) chapterIndex = 1;

        Logger.d("DetailsPresenterImpl", "mChapterIndex = " + chapterIndex);
        Intent intent = new Intent(activity, ReaderActivity.class);
        // The whole detail object travels in the intent, which putExtra accepts only for
        // Parcelable or Serializable values.
        intent.putExtra("manga_detail", detail);
        intent.putExtra("manga_chapter", chapterIndex);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0: // 退出阅读
                    // Returning from the reader, the detail is redrawn directly, without a network
                    // reload, after its progress and favorite flag are refreshed.
                    if (detail != null) {
                        Logger.d("DetailsPresenterImpl", "onActivityResult data = " + data);
                        if (data != null) {
                            // A missing "speed" extra reads as 0, which openReader's resume path
                            // would raise to chapter 1.
                            int progress = data.getIntExtra("speed", 0);

                            Logger.d("DetailsPresenterImpl", "onActivityResult chapterIndex = "
                                    + progress);

                            detail.setReadSpeed(progress);

                            Favorite favorite = localDataManager.findFavorite(detail.getMangaId());
                            // The favorite flag is re-read from the database rather than kept from
                            // before the reader opened.
                            detail.setFavorites(favorite == null ? false : true);

                            view.showDetail(detail);
                        }
                    }
                    break;

                case 1: // 跳到另外一个漫画

                    // The result data names another manga by id and source name. The screen
                    // switches to loading and fetches that manga through the same loadDetail path.
                    if (data != null) {
                        // 重新加载漫画
                        String mangaId = data.getStringExtra("manga_id");
                        String mangaSourceName = data.getStringExtra("manga_source_name");

                        // The old detail stays in place until the new loadDetail succeeds. The
                        // request uses the current eventSource.
                        view.setSourceName(mangaSourceName);
                        view.showLoading();
                        loadDetail(mangaId);
                    }

                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        Logger.d("DetailsPresenterImpl",
                "onResume isTurnToOpenADPermission = "+isTurnToOpenADPermission);
    }

    @Override
    public void reportRecommendClick() {
        try {
            long time = System.currentTimeMillis();

            JSONArray jsonArray = new JSONArray();

            JSONObject jsonObject = new JSONObject();

            // Event name and code are fixed for this one report type.
            jsonObject.put("name", "collection_recommend_manga_user");
            jsonObject.put("code", "1004");

            String uuid = UUID.randomUUID().toString();
            String clickId = uuid + "-" + time;
            jsonObject.put("clickId", clickId);

            jsonObject.put("time", time);
            jsonObject.put("isNetwork", NetworkUtil.getNetworkType(activity));
            jsonObject.put("clickVal", 1);
            jsonObject.put("info", new JSONObject());

            jsonArray.put(jsonObject);

            FileUtil.appendJsonLog(jsonArray, "log");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 构建添加收藏的参数
    private Map<String, Object> buildCollectParams(ComicRecord record) {
        // Reads detail and its chapter list directly, so callers must have checked that a detail
        // is loaded. lastChapterCount is the current chapter count, and readSpeed falls back to 0
        // without a history record.
        Map<String, Object> params = new HashMap<>();
        params.put("mangaId", detail.getMangaId());
        params.put("cover", detail.getCover());
        params.put("name", detail.getName());
        params.put("lastChapterCount", detail.getChapters().size());
        params.put("readSpeed", record == null ? 0 : record.getReadSpeed());
        return params;
    }

    // 构建删除收藏请求的参数
    private Map<String, Object> buildMangaIdParams(String mangaId) {
        // Cancelling a favorite needs only the manga id, with or without a token.
        Map<String, Object> params = new HashMap<>();
        params.put("mangaId", mangaId);
        return params;
    }
}
