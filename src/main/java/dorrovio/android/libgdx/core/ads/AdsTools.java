/*
 * Makes two ad decisions driven by the server. canDisplayInterstitial counts calls in the
 * encrypted "ads_preferences" store and lets every Nth call through unless AdsTimer vetoes it.
 * getAllAdsPositions asks the server only when the last successful fetch is older than the
 * AdsToolsValues interval; otherwise it returns the cached record. On a usable response, each
 * integer field is written through the AdsToolsValues setters, and the first record goes to the
 * listener. That record is then cached with a timestamp.
 */
package dorrovio.android.libgdx.core.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import dorrovio.android.libgdx.core.ads.listeners.ListenerAdsAllInfos;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.crypt.Encrypt;
import dorrovio.android.libgdx.core.crypt.SecurePreferences;
import dorrovio.android.libgdx.core.net.HttpRequestHelper;
import dorrovio.android.libgdx.core.net.JsonHelper;
import dorrovio.android.libgdx.core.net.listeners.http.ListenerHttpStringResult;
import dorrovio.android.libgdx.core.utils.MyLog;

public class AdsTools {
	
	/**
	 * Fullscreen ad will be displayed every interstitialFrequence calls, if the ads timer allows it
	 */
	public static boolean canDisplayInterstitial(Context ctx, int interstitialFrequence) {
		
		// The frequency checked here is the caller's argument, not the stored one. A value of 0,
		// or a stored inactive flag, refuses without touching the counter.
		if (interstitialFrequence != 0 && AdsToolsValues.getInstance(ctx).isInterstitialActive()) {
			// This uses the same file name and key as AdsToolsValues, so "ad_count" sits in the
			// same encrypted store as the server settings.
			SecurePreferences prefs = new SecurePreferences(ctx, "ads_preferences", Encrypt.getDefaultBasicKey(ctx), true);
			// The counter starts at 1 when nothing is stored.
			int pub = prefs.getInt("ad_count", 1);
			
			
			//The counter decides, then the timer can still veto
			boolean displayAd = (pub % interstitialFrequence) == 0;
			// Example with frequency 3: stored counts 1 and 2 give no ad and are raised to 2 and
			// 3. Count 3 gives 3 % 3 == 0, so an ad is shown and the counter returns to 1, which
			// means every third call shows one.
			if (displayAd) {
				// A veto returns before the counter is written, so the counter stays on its
				// multiple. The next call asks the timer again instead of waiting a whole new
				// cycle.
				if (!AdsTimer.getInstance(ctx).canShowAds()) {
					MyLog.debug("=============== AdsTools.java - canDisplayInterstitial - displayAd=true - AdsTimer.getTimer(ctx).canDisplayAds()=false");
					return false;
				}
			}
			
			MyLog.debug("============== AdsTools.java - canDisplayInterstitial - pub : " + pub + " - displayAd (interstitial) : "
					+ displayAd + " - interstitialFrequence : " + interstitialFrequence);
						
			if (displayAd) {
				// The counter is reset to 1, not 0, because 0 % N is 0 and would match on the very
				// next call.
				prefs.putInt("ad_count", 1);
			} else {
				prefs.putInt("ad_count", pub+1);
			}
	
			return displayAd;
		} else {
			MyLog.debug("=============== AdsTools.java - canDisplayInterstitial - AdsToolsValues.getInstance(ctx).isInterstitialActive() true");
		}
		return false;

	}
	
	public static void getAllAdsPositions(final Context ctx, final ListenerAdsAllInfos listener) {
		// Inside the update interval, the cached record goes to the listener synchronously and no
		// request is made. With a null listener, nothing happens.
		if (AdsToolsValues.getInstance(ctx).canUpdateAdsPositions() == false) {
			if (listener != null) {
				MyLog.debug("canUpdateAdsPositions()=false so we get cached infos.");
				listener.onAllDataRetrieved(AdsToolsValues.getInstance(ctx).getSavedAllAdsPositions());
			}
			return;
		}
		
		ListenerHttpStringResult httpListener = new ListenerHttpStringResult() {
			
			@Override
			public void onSuccess(String result) {
				
				MyLog.debug("AdsTools getAllAdsPositions result : " + result);
					
				// Only the first record is used, and only when it has a "package" entry. An empty
				// list or a missing entry leaves settings, cache and timestamp unchanged and does
				// not call the listener, so the next call fetches again.
				ArrayList<HashMap<String, String>> adsList = JsonHelper.jsonToHashMapList(result);
				if (adsList.size() > 0 && adsList.get(0).get("package") != null) {
					String adPosition = adsList.get(0).get("adPosition");
					String interstitialFrequence = adsList.get(0).get("interstitialFrequence");
					String removeAdsForFree = adsList.get(0).get("removeAdsForFree");
					String notificationFrequence = adsList.get(0).get("notificationFrequence");
					String pushNotifications = adsList.get(0).get("pushNotifications");
					String adType = adsList.get(0).get("adType");
					String similarApp = adsList.get(0).get("similarApp");
					String autoPromotion = adsList.get(0).get("autoPromotion");
					String adTimer = adsList.get(0).get("adTimer");
					String scoreMinToDisplayAds = adsList.get(0).get("scoreMinToDisplayAds");
					String maxDisplaysSimilarApp = adsList.get(0).get("maxDisplaysSimilarApp");
					String maxClosedSimilarApp = adsList.get(0).get("maxClosedSimilarApp");
					String maxDisplaysAutoPromotion = adsList.get(0).get("maxDisplaysAutoPromotion");
					String maxClosedAutoPromotion = adsList.get(0).get("maxClosedAutoPromotion");
					String interstitialExit = adsList.get(0).get("interstitialExit");

					// Each field is applied only when TypesVar.isInt accepts it, and each setter
					// runs in its own try block, so one missing or failing field does not stop the
					// others. Flag fields compare the text with "1", so any other integer, such as
					// "2", turns the flag off.
					if (TypesVar.isInt(adPosition)) {
						try {
							AdsToolsValues.getInstance(ctx).setAdViewPosition(TypesVar.intValue(adPosition));
						} catch (Exception e) {
							MyLog.error("========= AdsTools.java - getAllAdsPositions setAdViewPosition error : " + e.toString());
						}
					}

					// Through setInterstitialFrequence, this also sets the interstitial flag that
					// canDisplayInterstitial reads.
					if (TypesVar.isInt(interstitialFrequence)) {
						try {
							AdsToolsValues.getInstance(ctx).setInterstitialFrequence(TypesVar.intValue(interstitialFrequence));
						} catch (Exception e) {
							MyLog.error("========= AdsTools.java - getAllAdsPositions setInterstitialFrequence error : " + e.toString());
						}
					}
					
					if (TypesVar.isInt(removeAdsForFree)) {
						try {
							AdsToolsValues.getInstance(ctx).setRemoveAdsForFreeActive(removeAdsForFree.equals("1"));
						} catch (Exception e) {
							MyLog.error("========= AdsTools.java - getAllAdsPositions setRemoveAdsForFreeActive error : " + e.toString());
						}
					}

					if (TypesVar.isInt(notificationFrequence)) {
						try {
							AdsToolsValues.getInstance(ctx).setLocalNotificationDaysFrequence(TypesVar.intValue(notificationFrequence));
						} catch (Exception e) {
							MyLog.error("========= AdsTools.java - getAllAdsPositions setLocalNotificationDaysFrequence error : " + e.toString());
						}
					}
					
					if (TypesVar.isInt(pushNotifications)) {
						try {
							AdsToolsValues.getInstance(ctx).setPushNotificationsActive(pushNotifications.equals("1"));
						} catch (Exception e) {
							MyLog.error("========= AdsTools.java - getAllAdsPositions setPushNotificationsActive error : " + e.toString());
						}
					}

					if (TypesVar.isInt(adType)) {
						try {
							AdsToolsValues.getInstance(ctx).setAdTypeId(TypesVar.intValue(adType));
						} catch (Exception e) {
							MyLog.error("========= AdsTools.java - getAllAdsPositions setAdTypeId error : " + e.toString());
						}
					}
					
					if (TypesVar.isInt(similarApp)) {
						try {
							AdsToolsValues.getInstance(ctx).setSimilarAppActive(similarApp.equals("1"));
						} catch (Exception e) {
							MyLog.error("========= AdsTools.java - getAllAdsPositions setSimilarAppActive error : " + e.toString());
						}
					}
					
					if (TypesVar.isInt(autoPromotion)) {
						try {
							AdsToolsValues.getInstance(ctx).setAutoPromotionActive(autoPromotion.equals("1"));
						} catch (Exception e) {
							MyLog.error("========= AdsTools.java - getAllAdsPositions setAutoPromotionActive error : " + e.toString());
						}
					}
					
					// The value is in seconds. setAdTimerTimeBetweenAds also turns the timer on or
					// off, and AdsTimer.getInstance picks up the new delay on its next call.
					if (TypesVar.isInt(adTimer)) {
						try {
							AdsToolsValues.getInstance(ctx).setAdTimerTimeBetweenAds(TypesVar.intValue(adTimer));
						} catch (Exception e) {
							MyLog.error("========= AdsTools.java - getAllAdsPositions setAdTimerTimeBetweenAds error : " + e.toString());
						}
					}
					
					if (TypesVar.isInt(scoreMinToDisplayAds)) {
						try {
							AdsToolsValues.getInstance(ctx).setScoreMinToDisplayAds(TypesVar.intValue(scoreMinToDisplayAds));
						} catch (Exception e) {
							MyLog.error("========= AdsTools.java - getAllAdsPositions setScoreMinToDisplayAds error : " + e.toString());
						}
					}
					
					if (TypesVar.isInt(maxDisplaysSimilarApp)) {
						try {
							AdsToolsValues.getInstance(ctx).setMaxDisplaysSimilarApp(TypesVar.intValue(maxDisplaysSimilarApp));
						} catch (Exception e) {
							MyLog.error("========= AdsTools.java - getAllAdsPositions setMaxDisplaysSimilarApp error : " + e.toString());
						}
					}
					
					if (TypesVar.isInt(maxClosedSimilarApp)) {
						try {
							AdsToolsValues.getInstance(ctx).setMaxClosedSimilarApp(TypesVar.intValue(maxClosedSimilarApp));
						} catch (Exception e) {
							MyLog.error("========= AdsTools.java - getAllAdsPositions setMaxClosedSimilarApp error : " + e.toString());
						}
					}
					
					if (TypesVar.isInt(maxDisplaysAutoPromotion)) {
						try {
							AdsToolsValues.getInstance(ctx).setMaxDisplaysAutoPromotion(TypesVar.intValue(maxDisplaysAutoPromotion));
						} catch (Exception e) {
							MyLog.error("========= AdsTools.java - getAllAdsPositions setMaxDisplaysSimilarApp error : " + e.toString());
						}
					}
					
					if (TypesVar.isInt(maxClosedAutoPromotion)) {
						try {
							AdsToolsValues.getInstance(ctx).setMaxClosedAutoPromotion(TypesVar.intValue(maxClosedAutoPromotion));
						} catch (Exception e) {
							MyLog.error("========= AdsTools.java - getAllAdsPositions setMaxClosedSimilarApp error : " + e.toString());
						}
					}
					
					if (TypesVar.isInt(interstitialExit)) {
						try {
							AdsToolsValues.getInstance(ctx).setInterstitialOnExitActive(interstitialExit.equals("1"));
						} catch (Exception e) {
							MyLog.error("========= AdsTools.java - getAllAdsPositions interstitialExit error : " + e.toString());
						}
					}
					
					// The listener gets the record before it is cached and stamped. Inside the
					// callback, getSavedAllAdsPositions still returns the previous record, and an
					// exception from the listener skips the save and the timestamp.
					if (listener != null) {
						listener.onAllDataRetrieved(adsList.get(0));
					}		
					AdsToolsValues.getInstance(ctx).saveAllAdsPositions(adsList.get(0));
					// The timestamp is set only after a usable response, so empty fetches do not
					// hold off the next attempt.
					AdsToolsValues.getInstance(ctx).setAllAdsPositionsLastResultDate();
					
					MyLog.debug("=========  AdsTools.java getAllAdsPosition " +
							"- adPosition: " + adPosition +
							" - interstitialFrequence: " + interstitialFrequence +
							" - removeAdsForFreeActive: " + removeAdsForFree +
							" - notificationsActive: " + notificationFrequence +
							" - pushNotificationsActive: " + pushNotifications +
							" - adType: " + adType +
							" - similarApp: " + similarApp  +
							" - autoPromotion: " + autoPromotion +
							" - scoreMinToDisplayAds: " + scoreMinToDisplayAds +
							" - maxDisplaysSimilarApp: " + maxDisplaysSimilarApp +
							" - maxClosedSimilarApp: " + maxClosedSimilarApp +
							" - interstitialExit: " + interstitialExit);
				}

				
			}
			
			@Override
			public void onError(String message, int statusCode) {
				// Errors are only logged: the listener is not called and the timestamp does not
				// move, so the next call tries the server again.
				MyLog.error("======== AdsTools.java getAllAdsPosition error: " + message + " - statusCode: " + statusCode);	
			}
		};
		
		// Nothing is returned here; the outcome reaches the caller only through httpListener.
		HttpRequestHelper.GETAndGetResponseToString(Url.CHECK_ADS_POSITION(), HttpRequestHelper.infosToAddAtRequest(ctx, null), httpListener);

	}

}
