/*
 * Gives an activity shared behaviour by delegation: the owning activity builds one instance in
 * onCreate and forwards its callbacks to the matching methods here. Most callbacks first report
 * the activity to the application's navigation helper listener, then handle the optional ad view,
 * analytics reporting, session timing or last-seen time. An update check records its result in
 * public fields and shows an update popup, and onResume reuses those fields to show the popup
 * again while a mandatory update is pending. The stored saved-state bundle lets
 * isActivityAlreadyCreated tell a recreation from a first launch.
 */
package dorrovio.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdView;

import java.util.HashMap;

import dorrovio.android.app.MApplication;
import dorrovio.android.googlegms.Analytics;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.net.CheckAppInfos;
import dorrovio.android.libgdx.core.net.listeners.ListenerCheckUpdate;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.libgdx.core.user.UserGamer;
import dorrovio.android.objects.AlertBox;
import dorrovio.android.utils.ApiTools;

/**
 * This class provides basics functions for your Activity
 * It is recommended to not use this, but to use :
 * {@link MActivity} or to {@link MActivityImmersive} or to
 * {@link MBaseGameActivity}.
 * If you create a new type of Activity, using this class could be useful.
 *
 */
public class FunctionsActivity {
    public int mVersionCode;
    /**
     * Written only from an update result, never reset here, so every onResume reopens the popup
     * until a later result clears it.
     */
    public boolean mandatoryUpdateNeeded = false;
    public AlertBox mAlert;
    public String messageUpdate;
    public AdView adView;
    public Bundle mSavedInstanceState;
    public String mRescuePackageNameOrUrl;
    /**
     * Package-private copy of the app infos from the last update result, handed back to a custom
     * listener in onResume.
     */
    HashMap<String, String> mAllAppInfos;
    private Activity mActivity;
    /**
     * Null until checkUpdateAndDisplayAlertBox runs; onResume uses it to choose between calling
     * alertUpdate directly and replaying the stored result to the listener.
     */
    private ListenerCheckUpdate mListenerCheckUpdate;

    /**
     * Create a new instance of this class
     *
     * @param a                  the activity to manage
     * @param savedInstanceState the activity's saved state, may be null
     */
    public FunctionsActivity(Activity a, Bundle savedInstanceState) {
        mActivity = a;
        // The helper keys activities by simple class name, so a second instance of the same class
        // replaces the first in its map.
        MApplication.getNavigationHelper().add(mActivity);
        MApplication.getNavigationHelper().getActivitiesStateListener().onCreated(mActivity);
        mSavedInstanceState = savedInstanceState;
        mAlert = new AlertBox(mActivity);
    }

    public void alertUpdate() {
        // A rescue value that is non-empty and differs from this app's package is used as-is when
        // it contains ":/", or else is treated as another package name and made into a market
        // link. Null, empty or the app's own package all point the popup at this app's own market
        // page.
        if (mRescuePackageNameOrUrl != null && !mRescuePackageNameOrUrl.isEmpty() && !mRescuePackageNameOrUrl.equals(mActivity.getPackageName())) {
            if (mRescuePackageNameOrUrl.contains(":/"))
                mAlert.popupUpdate(messageUpdate, mRescuePackageNameOrUrl);
            else
                mAlert.popupUpdate(messageUpdate, Url.MARKET_APP(mRescuePackageNameOrUrl));
        } else
            mAlert.popupUpdate(messageUpdate, Url.MARKET_APP(mActivity.getPackageName()));
    }

    public void checkUpdateAndDisplayAlertBox(ListenerCheckUpdate l) {
        mListenerCheckUpdate = l;
        // A null listener is replaced by a default one that records the result in this object's
        // fields and shows the popup. A caller-supplied listener receives the result directly, and
        // these fields stay as they were unless it sets them.
        if (mListenerCheckUpdate == null) {
            mListenerCheckUpdate = new ListenerCheckUpdate() {
                @Override
                public void onNoUpdateNeeded(HashMap<String, String> allAppsInfos) {

                }

                @Override
                public void onNeedToUpdate(int versionCode, String message, boolean mandatoryUpdateNeeded, String rescuePackageNameOrUrl, HashMap<String, String> allAppsInfos) {
                    mAllAppInfos = allAppsInfos;
                    mVersionCode = versionCode;
                    // The outer-class prefix is needed because the parameter of the same name
                    // shadows the field.
                    FunctionsActivity.this.mandatoryUpdateNeeded = mandatoryUpdateNeeded;
                    messageUpdate = message;
                    mRescuePackageNameOrUrl = rescuePackageNameOrUrl;
                    alertUpdate();
                }

                @Override
                public void onError(String error) {
                }
            };
        }
        new CheckAppInfos(mActivity).checkUpdate(mListenerCheckUpdate);
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Return the AdView, or null if none was set.
     *
     * @return AdView
     */
    public AdView getAdView() {
        return adView;
    }

    public AlertBox getAlertBox() {
        return mAlert;
    }

    /**
     * Shortcut {@link MApplication#getCurrentUser(android.content.Context)}
     *
     * @return the current user
     */
    public UserGamer getCurrentUser() {
        return MApplication.getCurrentUser(mActivity);
    }

    public boolean isActivityAlreadyCreated() {
        // A first launch passes a null bundle and gets false. Later this is true only when the
        // bundle given at creation, or the one stored by onSaveInstanceState, carries the
        // alreadyCreated flag.
        if (mSavedInstanceState == null) {
            return false;
        } else {
            return mSavedInstanceState.getBoolean("alreadyCreated", false);
        }
    }

    public void onDestroy() {
        // Reporting destruction also removes the activity from the navigation helper's map. Any
        // exception from the ad view is swallowed.
        MApplication.getNavigationHelper().getActivitiesStateListener().onDestroyed(mActivity);
        try {
            if (adView != null)
                adView.destroy();
        } catch (Exception e) {
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public boolean onMenuOpened(int featureId, Menu menu) {
        return true;
    }

    public void onNewIntent(Intent intent) {
        MApplication.getNavigationHelper().getActivitiesStateListener().onNewIntented(mActivity);
        // Replacing the intent makes later getIntent calls return the new one rather than the
        // launch intent.
        mActivity.setIntent(intent);
        mActivity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled, by acting as back; other items return false so the
        // caller's own handling can run.
        switch (item.getItemId()) {
            case android.R.id.home:
                mActivity.onBackPressed();
                return true;
        }
        return false;
    }

    public void onPanelClosed(int featureId, Menu menu) {
    }

    public void onPause() {
        MApplication.getNavigationHelper().getActivitiesStateListener().onPaused(mActivity);
        try {
            if (adView != null)
                adView.pause();
        } catch (Exception e) {
        }
        // The session stopped here is started again in onResume under the same flag.
        if (MApplication.SESSIONS_TIME_REGISTER)
            getCurrentUser().stopSession();
    }

    public void onResume() {
        MApplication.getNavigationHelper().getActivitiesStateListener().onResumed(mActivity);
        try {
            if (adView != null)
                adView.resume();
        } catch (Exception e) {
        }
        if (mandatoryUpdateNeeded) {
            // With no stored listener, the popup is rebuilt from the fields. Otherwise the stored
            // values are replayed to the listener, and the default listener writes them back and
            // shows the popup.
            if (mListenerCheckUpdate == null) {
                alertUpdate();
            } else {
                mListenerCheckUpdate.onNeedToUpdate(mVersionCode, messageUpdate, mandatoryUpdateNeeded, mRescuePackageNameOrUrl, mAllAppInfos);
            }
        }
        if (MApplication.SESSIONS_TIME_REGISTER)
            getCurrentUser().startSession();
    }

    public Bundle onSaveInstanceState(Bundle outState) {
        // This is the flag that isActivityAlreadyCreated reads after recreation. The same bundle
        // is returned so the activity passes it on to its superclass.
        outState.putBoolean("alreadyCreated", true);
        mSavedInstanceState = outState;
        MApplication.getNavigationHelper().getActivitiesStateListener().onSavedInstanceState(mActivity);
        return mSavedInstanceState;
    }

    public void onStart() {
        MApplication.getNavigationHelper().getActivitiesStateListener().onStarted(mActivity);
        try {
            mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
        }
        // Reporting is driven by hand only when automatic reporting is not compatible, and onStop
        // stops it under the same check.
        if (!ApiTools.isAutoReportAnalyticsCompatible())
            Analytics.startReport(mActivity);
    }

    public void onStop() {
        MApplication.getNavigationHelper().getActivitiesStateListener().onStopped(mActivity);
        if (!ApiTools.isAutoReportAnalyticsCompatible())
            Analytics.stopReport(mActivity);
        AccountTools.setLastSeen(mActivity, MyTime.getCurrentMs());
    }
}
