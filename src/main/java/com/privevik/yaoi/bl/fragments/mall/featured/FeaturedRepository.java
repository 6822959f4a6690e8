/*
 * Declares the featured-page requests: first and next pages of the home feed and of a theme list
 * keyed by a timestamp, each reporting its result through a callback.
 */
package com.privevik.yaoi.bl.fragments.mall.featured;

import com.privevik.yaoi.bl.utils.http.HttpHelper.ResultCallback;

interface FeaturedRepository {

    void loadHomeNext(ResultCallback callback);

    void loadHomeFirst(ResultCallback callback);

    void loadThemeFirst(String timeStamp, ResultCallback callback);

    void loadThemeNext(String timeStamp, ResultCallback callback);
}
