/*
 * Runs at launch to fetch startup settings from the server for the stored source id, then opens
 * the next screen and closes itself. When a reply parses, it stores the settings in AppPrefs and
 * the database on the main thread and picks the app locale from the review flag. It then opens
 * NoRobotActivity on first run and MainActivity otherwise. On any error, or on a reply that does
 * not parse, it opens MainActivity directly. Like BaseActivity, it forwards lifecycle and touch
 * events to Bugtags and keeps StoragePaths.appInForeground in step.
 */
package com.privevik.yaoi.bl.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.bugtags.library.Bugtags;
import com.privevik.yaoi.bl.activities.main.MainActivity;
import com.privevik.yaoi.bl.model.init.ModelInit;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.bl.utils.http.ApiClient;
import com.privevik.yaoi.bl.utils.http.HttpHelper;
import com.privevik.yaoi.utils.ApiUrls;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.LocaleUtils;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.utils.StoragePaths;

import java.util.Locale;

public class StartActivity extends AppCompatActivity {
    /**
     * Created on the main thread, so work posted to it runs there; the request callback uses it to
     * apply the reply.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSettings();
        loadInitConfig();

    }

    @Override
    protected void onResume() {
        super.onResume();
        StoragePaths.appInForeground = true;
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        Bugtags.onPause(this);
        StoragePaths.appInForeground = false;
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    private void initSettings() {

    }

    void loadInitConfig() {
        ApiClient apiClient = ApiClient.getInstance(this);
        apiClient.requestInitForSource(AppPrefs.getSourceId(this), new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.info("MainActivityPresenterImpl", "checkUpgrade success response = " + response);
                if (null == handler) {
                    return;
                }
                // A null parse result is treated as an error. onError ignores the code and goes
                // straight to MainActivity.
                final ModelInit modelInit = CommUtils.fromJson(response, ModelInit.class);
                if (null == modelInit) {
                    onError(-1000);
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppPrefs.setBackupIp(StartActivity.this, modelInit.getBackupIp());
                        AppPrefs.setSynRequestMobvista(StartActivity.this, modelInit.isParallel());
                        if (!TextUtils.isEmpty(modelInit.getCountryAd())) {
                            AppPrefs.setCountryAd(StartActivity.this, modelInit.getCountryAd());
                        }
                        // The same server time is stored in both the diff-time and the time
                        // preferences.
                        AppPrefs.setServerDiffTime(StartActivity.this, modelInit.getServerTime());
                        AppPrefs.setServerTime(StartActivity.this, modelInit.getServerTime());
                        if (null != modelInit.getAd()) {
                            AppPrefs.setAdPermissions(StartActivity.this,
                                    modelInit.getAd().isBookDetail(),
                                    modelInit.getAd().isPopular(),
                                    modelInit.getAd().isLatest(),
                                    modelInit.getAd().isReadFloat(),
                                    modelInit.getAd().isReadEnd(),
                                    modelInit.getAd().isReadMinutes());
                        }
                        /**
                         * 保存点击量多的关键字
                         */
                        if (null != modelInit.getHotWord()) {
                            DatabaseHelper.getInstance(StartActivity.this).saveHotSearches(modelInit.getHotWord());
                        }
                        if (null != modelInit.getIssues()) {
                            DatabaseHelper.getInstance(StartActivity.this).saveIssues(modelInit.getIssues());
                        }
                        // A review reply forces the Taiwan locale. Otherwise the device locale is
                        // used, and if the previous startup was in review mode the stored history
                        // is cleared first.
                        if (modelInit.isReview()) {
                            LocaleUtils.setLocale(StartActivity.this, Locale.TAIWAN, true);
                        } else {
                            // This is read before setSourceReview below overwrites it, so it still
                            // holds the value from the previous startup.
                            if(AppPrefs.isSourceReview(StartActivity.this)) {
                                DatabaseHelper.getInstance(StartActivity.this).clearHistory();
                            }
                            Locale locale = Locale.getDefault();
                            LocaleUtils.setLocale(StartActivity.this, locale, true);
                        }
                        if(!TextUtils.isEmpty(modelInit.getWebsite())) {
                            ApiUrls.mangaKakalotUrl = modelInit.getWebsite();
                        }
                        // Saved after the check above so that the next startup compares against
                        // this reply.
                        AppPrefs.setSourceReview(StartActivity.this, modelInit.isReview());
                        // First run goes through the tap-to-enter screen, which clears the
                        // first-run flag itself.
                        if (AppPrefs.isFirst(StartActivity.this)) {
                            startActivity(new Intent(StartActivity.this, NoRobotActivity.class));
                        } else {
                            startActivity(new Intent(StartActivity.this, MainActivity.class));
                        }
                        finish();
                    }
                });
            }

            @Override
            public void onError(int code) {
                startActivity(new Intent(StartActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
