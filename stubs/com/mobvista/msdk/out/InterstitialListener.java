// Stand-in for the Mobvista interstitial SDK's com.mobvista.msdk.out.InterstitialListener, which is not served here.
package com.mobvista.msdk.out;

public interface InterstitialListener {
    void onInterstitialLoadSuccess();

    void onInterstitialLoadFail(String message);

    void onInterstitialShowSuccess();

    void onInterstitialShowFail(String message);

    void onInterstitialClosed();

    void onInterstitialAdClick();
}
