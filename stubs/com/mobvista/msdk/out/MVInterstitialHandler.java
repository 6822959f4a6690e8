// Stand-in for the Mobvista interstitial SDK's com.mobvista.msdk.out.MVInterstitialHandler, which is not served here.
// There is no ad server: preload() answers with the load failure and show() with the show failure,
// both posted on the main looper.
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class MVInterstitialHandler {
    private final Map<String, Object> properties;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialListener listener;

    public MVInterstitialHandler(Context context, Map<String, Object> properties) {
        this.properties = properties;
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialLoadFail("no ad for unit " + properties.get("unit_id"));
                }
            }
        });
    }

    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialShowFail("no ad loaded");
                }
            }
        });
    }
}
