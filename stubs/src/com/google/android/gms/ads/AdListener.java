// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), here, with no service behind it.
package com.google.android.gms.ads;

/**
 * Ad events; every callback does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
