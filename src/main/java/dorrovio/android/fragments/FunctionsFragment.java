/*
 * Carries the lifecycle work that fragments share: a host fragment forwards its callbacks here.
 * The create, start, resume, pause, stop, save and destroy callbacks report the activity to the
 * navigation helper's state listener, and some also drive the ad view, sessions, analytics or the
 * update popup. onAttach(Activity) stores the activity and onAttach(Context) builds the AlertBox,
 * and most later callbacks dereference one or both, so those two must run first.
 */
package dorrovio.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import dorrovio.android.app.MApplication;
import dorrovio.android.googlegms.Analytics;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.libgdx.core.user.UserGamer;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.objects.AlertBox;
import dorrovio.android.utils.ApiTools;

public class FunctionsFragment {

	/**
	 * Set by the constructor, onCreate and onSaveInstanceState; onSaveInstanceState hands the same
	 * bundle back to its caller.
	 */
	public Bundle mSavedInstanceState;
	public Menu mMenu;
	public AdView adView;
	public AlertBox mAlert;
	/**
	 * While this is true, every onResume shows the update popup again; this class only reads it.
	 */
	public boolean mandatoryUpdateNeeded = false;
	public String messageUpdate;
	/**
	 * Either a full URL, recognised by containing ":/", which goes to the popup unchanged, or a
	 * package name that Url.MARKET_APP turns into a store link.
	 */
	public String mRescuePackageNameOrUrl;
	/**
	 * Null until onAttach(Activity) runs; getCurrentUser, the navigation calls, alertUpdate and
	 * onOptionsItemSelected all use it.
	 */
	private Activity mActivity;

	/**
	 * Only the bundle is kept; the fragment argument is only logged as present or absent, and the
	 * activity arrives later through onAttach.
	 */
	public FunctionsFragment(Fragment fragment, Bundle savedInstanceState) {
		MyLog.debug("=========== FunctionsFragment fragment="+ (fragment == null ? "null":"pas null"));
		this.mSavedInstanceState = savedInstanceState;
		
	}

	//alerts
	public void alertUpdate() {
		// The rescue value is used only when it is non-null, non-empty and differs from this app's
		// package; otherwise the popup points at this app's own store page. Example: the rescue
		// value "com.example.other" gives Url.MARKET_APP("com.example.other"), while null, "" or
		// this app's own package name give Url.MARKET_APP(getPackageName()).
		if(mRescuePackageNameOrUrl != null && !mRescuePackageNameOrUrl.isEmpty() && !mRescuePackageNameOrUrl.equals(mActivity.getPackageName())) {
			if(mRescuePackageNameOrUrl.contains(":/")) mAlert.popupUpdate(messageUpdate, mRescuePackageNameOrUrl);
			else mAlert.popupUpdate(messageUpdate, Url.MARKET_APP(mRescuePackageNameOrUrl));
		}
		else mAlert.popupUpdate(messageUpdate, Url.MARKET_APP(mActivity.getPackageName()));
	}
	public Activity getActivity() {
		MyLog.debug("=========== FunctionsFragment");
		return this.mActivity;
	}
	public AdView getAdView() {
		MyLog.debug("=========== FunctionsFragment");
		return this.adView;
	}
	public AlertBox getAlertBox() {
		MyLog.debug("=========== FunctionsFragment");
		return mAlert;
	}
	public UserGamer getCurrentUser() {
		MyLog.debug("=========== FunctionsFragment");
		// Looks the user up through MApplication with the stored activity, so onAttach(Activity)
		// must have run first.
		return MApplication.getCurrentUser(mActivity);
	}
	public Menu getMenu() {
		MyLog.debug("=========== FunctionsFragment");
		return mMenu;
	}
	public void onActivityCreated(Bundle savedInstanceState) {
		MyLog.debug("=========== FunctionsFragment");
	}

	public void onAttach(Context context) {
		MyLog.debug("=========== FunctionsFragment");
		// getAlertBox returns null until this has run.
		mAlert = new AlertBox(context);
	}
	public void onAttach(Activity activity) {
		MyLog.debug("=========== FunctionsFragment");
		this.mActivity = activity;
	}
	public void onCreate(Bundle savedInstanceState) {
		MyLog.debug("=========== FunctionsFragment");
		this.mSavedInstanceState = savedInstanceState;
		MApplication.getNavigationHelper().add(mActivity);
		MApplication.getNavigationHelper().getActivitiesStateListener().onCreated(mActivity);
	}
	public void onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MyLog.debug("=========== FunctionsFragment");
	}
	
    public void onDestroy() {
        MyLog.debug("=========== FunctionsFragment");
        MApplication.getNavigationHelper().getActivitiesStateListener().onDestroyed(mActivity);
		// Any exception from destroying the ad is swallowed, so teardown does not stop here.
		try {if(adView != null) adView.destroy();}catch(Exception e) {}
    }
	public void onDestroyView() {
		MyLog.debug("=========== FunctionsFragment");
	}
	public void onDetach() {
		MyLog.debug("=========== FunctionsFragment");
	}
	public boolean onOptionsItemSelected(MenuItem item) {
		MyLog.debug("=========== FunctionsFragment");
		int id = item.getItemId(); 
        // The action bar home item acts as a back press; other items return false so the caller
        // can handle them.
        if(id == android.R.id.home) {mActivity.onBackPressed(); return true;}
        return false;
	}
    public void onPause() {
    	MyLog.debug("=========== FunctionsFragment");
        MApplication.getNavigationHelper().getActivitiesStateListener().onPaused(mActivity);
        try{if(adView != null) adView.pause();}catch(Exception e) {}
        // Closes the session opened in onResume, but only while session timing is switched on.
        if(MApplication.SESSIONS_TIME_REGISTER) getCurrentUser().stopSession();
    }


	public void onResume() {
		MyLog.debug("=========== FunctionsFragment");
        MApplication.getNavigationHelper().getActivitiesStateListener().onResumed(mActivity);
        try{if(adView != null) adView.resume();}catch(Exception e) {}
		// Runs after the ad is resumed, so the popup comes back on each resume until the flag is
		// cleared.
		if(mandatoryUpdateNeeded) alertUpdate();
		if(MApplication.SESSIONS_TIME_REGISTER) getCurrentUser().startSession();
	}
	public Bundle onSaveInstanceState(Bundle outState) {
		MyLog.debug("=========== FunctionsFragment");
		// Marks the bundle with "alreadyCreated"; that same bundle is kept and returned for the
		// host to pass on.
		outState.putBoolean("alreadyCreated", true);
		this.mSavedInstanceState = outState;
		MApplication.getNavigationHelper().getActivitiesStateListener().onSavedInstanceState(mActivity);
		return this.mSavedInstanceState;
	}
	public void onStart() {
		// Manual Analytics activity reporting runs only when ApiTools says automatic reporting is
		// not compatible; onStop matches this with stopReport.
		MyLog.debug("=========== FunctionsFragment");
        MApplication.getNavigationHelper().getActivitiesStateListener().onStarted(mActivity);
		// Routes the hardware volume keys to the music stream; any failure is ignored.
		try{mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);}catch(Exception e) {}
        //Google Analytics
        if(!ApiTools.isAutoReportAnalyticsCompatible()) Analytics.startReport(mActivity);
	}
	public void onStop() {
		MyLog.debug("=========== FunctionsFragment");
        // After notifying the listener, ends manual reporting when needed and saves the current
        // time as the account's last-seen value.
        MApplication.getNavigationHelper().getActivitiesStateListener().onStopped(mActivity);
        //Google Analytics
        if(!ApiTools.isAutoReportAnalyticsCompatible()) Analytics.stopReport(mActivity);
        //Last seen
        AccountTools.setLastSeen(mActivity, MyTime.getCurrentMs());
	}
	public void onViewStateRestored(Bundle savedInstanceState) {
		MyLog.debug("=========== FunctionsFragment");
	}
}
