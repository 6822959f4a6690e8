/*
 * Holds server base addresses and log endpoint URLs as static fields; apiBaseUrl is mutable, and
 * HttpHelper.resolveUrl overwrites it.
 */
package com.privevik.yaoi.utils;

public class ApiUrls {
    public static String mangaKakalotUrl = "http://mangakakalot.com/";
    public static String apiBaseUrl = "http://api.comicreader.example/";
    public static String logBaseUrl = "http://log.comicreader.example/";

    /**
     * Built once at class load from logBaseUrl, so changing logBaseUrl later does not change them.
     */
    public static final String clickLogUrl = (logBaseUrl + "api/log/event/click");
    public static final String contentLogUrl = (logBaseUrl + "api/log/content");
    public static final String errorLogUrl = (logBaseUrl + "api/log/errContent");
    public static final String adEventUrl = (logBaseUrl + "api/ad/event");
}
