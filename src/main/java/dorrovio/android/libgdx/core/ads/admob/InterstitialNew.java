/*
 * Loads an AdMob interstitial on the UI thread, can show it as soon as it loads, and retries once
 * with a fallback unit id when loading fails. createInterstitial builds the InterstitialAd inside
 * Activity.runOnUiThread and picks its unit id from AdsToolsValues and AdsChangeId. It then
 * attaches a listener and starts the load. From there the listener drives the flow: a load may
 * trigger showInterstitial, a failure goes to recreateIfError, and a close may reload and records
 * the display time with AdsTimer. showInterstitial shows the ad only when AdsTimer allows it and
 * the ad has loaded. Every load shares errorCount, so only the first failure in the object's life
 * builds a replacement.
 */
package dorrovio.android.libgdx.core.ads.admob;

import android.app.Activity;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import dorrovio.android.libgdx.core.ads.AdsTimer;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.ads.admob.ids.AdsChangeId;
import dorrovio.android.libgdx.core.ads.admob.listeners.ListenerAd;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.themes.ThemesNew;
import dorrovio.android.utils.UiThreadTools;
import dorrovio.android.utils.listeners.ListenerOnUIThread;

public class InterstitialNew {

    private Activity mActivity;
    /**
     * Null until the UI-thread task in createInterstitial runs. The one retry replaces it with a
     * new instance.
     */
    private InterstitialAd interstitialAd;
    /**
     * Created inside createHandler's UI-thread callback, and left null if that creation throws.
     */
    private Handler interstitialHandler;

    /**
     * Failures so far. At 0 the ad-type id swap is allowed, 1 marks the single retry, and above 1
     * nothing is rebuilt.
     */
    private int errorCount = 0;
    /**
     * When true, the navigation bar is hidden through ThemesNew each time the ad opens.
     */
    public boolean fitVisibilityWhenShow = false;
    /**
     * When true, closing the ad starts loading the next one into the same InterstitialAd.
     */
    public boolean autoReload = false;

    // Constructor
    public InterstitialNew(Activity activity, boolean showWhenLoaded,String adId)
    {
        // With showWhenLoaded true, the ad is shown as soon as the first load completes, subject
        // to AdsTimer.
        super();
        MyLog.debug("==================== InterstitialNew - Constructor - showWhenLoaded=" + showWhenLoaded + " - adId="+adId);
            this.mActivity = activity;
            // Creation is posted to the UI thread, so interstitialAd stays null until that runs;
            // isLoaded called before then returns false.
            createInterstitial(showWhenLoaded,adId,null);
    }

    /**
     * The try means a failure here is only logged and does not stop createInterstitial from
     * building the ad.
     */
    private void createHandler()
    {
        MyLog.debug("=================== InterstitialNew createHandler() runOnUiThread");
        UiThreadTools.runOnUIThread(new ListenerOnUIThread()
        {
            @Override
            public void runOnUIThread()
            {
                try
                {
                    interstitialHandler = new Handler();
                }
                catch (Exception error)
                {
                    MyLog.error("InterstitialNew interstitialHandler error : "+error.toString());
                }
            }
        });


    }

    /**
     * Does nothing when the activity is null. Otherwise the whole build runs through
     * Activity.runOnUiThread, which runs it at once when the caller is already on the UI thread.
     */
    private void createInterstitial(final boolean showWhenLoaded, final String adId,final ListenerAd listener)
    {
        MyLog.debug("==================== InterstitialNew createInterstitial");
        if (mActivity != null)
        {
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    createHandler();

                    try
                    {
                        interstitialAd = new InterstitialAd(mActivity);
                        // A nonzero ad type from AdsToolsValues swaps in AdsChangeId's
                        // interstitial id for that type, except on the retry, the same rule the
                        // banner uses.
                        int adType = AdsToolsValues.getInstance(mActivity).getAdTypeId();
                        if (adType != 0 && errorCount == 0)
                        {
                            String adIdNew = AdsChangeId.getInterstitialId(mActivity.getPackageName(), adType);
                            MyLog.error("=== adType: " + adType + " -old adId=" + adId + " new adId=" + adIdNew);
                            interstitialAd.setAdUnitId(adIdNew);
                        } else
                        {
                            // On the retry this is the type-1 id from recreateIfError. On a first
                            // build with adType 0, it is the caller's id.
                            interstitialAd.setAdUnitId(adId);
                            MyLog.error("== adType:"+adType+"- createAdView with normal ad id (XML) adId=" + adId);
                        }

                        interstitialAd.setAdListener(new AdListener()
                        {
                            @Override
                            public void onAdClosed()
                            {

                                // The reload is requested before the display time is recorded and
                                // before the listener is told of the close.
                                if (autoReload)
                                {
                                    loadNewInterstitial();
                                }
                                // Recorded at close as well as in showInterstitial, so the
                                // AdsTimer reference ends up at the end of the display, not its
                                // start.
                                AdsTimer.getInstance(mActivity).setLastAdsDisplayedTime();

                                if (listener != null)
                                {
                                    listener.onClosed();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode)
                            {

                                switch (errorCode)
                                {
                                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                        MyLog.error("===== InterstitialNew - onAdFailedToLoad, erroCode=" + errorCode +
                                                "=ERROR_CODE_INTERNAL_ERROR");
                                        break;
                                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                        MyLog.error("===== InterstitialNew - onAdFailedToLoad, erroCode=" + errorCode +
                                                "=ERROR_CODE_INVALID_REQUEST"); //errorCode=1
                                        break;
                                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                        MyLog.error("===== InterstitialNew - onAdFailedToLoad, erroCode=" + errorCode +
                                                "=ERROR_CODE_NETWORK_ERROR");
                                        break;
                                    case AdRequest.ERROR_CODE_NO_FILL:
                                        MyLog.error("===== InterstitialNew - onAdFailedToLoad, erroCode=" + errorCode +
                                                "=ERROR_CODE_NO_FILL");
                                        break;
                                    default:
                                        MyLog.error("===== InterstitialNew - onAdFailedToLoad, erroCode=" + errorCode + " - DEFAULT");
                                        break;
                                }
                                // Each error code is only logged. Every code, NO_FILL included,
                                // leads to the same single retry.
                                recreateIfError(showWhenLoaded,adId,listener);
                            }

                            @Override
                            public void onAdLeftApplication()
                            {
                                if (listener != null)
                                {
                                    listener.onClicked();
                                }
                            }

                            @Override
                            public void onAdLoaded()
                            {

                                if (showWhenLoaded)
                                {
                                    // showInterstitial still checks AdsTimer, so an auto-show can
                                    // be skipped. The ad then stays loaded for a later call.
                                    showInterstitial();
                                }

                                if (listener != null)
                                {
                                    listener.onLoaded();
                                }
                            }

                            @Override
                            public void onAdOpened()
                            {
                                if (fitVisibilityWhenShow)
                                {
                                    MyLog.debug("============== InterstitialNew.java - onAdOpened setVisibilityActivity ");
                                    ThemesNew.hideNavigationBar(mActivity);
                                }
                            }
                        });

                        AdRequest adRequest = new AdRequest.Builder().build();
                        // The listener is set first, so the result of this load reaches it.
                        interstitialAd.loadAd(adRequest);
                    }
                    catch (Exception error)
                    {
                        // A throw anywhere in the build takes the same single retry as a load
                        // failure.
                        recreateIfError(showWhenLoaded,adId,listener);

                        MyLog.error("======== InterstitialNew runOnUiThread error : "+error.toString());
                    }
                }
            });
        }
    }

    /**
     * Example: adType 4 fails, so errorCount becomes 1 and the ad is rebuilt with AdsChangeId's
     * type-1 interstitial id, which the build keeps because errorCount is no longer 0. If that
     * also fails, errorCount becomes 2 and nothing more happens. The last failed InterstitialAd
     * stays in place.
     */
    private void recreateIfError(final boolean showWhenLoaded, final String adId,
                                 final ListenerAd listener)
    {
        errorCount++;
        if (errorCount == 1)
        {
            MyLog.debug("=========== InterstitialNew - recreateIfError, errorCount=" + errorCount);
            createInterstitial(showWhenLoaded, AdsChangeId.getInterstitialId(mActivity.getPackageName(), 1),listener);
        }
    }

    public boolean isLoaded()
    {
        // False until the UI thread has built the ad.
        boolean loaded = interstitialAd != null && interstitialAd.isLoaded();
        MyLog.info("=================== InterstitialNew isLoaded() : "+loaded);
        return loaded;
    }

    /**
     * Reuses the current InterstitialAd and does nothing before it exists. errorCount is not
     * reset, so a failed reload leads to a retry only if no earlier failure happened.
     */
    public void loadNewInterstitial()
    {
        MyLog.debug("=================== InterstitialNew loadNewInterstitial() runOnUiThread");
        UiThreadTools.runOnUIThread(new ListenerOnUIThread()
        {
            @Override
            public void runOnUIThread() {
                MyLog.debug("=================== InterstitialNew loadNewInterstitial()");
                if (interstitialAd != null)
                {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
                }
            }
        });

    }


    /**
     * Returns early when AdsTimer.canShowAds is false, before it checks whether the ad has loaded.
     */
    public void showInterstitial()
    {
        UiThreadTools.runOnUIThread(new ListenerOnUIThread()
        {
            @Override
            public void runOnUIThread()
            {
                try
                {
                    if (interstitialAd != null)
                    {
                            if (!AdsTimer.getInstance(mActivity).canShowAds())
                            {
                                MyLog.info("=================== InterstitialNew showInterstitial() - AdsTimer.canShowAds() = false");
                                return;
                            }
                            MyLog.info("=================== InterstitialNew showInterstitial() - AdsTimer.canShowAds() = true");

                            if (isLoaded())
                            {
                                interstitialAd.show();

                                // The display time is recorded right after show, and again by the
                                // listener when the ad closes.
                                AdsTimer.getInstance(mActivity).setLastAdsDisplayedTime();
                                MyLog.info("=================== InterstitialNew showInterstitial() interstitialAd.show() called");
                            } else
                            {
                                MyLog.info("=================== InterstitialNew showInterstitial() interstitialAd.show() not called");
                            }
                        }
                }
                catch(Exception error)
                {
                    // Any exception from AdsTimer or from show is logged and goes no further.
                    MyLog.error("================== InterstitialNew - showInterstitial error : "+error.toString());
                }
            }
        });
    }
}
