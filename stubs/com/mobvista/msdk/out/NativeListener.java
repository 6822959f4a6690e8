// Stand-in for the Mobvista native ad SDK's com.mobvista.msdk.out.NativeListener, which is not served here.
package com.mobvista.msdk.out;

import java.util.List;

public interface NativeListener {

    interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int template);

        void onAdLoadError(String message);

        void onAdClick(Campaign campaign);

        void onAdFramesLoaded(List<Frame> frames);
    }
}
