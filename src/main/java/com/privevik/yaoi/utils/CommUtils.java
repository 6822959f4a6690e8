/*
 * Static helpers used across the app: unit and text measurement, screen and system settings,
 * in-place ordering of Favorite lists, Fresco image loading and cache eviction, keyboard and
 * clipboard handling, file-size and count formatting, Gson parsing and list copying. The methods
 * do not call one another, and none reads or writes a shared field, so they can be called in any
 * order. Most take a Context or view from the caller. Several wrap their work in try/catch, log
 * the exception and return a default instead of throwing.
 */
package com.privevik.yaoi.utils;

import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.privevik.yaoi.bl.db.Favorite;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CommUtils {

    //Return the width of the text drawn at the given text size
    public static float measureTextWidth(Context context, String text, float size) {

        // A fresh TextPaint uses the default typeface, so the width matches text in that font at
        // this size, not any particular view's styling.
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(size);

        return textPaint.measureText(text);
    }

    public static int dpToPx(Context context, float dp) {

        float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5 px.
        return (int) (dp * scale + 0.5f);
    }

    public static float spToPx(Resources resources, float sp) {

        // Unlike dpToPx, this is not rounded, and scaledDensity includes the user's font-size
        // setting.
        return resources.getDisplayMetrics().scaledDensity * sp;
    }

    public static int getScreenBrightness(Context context) {
        int value = 0;
        ContentResolver cr = context.getContentResolver();

        try {
            // If the setting cannot be read, the exception is only logged and 0 is returned, so 0
            // can also mean "unknown".
            value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    //章节数大于上次记录章节数（有更新）的漫画排在前面
    public static void sortByChapterCount(List<Favorite> books) {
        try {
            // This is set before every sort so that runtimes which read this JDK property use the
            // legacy merge sort.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(books, new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByChapterCount((Favorite) lhs, (Favorite) rhs);
                }

                public int compareByChapterCount(Favorite lhs, Favorite rhs) {
                    if (lhs == rhs) {
                        return 0;
                    }

                    // A null last-seen count counts as 0, and a null current count is replaced by
                    // the last-seen count, so a book with no current count is never treated as
                    // updated.
                    int lhsLastChapterCount = lhs.getLastChapterCount() == null ? 0 : lhs.getLastChapterCount();
                    int lhsChapterCount = lhs.getChapterCount() == null ? lhsLastChapterCount : lhs.getChapterCount();

                    int rhsLastChapterCount = rhs.getLastChapterCount() == null ? 0 : rhs.getLastChapterCount();
                    int rhsChapterCount = rhs.getChapterCount() == null ? rhsLastChapterCount : rhs.getChapterCount();

                    // A book is "updated" when its current count is greater than its last-seen
                    // count, for example 12 against 10. Updated books move ahead of non-updated
                    // ones, and any other pair compares equal, so the stable sort keeps the
                    // earlier relative order inside each group.
                    if (lhsChapterCount > lhsLastChapterCount && rhsChapterCount <= rhsLastChapterCount) {
                        return -1;
                    } else if (rhsChapterCount > rhsLastChapterCount && lhsChapterCount <= lhsLastChapterCount) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        } catch (Exception e) {
            // Any failure during sorting is printed and reported through Bugtags.sendException
            // rather than passed to the caller.
            e.printStackTrace();
            Bugtags.sendException(e);
        }
    }

    public static void sortByReadTime(List<Favorite> books) {
        try {
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(books, new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByReadTime((Favorite) lhs, (Favorite) rhs);
                }

                public int compareByReadTime(Favorite lhs, Favorite rhs) {
                    if (lhs == rhs) {
                        return 0;
                    }

                    // A null read time becomes 0, which places never-read books after all books
                    // that have been read.
                    long lhsReadTime = lhs.getReadTime() == null ? 0 : lhs.getReadTime();
                    long rhsReadTime = rhs.getReadTime() == null ? 0 : rhs.getReadTime();

                    int sort;

                    // Larger read times return -1, so the list ends up ordered from most recently
                    // read to least recently read.
                    if (rhsReadTime < lhsReadTime) {
                        sort = -1;
                    } else if (lhsReadTime == rhsReadTime) {
                        sort = 0;
                    } else {
                        sort = 1;
                    }

                    // This logs every comparison, so sorting n books writes about n·log n debug
                    // lines.
                    Logger.d("CommUtils", "lhs = " + lhs.getName() + " lhsReadTime = " + lhsReadTime +
                            " rhs = " + rhs.getName() + " rhsReadTime = " + rhsReadTime +
                            " sort = " + sort);

                    return sort;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Bugtags.sendException(e);
        }
    }

    public static void loadImage(Uri uri, BaseBitmapDataSubscriber listener) {
        Logger.d("CommUtils", "loadImg uri = " + uri);
        com.facebook.imagepipeline.core.ImagePipeline imagePipeline = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline();
        // FULL_FETCH lets the request go to the network when the image is not already cached.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setLowestPermittedRequestLevel(com.facebook.imagepipeline.request.ImageRequest.RequestLevel.FULL_FETCH).build();
        // CallerThreadExecutor runs the subscriber's callbacks on whichever thread delivers the
        // result, so the listener cannot assume it is on the UI thread.
        imagePipeline.fetchDecodedImage(request, null).subscribe(listener, CallerThreadExecutor.getInstance());
        // The same request is also prefetched into the bitmap cache, so later loads of this URI
        // can be served from memory.
        imagePipeline.prefetchToBitmapCache(request, null);
    }

    public static void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A flags value of 0 hides the soft keyboard without any extra conditions.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        if (editText != null) {
            editText.clearFocus();
        }
    }

    public static String[] formatFileSize(long fileSizeInByte) {

        // Each pass of the loop divides by 1024 and moves the label one unit up. GB is the highest
        // unit: on the GB step the loop breaks, so 2 TB comes out as "2048GB". Tracing 3145728
        // bytes: the first pass gives "3072KB" and the second gives "3MB".
        double fileSize = fileSizeInByte;
        String resultSize = "";
        DecimalFormat df = new DecimalFormat("#.##");
        int cnt = 0;//代表转化为大单位的次数，比如GB、MB、KB，最多为：2
        while (fileSize >= 1024) {
            fileSize = fileSize / 1024;
            if (resultSize.equals("")) {
                resultSize = df.format(fileSize) + "KB";
            } else {
                if (resultSize.contains("KB")) {
                    resultSize = df.format(fileSize) + "MB";
                } else {
                    if (resultSize.contains("MB")) {
                        resultSize = df.format(fileSize) + "GB";
                    }
                    break;
                }
            }
            cnt++;
        }
        // When the size is under 1024 bytes, the loop never runs and the value is still shown in
        // KB: 500 bytes gives "0.49KB".
        if (cnt == 0) {//表示不需要转换
            fileSize = (double) fileSizeInByte / 1024;
            if (resultSize.equals("")) {
                resultSize = df.format(fileSize) + "KB";
            }
        }

        String[] cells = new String[2];
        // Every label is two characters, so the last two characters are the unit and everything
        // before them is the number.
        cells[0] = resultSize.substring(0, resultSize.length() - 2);
        if (cells[0].contains(".")) {
            int i = cells[0].indexOf(".");
            // Numbers with three digits before the point keep one decimal, so "123.45" becomes
            // "123.4". Numbers with four or more digits drop the decimals, so "1023.99" becomes
            // "1023".
            if (i >= 3) {
                if (i == 3) {
                    cells[0] = cells[0].substring(0, i + 2);
                } else {
                    cells[0] = cells[0].substring(0, i);
                }
            }
        }
        cells[1] = resultSize.substring(resultSize.length() - 2, resultSize.length());
        return cells;
    }

    public static <T> T fromJson(String jsonStr, Type type) {
        Gson gson = new Gson();
        // jsonStr must be non-null because it is trimmed before Gson parses it into the given
        // type.
        return gson.fromJson(jsonStr.trim(), type);
    }

    public static List copyList(List list) {
        List copyList = new ArrayList();
        if (list != null) {
            // Collections.copy needs a destination at least as long as the source, so the new list
            // is first filled with list.size() nulls. The elements are then copied over by index,
            // giving a shallow copy. A null input yields an empty ArrayList.
            String staticList[] = new String[list.size()];
            Collections.addAll(copyList, staticList);
            Collections.copy(copyList, list);
        }

        return copyList;
    }

    public static long getDaysSinceInstall(Context context) {
        long installTime = AppPrefs.getInstallTime(context);
        // Integer division truncates to whole days: 36 hours after install returns 1.
        return (System.currentTimeMillis() - installTime) / (1000L * 60 * 60 * 24);
    }

    private static String cachedString = null;

    public static String getCountryAd(int stringId, Context context) {
        // An empty or null stored value becomes "".
        String value = AppPrefs.getCountryAd(context);
        value = TextUtils.isEmpty(value) ? "" : value;
        return value;
    }

    public static void loadResizedImage(SimpleDraweeView draweeView, String url, int width, int height) {
        try {
            // ResizeOptions makes Fresco decode the image at about width × height instead of at
            // full size.
            ImageRequest imageRequest =
                    ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                            .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(width, height)).build();

            draweeView.setController(((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setOldController(draweeView.getController())).setImageRequest(imageRequest)).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void evictImage(String url) {
        Uri uri = Uri.parse(url);
        com.facebook.imagepipeline.core.ImagePipeline imagePipeline = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline();
        // The URI is removed from both the memory and disk caches, so the next load must fetch it
        // again.
        imagePipeline.evictFromCache(uri);
        imagePipeline.evictFromDiskCache(uri);
        imagePipeline.evictFromMemoryCache(uri);
    }

    public static void copyToClipboard(Context context, String content) {
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The content is trimmed before it goes on the clipboard, so content must be non-null.
        clipboard.setText(content.trim());
    }

    public static void setTextWithIcon(Context context, TextView textView, String str, int imgId) {
        ImageSpan imageSpan = new ImageSpan(context, imgId);
        // Four spaces are added, and the image replaces only the last one, leaving three spaces
        // between the text and the icon. For "Hot" the string becomes seven characters long and
        // the span covers index 6 to 7.
        str = str + "    ";
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    public static String formatCount(int count) {
        DecimalFormat df = new DecimalFormat("#,###.#");
        // Counts below 10000 are shown in full with grouping, for example "9,999". Larger counts
        // are divided by 1000 and keep at most one decimal, so 12345 becomes "12.3k" and 15000
        // becomes "15k".
        if (count < 10000) {
            return df.format(Long.valueOf(count));
        } else {
            return df.format(count / 1000f) + "k";
        }
    }
}
