/*
 * Turns each app request into one HttpHelper call on a fixed path. Requests without parameters use
 * get, parameter maps use postForm, login uses postWithQtoken, and log batches use postJson
 * wrapped under the key "data". Methods that build their own map put typed values under fixed keys
 * before posting. The two submitFeedback methods and postLog make no request at all; they append
 * JSON to local log files through FileUtil.appendJsonLog. Every caller shares the one instance
 * from getInstance.
 */
package com.privevik.yaoi.bl.utils.http;

import android.content.Context;

import com.privevik.yaoi.bl.db.Issue;
import com.privevik.yaoi.utils.ApiUrls;
import com.privevik.yaoi.utils.FileUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有接口请求，建立在HttpHelper之上
 */
public class ApiClient extends HttpHelper {

    /**
     * Created lazily by getInstance and kept in a static field from then on.
     */
    private static ApiClient instance;

    private ApiClient(Context context) {
        super(context);
    }

    /**
     * The first caller's context builds the instance, and contexts passed on later calls are
     * ignored. The second null check inside the lock stops two threads that both saw null from
     * each building a client.
     */
    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient(context);
                }
            }
        }
        return instance;
    }

    /**
     * Posts sourceId as a form field to the same path that requestInit and checkVersion read with
     * a plain GET.
     */
    public void requestInitForSource(int sourceId, ResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("sourceId", sourceId);
        postForm("api/base/init", params, callback);
    }

    /**
     * Issues exactly the same GET as requestInit.
     */
    public void checkVersion(ResultCallback callback) {
        get("api/base/init", callback);
    }

    public void requestInit(ResultCallback callback) {
        get("api/base/init", callback);
    }

    /**
     * gid is handed to postWithQtoken separately from the form parameters.
     */
    public void postLogin(Map<String, Object> params, String gid, ResultCallback callback) {
        postWithQtoken("api/user/login", gid, params, callback);
    }

    /**
     * getPopular and requestPopularList post identical forms to the same path.
     */
    public void getPopular(Map<String, Object> params, ResultCallback callback) {
        postForm("api/home/popular", params, callback);
    }

    public void requestPopularList(Map<String, Object> params, ResultCallback callback) {
        postForm("api/home/popular", params, callback);
    }

    public void getLatest(Map params, ResultCallback callback) {
        postForm("api/home/latest", params, callback);
    }

    /**
     * Posts to any path the caller supplies, for endpoints that have no method of their own.
     */
    public void request(String url, Map<String, Object> params, ResultCallback callback) {
        postForm(url, params, callback);
    }

    public void loadRanks(int rankType, int index, ResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", rankType);
        params.put("index", index);
        postForm("api/rank/list", params, callback);
    }

    /**
     * themeId is sent under the key "id", and the timestamp travels as a number, unlike the string
     * timestamps of getCategoryBooks and search.
     */
    public void fetchRankPage(int type, String themeId, long timestamp, ResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("id", themeId);
        params.put("timestamp", timestamp);
        postForm("api/home/theme/detail", params, callback);
    }

    public void getCategoryList(ResultCallback callback) {
        get("api/category/list", callback);
    }

    /**
     * The timestamp here is a String and is posted exactly as given.
     */
    public void getCategoryBooks(String category, int type, String timestamp, ResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("category", category);
        params.put("type", type);
        params.put("timestamp", timestamp);
        postForm("api/category/books", params, callback);
    }

    public void loadHotList(ResultCallback callback) {
        get("api/search/hot", callback);
    }

    public void search(String keyword, String timestamp, ResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("timestamp", timestamp);
        postForm("api/search/list", params, callback);
    }

    public void requestDetail(Map<String, Object> params, ResultCallback callback) {
        postForm("api/manga/detail", params, callback);
    }

    public void postParams(Map<String, Object> params, ResultCallback callback) {
        postForm("api/manga/source", params, callback);
    }

    /**
     * fetchChapter and getWithParams post the same form to the chapter path.
     */
    public void fetchChapter(Map<String, Object> params, ResultCallback callback) {
        postForm("api/manga/chapter", params, callback);
    }

    public void getWithParams(Map<String, Object> params, ResultCallback callback) {
        postForm("api/manga/chapter", params, callback);
    }

    /**
     * This method and the seven after it, up to collectWithoutToken, send params unchanged to
     * api/collect/add. Any difference between them lies only in the map the caller builds.
     */
    public void addCollect(Map<String, Object> params, ResultCallback callback) {
        postForm("api/collect/add", params, callback);
    }

    public void addCollectWithoutToken(Map<String, Object> params, ResultCallback callback) {
        postForm("api/collect/add", params, callback);
    }

    public void addFavorite(Map<String, Object> params, ResultCallback callback) {
        postForm("api/collect/add", params, callback);
    }

    public void removeFavorite(Map<String, Object> params, ResultCallback callback) {
        postForm("api/collect/add", params, callback);
    }

    public void postCollect(Map<String, Object> params, ResultCallback callback) {
        postForm("api/collect/add", params, callback);
    }

    public void postCollectGuest(Map<String, Object> params, ResultCallback callback) {
        postForm("api/collect/add", params, callback);
    }

    public void collectWithToken(Map<String, Object> params, ResultCallback callback) {
        postForm("api/collect/add", params, callback);
    }

    public void collectWithoutToken(Map<String, Object> params, ResultCallback callback) {
        postForm("api/collect/add", params, callback);
    }

    /**
     * Both cancel methods post params unchanged to api/collect/cancel.
     */
    public void cancelCollect(Map<String, Object> params, ResultCallback callback) {
        postForm("api/collect/cancel", params, callback);
    }

    public void cancelCollectWithoutToken(Map<String, Object> params, ResultCallback callback) {
        postForm("api/collect/cancel", params, callback);
    }

    public void getFavorites(Map<String, Object> params, ResultCallback callback) {
        postForm("api/collect/list", params, callback);
    }

    /**
     * 意见反馈，写入feedback日志，由UploadService上传
     */
    public void submitFeedback(int type, String suggestion, String email) {
        // The entry is wrapped in a one-element array because appendJsonLog takes a JSONArray.
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            jsonObject.put("suggestion", suggestion);
            jsonObject.put("email", email);
            // The entry is stamped with the time it is written. org.json drops a key whose value
            // is null, so a null email leaves no email field in the entry.
            jsonObject.put("timestamp", System.currentTimeMillis());
            jsonArray.put(jsonObject);
            FileUtil.appendJsonLog(jsonArray, "feedback");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 章节反馈，写入readerFeedback日志，由UploadService上传
     */
    public void submitFeedback(String mangaName, String mangaId, String chapterName, int chapterIndex, int type, List<Issue> issues, String email) {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONArray issueArray = new JSONArray();
            // issues must not be null: the loop would throw a NullPointerException, which the
            // JSONException handler does not catch. An empty list is stored as an empty issues
            // array.
            for (Issue issue : issues) {
                JSONObject issueObject = new JSONObject();
                issueObject.put("index", issue.getIndex());
                issueObject.put("content", issue.getContent());
                issueArray.put(issueObject);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mangaName", mangaName);
            jsonObject.put("mangaId", mangaId);
            jsonObject.put("chapterName", chapterName);
            jsonObject.put("chapterIndex", chapterIndex);
            jsonObject.put("type", type);
            jsonObject.put("issues", issueArray);
            jsonObject.put("email", email);
            jsonObject.put("timestamp", System.currentTimeMillis());
            jsonArray.put(jsonObject);
            FileUtil.appendJsonLog(jsonArray, "readerFeedback");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求出错日志，写入errContent日志，由UploadService上传
     */
    public void postLog(JSONArray array, ResultCallback callback) {
        // The callback is not invoked; the array is only appended to the errContent log.
        FileUtil.appendJsonLog(array, "errContent");
    }

    /**
     * reportEvents, uploadEvents and uploadClickLogs send the same request: the array under "data"
     * to ApiUrls.clickLogUrl.
     */
    public void reportEvents(JSONArray array, ResultCallback callback) {
        postJson(ApiUrls.clickLogUrl, "data", array, callback);
    }

    public void uploadEvents(JSONArray array, ResultCallback callback) {
        postJson(ApiUrls.clickLogUrl, "data", array, callback);
    }

    public void uploadClickLogs(JSONArray array, ResultCallback callback) {
        postJson(ApiUrls.clickLogUrl, "data", array, callback);
    }

    /**
     * reportJson and uploadDownloadLogs both post to ApiUrls.contentLogUrl.
     */
    public void reportJson(JSONArray array, ResultCallback callback) {
        postJson(ApiUrls.contentLogUrl, "data", array, callback);
    }

    public void uploadDownloadLogs(JSONArray array, ResultCallback callback) {
        postJson(ApiUrls.contentLogUrl, "data", array, callback);
    }

    public void uploadErrorContents(JSONArray array, ResultCallback callback) {
        postJson(ApiUrls.errorLogUrl, "data", array, callback);
    }

    /**
     * Unlike the log uploads above, these two use fixed paths written here rather than ApiUrls
     * fields.
     */
    public void uploadReaderFeedbacks(JSONArray array, ResultCallback callback) {
        postJson("api/feedback/reader", "data", array, callback);
    }

    public void uploadFeedbacks(JSONArray array, ResultCallback callback) {
        postJson("api/feedback/add", "data", array, callback);
    }
}
