/*
 * Gathers device, app, network, locale and clock details into one flat JSON string through
 * buildDeviceInfoJson. That method calls each getter below once, in a fixed order, and every
 * getter turns a missing, empty or refused value into a default such as "", 0 or a placeholder, so
 * one unavailable field does not stop the others. Telephony fields need the READ_PHONE_STATE
 * permission; without it they come back empty. Apart from the stored server time offset, referrer
 * and cached ids, nothing here reads or keeps state between calls.
 */
package com.privevik.yaoi.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.privevik.yaoi.bl.utils.udid.DeviceIdHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息
 */
public class DeviceInfoUtils {
  /**
   * os_type
   * adid : 广告ID
   * aid : android id
   * udid : 设备唯一ID
   * device_id : device id，为空时为""
   * device_mac : wifi mac地址
   * mcc : 运营商id
   * mnc : 运营商id
   * brand : 品牌
   * model : 型号
   * country : 国家
   * language : 手机语言
   * os_version : 手机系统版本
   * app_version : app 版本名  getVersionName(mContext)
   * app_version_code : getVersionCode(Context mContext)
   * network : 网络类型，例如：WIFI/2G/3G
   * resolution : 手机分辨率，高*宽
   * screen_size : 手机屏幕尺寸
   * memory_total : 手机总内存
   * channel : 渠道   gp
   * longitude : 经度
   * latitude : 纬度
   * timestamp : 当前时间的毫秒数加上服务器时间差
   * time : 当前时间的毫秒数
   * GMT : 格林尼治和该地区的时间差，即时区差 ，乘以60就是差了多少分钟例如：-8
   * source_language
   */
  public static String buildDeviceInfoJson(Context context) throws IllegalBlockSizeException,
          InvalidKeyException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException {
    // A JSONException only gets printed, and the fields added up to that point are still returned.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("os_type", "android");
      String adId = "";
      // Any failure in the ad-ID lookup, or a null result, leaves adid as an empty string.
      try {
        AdIdFetcher.AdInfo adInfo = AdIdFetcher.getAdInfo(context);
        if (adInfo != null) {
          adId = adInfo.getAdId();
        }
      } catch (Exception e) {
      }
      jsonObject.put("adid", adId);
      jsonObject.put("pkg_name", context.getPackageName());
      jsonObject.put("aid", getAndroidId(context));
      jsonObject.put("udid", getUdid());
      jsonObject.put("device_id", getDeviceId(context));
      jsonObject.put("device_mac", getMacAddress(context));
      jsonObject.put("brand", android.os.Build.BRAND);
      jsonObject.put("model", android.os.Build.MODEL);
      jsonObject.put("country", "");
      jsonObject.put("language", getLanguage(context));
      jsonObject.put("os_version", android.os.Build.VERSION.RELEASE);
      jsonObject.put("app_version", getVersionName(context));
      jsonObject.put("app_version_code", getVersionCode(context));
      jsonObject.put("network", getNetworkType(context));
      jsonObject.put("resolution", getResolution(context));
      jsonObject.put("screen_size", getScreenSize(context));
      jsonObject.put("memory_total", getTotalMemory(context));
      jsonObject.put("channel", "gp");
      jsonObject.put("mobile_phone", "");
      String subscriberId = getSubscriberId(context);
      // The first three characters of the subscriber ID go to mcc and the next two go to mnc:
      // "12345..." gives "123" and "45". Both are "" when no subscriber ID is available.
      String mccStr = TextUtils.isEmpty(subscriberId) ? "" : subscriberId.substring(0,3);
      String mncStr = TextUtils.isEmpty(subscriberId) ? "" : subscriberId.substring(3,5);
      jsonObject.put("mcc", mccStr);
      jsonObject.put("mnc", mncStr);
      jsonObject.put("longitude", "0");
      jsonObject.put("latitude", "0");
      long cur = System.currentTimeMillis();
      long server_diff_time = AppPrefs.getServerDiffTime(context);
      // timestamp is the local clock shifted by the stored server offset, while time is the
      // unshifted local clock.
      jsonObject.put("timestamp", cur + server_diff_time);
      jsonObject.put("time", cur);
      // The raw offset ignores daylight saving, and integer division keeps whole hours only:
      // UTC+5:30 gives 19800000 / 60000 = 330, and 330 / 60 = 5.
      jsonObject.put("GMT", TimeZone.getDefault().getRawOffset() / 60000 / 60);
      jsonObject.put("source_language", "english");
      jsonObject.put("gp_refer", AppPrefs.getReferrer(context));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject.toString();
  }

  /**
   * 获取app versionName
   */
  public static String getVersionName(Context context) {
    String strVersion = "";
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      // Any exception leaves the version name as "".
      strVersion = info.versionName;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return strVersion;
  }


  /**
   * 获取app versionCode
   */
  public static int getVersionCode(Context context) {
    int versionCode = 0;
    try {
      PackageInfo packageInfo = context.getPackageManager()
              .getPackageInfo(context.getPackageName(), 0);
      // If the package cannot be found, 0 is returned.
      versionCode = packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionCode;
  }

  public static String getTotalMemory(Context context) {
    long mem = 0;
    try {
      /* 读取meminfo第一行，系统全部内存大小 */
      FileReader fr = new FileReader("/proc/meminfo");
      int BUFFER = 8192;
      BufferedReader br = new BufferedReader(fr, BUFFER);
      // The first line of /proc/meminfo has the form "MemTotal: N kB". Splitting it on whitespace
      // puts the number at index 1.
      String memoryLine = br.readLine();
      String[] memInfo = memoryLine.split("\\s+");
      int size = memInfo.length;
      for (int i = 0; i < size; i++) {
        Logger.d("DeviceInfoUtils", memoryLine + " " + memInfo[i] + "\t");
      }
      // The kB figure is multiplied by 1024L so the result is computed as a long: 2048000 kB
      // becomes 2097152000 bytes. An IOException leaves mem at 0, and 0 is still formatted.
      mem = Integer.parseInt(memInfo[1]) * 1024L;
      br.close();
    } catch (IOException e) {
    }
    return Formatter.formatFileSize(context, mem);
  }

  public static String getUdid() {

    return DeviceIdHelper.getUdid();
  }

  public static String getDeviceId(Context context) {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // Needs the READ_PHONE_STATE permission. A null or empty ID, or a refused call, is returned as "".
    String deviceId;
    try {
      deviceId = tm.getDeviceId();
    } catch (SecurityException e) {
      deviceId = "";
    }
    return TextUtils.isEmpty(deviceId) ? "" : deviceId;
  }

  public static String getAndroidId(Context context) {
    // A null or empty value is returned as "".
    String aid = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    return TextUtils.isEmpty(aid) ? "" : aid;
  }

  /**
   * 得到SIM卡的subscriber id
   */
  public static String getSubscriberId(Context context) {
    String subscriberId = "";
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // Also needs READ_PHONE_STATE. A null or empty value, or a refused call, is returned as "".
    try {
      subscriberId = tm.getSubscriberId();
    } catch (SecurityException e) {
      subscriberId = "";
    }
    return TextUtils.isEmpty(subscriberId) ? "" : subscriberId;
  }

  public static String getMacAddress(Context context) {
    String mac = "";
    // This value is always empty here, so the Wi-Fi lookup below always runs.
    String VIPInfoClientMac = "";
    Logger.d("DeviceInfoUtils", "getVIPInfoClientMac  = " + VIPInfoClientMac);
    if (TextUtils.isEmpty(VIPInfoClientMac)) {
      WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      WifiInfo info = wifi.getConnectionInfo();
      mac = info.getMacAddress();
      Logger.d("DeviceInfoUtils", "getConnectionInfo mac = " + mac);
      if (TextUtils.isEmpty(mac)) {
        // An empty or null MAC from WifiInfo is replaced with this fixed placeholder address.
        mac = "00:00:00:00:00:00";
      }
    }
    return mac;
  }

  public static String getLanguage(Context context) {
    Locale locale = context.getResources().getConfiguration().locale;
    return locale.getLanguage();
  }

  public static String getNetworkType(Context context) {
    // The result is "" when no network is connected, and "WIFI" for Wi-Fi. For mobile networks it
    // is 2G, 3G or 4G by subtype, or otherwise the subtype name. A connected network that is
    // neither Wi-Fi nor mobile keeps "UNKNOW".
    String netType = "UNKNOW";
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
    if (info != null && info.isConnected()) {
      if (info.getType() == ConnectivityManager.TYPE_WIFI) {
        netType = "WIFI";
      } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
        String name = info.getSubtypeName();
        netType = name;
        int subType = info.getSubtype();
        switch (subType) {
          case TelephonyManager.NETWORK_TYPE_CDMA: //电信
          case TelephonyManager.NETWORK_TYPE_IDEN: //集群
          case TelephonyManager.NETWORK_TYPE_GPRS: //联通2g  移动2g
          case TelephonyManager.NETWORK_TYPE_EDGE: //移动2.75g
          case TelephonyManager.NETWORK_TYPE_1xRTT:
            netType = "2G";
            break;
          case TelephonyManager.NETWORK_TYPE_UMTS: //联通3g
          case TelephonyManager.NETWORK_TYPE_HSPA: //分组接入技术3/3.75G
          case TelephonyManager.NETWORK_TYPE_HSPAP:
          case TelephonyManager.NETWORK_TYPE_HSUPA: //3.75G
          case TelephonyManager.NETWORK_TYPE_HSDPA:
          case TelephonyManager.NETWORK_TYPE_EVDO_0://电信3g
          case TelephonyManager.NETWORK_TYPE_EVDO_A://电信3g
          case TelephonyManager.NETWORK_TYPE_EVDO_B://电信3g
          case TelephonyManager.NETWORK_TYPE_EHRPD:
            netType = "3G";
            break;
          case TelephonyManager.NETWORK_TYPE_LTE: //4G
            netType = "4G";
            break;
          default:
            // Subtypes not listed above still count as 3G when their name is TD-SCDMA, WCDMA or
            // CDMA2000. Any other name is returned as it is.
            if (name.equalsIgnoreCase("TD-SCDMA") || name.equalsIgnoreCase("WCDMA") || name.equalsIgnoreCase("CDMA2000")) {
              netType = "3G";
            }
        }
      }
    } else {
      netType = "";
    }
    return netType;
  }

  @SuppressLint("NewApi")
  public static String getResolution(Context context) {
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    String resolution = "";
    // On API 17 and above, getRealSize includes the system bars, and the string is written height
    // first, as "1920*1080". Older releases fall back to ScreenUtils, which puts the width first.
    if (Build.VERSION.SDK_INT >= 17) {
      Point p = new Point();
      display.getRealSize(p);
      resolution = p.y + "*" + p.x;
    } else {
      resolution = ScreenUtils.getScreenWidth(context) + "*" +
              ScreenUtils.getScreenHeight(context);
    }
    return resolution;
  }

  // screen_size
  @SuppressLint("NewApi")
  public static String getScreenSize(Context context) {
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    DisplayMetrics dm = new DisplayMetrics();
    display.getMetrics(dm);
    // The diagonal in inches is sqrt((wpx/xdpi)² + (hpx/ydpi)²). For 1080×1920 at 400 dpi this is
    // sqrt(2.7² + 4.8²) ≈ 5.507. It is returned as the full double string, without rounding.
    double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
    double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
    String screenInches = "";

    if (Build.VERSION.SDK_INT >= 17) {
      Point p = new Point();
      display.getRealSize(p);
      // On API 17 and above, the real pixel size replaces the metrics size, so the system bars
      // count toward the diagonal.
      x = Math.pow(p.x / dm.xdpi, 2);
      y = Math.pow(p.y / dm.ydpi, 2);
      double screenInchesD = Math.sqrt(x + y);
      screenInches = screenInchesD + "";
    } else {
      double screenInchesD = Math.sqrt(x + y);//屏幕尺寸
      screenInches = screenInchesD + "";
    }

    return screenInches;
  }
}
