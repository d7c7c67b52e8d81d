/*
 * Rate-limits ads by time. The moment of the last ad is kept in the private "timer" preferences
 * under "last", and canShowAds allows a new ad only once the delay, in milliseconds, has passed
 * since then. The delay and the on/off switch come from AdsToolsValues, and getInstance refreshes
 * the delay on every call.
 */
package dorrovio.android.libgdx.core.ads;

import android.content.Context;
import android.content.SharedPreferences;

import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.utils.MyLog;

public class AdsTimer {

	private static AdsTimer adTimerInstance;
	private long timeBewteenAds = 1000;
	private SharedPreferences mPrefs; 
	private Context mContext;

	public AdsTimer(Context context, int timeBewteenAdsSeconds) {
		mPrefs = context.getSharedPreferences("timer", Context.MODE_PRIVATE);
		this.timeBewteenAds = timeBewteenAdsSeconds*1000;
		this.mContext = context;
	}

	/**
	 * The first caller's context is kept; each call takes the stored delay again, so the server's
	 * delay applies once it arrives.
	 */
	public synchronized static AdsTimer getInstance(Context context) {
		if (adTimerInstance == null) {
			adTimerInstance = new AdsTimer(context, AdsToolsValues.getInstance(context).getAdTimerTimeBetweenAds());
			MyLog.debug("=============== AdsTimer.java -  getInstance() - created");
		}
		adTimerInstance.timeBewteenAds = AdsToolsValues.getInstance(context).getAdTimerTimeBetweenAds()*1000;
		return adTimerInstance;
	}


	public boolean canShowAds() {

		// When the timer is switched off, no time check is made and nothing is stored.
		if (!AdsToolsValues.getInstance(mContext).isAdTimerActive()) return true;

		// An ad is allowed when the stored time is at or before now minus the delay. Example: a 10
		// s delay is 10000 ms. With "last" at 1,000,000 and now at 1,008,000, the bound is
		// 998,000, so ads are refused. From 1,010,000 on, the bound reaches 1,000,000 and ads are
		// allowed.
		MyLog.debug("=============== AdsTimer.java - canShowAds timeBewteenAds : " + timeBewteenAds + " - getLastAdsDisplayedTime(): " + getLastAdsDisplayedTime());
		MyLog.debug("=============== AdsTimer.java - canShowAds (MyTime.getCurrentMs() - timeBewteenAds): " + (MyTime.getCurrentMs() - timeBewteenAds));
		// With no time stored, the first read stores the current time, so ads are refused until one
		// delay has passed.
		if (getLastAdsDisplayedTime() <= MyTime.getCurrentMs() - timeBewteenAds) {
			MyLog.debug("=============== AdsTimer.java - canShowAds true");
			return true;
		}
		MyLog.debug("=============== AdsTimer.java - canShowAds false");
		return false;
	}

	public long getLastAdsDisplayedTime() {
		// Because commit writes synchronously, the value stored here is read back on the next
		// line, so its default is not used.
		if (!mPrefs.contains("last")) setLastAdsDisplayedTime();
		return mPrefs.getLong("last", MyTime.getCurrentMs());
	}

	public void setLastAdsDisplayedTime() {
		setLastAdsDisplayedTime(MyTime.getCurrentMs());
	}

	public void setLastAdsDisplayedTime(long date) {
		mPrefs.edit().putLong("last", date).commit();
	}
	
}
