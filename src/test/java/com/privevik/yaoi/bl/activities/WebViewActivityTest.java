/*
 * Tests WebViewActivity: it loads the url extra, shows the title extra, exposes a JavaScript
 * bridge named "Manga", swaps a failed main page for an empty view and reloads when that view is
 * tapped. The bridge's getDeviceInfo and finishActivity answer only while the started page is the
 * one the app opened, and a failed subresource leaves the page shown. open builds the activity on
 * the event page, receiveError feeds errors to its client, and the bridge is called by reflection
 * because getJavascriptInterface returns it as an Object.
 */
package com.privevik.yaoi.bl.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.privevik.yaoi.bl.BackendTestBase;
import com.privevik.yaoi.bl.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class WebViewActivityTest extends BackendTestBase {

    @Test
    public void pageLoadsInTheAppAndTheBridgeAnswers() throws Exception {
        Intent intent = new Intent(app, WebViewActivity.class)
                .putExtra("url", "http://www.comics-reader.example/event.html").putExtra("title", "Event");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.wv_web);
        assertEquals("http://www.comics-reader.example/event.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("Event", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        Object bridge = shadowOf(web).getJavascriptInterface("Manga");
        // getDeviceInfo returns JSON text; os_type must be "android" and pkg_name the app's own
        // package.
        JSONObject device = new JSONObject((String) bridge.getClass().getMethod("getDeviceInfo").invoke(bridge));
        assertEquals("android", device.getString("os_type"));
        assertEquals(app.getPackageName(), device.getString("pkg_name"));

        // A main-frame host lookup failure must show ll_empty_view; tapping it must call reload
        // exactly once and make the web view visible again.
        receiveError(web, "http://www.comics-reader.example/event.html", true, WebViewClient.ERROR_HOST_LOOKUP, "host lookup");
        View empty = activity.findViewById(R.id.ll_empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        empty.performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals(View.VISIBLE, web.getVisibility());

        // finishActivity from the page the app opened must finish the screen.
        bridge.getClass().getMethod("finishActivity").invoke(bridge);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBridgeAnswersOnlyThePageTheAppOpened() throws Exception {
        WebViewActivity activity = open();
        WebView web = activity.findViewById(R.id.wv_web);
        Object bridge = shadowOf(web).getJavascriptInterface("Manga");
        // Reporting a start on an outside URL makes the bridge stop answering: getDeviceInfo
        // returns an empty string and finishActivity leaves the activity running.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://outside.example/page.html", null);
        assertEquals("", bridge.getClass().getMethod("getDeviceInfo").invoke(bridge));
        bridge.getClass().getMethod("finishActivity").invoke(bridge);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFailedImageKeepsThePageShown() {
        WebViewActivity activity = open();
        WebView web = activity.findViewById(R.id.wv_web);
        // isForMainFrame is false, as for a favicon, so this error must not hide the page or show
        // the empty view.
        receiveError(web, "http://www.comics-reader.example/favicon.ico", false, WebViewClient.ERROR_FILE_NOT_FOUND, "not found");
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_empty_view).getVisibility());
    }

    @Test
    public void deviceInfoWithoutThePhoneStatePermission() throws Exception {
        // With the phone state permission denied, device_id must still be in the JSON, as an empty
        // string.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        WebView web = open().findViewById(R.id.wv_web);
        Object bridge = shadowOf(web).getJavascriptInterface("Manga");
        JSONObject device = new JSONObject((String) bridge.getClass().getMethod("getDeviceInfo").invoke(bridge));
        assertEquals("", device.getString("device_id"));
    }

    /**
     * Builds the activity on the same event page url and title as the first test, so the bridge
     * starts out answering.
     */
    private WebViewActivity open() {
        Intent intent = new Intent(app, WebViewActivity.class)
                .putExtra("url", "http://www.comics-reader.example/event.html").putExtra("title", "Event");
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** Reports a failed load of url to the page's client, as the web view does. */
    private static void receiveError(WebView web, final String url, final boolean mainFrame, final int code, final String description) {
        // The anonymous request and error implement only the getters of their interfaces; this is
        // the onReceivedError overload taking WebResourceRequest and WebResourceError, given to
        // the client the activity set on the web view.
        shadowOf(web).getWebViewClient().onReceivedError(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        }, new WebResourceError() {
            public int getErrorCode() { return code; }
            public CharSequence getDescription() { return description; }
        });
    }
}
