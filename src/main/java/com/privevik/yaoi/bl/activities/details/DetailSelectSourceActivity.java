/*
 * Runs a screen that shows a manga's title from the launching intent and posts a request for that
 * manga's sources, with a loading dialog shown while it waits. Each network callback first checks
 * whether the activity is destroyed. If not, it posts its work to the activity's handler, which
 * hides the dialog and, on failure, shows a toast. Tapping the empty view repeats the request with
 * the same values, and tapping any list item closes the screen. A Flurry timed event runs from
 * initViews until release.
 */
package com.privevik.yaoi.bl.activities.details;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.BaseActivity;
import com.privevik.yaoi.bl.view.CustomTextView;
import com.privevik.yaoi.bl.view.ConfirmDialog;
import com.privevik.yaoi.bl.view.stickylistheaders.StickyListHeadersListView;
import com.privevik.yaoi.bl.utils.http.ApiClient;
import com.privevik.yaoi.bl.utils.http.HttpHelper;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class DetailSelectSourceActivity extends BaseActivity {
    @BindView(R.id.lv_source)
    StickyListHeadersListView lvSource;
    @BindView(R.id.tv_title)
    CustomTextView tvTitle;
    @BindView(R.id.fl_empty)
    FrameLayout flEmpty;
    /**
     * Built in initViews, so it is null before then; showLoading and hideLoading check for null to
     * cover that.
     */
    private Dialog loadingDialog;
    private String mangaName;
    private String mangaId;
    /**
     * Defaults to 0 when the intent has no "sourceId" extra, and is sent again on every retry.
     */
    private int sourceId;
    /**
     * Created with the activity, so runnables posted from network callbacks run on this thread.
     * release sets it to null.
     */
    private Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_select_source;
    }

    @OnClick(R.id.fl_empty)
    void refresh() {
        // A retry reuses the name, source and id that initViews read from the intent.
        loadSources(mangaName, sourceId, mangaId);
    }

    // Hides the empty view and shows the source list.
    void showSourceList() {
        flEmpty.setVisibility(View.GONE);
        lvSource.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.iv_back)
    void back() {
        finish();
    }

    private void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void initViews() {
        // The id is read under "mangaID" and sent under "mangaId"; the extra name must match the
        // key the launcher uses.
        mangaName = getIntent().getStringExtra("mangaName");
        mangaId = getIntent().getStringExtra("mangaID");
        tvTitle.setText(mangaName);
        loadingDialog = ConfirmDialog.create(this);
        sourceId = getIntent().getIntExtra("sourceId", 0);
        loadSources(mangaName, sourceId, mangaId);
        FlurryHelper.startTimedEvent("page_manga_source_change");
    }

    @Override
    protected void release() {
        if (handler != null) {
            // Clears queued runnables before the field is nulled, so no posted callback touches
            // views after release.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        FlurryHelper.endTimedEvent("page_manga_source_change");
    }

    @Override
    protected void initData() {
        super.initData();
        lvSource.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FlurryHelper.logEvent("choice_page_manga_source_change_manga");
                // The screen closes on any item tap; the tapped position and id are not read.
                finish();
            }
        });
    }

    /**
     * For example, ("Foo", 1, 3, "42") gives name=Foo, mangaId=42, sourceId=3, type=1. loadSources
     * always passes type 1.
     */
    private Map<String, Object> buildRequestParams(String mangaName, int type, int sourceId, String mangaId) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", mangaName);
        params.put("mangaId", mangaId);
        params.put("sourceId", sourceId);
        params.put("type", type);
        return params;
    }

    private void onLoadFinished() {
    }

    private void loadSources(String mangaName, int sourceId, String mangaId) {
        // Hides the empty view before each request, including a retry started from that view.
        showSourceList();
        showLoading();
        ApiClient.getInstance(this).postParams(buildRequestParams(mangaName, 1, sourceId, mangaId), new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(final String mangaDetailResultResponse) {
                // Returns before touching the handler, which release sets to null once the
                // activity is torn down.
                if (isActivityDestroyed()) {
                    return;
                }
                // The callback's thread is not known here, so dialog and view work is posted to
                // the activity's handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        try {

                            onLoadFinished();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            }

            @Override
            public void onError(int errorCode) {
                if (isActivityDestroyed()) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        onLoadFinished();
                        // A server error code gets the general load-error message. A connection
                        // failure below gets the network message.
                        ToastUtil.showToast(DetailSelectSourceActivity.this, R.string.error_load_data);
                    }
                });
            }

            @Override
            public void onConnectionFailed() {
                // Keeps whatever handling the base ResultCallback does for a connection failure
                // before this screen reacts.
                super.onConnectionFailed();
                if (isActivityDestroyed()) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        onLoadFinished();
                        ToastUtil.showToast(DetailSelectSourceActivity.this, R.string.error_load_data_network);
                    }
                });
            }
        });

    }

}
