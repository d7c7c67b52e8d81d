/*
 * Builds and loads an AdMob banner, either placed in a LinearLayout container (found by id or
 * passed in) or returned detached for the caller to attach. If loading fails, it retries once with
 * a fallback unit id. Each create path picks the size (SMART_BANNER when none is given) and
 * resolves the unit id through determineIfHaveToChangeAdId. It then sends an AdRequest and
 * installs a listener that forwards load, close and leave-application events to an optional
 * ListenerAd. Failures, whether reported by the SDK or thrown while building, go through
 * recreateIfError. Both paths share errorCount, so only the first failure in the object's life
 * triggers a retry.
 */
package dorrovio.android.libgdx.core.ads.admob;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.ads.admob.ids.AdsChangeId;
import dorrovio.android.libgdx.core.ads.admob.listeners.ListenerAd;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.utils.UiThreadTools;

public class AdViewNew {

    private Activity mActivity;
    /**
     * The banner in use. The detached path and each retry replace it, and every create method
     * returns it.
     */
    private AdView adView;
    /**
     * Container id saved by the container path so a retry can look the container up again. It
     * stays 0 until that path has run, and 0 steers recreateIfError to the detached path.
     */
    private int linearLayoutId;
    /**
     * Size of the last build, passed on to the retry.
     */
    private AdSize mAdSize;
    private LinearLayout mViewContainer;
    private boolean loaded;
    /**
     * Failures seen so far. At 0 determineIfHaveToChangeAdId may swap ids, 1 marks the single
     * retry, and higher values build nothing more.
     */
    private int errorCount = 0;

    /**
     * The AdView created here is the one the container path fills in; the detached path builds its
     * own instead.
     */
    public AdViewNew(Activity activity) {
        super();
        this.mActivity = activity;
        adView = new AdView(activity);
    }

    /**
     * A nonzero ad type from AdsToolsValues replaces the given id with AdsChangeId's banner id for
     * that type; zero, or a retry after a failure, keeps the given id.
     */
    private String determineIfHaveToChangeAdId(String adId){
        // Example: with adType 2 the first build gets getBannerId(package, 2). On the retry
        // errorCount is 1, so the type-1 id passed by recreateIfError is kept.
        int adType = AdsToolsValues.getInstance(mActivity).getAdTypeId();
        if (adType != 0 && errorCount == 0)
        {
            String adIdNew = AdsChangeId.getBannerId(mActivity.getPackageName(), adType);
            MyLog.error("======== AdViewNew - createAdView with adType: " + adType + " -old adId="+adId + " new adId=" +adIdNew );
            adId = adIdNew;
        }
        else
        {
            MyLog.error("======== AdViewNew -  createAdView with normal ad id (XML) adId="+adId);
        }
        return adId;
    }

    /**
     * Counts the failure and rebuilds only on the first one, always with AdsChangeId's type-1
     * banner id. Any later call returns the current adView as it is.
     */
    private AdView recreateIfError(final String adId, int linearLayoutId, AdSize adSize, final ListenerAd listener)
    {
        errorCount++;
        if (errorCount == 1)
        {
            // A layout id of 0 means the banner was created without an XML container
            if (linearLayoutId != 0)
            {
                // This path looks the container up again by id, so it reaches the view only if
                // that id resolves in the activity. The failed AdView keeps its size and unit id,
                // so the retry loads a new one.
                adView = new AdView(mActivity);
                // createAdView saves the id again, and because errorCount is now 1 it keeps this
                // type-1 id.
                AdView v = createAdView(AdsChangeId.getBannerId(mActivity.getPackageName(), 1), linearLayoutId,
                        adSize, listener);
                adView = v;
                return v;
            }
            else
            {
                AdView failed = adView;
                AdView v = createAdViewWithoutXml(AdsChangeId.getBannerId(mActivity.getPackageName(), 1), adSize
                                                                , listener);
                // The caller attached the failed banner, so the new one takes its place.
                ViewGroup parent = (ViewGroup) failed.getParent();
                if (parent != null)
                {
                    // Inserting at the failed banner's index with its layout params keeps the
                    // parent's child order and sizing before the old view is removed.
                    parent.addView(v, parent.indexOfChild(failed), failed.getLayoutParams());
                    parent.removeView(failed);
                }
                adView = v;
                return v;
            }
        }
        return adView;
    }

    public AdView createAdView(String adId, int linearLayoutId)
    {
        // Passes a null size, which becomes SMART_BANNER, and no listener.
        return createAdView(adId, linearLayoutId, null);
    }

    /**
     * Builds a new, hidden banner attached to no view. It becomes visible only in onAdLoaded, so
     * the caller must add the returned view to a layout.
     */
    public AdView createAdViewWithoutXml(final String adId,AdSize adSize, final ListenerAd listener)
    {
        try
        {
            adView = new AdView(mActivity);
            adView.setVisibility(View.GONE);

            if (adSize == null)
                mAdSize = AdSize.SMART_BANNER;
            else
                mAdSize = adSize;

            adView.setAdSize(mAdSize);
            adView.setAdUnitId(determineIfHaveToChangeAdId(adId));
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener()
            {
                @Override
                public void onAdClosed() {
                    if (listener != null)
                    {
                        listener.onClosed();
                    }
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {

                    switch (errorCode) {
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                            MyLog.error("onAdFailedToLoad, erroCode=" + errorCode + "=ERROR_CODE_INTERNAL_ERROR");
                            break;
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            MyLog.error("onAdFailedToLoad, erroCode=" + errorCode + "=ERROR_CODE_INVALID_REQUEST");
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            MyLog.error("onAdFailedToLoad, erroCode=" + errorCode + "=ERROR_CODE_NETWORK_ERROR");
                            break;
                        case AdRequest.ERROR_CODE_NO_FILL:
                            MyLog.error("onAdFailedToLoad, erroCode=" + errorCode + "=ERROR_CODE_NO_FILL");
                        default:
                            break;
                    }
                    // Layout id 0 routes the retry to the detached path, which moves the
                    // replacement into the failed banner's parent if it has one.
                    adView = recreateIfError(adId, 0, mAdSize, listener);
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
                public void onAdLoaded() {
                    // Reads the field, so after a retry this shows the replacement rather than the
                    // failed view.
                    UiThreadTools.setVisibility(adView, View.VISIBLE);
                    if (listener != null)
                    {
                        listener.onLoaded();
                    }
                }

                @Override
                public void onAdOpened() {

                }
            });
        }
        catch (Exception error)
        {
            // A throw while building takes the same single retry as a load failure.
            adView = recreateIfError(adId, 0, mAdSize, listener);
            MyLog.error("======== AdViewNew - createAdViewWithoutXml error : "+error.toString());
        }
        return adView;
    }

    public AdView createAdView(String adId, int linearLayoutId, final ListenerAd listener)
    {
        return createAdView( adId, linearLayoutId, null, listener);
    }

    public AdView createAdView(String adId, int linearLayoutId, AdSize adSize, final ListenerAd listener) {
        // findViewById returns null when the id is not in the activity's layout. The overload
        // below then throws on getId and lands in its catch.
        LinearLayout llayout = mActivity.findViewById(linearLayoutId);
        return createAdView(adId,llayout,adSize,listener);
    }

    /**
     * Fills the container with the AdView held in the field. The container is shown only once the
     * ad loads.
     */
    public AdView createAdView(final String adId, final LinearLayout viewContainer, AdSize adSize, final ListenerAd listener)
    {

        try {
        //Remember params in case of error
            mViewContainer = viewContainer;
            // Saved early so the failure callback and the catch can rebuild into the same
            // container by id.
            linearLayoutId = viewContainer.getId();

            LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            adView.setLayoutParams(adParams);

        // add the ad
            viewContainer.removeAllViews();
            // The container was just cleared, so the banner is its only child and a retry replaces
            // the failed view rather than stacking a second one.
            viewContainer.addView(adView);

            if (adSize == null)
                mAdSize = AdSize.SMART_BANNER;
            else
                mAdSize = adSize;

            adView.setAdSize(mAdSize);
            adView.setAdUnitId(determineIfHaveToChangeAdId(adId));

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                    loaded = true;
                    // The container is made visible here, while the detached path shows the banner
                    // itself.
                    UiThreadTools.setVisibility(viewContainer, View.VISIBLE);
                    if (listener != null)
                    {
                        listener.onLoaded();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                    switch (errorCode) {
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                            MyLog.error("onAdFailedToLoad, erroCode=" + errorCode + "=ERROR_CODE_INTERNAL_ERROR");
                            break;
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            MyLog.error("onAdFailedToLoad, erroCode=" + errorCode + "=ERROR_CODE_INVALID_REQUEST");
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            MyLog.error("onAdFailedToLoad, erroCode=" + errorCode + "=ERROR_CODE_NETWORK_ERROR");
                            break;
                        case AdRequest.ERROR_CODE_NO_FILL:
                            MyLog.error("onAdFailedToLoad, erroCode=" + errorCode + "=ERROR_CODE_NO_FILL");
                        default:
                            break;
                    }
                    adView = recreateIfError(adId, linearLayoutId , mAdSize, listener);
                }

                @Override
                public void onAdLeftApplication()
                {
                    if (listener != null)
                    {
                        listener.onClicked();
                    }
                }
            });
        }
        catch (Exception error)
        {
            // If viewContainer is null, getId throws before the id is saved. The retry then uses
            // the earlier linearLayoutId, 0 on first use, and builds a detached banner. mAdSize
            // may still be null here, and the detached path turns null into SMART_BANNER.
            adView = recreateIfError(adId, linearLayoutId, mAdSize, listener);
            MyLog.error("======== AdViewNew - AdView createAdView error : "+error.toString());
        }
        // After a failed build this is the replacement banner. If a retry has already happened, it
        // is the same view.
        return adView;
    }
}
