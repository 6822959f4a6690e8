/*
 * Stores app-wide settings and small pieces of state as key/value pairs in one private
 * SharedPreferences file named by CONSTANT_PREFS, through static methods that each take a Context.
 * Every getter opens that file and returns a fixed default when its key is absent, so a value
 * never written reads as false, 0, "" or that key's own default. Most setters write one key and
 * call commit(), which writes synchronously and blocks the calling thread until the file is saved;
 * setAdPermissions groups six keys into one commit, and saveLocale uses apply() instead. Many keys
 * are literal strings inside the methods rather than constants, so renaming a key means changing
 * every method that uses the same string.
 */
package com.privevik.yaoi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Locale;

public class AppPrefs {

    /**
     * Name of the preferences file every method here opens; changing it would make all reads open
     * a different file, so earlier values would read as defaults.
     */
    private static final String CONSTANT_PREFS = "constant";
    /**
     * These strings are the stored key names; changing one makes its getter see the key as absent
     * and fall back to its default.
     */
    private static final String SOURCE_UPDATE = "source_update";
    private static final String SOURCE_REVIEW = "source_review";
    private static final String IS_SAQ_SHOWED = "is_saq_showed";
    private static final String CHAPTER_READ_COUNT = "chapter_read_count";
    private static final String SAQ_URL = "saq_url";
    private static final String CAN_SHOW_SAQ = "can_show_saq";
    private static final String NOTIFICATION = "notification";
    private static final String PREFS_RECALL_NOTIFY_TIME = "recall_notify_time";
    private static final String PREFS_UPDATE_NOTIFY_TIME = "update_notify_time";
    private static final String INSTALL_TIME = "install_time";
    private static final String FEATURED_PART_1_TIMESTAMP = "featured_part_1_timestamp";
    private static final String SERVER_DIFF_TIME = "server_diff_time";
    private static final String SERVER_TIME = "server_time";
    private static final String IS_FIRST = "isFirst";
    private static final String READ_LANDSCAPE = "read_landscape";
    private static final String READ_MODE = "read_mode";
    private static final String CAN_BOOKDETAIL_AD_PERMISSION_SHOW = "can_bookdetail_ad_permission_show";
    private static final String CAN_POPULAR_AD_PERMISSION_SHOW = "can_popular_ad_permission_show";
    private static final String CAN_LATEST_AD_PERMISSION_SHOW = "can_latest_ad_permission_show";
    private static final String CAN_READFLOAT_AD_PERMISSION_SHOW = "can_readfloat_ad_permission_show";

    /**
     * 是否有源更新
     *
     * @param context
     * @return
     */
    public static boolean isSourceUpdate(Context context) {
        // Returns false until SOURCE_UPDATE has been written to the file.
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE)
                .getBoolean(SOURCE_UPDATE, false);
    }

    /**
     * 是否审核当中
     *
     * @param context
     * @param isReview
     */
    public static void setSourceReview(Context context, boolean isReview) {
        // isSourceReview defaults to false, so a device that never stored this flag counts as not
        // under review.
        SharedPreferences prefs = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE);
        Editor ed = prefs.edit();
        ed.putBoolean(SOURCE_REVIEW, isReview);
        ed.commit();
    }

    public static boolean isSourceReview(Context context) {
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE)
                .getBoolean(SOURCE_REVIEW, false);
    }

    /**
     * saq 是否展示过了
     *
     * @param context
     */
    public static void setSaqShowed(Context context) {
        // Only ever stores true, and no method in this class writes false, so once set,
        // isSaqShowed keeps returning true until the app data is cleared.
        SharedPreferences prefs = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE);
        Editor ed = prefs.edit();
        ed.putBoolean(IS_SAQ_SHOWED, true);
        ed.commit();
    }

    public static boolean isSaqShowed(Context context) {
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE)
                .getBoolean(IS_SAQ_SHOWED, false);
    }

    public static void incrementChapterReadCount(Context context) {
        // The count saturates at 3: starting from 0, three calls store 1, 2 and 3; a fourth call
        // reads 3, fails the flag < 3 test and writes nothing.
        int flag = getChapterReadCount(context);
        if (flag < 3) {
            SharedPreferences prefs = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE);
            Editor ed = prefs.edit();
            ed.putInt(CHAPTER_READ_COUNT, flag + 1);
            ed.commit();
        }
    }

    public static int getChapterReadCount(Context context) {
        // Defaults to 0, so while incrementChapterReadCount is the only writer the result stays in
        // the range 0 to 3.
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE)
                .getInt(CHAPTER_READ_COUNT, 0);
    }

    public static String getSaqUrl(Context context) {
        // Returns an empty string, not null, when no URL is stored, so callers test for emptiness
        // rather than null.
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE)
                .getString(SAQ_URL, "");
    }

    public static boolean canShowSaq(Context context) {
        // Defaults to false, so the check fails until CAN_SHOW_SAQ has been stored as true.
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE)
                .getBoolean(CAN_SHOW_SAQ, false);
    }

    /**
     * 通知权限
     *
     * @param context
     * @param isNotification
     */
    public static void setNotification(Context context, boolean isNotification) {
        // isNotification defaults to true, so a fresh install reads as enabled and only an
        // explicit false turns it off.
        SharedPreferences prefs = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE);
        Editor ed = prefs.edit();
        ed.putBoolean(NOTIFICATION, isNotification);
        ed.commit();
    }

    /**
     * 是否开启通知
     *
     * @param context
     */
    public static boolean isNotification(Context context) {
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE)
                .getBoolean(NOTIFICATION, true);
    }

    /**
     * 书本阅读通知时间
     *
     * @param context
     */
    public static void setRecallNotifyTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE);
        Editor ed = prefs.edit();
        // Stores the current time in epoch milliseconds, not a caller value; before the first call
        // getRecallNotifyTime returns 0, so now minus the stored value equals the whole current
        // time.
        ed.putLong(PREFS_RECALL_NOTIFY_TIME, System.currentTimeMillis());
        ed.commit();
    }

    /**
     * 获取最后一次通知时间
     *
     * @param context
     */
    public static long getRecallNotifyTime(Context context) {
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE)
                .getLong(PREFS_RECALL_NOTIFY_TIME, 0);
    }

    /**
     * 更新通知时间
     *
     * @param context
     */
    public static void setUpdateNotifyTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE);
        Editor ed = prefs.edit();
        // Same scheme as setRecallNotifyTime: stores the current epoch milliseconds, and
        // getUpdateNotifyTime reads 0 until this runs.
        ed.putLong(PREFS_UPDATE_NOTIFY_TIME, System.currentTimeMillis());
        ed.commit();
    }

    /**
     * 获取更新通知时间
     *
     * @param context
     */
    public static long getUpdateNotifyTime(Context context) {
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE)
                .getLong(PREFS_UPDATE_NOTIFY_TIME, 0);
    }

    /**
     * 获取安装时间
     *
     * @param context
     * @return
     */
    public static long getInstallTime(Context context) {
        // This class only reads INSTALL_TIME, so a result of 0 means the key was never stored.
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE).getLong(INSTALL_TIME, 0);
    }

    /**
     * 翻页时间戳保持，记录看第几页
     *
     * @param context
     * @param timestamp
     */
    public static void setFeaturedPart1Timestamp(Context context, String timestamp) {
        SharedPreferences prefs = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE);
        Editor ed = prefs.edit();
        // Stored exactly as passed; getFeaturedPart1Timestamp falls back to "0" rather than "", so
        // an unset value still reads as a numeric string.
        ed.putString(FEATURED_PART_1_TIMESTAMP, timestamp);
        ed.commit();
    }

    /**
     * 获取上次翻到哪页的时间戳
     *
     * @param context
     * @return
     */
    public static String getFeaturedPart1Timestamp(Context context) {
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE)
                .getString(FEATURED_PART_1_TIMESTAMP, "0");
    }

    public static boolean isJpushInit(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE);
        // The key is a literal here; setJpushInit must use the identical string for the two
        // methods to share a value.
        return prefs.getBoolean("jpushInit", false);
    }

    public static void setJpushInit(Context context, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE);
        Editor ed = prefs.edit();
        ed.putBoolean("jpushInit", value);
        ed.commit();
    }

    /**
     * 服务器时间与本地时间的时差值
     *
     * @param context
     * @param serverTime
     */
    public static void setServerDiffTime(Context context, long serverTime) {
        // A serverTime of 0 counts as missing and leaves the old offset in place.
        if (serverTime != 0) {
            SharedPreferences prefs = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE);
            Editor ed = prefs.edit();
            // Stores server minus local time: with serverTime 1,000,500 and a local clock at
            // 1,000,000 it stores +500, so adding the offset to System.currentTimeMillis() gives
            // an estimate of server time.
            ed.putLong(SERVER_DIFF_TIME, serverTime - System.currentTimeMillis());
            ed.commit();
        }
    }

    public static long getServerDiffTime(Context context) {
        // Defaults to 0, which means the local clock is taken to match the server until an offset
        // has been stored.
        long diff = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE)
                .getLong(SERVER_DIFF_TIME, 0);
        Logger.info("Prefs", "getPrefsServerDiffTime diff = " + diff);
        return diff;
    }

    /**
     * 更新上一次服务器运行时间
     *
     * @param context
     * @param serverTime
     */
    public static void setServerTime(Context context, long serverTime) {
        // Zero is ignored so an absent server time never overwrites a stored one; unlike
        // setServerDiffTime, the raw time is stored, not an offset.
        if (serverTime != 0) {
            SharedPreferences prefs = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE);
            Editor ed = prefs.edit();
            ed.putLong(SERVER_TIME, serverTime);
            ed.commit();
        }
    }

    public static long getServerTime(Context context) {
        // Unlike the other getters, the default is computed at call time, so when nothing is
        // stored each call returns the current local time and the result changes from call to
        // call.
        long time = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE).getLong(SERVER_TIME,
                System.currentTimeMillis());
        Logger.info("Prefs", "getPrefsServerTime = " + time);
        return time;
    }

    public static boolean isFirst(Context context) {
        // Defaults to true, so a fresh install reports true until setFirst(context, false) is
        // called.
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE)
                .getBoolean(IS_FIRST, true);
    }

    public static void setFirst(Context context, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE);
        Editor ed = prefs.edit();
        ed.putBoolean(IS_FIRST, value);
        ed.commit();
    }

    public static boolean isReadLandscape(Context context) {
        // Defaults to false, so reading is portrait until setReadLandscape stores true.
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE)
                .getBoolean(READ_LANDSCAPE, false);
    }

    public static void setReadLandscape(Context context, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE);
        Editor ed = prefs.edit();
        ed.putBoolean(READ_LANDSCAPE, value);
        ed.commit();
    }

    public static int getReadMode(Context context) {
        // Defaults to 1 when no mode has been stored.
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE)
                .getInt(READ_MODE, 1);
    }

    public static void setReadMode(Context context, int mode) {
        SharedPreferences prefs = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE);
        Editor ed = prefs.edit();
        // Any int is stored unchanged with no range check; only the callers give the values
        // meaning.
        ed.putInt(READ_MODE, mode);
        ed.commit();
    }


    public static int getSourceId(Context context) {
        // This class only reads "sourceId"; 999 is returned while the key is absent.
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE)
                .getInt("sourceId", 999);
    }

    public static void setToken(Context context, String token) {
        SharedPreferences prefs = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE);
        Editor ed = prefs.edit();
        // clearUserInfo overwrites this key with "", and getToken also returns "" when it is
        // absent.
        ed.putString("token", token);
        ed.commit();
    }

    public static String getToken(Context context) {
        // An unset token and one erased by clearUserInfo both read as "", so callers cannot tell
        // the two apart.
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE).getString("token", "");
    }

    public static void setUsername(Context context, String username) {
        SharedPreferences prefs = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE);
        Editor ed = prefs.edit();
        ed.putString("username", username);
        ed.commit();
    }

    public static String getUsername(Context context) {
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE)
                .getString("username", "");
    }

    public static void setUserAvatar(Context context, String avatar) {
        SharedPreferences prefs = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE);
        Editor ed = prefs.edit();
        ed.putString("userAvatar", avatar);
        ed.commit();
    }

    public static String getUserAvatar(Context context) {
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE)
                .getString("userAvatar", "");
    }

    public static void clearUserInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE);
        // Writes empty strings instead of removing the keys, so each getter afterwards returns ""
        // just as if the key had never been set; all the writes go out in one commit.
        Editor ed = prefs.edit();
        ed.putString("token", "");
        ed.putString("userEmail", "");
        ed.putString("userAvatar", "");
        ed.putString("username", "");
        ed.putString("userGender", "");
        ed.putString("userEmail", "");
        ed.commit();
    }

    public static String getUserGender(Context context) {
        // Within this class only clearUserInfo writes "userGender", and it writes ""; otherwise
        // the value is "" unless the file already holds the key.
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE).getString("userGender",
                "");
    }

    public static String getSourceName(Context context) {
        // Read-only in this class; "" while "sourceName" is absent.
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE).getString("sourceName",
                "");
    }

    public static int getFeaturedType(Context context) {
        // Read-only in this class; 0 while "featured_type" is absent.
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE).getInt("featured_type",
                0);
    }

    /**
     * 设置广告权限
     *
     * @param context
     * @param detail_ad_permission_show
     * @param popular_ad_permission_show
     * @param latest_ad_permission_show
     * @param can_readfloat_ad_permission_show
     * @param can_end_ad_permission_show
     * @param can_reader_insert_ad_permission_show
     */
    public static void setAdPermissions(Context context, boolean detail_ad_permission_show, boolean popular_ad_permission_show, boolean latest_ad_permission_show, boolean can_readfloat_ad_permission_show, boolean can_end_ad_permission_show, boolean can_reader_insert_ad_permission_show) {
        // All six flags go out in one commit, so they are never stored partly updated.
        SharedPreferences prefs = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE);
        Editor ed = prefs.edit();
        ed.putBoolean(CAN_BOOKDETAIL_AD_PERMISSION_SHOW, detail_ad_permission_show);
        ed.putBoolean(CAN_POPULAR_AD_PERMISSION_SHOW, popular_ad_permission_show);
        ed.putBoolean(CAN_LATEST_AD_PERMISSION_SHOW, latest_ad_permission_show);
        ed.putBoolean(CAN_READFLOAT_AD_PERMISSION_SHOW, can_readfloat_ad_permission_show);
        // These last two keys are literal strings, and canShowAdReadend and canShowAdReaderInsert
        // read the same strings.
        ed.putBoolean("can_ad_readend_permission_show", can_end_ad_permission_show);
        ed.putBoolean("can_ad_reader_insert_permission_show", can_reader_insert_ad_permission_show);
        ed.commit();
    }


    /**
     * @param context
     * @return true可以显示广告
     */
    public static boolean canShowBookdetailAd(Context context) {
        // Defaults to false, so this ad slot stays off until setAdPermissions has stored a value;
        // canShowPopularAd, canShowLatestAd, canShowReadfloatAd and canShowAdReadend follow the
        // same rule.
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE).getBoolean(CAN_BOOKDETAIL_AD_PERMISSION_SHOW, false);
    }

    public static boolean canShowPopularAd(Context context) {
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE).getBoolean(CAN_POPULAR_AD_PERMISSION_SHOW, false);
    }

    public static boolean canShowLatestAd(Context context) {
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE).getBoolean(CAN_LATEST_AD_PERMISSION_SHOW, false);
    }

    public static boolean canShowReadfloatAd(Context context) {
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE).getBoolean(CAN_READFLOAT_AD_PERMISSION_SHOW, false);
    }

    public static boolean canShowAdReadend(Context context) {
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE).getBoolean("can_ad_readend_permission_show", false);
    }

    public static boolean canShowAdReaderInsert(Context context) {
        // Unlike most of the ad flags, this one defaults to true, so the slot is allowed before
        // setAdPermissions has ever run.
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE).getBoolean("can_ad_reader_insert_permission_show", true);
    }
 /**
  * Defaults to true, and no method in this class writes this key, so it returns true unless the
  * file already holds the key.
  */
 public static boolean canShowAdFavoriteSurprise(Context context) {
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE).getBoolean("can_ad_favorite_surprise_permission_show", true);
    }

    public static void setCountryAd(Context context, String country) {
        SharedPreferences prefs = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE);
        Editor ed = prefs.edit();
        // Stored as given; getCountryAd returns "" when nothing has been stored.
        ed.putString("country_ad", country);
        ed.commit();
    }

    public static String getCountryAd(Context context) {
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE).getString("country_ad", "");
    }

    public static void setDownloadApkName(Context context, String apkName) {
        // Stored as given, with no check on the name; getDownloadApkName returns "" when nothing
        // has been stored.
        SharedPreferences prefs = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE);
        Editor ed = prefs.edit();
        ed.putString("downloadAPKName", apkName);
        ed.commit();
    }

    public static String getDownloadApkName(Context context) {
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE).getString("downloadAPKName", "");
    }

    public static void setBackupIp(Context context, String backup) {
        SharedPreferences prefs = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE);
        Editor ed = prefs.edit();
        // Stored as given, with no check of its format; getBackupIp returns "" when nothing has
        // been stored.
        ed.putString("backup_ip", backup);
        ed.commit();
    }

    public static String getBackupIp(Context context) {
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE).getString("backup_ip", "");
    }

    public static boolean isGuideReaderLandscape(Context context) {
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE).getBoolean("guide_reader_landscape", false);
    }

    /**
     * Each guide flag here can only be set: the setters store true and take no value, so once a
     * guide is marked its getter returns true until the app data is cleared.
     */
    public static void setGuideReaderLandscape(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE);
        Editor ed = prefs.edit();
        ed.putBoolean("guide_reader_landscape", true);
        ed.commit();
    }

    public static boolean isGuideReaderVertical(Context context) {
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE).getBoolean("guide_reader_vertical", false);
    }

    public static void setGuideReaderVertical(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE);
        Editor ed = prefs.edit();
        ed.putBoolean("guide_reader_vertical", true);
        ed.commit();
    }

    public static boolean isGuideReaderHorizontal(Context context) {
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE).getBoolean("guide_reader_horizontal", false);
    }

    public static void setGuideReaderHorizontal(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE);
        Editor ed = prefs.edit();
        ed.putBoolean("guide_reader_horizontal", true);
        ed.commit();
    }

    public static boolean isGuideReaderRtlHorizontal(Context context) {
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE).getBoolean("guide_reader_rtl_horizontal", false);
    }

    public static void setGuideReaderRtlHorizontal(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE);
        Editor ed = prefs.edit();
        ed.putBoolean("guide_reader_rtl_horizontal", true);
        ed.commit();
    }

    /**
     * isSynRequestMobvista defaults to true, so storing false is the only way to change what it
     * reports.
     */
    public static void setSynRequestMobvista(Context context, boolean boo) {
        SharedPreferences prefs = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE);
        Editor ed = prefs.edit();
        ed.putBoolean("is_syn_request_mobvista", boo);
        ed.commit();
    }

    public static boolean isSynRequestMobvista(Context context) {
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE).getBoolean("is_syn_request_mobvista", true);
    }

    public static void setDownLoadPath(Context context, String absolutePath) {
        SharedPreferences prefs = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE);
        Editor ed = prefs.edit();
        // Stored as a plain string with no check that the path exists; getDownLoadPath returns ""
        // when nothing has been stored.
        ed.putString("downLoadPath", absolutePath);
        ed.commit();
    }

    public static String getDownLoadPath(Context context) {
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE).getString("downLoadPath", "");
    }

    public static void setReferrer(Context context, String referrer) {
        SharedPreferences prefs = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE);
        Editor ed = prefs.edit();
        ed.putString("referrer", referrer);
        ed.commit();
    }

    public static String getReferrer(Context context) {
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE).getString("referrer", "");
    }

    public static void setHotTimestamp(Context context, String timestamp) {
        SharedPreferences prefs = context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE);
        Editor ed = prefs.edit();
        // Like the featured timestamp, the getter falls back to "0", so an unset value still reads
        // as a numeric string.
        ed.putString("hotTimestamp", timestamp);
        ed.commit();
    }

    public static String getHotTimestamp(Context context) {
        return context.getSharedPreferences(CONSTANT_PREFS, Context.MODE_PRIVATE).getString("hotTimestamp", "0");
    }
    /**
     * Stores the language and country codes of the Locale: a Locale for zh_CN stores "zh" and
     * "CN", and a Locale without a country stores "". The literal "constant" equals
     * CONSTANT_PREFS, so these keys live in the same file as all the others.
     */
    public static void saveLocale(Context context, Locale locale) {
        // 获取SharedPreferences对象
        SharedPreferences sp = context.getSharedPreferences("constant", Context.MODE_PRIVATE);
        // 使用Editor对象添加键值对
        sp.edit().putString("language", locale.getLanguage()).apply();
        // Each apply() updates the in-memory values at once and writes to disk in the background,
        // unlike the blocking commit() used elsewhere in this class.
        sp.edit().putString("country", locale.getCountry()).apply();
    }
}
