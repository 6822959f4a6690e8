/*
 * Sends featured-page requests through the shared API client, each one a map with just a type and
 * a timestamp. Type 1 asks for the first page and type 2 for the next. Home requests read their
 * timestamp from preferences, while theme requests take it from the caller.
 */
package com.privevik.yaoi.bl.fragments.mall.featured;

import android.content.Context;

import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.bl.utils.http.ApiClient;
import com.privevik.yaoi.bl.utils.http.HttpHelper.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class FeaturedRepositoryImpl implements FeaturedRepository {
    Context context;
    ApiClient apiClient;

    public FeaturedRepositoryImpl(Context context) {
        this.context = context;
        // The client comes from its getInstance accessor once per repository, using the given
        // context.
        apiClient = ApiClient.getInstance(context);
    }

    @Override
    public void loadHomeFirst(ResultCallback callback) {
        Map<String, Object> params = new HashMap();
        params.put("type",1);
        // Both home calls send the same stored part-1 timestamp; only the type tells the first
        // page from the next.
        params.put("timestamp", AppPrefs.getFeaturedPart1Timestamp(context));
        apiClient.request("api/home/part1", params, callback);
    }

    @Override
    public void loadHomeNext(ResultCallback callback) {
        Map<String, Object> params = new HashMap();
        params.put("type",2);
        params.put("timestamp", AppPrefs.getFeaturedPart1Timestamp(context));
        // Same endpoint as loadHomeFirst, differing only in type 2.
        apiClient.request("api/home/part1", params, callback);
    }

    @Override
    public void loadThemeFirst(String timeStamp, ResultCallback callback) {
        Map<String, Object> params = new HashMap();
        params.put("type",1);
        // The caller's timestamp is passed as given; HashMap accepts a null value, so null is sent
        // unchanged.
        params.put("timestamp", timeStamp);
        apiClient.request("api/home/theme/list", params, callback);
    }

    @Override
    public void loadThemeNext(String timeStamp, ResultCallback callback) {
        Map<String, Object> params = new HashMap();
        params.put("type",2);
        params.put("timestamp", timeStamp);
        // Same endpoint as loadThemeFirst, differing only in type 2.
        apiClient.request("api/home/theme/list", params, callback);
    }
}
