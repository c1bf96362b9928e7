// Stand-in for the Google Mobile Ads SDK (not served here): ads never fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The older full-screen ad: it never loads, so isLoaded stays false and show does nothing. */
public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdListener listener = adListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(new LoadAdError(LoadAdError.NO_FILL, "No fill.")));
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
