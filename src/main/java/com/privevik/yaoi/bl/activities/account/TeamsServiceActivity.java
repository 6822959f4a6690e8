/*
 * Shows a fixed terms and privacy page in a WebView with JavaScript enabled, under a loading
 * dialog. initViews creates the dialog, installs the clients, shows the dialog and starts the
 * load. The WebViewClient shows the dialog again at each page start and dismisses it at each page
 * finish, and onPause dismisses it as well. Link navigations are loaded in this same WebView.
 * Titles, resources and errors are only logged.
 */
package com.privevik.yaoi.bl.activities.account;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.BaseActivity;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.bl.view.ConfirmDialog;

public class TeamsServiceActivity extends BaseActivity {

    @BindView(R.id.wvService) WebView wvService;
    @BindView(R.id.tv_title) TextView tvTitle;

    /**
     * Created in initViews before the WebViewClient is set, because onPageStarted and
     * onPageFinished use it without a null check.
     */
    private Dialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teamservice;
    }

    @OnClick(R.id.iv_back) void back() {
        finish();
    }

    @Override protected void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog from staying up while the activity is paused; the next
        // page start shows it again.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        loadingDialog = ConfirmDialog.create(this);
        tvTitle.setText(R.string.service_title);
        wvService.getSettings().setJavaScriptEnabled(true);
        wvService.setWebChromeClient(new WebChromeClient() {
            @Override public final void onReceivedTitle(WebView webView, String title) {
                Logger.debug("TeamsServiceActivity", "onReceivedTitle title  = " + title);
            }
        });

        wvService.setWebViewClient(new WebViewClient() {
            @Override public void onLoadResource(WebView webView, String url) {
                Logger.debug("TeamsServiceActivity", "onLoadResource url = " + url);
                super.onLoadResource(webView, url);
            }

            // Older Android versions call this String overload. Both overloads load the URL
            // themselves and return true, so the link stays inside this WebView.
            @SuppressWarnings ("deprecation")
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                Logger.debug("TeamsServiceActivity", "onPageStarted");
                super.onPageStarted(webView, url, favicon);
                loadingDialog.show();
            }

            @Override public void onPageFinished(WebView webView, String url) {
                Logger.debug("TeamsServiceActivity", "onPageFinished  url = " + url);
                loadingDialog.dismiss();
            }

            // HTTP and load errors are only logged; nothing is shown to the user.
            @Override public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(webView, request, errorResponse);
                Logger.debug("TeamsServiceActivity", "onreceivehttpError");
            }

            @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.debug("TeamsServiceActivity", "onreceivehttpError");
            }

        });

        // Shown before loadUrl so the dialog also covers the time before the first onPageStarted.
        loadingDialog.show();
        wvService.loadUrl("http://www.comics-reader.example/disclaimer/privacy.html");
    }
}
