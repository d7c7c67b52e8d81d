package dorrovio.android.libgdx.core.ads.admob.listeners;

/**
 * Callbacks of a banner or interstitial ad.
 */
public interface ListenerAd {
    void onLoaded();

    void onClosed();

    void onClicked();
}
