/*
 * Holds the server-driven ad and notification settings in the encrypted "ads_preferences" store,
 * reached through one shared instance. Each getter returns the stored value and falls back to the
 * matching public static field when the key is absent. Many setters write both the static field
 * and the preference. Count-style setters also set their on/off flag from whether the value is
 * above TypesVar.intValue("0"). The timestamp of the last successful fetch decides, through
 * canUpdateAdsPositions, when AdsTools may ask the server again.
 */
package dorrovio.android.libgdx.core.ads;

import android.content.Context;

import java.util.HashMap;

import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.crypt.Encrypt;
import dorrovio.android.libgdx.core.crypt.SecurePreferences;
import dorrovio.android.libgdx.core.net.JsonHelper;
import dorrovio.android.libgdx.core.utils.MyLog;

public class AdsToolsValues {


	private static AdsToolsValues adsToolsValue;
	private SecurePreferences mPreferences;
	/**
	 * This is the minimum age of the last successful fetch before AdsTools asks the server again.
	 */
	private final long UPDATE_ADS_POSITIONS_TIME = MyTime.getMsFromMinutes(10); //ms
	
	/**
	 * These static defaults are returned only while the matching key is not stored, and setters
	 * overwrite them too. Until the first server response, the ad timer is off, interstitials are
	 * on every 3 calls, and the similar-app promotion is on.
	 */
	public static boolean pushNotificationsActive;
	public static int notificationDaysFrequence;
	public static boolean localNotificationActive;
	public static int interstitialFrequence = 3;
	public static boolean interstitialActive = true;
	public static int maxDisplaysSimilarApp = 3;
	public static int maxClosedSimilarApp = 5;
	public static boolean similarAppActive = true;
	public static boolean autoPromotionActive;
	public static int maxClosedAutoPromotion = 5;
	public static int maxDisplaysAutoPromotion = 3;
	public static boolean adTimerActive;
	public static int adTimerTimeBetweenAds = 10; //seconds
	public static int scoreMinToDisplayAds = 0;

	private AdsToolsValues(Context context) {
		mPreferences = new SecurePreferences(context, "ads_preferences", Encrypt.getDefaultBasicKey(context), true);
	}
	
	/**
	 * The first caller's context builds the preferences; later contexts are ignored.
	 */
	public synchronized static AdsToolsValues getInstance(Context context) {
        if (adsToolsValue == null) { 
        	adsToolsValue = new AdsToolsValues(context);
        	MyLog.error("========= AdsToolsValue ======== created");
        }
        return adsToolsValue;
	 }
	
	public boolean canUpdateAdsPositions() {
		boolean res = false;
		
		long currentMs = MyTime.getCurrentMs();
		long resultDate = getAllAdsPositionsLastResultDate();
		
		// Example: a timestamp that was never stored reads as 0, so any current time at least one
		// interval past the epoch passes and the first call fetches. Right after a fetch, the
		// difference is below the interval and the cache is used.
		if (currentMs - UPDATE_ADS_POSITIONS_TIME >= resultDate) {
			res = true;
		}
		
		MyLog.debug("============ AdsToolsValue canUpdateAdsPositions : " + res);
		return res;
	}
	
	public boolean isAdTimerActive() {
		// Each flag's key is its value key plus "active". The interstitial and local-notification
		// flags use their frequency keys, which is how the setters below pair them.
		return mPreferences.getBoolean("adTimeractive", adTimerActive);
	}
	
	public boolean isAutoPromotionActive() {
		return mPreferences.getBoolean("autoPromotionactive", autoPromotionActive);
	}
	
	public boolean isSimilarAppActive() {
		return mPreferences.getBoolean("similarAppactive", similarAppActive);
	}
	
	public boolean isLocalNotificationActive() {
		return mPreferences.getBoolean("notificationFrequenceactive", localNotificationActive);
	}

	public boolean isInterstitialActive() {
		return mPreferences.getBoolean("interstitialFrequenceactive", interstitialActive);
	}
	
	public boolean isPushNotificationsActive() {
		return mPreferences.getBoolean("pushNotificationsactive", pushNotificationsActive);
	}


	
	public int getMaxClosedAutoPromotion() {
		return mPreferences.getInt("maxClosedAutoPromotion", maxClosedAutoPromotion);
	}
	
	public int getMaxClosedSimilarApp() {
		return mPreferences.getInt("maxClosedSimilarApp", maxClosedSimilarApp);
	}
	
	public int getMaxDisplaysAutoPromotion() {
		return mPreferences.getInt("maxDisplaysAutoPromotion", maxDisplaysAutoPromotion);
	}
	
	public int getMaxDisplaysSimilarApp() {
		return mPreferences.getInt("maxDisplaysSimilarApp", maxDisplaysSimilarApp);
	}
	
	public int getAdTimerTimeBetweenAds() {
		return mPreferences.getInt("adTimer", adTimerTimeBetweenAds);
	}
	
	public int getScoreMinToDisplayAds() {
		return mPreferences.getInt("scoreMinToDisplayAds", scoreMinToDisplayAds);
	}
	
	public int getAdTypeId() {
		return mPreferences.getInt("adType", 0);
	}
	
	public long getAllAdsPositionsLastResultDate() {
		return mPreferences.getLong("resultDate", 0);
	}
	
	public int getInterstitialFrequence() {
		return mPreferences.getInt("interstitialFrequence", interstitialFrequence);
	}
	
	/**
	 * Get the frequence of local notification (in days)
	 */
	public int getLocalNotificationDaysFrequence() {
		return mPreferences.getInt("notificationFrequence", notificationDaysFrequence);
	}
	
	public HashMap<String, String> getSavedAllAdsPositions() {
		return JsonHelper.jsonToHashMap(mPreferences.getString("allAdsPositions", null));
	}

	/**
	 * Cache ads positions
	 */
	public void saveAllAdsPositions(HashMap<String, String> values) {
		mPreferences.putString("allAdsPositions", JsonHelper.hashMapToJson(values));
	}
	
	public void setAdTimerActive(boolean active) {
		// The static field is assigned through this, so every instance shares the value, and
		// isAdTimerActive reads it as its fallback.
		this.adTimerActive = active;
		mPreferences.putBoolean("adTimeractive", active);
	}
	
	public void setAutoPromotionActive(boolean active) {
		this.autoPromotionActive = active;
		mPreferences.putBoolean("autoPromotionactive", active);
	}
	
	public void setSimilarAppActive(boolean active) {
		this.similarAppActive = active;
		mPreferences.putBoolean("similarAppactive", active);
	}
	
	public void setMaxClosedSimilarApp(int max) {
		this.maxClosedSimilarApp = max;
		mPreferences.putInt("maxClosedSimilarApp", max);
	}
	
	public void setMaxClosedAutoPromotion(int max) {
		this.maxClosedAutoPromotion = max;
		mPreferences.putInt("maxClosedAutoPromotion", max);
	}
	
	public void setMaxDisplaysSimilarApp(int max) {
		this.maxDisplaysSimilarApp = max;
		mPreferences.putInt("maxDisplaysSimilarApp", max);
	}
	
	public void setAdViewActive(boolean active) {
		mPreferences.putBoolean("adPositionactive", active);
	}
	
	public void setAdTimerTimeBetweenAds(int secondsBetweenAds) {
		// A delay above TypesVar.intValue("0") turns the timer on. Any other value turns it off,
		// and AdsTimer.canShowAds then allows ads without a time check.
		if (secondsBetweenAds > TypesVar.intValue("0")) {
			setAdTimerActive(true);
		} else {
			setAdTimerActive(false);
		}
		adTimerTimeBetweenAds = secondsBetweenAds;
		mPreferences.putInt("adTimer", secondsBetweenAds);
	}
	
	public void setScoreMinToDisplayAds(int scoreMinToDisplayAds) {
		AdsToolsValues.scoreMinToDisplayAds = scoreMinToDisplayAds;
		mPreferences.putInt("scoreMinToDisplayAds", scoreMinToDisplayAds);
	}
	
	public void setAdTypeId(int adTypeId) {
		mPreferences.putInt("adType", adTypeId);
	}
	
	public void setAdViewPosition(int position) {
		// Only preference keys are written here; no static field mirrors the position or its flag.
		if (position > TypesVar.intValue("0")) {
			setAdViewActive(true);
		} else {
			setAdViewActive(false);
		}
		
		mPreferences.putInt("adPosition", position);
	}
	
	/**
	 * This is written to the preferences only, with no static mirror and no getter in this class.
	 */
	public void setInterstitialOnExitActive(boolean active) {
		mPreferences.putBoolean("interstitialExitactive", active);
	}
	
	public void setRemoveAdsForFreeActive(boolean active) {
		MyLog.debug("setRemoveAdsForFreeActive " + active);
		mPreferences.putBoolean("removeAdsForFreeactive", active);
	}
	
	public void setInterstitialActive(boolean active) {
		this.interstitialActive = active;
		mPreferences.putBoolean("interstitialFrequenceactive", active);
	}
	
	public void setInterstitialFrequence(int frequence) {
		if (frequence > TypesVar.intValue("0")) {
			setInterstitialActive(true);
		} else {
			setInterstitialActive(false);
		}
		
		// The value is stored even when it is not positive, so getInterstitialFrequence can return
		// it while the flag is off. canDisplayInterstitial separately refuses a frequency of 0.
		this.interstitialFrequence = frequence;
		mPreferences.putInt("interstitialFrequence", frequence);
	}
	
	public void setLocalNotificationDaysFrequence(int numberOfDays) {
		if (numberOfDays > TypesVar.intValue("0")) {
			setLocalNotificationActive(true);
		} else {
			setLocalNotificationActive(false);
		}
		this.notificationDaysFrequence = numberOfDays;
		mPreferences.putInt("notificationFrequence", numberOfDays);
	}
	
	public void setLocalNotificationActive(boolean active) {
		this.localNotificationActive = active;
		mPreferences.putBoolean("notificationFrequenceactive", active);
	}
	
	public void setPushNotificationsActive(boolean active) {
		this.pushNotificationsActive = active;
		mPreferences.putBoolean("pushNotificationsactive", active);
	}
	
	public void setMaxDisplaysAutoPromotion(int max) {
		this.maxDisplaysAutoPromotion = max;
		mPreferences.putInt("maxDisplaysAutoPromotion", max);
	}

	public void setAllAdsPositionsLastResultDate() {
		// In AdsTools this is called only after a usable response, and canUpdateAdsPositions
		// measures its interval from this time.
		mPreferences.putLong("resultDate", MyTime.getCurrentMs());
	}

}
