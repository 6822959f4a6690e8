/*
 * Gives each screen a common lifecycle: onCreate inflates the layout a subclass names, binds views
 * with ButterKnife, then calls initViews and initData in that order. Pause and resume toggle a
 * paused flag and the shared StoragePaths.appInForeground flag, and forward to Bugtags, which also
 * receives every touch. A receiver registered in onCreate and removed in onDestroy reports a
 * leaving-app event when system dialogs close because of the home key. onDestroy marks the screen
 * destroyed and calls release before it unbinds the views.
 */
package com.privevik.yaoi.bl.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bugtags.library.Bugtags;
import com.privevik.yaoi.bl.utils.http.ApiClient;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.utils.NetworkUtil;
import com.privevik.yaoi.utils.StoragePaths;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity {
    private Unbinder unbinder;

    /**
     * Read through isActivityDestroyed so that late callbacks can skip their work; it is set at
     * the start of onDestroy.
     */
    private boolean destroyed = false;
    private boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // This must run before initViews, because initViews reads the bound fields.
        unbinder = ButterKnife.bind(this);
        initViews();
        initData();
        destroyed = false;
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Subclass hook. onDestroy calls it before unbinding, so bound views are still set here.
     */
    protected void release() {
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected void initData() {
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Process-wide flag: one screen's onPause clears it and the next screen's onResume sets it
        // again.
        StoragePaths.appInForeground = true;
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        paused = true;
        Bugtags.onPause(this);
        StoragePaths.appInForeground = false;
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    public boolean isActivityDestroyed() {
        return destroyed;
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        release();
        unregisterReceiver(homeKeyReceiver);
        // Nulls the bound fields and removes their click listeners.
        unbinder.unbind();
        super.onDestroy();
    }

    public Unbinder getUnbinder() {
        return unbinder;
    }

    public void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    // Reports a "leaving_app" event when the user presses the home key
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        final String SYSTEM_REASON = "reason";
        final String SYSTEM_GLOBAL_ACTIONS = "globalactions";
        final String SYSTEM_RECENT_APPS = "recentapps";
        final String SYSTEM_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // Broadcasts without a reason extra are ignored, and the recent-apps reason is
                // matched but does nothing.
                if (reason != null) {
                    Logger.debug("HomeWatcher", "action:" + action + ",reason:" + reason);
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        reportLeavingApp();
                    } else if (reason.equals(SYSTEM_RECENT_APPS)) {
                    }
                }
            }
        }
    };

    /**
     * Builds a one-element JSON array holding the current time, a click id made of a random UUID
     * plus that time, and the network type. It sends the array through ApiClient with no callback.
     * Exceptions are caught and printed, so the receiver never throws.
     */
    private void reportLeavingApp() {
        try {
            long currentTime = System.currentTimeMillis();
            String clickId = UUID.randomUUID().toString() + "-" + currentTime;
            JSONArray jsonArray = new JSONArray();
            JSONObject reportEvent = new JSONObject();
            reportEvent.put("name", "leaving_app");
            reportEvent.put("code", "4001");
            reportEvent.put("clickId", clickId);
            reportEvent.put("time", currentTime);
            reportEvent.put("isNetwork", NetworkUtil.getNetworkType(this));
            reportEvent.put("clickVal", 1);
            JSONObject eventInfo = new JSONObject();
            eventInfo.put("type", 1);
            reportEvent.put("info",eventInfo);
            jsonArray.put(reportEvent);
            ApiClient apiClient = ApiClient.getInstance(this);
            apiClient.reportEvents(jsonArray,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
