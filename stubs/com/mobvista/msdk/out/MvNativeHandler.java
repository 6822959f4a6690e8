// Stand-in for the Mobvista native ad SDK's com.mobvista.msdk.out.MvNativeHandler, which is not served here.
// There is no ad server: load() answers with the listener's load error, posted on the main looper.
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records each loaded unit id in a static list and answers load() with a listener load error;
 * release() clears the listener, so registered views' clicks then do nothing.
 */
public class MvNativeHandler {
    public static final List<String> loadedUnits = new ArrayList<String>();
    private final Map<String, Object> properties;
    private NativeListener.NativeAdListener listener;

    public MvNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        loadedUnits.add((String) properties.get("unit_id"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadError("no ad for unit " + properties.get("unit_id"));
                }
            }
        });
    }

    public void registerView(View view, final Campaign campaign) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick(campaign);
                }
            }
        });
    }

    public void release() {
        listener = null;
    }
}
