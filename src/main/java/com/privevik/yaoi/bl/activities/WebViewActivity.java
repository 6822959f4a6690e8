/*
 * Shows a web page in a WebView, taking the title, url and a questionnaire flag from the launching
 * intent. Each page start records its url in pageUrl and shows a loading dialog that the finish
 * callback hides. A main-frame load error swaps the WebView for an empty view that reloads on tap.
 * Links and redirects load inside the same WebView. A JavaScript bridge named Manga lets the page
 * close the screen or fetch device info, but only while pageUrl shares scheme and authority with
 * the starting url. For questionnaires, a timed analytics event spans from initViews to release.
 */
package com.privevik.yaoi.bl.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.view.ConfirmDialog;
import com.privevik.yaoi.utils.DeviceInfoUtils;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.utils.Logger;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class WebViewActivity extends BaseActivity {
    private static final String TAG = WebViewActivity.class.getSimpleName();

    private String url = "";
    /**
     * Written on the UI thread by onPageStarted and read by the bridge methods, which WebView
     * calls on another thread; volatile makes the latest write visible there.
     */
    private volatile String pageUrl = "";
    private boolean isQuestionnaire = false;
    private String title = "";
    private Dialog loadingDialog;
    private Context context;
    @BindView(R.id.wv_web)
    WebView mWebView;
    @BindView(R.id.ll_empty_view)
    View mEmptyView;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initViews() {
        context = this;
        if (getIntent() != null) {
            // A missing title extra leaves title null, which onReceivedTitle treats as empty and
            // fills with the page's own title.
            title = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("url");
            isQuestionnaire = getIntent().getBooleanExtra("questionnaire", false);
        }
        tvTitle.setText(title);
        loadingDialog = ConfirmDialog.create(this);
        initWebView();
        if(isQuestionnaire){
            FlurryHelper.logTimedEvent("page_h5_questionnaire");
        }
    }

    @Override
    protected void release() {
        if(isQuestionnaire){
            FlurryHelper.endTimedEvent("page_h5_questionnaire");
        }
        // Runs from onDestroy, before unbind nulls mWebView.
        mWebView.destroy();
    }

    private void initWebView() {

        mWebView.getSettings().setJavaScriptEnabled(true);

        //设置js调用Android方法
        mWebView.addJavascriptInterface(new JsBridge(), "Manga");

        mWebView.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Updated for every navigation, including redirects, so isAppPage checks the page
                // now shown rather than the first one.
                pageUrl = url;
                loadingDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors from images, scripts and other subresources are ignored; only a failing
                // page load shows the empty view.
                if (!request.isForMainFrame()) {
                    return;
                }
                mEmptyView.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                if(isQuestionnaire){
                    FlurryHelper.logEvent("fail_page_h5_questionnaire");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url here and returning true keeps navigation in this WebView instead
                // of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Same behaviour for the request-based callback used on newer API levels.
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String receivedTitle) {
                super.onReceivedTitle(view, receivedTitle);
                // A title supplied by the intent wins; the page title fills in only when none was
                // given.
                if (TextUtils.isEmpty(title)) {
                    tvTitle.setText(receivedTitle);
                }
            }
        });

        // Set before loading so that isAppPage already matches the start url before onPageStarted
        // fires.
        pageUrl = url;
        mWebView.loadUrl(url);

        loadingDialog.show();
    }

    /**
     * The bridge serves only a page on the scheme, host and port of the url the app opened, not
     * an outside page reached by a link or redirect.
     */
    private boolean isAppPage() {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri start = Uri.parse(url);
        return TextUtils.equals(page.getScheme(), start.getScheme()) && TextUtils.equals(page.getAuthority(), start.getAuthority());
    }

    @OnClick(R.id.ll_empty_view)
    void refresh() {
        // Reloads the current page. If it fails again, onReceivedError hides the WebView once
        // more.
        mWebView.reload();
        mEmptyView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.iv_back)
    void back() {
        finish();
    }

    @Override
    protected void initData() {

    }

    public class JsBridge {
        @JavascriptInterface
        public void finishActivity() {
            Logger.info(TAG, "finishActivity");
            if (!isAppPage()) {
                return;
            }
            finish();
        }

        @JavascriptInterface
        public String getDeviceInfo() {
            String jsonStr =  "";
            // Pages outside the starting origin get an empty string, the same value returned when
            // building the JSON throws.
            if (!isAppPage()) {
                return jsonStr;
            }
            try {
                jsonStr = DeviceInfoUtils.buildDeviceInfoJson(context);
                Logger.info(TAG, "jsonStr= " + jsonStr);
                return jsonStr;

            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            }

            Logger.info(TAG, "getDeviceInfo");
            return "";
        }
    }

}
