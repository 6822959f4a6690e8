/*
 * Turns JPush custom messages into local notifications. onReceive parses the extra JSON into a
 * ModelPush and, when both the model and its action are present, hands them to dispatchPush, which
 * branches on the action type. Types 0 and 1 match pushed manga IDs against stored favourites, and
 * type 2 posts a link notification. Types 4, 5 and 6 first load the cover image asynchronously and
 * post the notification through the receiver's Handler once a bitmap arrives. Title and message
 * always come from the JPush bundle, while a URL or manga ID comes from the action's value.
 */
package com.privevik.yaoi.bl.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.privevik.yaoi.bl.db.Favorite;
import com.privevik.yaoi.bl.model.push.ModelPush;
import com.privevik.yaoi.bl.model.push.ModelPushContent;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.utils.NotificationHelper;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 接收JPush推送处理的Receiver
 */
public class JPushReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = JPushReceiver.class.getSimpleName();

    /**
     * Created with the receiver, so it posts to the looper of the thread that constructed it; the
     * image callbacks use it to leave the image pipeline's thread before notifying.
     */
    private Handler handler = new Handler();

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent.getAction().equals(JPushInterface.ACTION_MESSAGE_RECEIVED)) {
            Bundle bundle = intent.getExtras();
            // Messages are ignored when the broadcast has no extras or while the stored source ID
            // is -1.
            if (bundle != null && AppPrefs.getSourceId(context) != -1) {
                String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
                Logger.log(LOG_TAG, "receive message: " + json);
                ModelPush push = CommUtils.fromJson(json, ModelPush.class);
                if (push == null) return;
                ModelPushContent action = push.getAction();//NPE check
                if (action == null) return;
                dispatchPush(context, push, action, bundle);
            }
        }
    }

    /**
     * 分发JPush的内容
     *
     * @param context 上下文
     * @param push    传入自定义内容
     * @param content 自定义内容扩展字段
     * @param bundle  Jpush传入的bundle
     */
    private void dispatchPush(final Context context, ModelPush push, ModelPushContent content,
                              Bundle bundle) {
        // The type picks the notification kind; any value without a case here, 3 included, falls
        // to default and is ignored.
        int type = content.getType();
        Logger.d("JPushReceiver", "controllerPush type = " + type);
        switch (type) {
            case 0:
            case 1:
                //通知收藏中漫画的更新
                String[] ids = push.getMangaIds();
                List<String> insertIds = new ArrayList<>();
                // With no IDs in the push nothing is posted; otherwise notifyMangaUpdate runs even
                // when no ID matched, with an empty list.
                if (ids != null) {
                    List<String> idsList = Arrays.asList(ids);
                    List<Favorite> favorites = DatabaseHelper.getInstance(context).getFavorites();
                    // Keeps pushed IDs that are favourites, in favourites order; e.g. pushed [a,
                    // b] with favourites [c, a] gives [a]. Two favourite rows with the same ID add
                    // it twice.
                    for (Favorite fav : favorites) {
                        if (idsList.contains(fav.getMangaId())) {
                            insertIds.add(fav.getMangaId());
                        }
                    }
                    NotificationHelper.getInstance(context).notifyMangaUpdate(insertIds);
                }
                break;

            case 2:
                //链接推送
                String url = content.getVal();
                // The visible text comes from the standard JPush title and message extras, not
                // from the custom JSON.
                String title = bundle.getString(JPushInterface.EXTRA_TITLE);
                String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                NotificationHelper.getInstance(context).notifyLink(title, message, url);
                break;

            case 4:
                //图文推送
                String coverUrl = push.getCover();
                final String title1 = bundle.getString(JPushInterface.EXTRA_TITLE);
                final String message1 = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                // Loading is asynchronous, so the switch breaks at once and the notification is
                // posted later; a failed load reaches the empty onFailureImpl and shows nothing.
                CommUtils.loadImage(Uri.parse(coverUrl), new BaseBitmapDataSubscriber(){

                    @Override
                    protected void onNewResultImpl(final Bitmap bitmap) {
                        if (bitmap != null) {
                            try {
                                // The pipeline's bitmap is only guaranteed valid during this
                                // callback, so an immutable copy is taken for the deferred
                                // Runnable; a null bitmap or an exception from copying shows no
                                // notification.
                                final Bitmap bitmapCopy = bitmap.copy(bitmap.getConfig(), false);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        NotificationHelper.getInstance(context)
                                                .notifyImage(title1, message1, bitmapCopy);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    protected void onFailureImpl(com.facebook.datasource.DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>
                                             dataSource) {

                    }
                });
                break;

            case 5:
                //图文推荐
                String coverUrl2 = push.getCover();
                final String title2 = bundle.getString(JPushInterface.EXTRA_TITLE);
                final String message2 = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                // Unlike type 4, the action value is passed on as the recommendation URL.
                final String url2 = content.getVal();
                CommUtils.loadImage(Uri.parse(coverUrl2), new BaseBitmapDataSubscriber(){

                    @Override
                    protected void onNewResultImpl(final Bitmap bitmap) {
                        if (bitmap != null) {
                            try {
                                // Copied before posting for the same reason as in type 4.
                                final Bitmap bitmapCopy = bitmap.copy(bitmap.getConfig(), false);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        NotificationHelper.getInstance(context)
                                                .notifyRecommend(title2, message2, url2,
                                                        bitmapCopy);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    protected void onFailureImpl(com.facebook.datasource.DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>
                                             dataSource) {

                    }
                });
                break;

            case 6:
                //图文漫画推送
                String coverUrl3 = push.getCover();
                // Here the action value is read as a manga ID rather than a URL.
                final String mangaId = content.getVal();
                final String title3 = bundle.getString(JPushInterface.EXTRA_TITLE);
                final String message3 = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                CommUtils.loadImage(Uri.parse(coverUrl3), new BaseBitmapDataSubscriber(){

                    @Override
                    protected void onNewResultImpl(final Bitmap bitmap) {
                        if (bitmap != null) {
                            try {
                                // Copied before posting, as in the other image types.
                                final Bitmap bitmapCopy = bitmap.copy(bitmap.getConfig(), false);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        NotificationHelper.getInstance(context)
                                                .notifyMangaImage(title3, message3, mangaId,
                                                        bitmapCopy);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    protected void onFailureImpl(com.facebook.datasource.DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>
                                             dataSource) {

                    }
                });
                break;

            default:
                break;
        }
    }
}
