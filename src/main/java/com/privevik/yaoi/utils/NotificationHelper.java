/*
 * Builds and posts the app's custom notifications and logs analytics when the user dismisses some
 * of them. One helper per process holds the application context, the NotificationManager and a
 * broadcast receiver registered at construction. Each notify method returns early when AppPrefs
 * says notifications are off, fills the shared notify_update layout, and attaches a content intent
 * that opens MainActivity with a skip_type extra. The update, recall and download notifications
 * also carry a delete intent. That intent broadcasts the connect action back to
 * ButtonBroadcastReceiver, which turns its clear_type into a Flurry event.
 */
package com.privevik.yaoi.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.main.MainActivity;
import com.privevik.yaoi.bl.db.Favorite;
import com.privevik.yaoi.bl.db.TaskRecord;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;

import java.util.List;

public class NotificationHelper {
    private static final String TAG = NotificationHelper.class.getSimpleName();
    /**
     * These constants double as notification ids and PendingIntent request codes. kindFirst is the
     * manga update id, kindSecond the link id and kindThird the recall id.
     */
    public final int kindNone = 0;
    public final int kindFirst = 1;
    public final int kindSecond = 2;
    public final int kindThird = 3;
    public NotificationManager notificationManager;
    /**
     * Holds the receiver made in registerReceiver; it only hears broadcasts with the connect
     * action.
     */
    public ButtonBroadcastReceiver buttonReceiver;
    private Context context;
    /**
     * volatile, so a thread that reads instance sees a fully built helper.
     */
    private static volatile NotificationHelper instance;

    /**
     * Every call locks the class, creates the helper on the first call and returns that same
     * helper afterwards. Any context passed on later calls is ignored.
     */
    public static NotificationHelper getInstance(Context context) {
        synchronized (NotificationHelper.class) {
            if (instance == null) {
                instance = new NotificationHelper(context);
            }
        }

        return instance;
    }

    private NotificationHelper(Context context) {
        // The application context is kept rather than the caller's, so the singleton does not hold
        // on to an activity.
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        registerReceiver();
    }

    /**
     * Called by the constructor. Each call registers a new receiver for the connect action and
     * stores it in buttonReceiver.
     */
    public void registerReceiver() {
        buttonReceiver = new ButtonBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.notifications.intent.action.connect");
        context.registerReceiver(buttonReceiver, filter);
    }

    /**
     * Shared starting point for every notify method; the builder uses the application context held
     * by this helper.
     */
    private android.support.v4.app.NotificationCompat.Builder createBuilder() {
        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context);
        //不可清除
        builder.setPriority(android.app.Notification.PRIORITY_MAX).setOngoing(true);

        return builder;
    }

    /**
     * Posts the update notice under id kindFirst. One id that matches a favourite deep-links to
     * it, several ids show only a count, and an empty list posts nothing. The update time is
     * recorded only when something is posted.
     */
    public void notifyMangaUpdate(List<String> mangaIds) {
        if (!AppPrefs.isNotification(context)) {
            return;
        }

        android.support.v4.app.NotificationCompat.Builder builder = createBuilder();

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_update);
        remoteViews.setTextViewText(R.id.tv_notify_btn, context.getString(R.string.notify_read));

        Intent intent = new Intent(context, MainActivity.class)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setAction(Intent.ACTION_MAIN)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Broadcast when the user dismisses the notice. ButtonId 1 routes it to the clear_type
        // switch in ButtonBroadcastReceiver.
        Intent buttonIntent = new Intent("com.notifications.intent.action.connect");
        buttonIntent.putExtra("ButtonId", kindFirst);
        if (mangaIds.size() == 1) {
            intent.putExtra("skip_type", 2);
            intent.putExtra("manga_id", mangaIds.get(0));
            // A single id that is not found among favourites leaves no title to show, so nothing
            // is posted.
            Favorite favorite = DatabaseHelper.getInstance(context).findFavorite(mangaIds.get(0));
            if (favorite == null) {
                return;
            }

            remoteViews.setTextViewText(R.id.tv_notify_title, context.getString(R.string.notify_update_single_title, favorite.getName()));
            remoteViews.setTextViewText(R.id.tv_notify_summary, context.getString(R.string.notify_update_single_summary));
            FlurryHelper.logEventWithType("notification_manga_update", "one");
            buttonIntent.putExtra("clear_type", 1);
        }
        else if (mangaIds.size() > 1) {
            // Example: three ids give skip_type 3, a summary formatted with 3, and clear_type 2,
            // which the receiver logs as "many".
            intent.putExtra("skip_type", 3);
            remoteViews.setTextViewText(R.id.tv_notify_title, context.getString(R.string.notify_update_multi_title));
            remoteViews.setTextViewText(R.id.tv_notify_summary, context.getString(R.string.notify_update_multi_summary, mangaIds.size()));
            FlurryHelper.logEventWithType("notification_manga_update", "many");
            buttonIntent.putExtra("clear_type", 2);
        }
        else {
            return;
        }

        builder.setContent(remoteViews);
        // Request codes keep the PendingIntents apart. Every content intent here targets
        // MainActivity with the same action and category, and extras do not count when Android
        // matches PendingIntents, so two notifications sharing a code would share one intent. With
        // FLAG_UPDATE_CURRENT the newest extras replace the old ones.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setSmallIcon(R.mipmap.ic_notificationicon).setAutoCancel(true);
        android.app.Notification notification = builder.build();
        // Assigned after build(), so these values replace what the builder set. DEFAULT_ALL turns
        // on the default sound, vibration and lights.
        notification.flags = android.app.Notification.FLAG_AUTO_CANCEL;
        notification.defaults = android.app.Notification.DEFAULT_ALL;
        // Flag 0 reuses an existing matching broadcast PendingIntent along with its original
        // extras. Each sender uses its own request code (0 here, 3 for recall, 4 and 5 for
        // downloads), so each keeps its own clear_type.
        notification.deleteIntent = PendingIntent.getBroadcast(context, 0, buttonIntent, 0);
        notificationManager.notify(kindFirst, notification);
        AppPrefs.setUpdateNotifyTime(context);
    }

    /**
     * Shows a titled link with the summary line hidden; MainActivity gets skip_type 4 plus the
     * title and url. It uses id kindSecond and request code 2, has no delete intent and does not
     * record a notify time.
     */
    public void notifyLink(String title, String notifyTitle, String url) {
        if (!AppPrefs.isNotification(context)) {
            return;
        }

        android.support.v4.app.NotificationCompat.Builder builder = createBuilder();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_update);
        remoteViews.setTextViewText(R.id.tv_notify_btn, context.getString(R.string.notify_view));
        remoteViews.setTextViewText(R.id.tv_notify_title, notifyTitle);
        remoteViews.setViewVisibility(R.id.tv_notify_summary, View.GONE);

        Intent intent = new Intent(context, MainActivity.class)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setAction(Intent.ACTION_MAIN)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("skip_type", 4);
        intent.putExtra("title", title);
        intent.putExtra("url", url);

        builder.setContent(remoteViews);
        builder.setContentIntent(PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setSmallIcon(R.mipmap.ic_notificationicon).setAutoCancel(true);
        android.app.Notification notification = builder.build();
        notification.flags = android.app.Notification.FLAG_AUTO_CANCEL;
        notification.defaults = android.app.Notification.DEFAULT_ALL;
        notificationManager.notify(kindSecond, notification);
    }

    /**
     * Shows a picture notice with the button and its divider hidden, and opens MainActivity with
     * skip_type 9. It uses 7 as both the notification id and the request code.
     */
    public void notifyImage(String title, String content, Bitmap topImage) {
        if (!AppPrefs.isNotification(context)) {
            return;
        }

        android.support.v4.app.NotificationCompat.Builder builder = createBuilder();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_update);
        remoteViews.setViewVisibility(R.id.tv_notify_btn, View.GONE);
        remoteViews.setViewVisibility(R.id.iv_notify_btn_split, View.GONE);
        remoteViews.setTextViewText(R.id.tv_notify_title, title);
        remoteViews.setImageViewBitmap(R.id.iv_notify_icon, topImage);
        remoteViews.setTextViewText(R.id.tv_notify_summary, content);

        Intent intent = new Intent(context, MainActivity.class)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setAction(Intent.ACTION_MAIN)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("skip_type", 9);
        builder.setContent(remoteViews);
        builder.setContentIntent(PendingIntent.getActivity(context, 7, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setSmallIcon(R.mipmap.ic_notificationicon).setAutoCancel(true);
        android.app.Notification notification = builder.build();
        notification.flags = android.app.Notification.FLAG_AUTO_CANCEL;
        notification.defaults = android.app.Notification.DEFAULT_ALL;
        notificationManager.notify(7, notification);
        AppPrefs.setUpdateNotifyTime(context);
        // Recycled only after notify, which hands the RemoteViews and its bitmap to the system.
        // The caller must pass a non-null bitmap and must not use it afterwards.
        topImage.recycle();
    }

    /**
     * Uses the same layout as notifyImage, but opens MainActivity with skip_type 16 and the given
     * action as recommend_id.
     */
    public void notifyRecommend(String title, String content, String action, Bitmap topImage) {
        if (!AppPrefs.isNotification(context)) {
            return;
        }

        android.support.v4.app.NotificationCompat.Builder builder = createBuilder();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_update);
        remoteViews.setViewVisibility(R.id.tv_notify_btn, View.GONE);
        remoteViews.setViewVisibility(R.id.iv_notify_btn_split, View.GONE);
        remoteViews.setTextViewText(R.id.tv_notify_title, title);
        remoteViews.setImageViewBitmap(R.id.iv_notify_icon, topImage);
        remoteViews.setTextViewText(R.id.tv_notify_summary, content);

        Intent intent = new Intent(context, MainActivity.class)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setAction(Intent.ACTION_MAIN)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("skip_type", 16);
        intent.putExtra("recommend_id", action);
        builder.setContent(remoteViews);
        // Shares request code 8 and notification id 8 with notifyMangaImage. Whichever is posted
        // later replaces the other, and its extras overwrite the shared content intent.
        builder.setContentIntent(PendingIntent.getActivity(context, 8, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setSmallIcon(R.mipmap.ic_notificationicon).setAutoCancel(true);
        android.app.Notification notification = builder.build();
        notification.flags = android.app.Notification.FLAG_AUTO_CANCEL;
        notification.defaults = android.app.Notification.DEFAULT_ALL;
        notificationManager.notify(8, notification);
        AppPrefs.setUpdateNotifyTime(context);
        topImage.recycle();
    }

    /**
     * Like notifyRecommend, but the action string reaches MainActivity as manga_id, together with
     * event_source 7.
     */
    public void notifyMangaImage(String title, String content, String action, Bitmap topImage) {
        if (!AppPrefs.isNotification(context)) {
            return;
        }

        android.support.v4.app.NotificationCompat.Builder builder = createBuilder();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_update);
        remoteViews.setViewVisibility(R.id.tv_notify_btn, View.GONE);
        remoteViews.setViewVisibility(R.id.iv_notify_btn_split, View.GONE);
        remoteViews.setTextViewText(R.id.tv_notify_title, title);
        remoteViews.setImageViewBitmap(R.id.iv_notify_icon, topImage);
        remoteViews.setTextViewText(R.id.tv_notify_summary, content);

        Intent intent = new Intent(context, MainActivity.class)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setAction(Intent.ACTION_MAIN)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("skip_type", 17);
        intent.putExtra("manga_id", action);
        intent.putExtra("event_source", 7);
        builder.setContent(remoteViews);
        builder.setContentIntent(PendingIntent.getActivity(context, 8, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setSmallIcon(R.mipmap.ic_notificationicon).setAutoCancel(true);
        android.app.Notification notification = builder.build();
        notification.flags = android.app.Notification.FLAG_AUTO_CANCEL;
        notification.defaults = android.app.Notification.DEFAULT_ALL;
        notificationManager.notify(8, notification);
        AppPrefs.setUpdateNotifyTime(context);
        topImage.recycle();
    }

    /**
     * Posts the recall notice under id kindThird with the count in its summary; for example, count
     * 5 formats notify_recall_summary with 5. Dismissing it logs close_notification_recall_update
     * through clear_type 3, and the recall time is recorded in AppPrefs.
     */
    public void notifyRecall(int count) {
        if (!AppPrefs.isNotification(context)) {
            return;
        }

        android.support.v4.app.NotificationCompat.Builder builder = createBuilder();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_update);
        remoteViews.setTextViewText(R.id.tv_notify_btn, context.getString(R.string.notify_view));

        Intent intent = new Intent(context, MainActivity.class)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setAction(Intent.ACTION_MAIN)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent buttonIntent = new Intent("com.notifications.intent.action.connect");
        buttonIntent.putExtra("ButtonId", kindFirst);
        intent.putExtra("skip_type", 5);
        remoteViews.setTextViewText(R.id.tv_notify_title, context.getString(R.string.notify_recall1_title));
        remoteViews.setTextViewText(R.id.tv_notify_summary, context.getString(R.string.notify_recall_summary, count));
        FlurryHelper.logEvent("notification_recall_update");
        buttonIntent.putExtra("clear_type", 3);

        builder.setContent(remoteViews);
        // kindSecond - 1 evaluates to 1, a request code that no other content intent here uses.
        builder.setContentIntent(PendingIntent.getActivity(context, kindSecond - 1, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setSmallIcon(R.mipmap.ic_notificationicon).setAutoCancel(true);
        android.app.Notification notification = builder.build();
        notification.flags = android.app.Notification.FLAG_AUTO_CANCEL;
        notification.defaults = android.app.Notification.DEFAULT_ALL;
        notification.deleteIntent = PendingIntent.getBroadcast(context, kindThird, buttonIntent, 0);
        notificationManager.notify(kindThird, notification);
        AppPrefs.setRecallNotifyTime(context);
    }

    /**
     * Looks up the task by id and returns without posting if the database has no record. Otherwise
     * it shows the task's name and opens MainActivity with skip_type 7, the manga id and the name.
     */
    public void notifyDownloadSuccess(String task_id) {
        if (!AppPrefs.isNotification(context)) {
            return;
        }

        TaskRecord task = DatabaseHelper.getInstance(context).getMangaDetail(task_id);
        if (task == null) return;

        android.support.v4.app.NotificationCompat.Builder builder = createBuilder();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_update);
        remoteViews.setTextViewText(R.id.tv_notify_btn, context.getString(R.string.notify_view));

        Intent intent = new Intent(context, MainActivity.class)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setAction(Intent.ACTION_MAIN)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("skip_type", 7);
        intent.putExtra("manga_id", task.getMangaId());
        intent.putExtra("manga_name", task.getName());
        remoteViews.setTextViewText(R.id.tv_notify_title, task.getName());
        remoteViews.setTextViewText(R.id.tv_notify_summary, context.getString(R.string.notify_download_success_summary));

        // The receiver logs clear_type 5, like 6 for failures, as
        // clean_page_notification_download.
        Intent clearIntent = new Intent("com.notifications.intent.action.connect");
        clearIntent.putExtra("ButtonId", kindFirst);
        clearIntent.putExtra("clear_type", 5);

        builder.setContent(remoteViews);
        builder.setContentIntent(PendingIntent.getActivity(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setSmallIcon(R.mipmap.ic_notificationicon).setAutoCancel(true);
        android.app.Notification notification = builder.build();
        notification.flags = android.app.Notification.FLAG_AUTO_CANCEL;
        notification.defaults = android.app.Notification.DEFAULT_ALL;
        notification.deleteIntent = PendingIntent.getBroadcast(context, 4, clearIntent, 0);
        // Id 4 keeps this notice apart from the failure notice, which uses id 5, so a success
        // notice and a failure notice can be on screen together.
        notificationManager.notify(4, notification);
        FlurryHelper.logEvent("page_notification_download");
    }

    /**
     * Mirrors notifyDownloadSuccess with skip_type 8, the failure summary, clear_type 6 and id 5.
     * It logs the same Flurry event as the success notice.
     */
    public void notifyDownloadFailed(String task_id) {
        if (!AppPrefs.isNotification(context)) {
            return;
        }

        TaskRecord task = DatabaseHelper.getInstance(context).getMangaDetail(task_id);
        if (task == null) return;

        android.support.v4.app.NotificationCompat.Builder builder = createBuilder();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_update);
        remoteViews.setTextViewText(R.id.tv_notify_btn, context.getString(R.string.notify_view));

        Intent intent = new Intent(context, MainActivity.class)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setAction(Intent.ACTION_MAIN)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("skip_type", 8);
        intent.putExtra("manga_id", task.getMangaId());
        intent.putExtra("manga_name", task.getName());
        remoteViews.setTextViewText(R.id.tv_notify_title, task.getName());
        remoteViews.setTextViewText(R.id.tv_notify_summary, context.getString(R.string.notify_download_failed_summary));

        Intent clearIntent = new Intent("com.notifications.intent.action.connect");
        clearIntent.putExtra("ButtonId", kindFirst);
        clearIntent.putExtra("clear_type", 6);

        builder.setContent(remoteViews);
        builder.setContentIntent(PendingIntent.getActivity(context, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setSmallIcon(R.mipmap.ic_notificationicon).setAutoCancel(true);
        android.app.Notification notification = builder.build();
        notification.flags = android.app.Notification.FLAG_AUTO_CANCEL;
        notification.defaults = android.app.Notification.DEFAULT_ALL;
        notification.deleteIntent = PendingIntent.getBroadcast(context, 5, clearIntent, 0);
        notificationManager.notify(5, notification);
        FlurryHelper.logEvent("page_notification_download");
    }

    /**
     * Receives the delete broadcasts and logs which kind of notice was dismissed. It acts only on
     * ButtonId 1, which every sender above uses. A clear_type with no case, including the -1
     * default, logs nothing.
     */
    public class ButtonBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.log(TAG, "ButtonBoradcastReceiver   " + action);
            if (action.equals("com.notifications.intent.action.connect")) {
                int buttonId = intent.getIntExtra("ButtonId", 0);
                switch (buttonId) {
                    case 1: {
                        int noticifation = intent.getIntExtra("clear_type", -1);
                        Logger.log(TAG, "clear_noticifation notifyType = " + noticifation);
                        switch (noticifation) {
                            case 1:
                                FlurryHelper.logEventWithType("close_notification_manga_update", "one");
                                break;
                            case 2:
                                FlurryHelper.logEventWithType("close_notification_manga_update", "many");
                                break;
                            case 3:
                                FlurryHelper.logEvent("close_notification_recall_update");
                                break;
                            case 5:
                            case 6:
                                FlurryHelper.logEvent("clean_page_notification_download");
                                break;
                            default:
                        }
                        break;
                    }
                    default:
                }
            }
        }
    }
}
