/*
 * Sends GET, form POST and JSON POST requests through one OkHttp client and hands the decrypted
 * result to a ResultCallback. Each entry method (get, postForm, postJson, postWithQtoken) queues a
 * TaskExecutor task. That task resolves the path in resolveUrl, builds a request with a
 * URL-encoded device info header and an optional token header, and passes it to enqueueRequest.
 * Responses go to handleResponse, which checks the JSON code field and separates the embedded key
 * from the cipher text before AES decryption. Failures become numeric codes routed by
 * ResultCallback.onError and, except for the log endpoints, are reported through logError.
 */
package com.privevik.yaoi.bl.utils.http;

import android.content.Context;
import android.text.TextUtils;

import com.privevik.yaoi.utils.AesCrypto;
import com.privevik.yaoi.utils.ApiUrls;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.DeviceInfoUtils;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.utils.NetworkUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理http请求的工具类，提供统一的方法处理异常，记录日志，解析返回数据（对网络返回数据进行解密）
 */
public class HttpHelper {

    /**
     * Shared by every request from this helper; a connect, read or write timeout of 20 seconds
     * raises an IOException that reaches onFailure as error -100.
     */
    private OkHttpClient httpClient;
    /**
     * Application context rather than the caller's, so a helper kept across screens does not hold
     * an Activity; used for connectivity checks, prefs and device info.
     */
    private Context appContext;

    public HttpHelper(Context context) {
        this.appContext = context.getApplicationContext();
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    /**
     * 解析返回的数据，并回调得到解析后的数据
     */
    private void handleResponse(String url, RequestBody requestBody, Response response, ResultCallback callback) {

        // With no callback the result is dropped, and the response is closed here because nothing
        // else will read its body.
        if (callback == null) {
            response.close();
            return;
        }

        if (response.isSuccessful()) {
            try {
                // Reading the body as a string also closes it, so the success path needs no
                // explicit close.
                String string = response.body().string();
                JSONObject jsonObject = new JSONObject(string);
                int code = jsonObject.getInt("code");
                // Only code 1000 in the JSON envelope counts as success; any other value is passed
                // to onError as it is and reported.
                if (code == 1000) {
                    String responseString = "";
                    if (jsonObject.has("data")) {
                        // 首位数字为密钥起始位置，其后取16位作为密钥，剩余部分为密文
                        StringBuilder sb = new StringBuilder(jsonObject.getString("data"));
                        // Example: data "2ab" followed by a 16-character key K and then "cd":
                        // startIndex is 2, deleting the digit leaves "ab"+K+"cd", the key is
                        // characters 2 to 17 (K), and after removing them "abcd" is decrypted.
                        // Only one digit is read, so the key starts at index 0 to 9; data that is
                        // too short throws and ends in -1000.
                        int startIndex = Integer.parseInt(sb.substring(0, 1));
                        sb.deleteCharAt(0);
                        final int length = 16;
                        String key = sb.substring(startIndex, startIndex + length);
                        sb.delete(startIndex, startIndex + length);
                        responseString = AesCrypto.decrypt(sb.toString(), key);
                        Logger.info("HttpRequest", url + " controlOnResponse onSuccess responseString = " + responseString);
                    }
                    // When data is absent, onSuccess still runs, with an empty string.
                    callback.onSuccess(responseString);
                } else {
                    callback.onError(code);
                    logError(url, requestBody, code, url + " response data error");
                }
            } catch (Exception e) {
                // JSON errors, a malformed data layout, decryption failures and a JSONException
                // thrown by onSuccess itself all land here and map to -1000.
                Logger.error("HttpRequest", url + " controlOnResponse parserError e = " + e);
                callback.onError(-1000);
                logError(url, requestBody, -1000, "PARSE_ERROR : " + e.getMessage());
            }
        } else {
            // For a non-2xx status, that status (for example 404) becomes the error code; the body
            // is never read, so the response is closed here.
            Logger.error("HttpRequest", url + " controlOnResponse failure response.code() = " + response.code());
            response.close();
            callback.onError(response.code());
            logError(url, requestBody, response.code(), "server error");
        }

    }

    private void enqueueRequest(final Request request, final ResultCallback callback) {

        // Without connectivity the request never reaches OkHttp, and the callback gets -100 on the
        // thread that called this method.
        if (!NetworkUtil.isNetworkConnected(appContext)) {
            if (callback != null) {
                callback.onError(-100);
            }
            logError(request.url().url().toString(), request.body(), -100, "no network");
            return;
        }
        // OkHttp runs these callbacks on its own background thread, so this class never invokes
        // ResultCallback methods on the UI thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException throwable) {
                // Connection failures and timeouts share -100 with the no-network case, so they
                // all reach onNetworkError.
                Logger.debug("HttpRequest", "enqueue onFailure    throwable = " + throwable.getMessage());
                if (callback != null) {
                    callback.onError(-100);
                }
                logError(request.url().url().toString(), request.body(), -100, throwable.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(request.url().url().toString(), request.body(), response, callback);
            }
        });

    }

    /**
     * 请求出错时记录日志并上报，日志接口本身的请求除外
     */
    private void logError(String url, RequestBody requestBody, int error_code, String message) {
        // Failures of requests to the three log endpoints are not reported, so an error in sending
        // a log is not itself logged.
        if (url.contains(ApiUrls.errorLogUrl) || url.contains(ApiUrls.clickLogUrl) || url.contains(ApiUrls.contentLogUrl)) {
            return;
        }
        okio.Buffer buffer = new okio.Buffer();
        String params = "";
        if (requestBody != null) {
            try {
                // The body is written into an in-memory buffer to recover its form or JSON text,
                // with backslashes stripped; if writing fails, params stays empty.
                requestBody.writeTo(buffer);
                params = buffer.readUtf8().replaceAll("\\\\", "");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Logger.debug("HttpRequest", "logError url = " + url + " params = " + params + " error_code = " + error_code + " message = " + message);
        // The report is a one-element array holding code, url, params, message and the current
        // time in milliseconds, sent with a null callback.
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("code", error_code);
            jSONObject.put("url", url);
            jSONObject.put("params", params);
            jSONObject.put("content", message);
            jSONObject.put("timestamp", System.currentTimeMillis());
            jsonArray.put(jSONObject);
            ApiClient.getInstance(appContext).postLog(jsonArray, null);

        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Subclasses implement onSuccess and may override the hooks. onError receives every failure
     * code from this class: -100 for no network or I/O failure, -1000 for parse or decrypt errors,
     * and otherwise the server's JSON code or the HTTP status.
     */
    public static abstract class ResultCallback {

        /**
         * 请求成功时回调解密后的数据
         */
        public abstract void onSuccess(String responseString) throws JSONException;

        public void onError(int errorNo) {
            // Only -100 goes to onNetworkError, which by default calls onConnectionFailed; every
            // other code goes to onFailure, and both defaults do nothing.
            if (errorNo == -100) {
                onNetworkError();
            } else {
                onFailure(errorNo);
            }
        }

        public void onNetworkError() {
            onConnectionFailed();
        }

        public void onFailure(int errorNo) {
        }

        public void onConnectionFailed() {
        }
    }

    /**
     * Returns at once; URL resolution, header building and enqueueing run inside the TaskExecutor
     * task.
     */
    protected void get(final String url, final ResultCallback callback) {
        Logger.debug("HttpRequest", "routeUrl");
        TaskExecutor.getInstance().execute(new Task() {
            @Override
            public void run() {
                String url_final = resolveUrl(url);
                Logger.debug("HttpRequest", "getNormal url = " + url + " url_final = " + url_final);
                Request request = buildGetRequest(url_final);
                enqueueRequest(request, callback);
            }
        });
    }

    private Request buildGetRequest(String url) {
        Request.Builder builder = new Request.Builder();
        builder.url(url).get();
        // The crypto exceptions come from building device info; if one is thrown, the info header
        // is skipped, while an encoding failure still adds it with an empty value.
        try {
            String encode = "";
            try {
                encode = URLEncoder.encode(DeviceInfoUtils.buildDeviceInfoJson(appContext), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Logger.debug("HttpRequest", "sb = " + encode);
            builder.addHeader("info", encode);

        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        String token = AppPrefs.getToken(appContext);
        // An empty or missing token adds no token header at all, rather than an empty one.
        if (!TextUtils.isEmpty(token)) {
            builder.addHeader("token", token);
        }
        return builder.build();
    }

    /**
     * Each value becomes text through String.valueOf, so a null value is sent as "null"; a null
     * map gives an empty form.
     */
    protected void postForm(final String relativeUrl, final Map<String, Object> params, final ResultCallback callback) {
        Logger.debug("HttpRequest", "postNormal url =" + relativeUrl + " post params = " + (params != null ? params.toString() : ""));
        TaskExecutor.getInstance().execute(new Task() {
            @Override
            public void run() {
                String url = resolveUrl(relativeUrl);
                FormBody.Builder formEncodingBuilder = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        formEncodingBuilder.add(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
                RequestBody formBody = formEncodingBuilder.build();
                Request request = buildPostRequest(url, formBody);
                enqueueRequest(request, callback);
            }
        });
    }

    /**
     * The body is built by concatenation as {"key": array}, so key goes in without escaping and
     * must not contain quotes; array is dereferenced inside the task and must be non-null.
     */
    protected void postJson(final String relativeUrl, final String key, final JSONArray array, final ResultCallback callback) {
        Logger.debug("HttpRequest", "postNormal url =" + relativeUrl + " post params = " + (array != null ? array.toString() : ""));
        TaskExecutor.getInstance().execute(new Task() {
            @Override
            public void run() {
                String url = resolveUrl(relativeUrl);
                RequestBody formBody = RequestBody.create(
                        MediaType.parse("application/json"),
                        "{\"" + key + "\":" + array.toString() + "}"
                );
                Request request = buildPostRequest(url, formBody);
                enqueueRequest(request, callback);
            }
        });
    }

    /**
     * Used by postForm and postJson; adds the same info and token headers as buildGetRequest and
     * carries the given body unchanged.
     */
    private Request buildPostRequest(String url, RequestBody formBody) {

        Request.Builder builder = new Request.Builder();
        builder.url(url).post(formBody);

        try {
            String encode = "";
            String header_normal = "";
            try {
                header_normal = DeviceInfoUtils.buildDeviceInfoJson(appContext);
                encode = URLEncoder.encode(header_normal, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Logger.debug("HttpRequest", "header_normal = " + header_normal);

            builder.addHeader("info", encode);
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        String token = AppPrefs.getToken(appContext);
        if (!TextUtils.isEmpty(token)) {
            builder.addHeader("token", token);
        }
        return builder.build();
    }

    /**
     * Like buildPostRequest, but it also adds a qtoken header without checking the value, so
     * qtoken must be non-null because OkHttp rejects null header values.
     */
    private Request buildPostRequestWithQtoken(String url, RequestBody formBody, String qtoken) {

        Request.Builder builder = new Request.Builder();
        builder.url(url).post(formBody);

        try {
            String encode = "";
            try {
                encode = URLEncoder.encode(DeviceInfoUtils.buildDeviceInfoJson(appContext), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            builder.addHeader("info", encode);
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        builder.addHeader("qtoken", qtoken);

        String token = AppPrefs.getToken(appContext);
        if (!TextUtils.isEmpty(token)) {
            builder.addHeader("token", token);
        }

        return builder.build();
    }

    /**
     * Unlike postForm, params must be non-null and every value must already be a String, because
     * each value is cast rather than converted.
     */
    protected void postWithQtoken(final String relativeUrl, final String qtoken, final Map<String, Object> params, final ResultCallback callback) {
        Logger.debug("HttpRequest", "postNormal url =" + relativeUrl + " post params = " + (params != null ? params.toString() : "") + " qtoken = " + qtoken);
        TaskExecutor.getInstance().execute(new Task() {
            @Override
            public void run() {
                String url = resolveUrl(relativeUrl);
                FormBody.Builder formEncodingBuilder = new FormBody.Builder();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    formEncodingBuilder.add(entry.getKey(), (String) entry.getValue());
                }
                RequestBody formBody = formEncodingBuilder.build();
                Request request = buildPostRequestWithQtoken(url, formBody, qtoken);
                enqueueRequest(request, callback);
            }
        });
    }

    /**
     * Absolute URLs pass through unchanged. A relative path gets a base that is also written into
     * the static ApiUrls.apiBaseUrl, so other readers of that field see the last base chosen by
     * any request.
     */
    protected String resolveUrl(String relativeUrl) {
        Logger.debug("HttpRequest", "relativeUrl  = " + relativeUrl);
        String url = relativeUrl;
        if (!url.contains("http://") && !url.contains("https://")) {
            if (TextUtils.isEmpty(AppPrefs.getBackupIp(appContext)) || "api/base/init".equals(url)) {
                ApiUrls.apiBaseUrl = "http://api.comicreader.example/";
            } else {
                ApiUrls.apiBaseUrl = "http://" + AppPrefs.getBackupIp(appContext) + "/";
            }
            url = ApiUrls.apiBaseUrl + url;
        }
        Logger.debug("HttpRequest", "BASE_URL = " + ApiUrls.apiBaseUrl + "_ final_url = " + url);
        return url;
    }
}
