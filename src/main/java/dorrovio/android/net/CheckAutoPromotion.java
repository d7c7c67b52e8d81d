/*
 * Loads a list of promoted apps, either similar apps or auto-promotion entries depending on the
 * mode chosen at construction, and hands it to a ListenerCheckAutoPromotion.
 * getAutoPromotionObjectList asks the server only when the update delay since the last stored
 * fetch has passed; otherwise it rebuilds the list from the JSON kept in SharedPreferences. Both
 * paths turn the JSON into AutoPromotionAppInfos through
 * convertJsonResultToAutoPromotionListAndRemoveInstalledPackagesFromList, which drops installed or
 * unprioritised apps and sorts the rest. Each mode has its own preferences file holding the raw
 * JSON and the fetch time under the same keys.
 */
package dorrovio.android.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import dorrovio.android.autopromotion.AutoPromotionAppInfos;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.net.HttpRequestHelper;
import dorrovio.android.libgdx.core.net.JsonHelper;
import dorrovio.android.libgdx.core.net.listeners.ListenerCheckAutoPromotion;
import dorrovio.android.libgdx.core.net.listeners.http.ListenerHttpStringResult;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.utils.PackagesInstalledAndIntentTools;

public class CheckAutoPromotion {
	protected Context mContext;
	
	/**
	 * Chooses both the endpoint and the preferences file, so the two modes never share a cached
	 * list or a fetch time.
	 */
	protected boolean mIsSimilarAppMode =false;
	
	private final static boolean LOG_DEBUG = Url.LOG_DEBUG, LOG_ERROR = Url.LOG_ERROR;

	public CheckAutoPromotion(Context ctx, boolean isSimilarAppMode) {
		mContext = ctx;
		mIsSimilarAppMode = isSimilarAppMode;
	}

	/**
	 * Items with mDisplayOnly set come first, whichever side they are on; items with the same
	 * flag compare by priority.
	 */
	public static void sortByDisplayOnlyThenByPriority(ArrayList<AutoPromotionAppInfos> listAppInfos) {
		MyLog.debug("");

		// Within each group priorities sort ascending, so a lower mPriority comes first; for
		// example display-only items with priorities 3 and 1 and another item with 2 end up
		// ordered 1, 3, then 2.
		Collections.sort(listAppInfos, new Comparator<AutoPromotionAppInfos>() {
			@Override
			public int compare(AutoPromotionAppInfos lhs, AutoPromotionAppInfos rhs) {
				if (lhs.mDisplayOnly && !rhs.mDisplayOnly) {
					return -1;
				} else if (!lhs.mDisplayOnly && rhs.mDisplayOnly) {
					return 1;
				} else if (lhs.mDisplayOnly && rhs.mDisplayOnly) {
					return lhs.mPriority.compareTo(rhs.mPriority);
				} else {
					return lhs.mPriority.compareTo(rhs.mPriority);
				}

			}
		});
	}

	public boolean canUpdateAutoPromotionObjectList() {
		boolean can = true;
		
		long valTime = 0;
		
		if (mIsSimilarAppMode){
			valTime =   UpdateTimes.UPDATE_SIMILAR_APPS_LIST_TIME;
			// Subtracting the delay from now and comparing with the stored time asks whether less
			// than the delay has elapsed; with delay 100 and last fetch 950, now 1000 gives 900 <
			// 950 so no update, while now 1050 gives 950, not less, so it updates. A stored 0 lets
			// it update whenever now exceeds the delay.
			valTime = MyTime.getCurrentMs() - valTime;
			if (valTime < getLastResultDate())
				can = false;
		}
		
		else {
			valTime =   UpdateTimes.UPDATE_AUTO_PROMOTION_LIST_TIME;
			valTime = MyTime.getCurrentMs() - valTime;
			if (valTime < getLastResultDate())
				can = false;
		}
		
		MyLog.debug("canUpdateAutoPromotionList : " + can + " - lastResultDate: " + getLastResultDate());
		return can;
	}

	public ArrayList<AutoPromotionAppInfos> convertJsonResultToAutoPromotionListAndRemoveInstalledPackagesFromList(String promoAppsListResult) {
		ArrayList<HashMap<String, String>> hashMapAutoPromotionList = JsonHelper.jsonToHashMapList(promoAppsListResult);

		ArrayList<AutoPromotionAppInfos> listAutoPromotionAppInfos = new ArrayList<AutoPromotionAppInfos>();
		// Only a non-empty parsed list is sorted; otherwise the empty result list is returned as
		// is.
		if (hashMapAutoPromotionList.size() > 0) {
			for (HashMap<String, String> hashMapAutoPromotionObject : hashMapAutoPromotionList) {
				AutoPromotionAppInfos autoPromApp = new AutoPromotionAppInfos(mContext, hashMapAutoPromotionObject);
				MyLog.debug("hashMapAutoPromotionObject loop X - mAssociatedPackage=" + autoPromApp.mAssociatedPackage);
				// An app already installed on the device is not offered.
				boolean canAdd = !PackagesInstalledAndIntentTools.isPackageInstalled(mContext, autoPromApp.mAssociatedPackage);
						
				// Priority is read from the raw map entry "priority", and entries whose value is
				// zero or negative are left out.
				if ( canAdd
						&& TypesVar.integerValue(hashMapAutoPromotionObject.get("priority")) > 0
						)
				    {
						if (autoPromApp.mAssociatedPackage!=null)
							listAutoPromotionAppInfos.add(autoPromApp);
					
					}
			}
			sortByDisplayOnlyThenByPriority(listAutoPromotionAppInfos);
		}
		return listAutoPromotionAppInfos;

	}
	
	public void getAutoPromotionAppsList( final ListenerCheckAutoPromotion listener) {
		if (mIsSimilarAppMode){
			getAutoPromotionObjectList(Url.CHECK_SIMILAR_APPS(), listener);	
		}
		else {
			getAutoPromotionObjectList(Url.CHECK_AUTO_PROMOTION(), listener);
		}		
	}

	@SuppressLint("UseSparseArrays")
	public void getAutoPromotionObjectList(String url, final ListenerCheckAutoPromotion listener) {
		// the server list is only fetched again once the update delay has elapsed,
		// otherwise the stored list is used
		if (canUpdateAutoPromotionObjectList()) {
			try {
				// Results arrive through the callback object; an exception thrown while starting
				// the request goes to the catch below and is passed to listener.onError.
				HttpRequestHelper.GETAndGetResponseToString(url, HttpRequestHelper.infosToAddAtRequest(mContext, null), new ListenerHttpStringResult() {

					@Override
					public void onError(String errorInfo, int responseCode) {
						// On failure nothing is saved and the fetch time stays unchanged, so the
						// next call tries the server again.
						MyLog.error("getAutoPromotionObjectList onError=" + errorInfo + " - statusCode=" + responseCode);
						if (listener != null)
							listener.onError("Error so display the last stored similar app !");
					}

					@Override
					public void onSuccess(String promoAppsListResult) {
						MyLog.debug("getAutoPromotionObjectList onSuccess result " + promoAppsListResult);
						ArrayList<AutoPromotionAppInfos> listAutoPromotionAppInfos = convertJsonResultToAutoPromotionListAndRemoveInstalledPackagesFromList(promoAppsListResult);

						if (listener != null && listAutoPromotionAppInfos.size() > 0)
							listener.onSucces(listAutoPromotionAppInfos);
						else if (listener != null)
							listener.noAppFound("No similar/autopromo app found or similarApp/autopromo not active");
						// The raw JSON and the fetch time are stored after the listener runs, even
						// when the filtered list is empty, so an empty answer still holds off
						// refetching until the delay passes; filtering is redone on each read, so
						// apps installed since then are dropped.
						saveAutoPromotionObjectList(promoAppsListResult);
						setLastResultDate();
					}
				});

			} catch (Exception e) {
				MyLog.error("getAutoPromotionObjectList exception error : " + e.toString());
				if (listener != null)
					listener.onError(e.toString());
			}
		} else {
			// Rebuilds from the cached JSON; when nothing was saved the stored value is "empty",
			// and that goes through the same conversion.
			ArrayList<AutoPromotionAppInfos> listAutoPromotionAppInfos = convertJsonResultToAutoPromotionListAndRemoveInstalledPackagesFromList(getSavedAutoPromotionObjectList());
			if (listener != null && listAutoPromotionAppInfos.size() > 0)
				listener.onSucces(listAutoPromotionAppInfos);
			else if (listener != null)
				listener.noAppFound(" No similar app found or similarApp not active");
		}

	}

	/**
	 * Time of the last successful server fetch for the current mode, 0 when none was recorded.
	 */
	public long getLastResultDate() {
		MyLog.debug("=== CheckAutoPromotion.java - getAllAdsPositionsLastResultDate()=" + getPrefs().getLong("RESULT_DATE", 0));
		return getPrefs().getLong("RESULT_DATE", 0);
	}

	public SharedPreferences getPrefs() { // NOSONAR
        if (mIsSimilarAppMode){
        	MyLog.debug("PREFS_SIMILAR_APPS");
            return mContext.getSharedPreferences("prefsSimilarApps", Context.MODE_PRIVATE);
        }
        else {
        	MyLog.debug("PREFS_AUTO_PROMOTION");
            return mContext.getSharedPreferences("AUTO_PROMOTION_PREF", Context.MODE_PRIVATE);
        }
    }
	
	public String getSavedAutoPromotionObjectList() {
		return getPrefs().getString("APPS_LIST", "empty");
	}
	
	
	public void saveAutoPromotionObjectList(String autoPromotionObjectList) {
		// commit writes synchronously, and its boolean result is ignored.
		getPrefs()
				.edit()
				.putString("APPS_LIST", autoPromotionObjectList)
				.commit();
	}
	
	public void setLastResultDate() {
		// Stamps the current time from MyTime.getCurrentMs, which canUpdateAutoPromotionObjectList
		// compares against.
		getPrefs().edit().putLong("RESULT_DATE", MyTime.getCurrentMs()).commit();
	}

}
