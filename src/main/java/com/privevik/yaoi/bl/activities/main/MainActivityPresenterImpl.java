/*
 * Drives the main screen: it tracks the selected tab, turns launch and notification intents into
 * tab switches or other screens, runs the two-press exit, and checks for an app upgrade. selectTab
 * is the single path for tab changes and passes the previous tab to the view before storing the
 * new one. exitHandler, bound to the looper of the thread that builds the presenter, both clears
 * the pending-exit flag after a delay and carries the upgrade dialog work. Usage events are sent
 * as one-element JSON arrays through ApiClient when the presenter is created and when the user
 * exits.
 */
package com.privevik.yaoi.bl.activities.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.WebViewActivity;
import com.privevik.yaoi.bl.activities.details.DetailsActivity;
import com.privevik.yaoi.bl.activities.download.DownLoadDetailActivity;
import com.privevik.yaoi.bl.activities.rank.RecommendActivity;
import com.privevik.yaoi.bl.model.init.ModelInit;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.DeviceInfoUtils;
import com.privevik.yaoi.utils.DownloadHelper;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.utils.NetworkUtil;
import com.privevik.yaoi.utils.StoragePaths;
import com.privevik.yaoi.utils.ToastUtil;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.bl.utils.http.ApiClient;
import com.privevik.yaoi.bl.utils.http.HttpHelper;
import com.privevik.yaoi.bl.view.ConfirmDialog;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivityPresenterImpl implements MainPresenter{

    private final String tag = MainActivityPresenterImpl.class.getSimpleName();

    MainView view;
    /**
     * True only during the 2000 ms after a first back press; a second press in that window exits.
     */
    private boolean exitPending;
    /**
     * -1 means no tab has been selected yet; showFragment treats it as nothing to hide.
     */
    private int selectedTab = -1;
    private Activity activity;

    @SuppressLint("HandlerLeak")
    private Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (exitPending) {
                        exitPending = false;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public MainActivityPresenterImpl(Activity activity, MainView view) {
        this.activity = activity;
        this.view = view;
        // This start time is later sent as startTime by reportUsageTime when the user exits.
        StoragePaths.startTime = System.currentTimeMillis();
        reportBookCollection();

    }

    @Override
    public boolean handleBackPress(int keyCode, KeyEvent event) {
        handleExit();
        return true;
    }

    private void reportBookCollection(){
        // userType is 0 when no token is stored and 1 otherwise, and likeBookCount is the number
        // of saved favorites. Any failure while building the JSON or reading the database is
        // printed and swallowed, so no event is sent. The null callback means the result of the
        // report is ignored.
        try {
            long currentTime = System.currentTimeMillis();
            // A random UUID joined to the millisecond time, e.g. "<uuid>-1700000000000", so each
            // event carries its own id.
            String clickId = UUID.randomUUID().toString() + "-" + currentTime;

            JSONArray array = new JSONArray();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", "user_collection_book_times");
            jsonObject.put("code", "1002");
            jsonObject.put("clickId", clickId);
            jsonObject.put("time", currentTime);
            jsonObject.put("isNetwork", NetworkUtil.getNetworkType(activity));
            jsonObject.put("clickVal", 1);

            JSONObject userInfo = new JSONObject();
            userInfo.put("userType", TextUtils.isEmpty(AppPrefs.getToken(activity)) ? 0 : 1);
            userInfo.put("likeBookCount", DatabaseHelper.getInstance(activity).getFavorites().size());
            jsonObject.put("info", userInfo);

            array.put(jsonObject);

            ApiClient.getInstance(activity).reportEvents(array, null);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void reportLeavingApp(){
        // Same event envelope as the other reports, with a fixed info.type of 2.
        try {
            long currentTime = System.currentTimeMillis();
            String clickId = UUID.randomUUID().toString() + "-" + currentTime;
            JSONArray array = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", "leaving_app");
            jsonObject.put("code", "4001");
            jsonObject.put("clickId", clickId);
            jsonObject.put("time", currentTime);
            jsonObject.put("isNetwork", NetworkUtil.getNetworkType(activity));
            jsonObject.put("clickVal", 1);

            JSONObject userInfo = new JSONObject();
            userInfo.put("type", 2);

            jsonObject.put("info", userInfo);
            array.put(jsonObject);

            ApiClient.getInstance(activity).reportEvents(array, null);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void reportUsageTime(){
        // Reports the session from the start time set in the constructor to the current time.
        try {
            long currentTime = System.currentTimeMillis();
            String clickId = UUID.randomUUID().toString() + "-" + currentTime;
            JSONArray array = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", "average_users_use_times");
            jsonObject.put("code", "1001");
            jsonObject.put("clickId", clickId);
            jsonObject.put("time", currentTime);
            jsonObject.put("isNetwork", NetworkUtil.getNetworkType(activity));
            jsonObject.put("clickVal", 1);

            JSONObject userInfo = new JSONObject();
            userInfo.put("startTime", StoragePaths.startTime);
            userInfo.put("endTime", System.currentTimeMillis());
            jsonObject.put("info", userInfo);
            array.put(jsonObject);

            ApiClient.getInstance(activity).reportEvents(array, null);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void handleExit(){
        // For example a back press at 0 ms shows the toast and opens the window; a press at 1500
        // ms reports and finishes, while one at 2500 ms starts a new window because message 0 has
        // already cleared the flag.
        if(exitPending){
            // Both reports are issued before finish() while the activity is still usable as their
            // context.
            reportLeavingApp();
            reportUsageTime();
            activity.finish();
        }else {
            ToastUtil.showToast(activity, R.string.click_again_to_finish);
            exitPending = true;
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    @Override
    public void selectTab(int newTab) {
        // showFragment must receive the old selectedTab, so the field is updated only after it;
        // the first call passes -1.
        view.updateTabSelection(newTab);
        view.showFragment(selectedTab, newTab);
        selectedTab = newTab;
    }

    @Override
    public void init(Intent intent) {
        // Tab 0 is selected before the intent is handled, so an intent that opens another tab or
        // screen lands on top of an initialised main screen.
        checkUpgrade();
        selectTab(0);
        handleNewIntent(intent);
    }

    @Override
    public void handleNewIntent(Intent intent) {
        // A missing skip_type defaults to 1, which hits the default case and does nothing. Cases
        // 2, 3, 7 and 8 switch to the bookrack tab first, and some then open a further screen over
        // it.
        int skipType = intent.getIntExtra("skip_type", 1);
        Logger.d(tag, "requestCode = " + skipType);
        switch (skipType) {
            case 5:
                FlurryHelper.logEvent("click_notification_recall_update");
                selectTab(0);
                break;
            case 2:
                FlurryHelper.logEventWithType("click_notification_manga_update", "one");
                selectTab(2);
                String mangaId = intent.getStringExtra("manga_id");
                // The details screen opens only when a manga_id is present and non-empty.
                if(!TextUtils.isEmpty(mangaId)){
                    FlurryHelper.logEvent("count_other_manga_click");
                    activity.startActivity(new Intent(activity, DetailsActivity.class)
                            .putExtra("event_source", 7)
                            .putExtra("manga_id", mangaId));
                }
                break;
            case 3:
                FlurryHelper.logEventWithType("click_notification_manga_update", "many");
                selectTab(2);
                break;
            case 7:
            case 8:
                FlurryHelper.logEvent("click_page_notification_download");
                selectTab(2);
                String downloadMangaId = intent.getStringExtra("manga_id");
                String downloadMangaName = intent.getStringExtra("manga_name");
                // Both the id and the name are required; if either is missing the user is left on
                // the bookrack tab.
                if (!TextUtils.isEmpty(downloadMangaId) && !TextUtils.isEmpty(downloadMangaName)) {
                    Intent downloadIntent = new Intent(activity, DownLoadDetailActivity.class);
                    downloadIntent.putExtra("manga_id", downloadMangaId);
                    downloadIntent.putExtra("manga_name", downloadMangaName);
                    activity.startActivity(downloadIntent);
                }
                break;
            case 4:
                String title = intent.getStringExtra("title");
                String url = intent.getStringExtra("url");
                // The URL is required; title may be null and is passed on as is.
                if (!TextUtils.isEmpty(url)) {
                    activity.startActivity(new Intent(activity, WebViewActivity.class)
                            .putExtra("url", url)
                            .putExtra("title", title));
                }
                break;
            case 16:
                // Unlike the other cases, this opens the recommend screen even when recommend_id
                // is missing.
                String recommendId = intent.getStringExtra("recommend_id");
                Intent recommend = new Intent(activity, RecommendActivity.class);
                recommend.putExtra("recommend_id", recommendId);
                activity.startActivity(recommend);
                break;

            case 17:
                FlurryHelper.logEvent("count_other_manga_click");
                String detailsMangaId = intent.getStringExtra("manga_id");
                // event_source defaults to 7, the same value case 2 passes.
                int event = intent.getIntExtra("event_source", 7);
                Intent detailsIntent = new Intent(activity, DetailsActivity.class);
                detailsIntent.putExtra("manga_id", detailsMangaId);
                detailsIntent.putExtra("event_source", event);
                activity.startActivity(detailsIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public int getSelectedTab() {
        // Returns 0 before any tab is selected, so callers never see -1.
        return selectedTab < 0 ? 0 : selectedTab;
    }


    void checkUpgrade() {
        // Errors are ignored, so a failed check shows nothing.
        ApiClient.getInstance(activity).checkVersion(
                new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(final String response) {
                        Logger.d(tag, "checkUpgrade success response = " + response);
                        // Skips the result if the view is gone, so no dialog is built for a dead
                        // activity.
                        if (view.isDestroyed() || exitHandler == null)
                            return;
                        final ModelInit upgradeInfo = CommUtils.fromJson(response,
                                ModelInit.class);
                        if (upgradeInfo != null) {
                            // The dialog is built inside a Runnable posted to exitHandler, on the
                            // handler's thread rather than the callback's.
                            exitHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    int curVersion = DeviceInfoUtils.getVersionCode(activity);
                                    // The dialog appears when a newer version is forced (type 1)
                                    // or when the server version is at least 5 ahead. For example
                                    // with current 10: remote 11 type 1 shows a forced dialog,
                                    // remote 15 type 0 shows an optional one, remote 12 type 0
                                    // shows nothing.
                                    if ((upgradeInfo.getUpgrade().getVersionCode() > curVersion
                                            && upgradeInfo.getUpgrade().getType() == 1)
                                            || upgradeInfo.getUpgrade().getVersionCode() - curVersion >= 5) {
                                        // force is passed as !force in the dialog's final flag and
                                        // decides how cancel behaves.
                                        final boolean force = upgradeInfo.getUpgrade().getType() == 1;
                                        ConfirmDialog.create(activity,
                                                activity.getString(R.string.dlg_cancel),
                                                activity.getString(R.string.upgrade_confirm),
                                                upgradeInfo.getUpgrade().getMessage(),
                                                new ConfirmDialog.DialogActionListener() {
                                                    @Override
                                                    public void onConfirm(Dialog dialog, TextView ok, TextView cancel) {
                                                        // A forced upgrade keeps the dialog open and changes
                                                        // the button text, while an optional one dismisses
                                                        // it; both then open the market.
                                                        if (upgradeInfo.getUpgrade().getType() == 1)
                                                            ok.setText(R.string.upgrading);
                                                        else
                                                            dialog.dismiss();
                                                        DownloadHelper.openMarket(activity,
                                                                upgradeInfo.getUpgrade().getUrl(),
                                                                upgradeInfo.getUpgrade().getPkgName(),
                                                                upgradeInfo.getUpgrade().getJumpType());
                                                    }
                                                    @Override
                                                    public void onCancel() {
                                                        // Cancelling a forced upgrade ends the app's
                                                        // process; an optional one just closes.
                                                        if (force) {
                                                            android.os.Process.killProcess(android.os.Process.myPid());
                                                        }
                                                    }
                                                }, !force).show();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(final int errorCode) {

                    }
                });
    }
}
