/*
 * A launcher activity with no layout: it picks an interstitial id from the intent extras or from
 * AdsChangeId's default, zeroes the last-ad time in AdsTimer, creates an InterstitialNew with
 * itself as context, sends an analytics event and finishes in the same onCreate.
 */
package dorrovio.android.ads.admob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import dorrovio.android.googlegms.Analytics;
import dorrovio.android.libgdx.core.ads.AdsTimer;
import dorrovio.android.libgdx.core.ads.admob.InterstitialNew;
import dorrovio.android.libgdx.core.ads.admob.ids.AdsChangeId;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.themes.ThemesNew;

public class InterstitialActivity extends Activity {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this intent be started from a context that is not an activity,
     * such as a service or the application.
     */
    public static Intent getIntersitialIntent(Context context, String interstitialId) {
        return new Intent(context, InterstitialActivity.class)
                .putExtra("interstitialId", interstitialId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemesNew.setFullScreenAutoHideStatusBarAndNavigationBar(this);
        super.onCreate(savedInstanceState);
        // Zero animation resources disable the enter transition, and the call after finish
        // disables the exit one.
        this.overridePendingTransition(0, 0);
        String interstitialId;
        Bundle bundle = getIntent().getExtras();


        if (bundle != null) {
            // The default covers extras that lack the key; the else branch covers an intent with
            // no extras at all.
            interstitialId = bundle.getString("interstitialId", AdsChangeId.getInterstitialId(null));
        } else {
            interstitialId = AdsChangeId.getInterstitialId(null);
        }
        AdsTimer.getInstance(this).setLastAdsDisplayedTime(0);
        new InterstitialNew(this, true, interstitialId);
        MyLog.debug("============= InterstitialActivity created : "+interstitialId);
        Analytics.sendSimilarAppsEvent(this, "notifInterstitial", interstitialId, null);
        finish();
        this.overridePendingTransition(0, 0);


    }
}
