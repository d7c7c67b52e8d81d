package dorrovio.android.autopromotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Map;

import dorrovio.android.autopromotion.listeners.ListenerAutoPromotion;
import dorrovio.android.autopromotion.type.AutoPromotionAdsError;
import dorrovio.android.autopromotion.type.AutoPromotionAdsFormat;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.crypt.Encrypt;
import dorrovio.android.libgdx.core.crypt.SecurePreferences;
import dorrovio.android.libgdx.core.net.listeners.ListenerCheckAutoPromotion;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.net.CheckAutoPromotion;
import dorrovio.android.net.UpdateTimes;
import dorrovio.android.utils.UiThreadTools;
import dorrovio.android.utils.listeners.ListenerOnUIThread;
import dorrovio.android.utils.listeners.ListenerWebViewTools;
import dorrovio.android.views.ImageTools;
import dorrovio.android.views.WebViewTools;
import dorrovio.android.views.listeners.ListenerLoadBitmapFromWeb;

/**
 * Singleton that picks which promoted app to show and keeps per-package counters (closed, shown,
 * displayed) in secure preferences, keyed as package + "_closed_", "_shown_" and "_displayed_".
 */
public class AutoPromotionTools
{
	protected Context mContext;
	private static AutoPromotionTools INSTANCE = null;

	// Highest priority (list position) checked when looking for an app to display
	public static int PRIORITY_MAX = 20;
	// list of all apps found
	ArrayList<AutoPromotionAppInfos> mAutoPromotionAppInfosArrayList;
	// If it's true that means we use it as our similarapps promotion, otherwise it's autopromotion
	protected boolean mIsSimilarAppMode = false;
	/**
	 * Created lazily by getPrefs() and never replaced, so the file chosen depends on
	 * mIsSimilarAppMode at the first call; changing the mode afterwards keeps using the same file.
	 */
	protected SecurePreferences mPreferences;

	protected AutoPromotionTools(Context context)
	{
		this.mContext = context;
	}

	/**
	 * Double-checked lazy creation; only the context of the first call is kept, later contexts are
	 * ignored. INSTANCE is not volatile.
	 */
	public static AutoPromotionTools getInstance(Context context)
	{
		if (INSTANCE == null)
		{
			synchronized (AutoPromotionTools.class)
			{
				if (INSTANCE == null)
				{
					INSTANCE = new AutoPromotionTools(context);
				}
			}
		}

		return INSTANCE;
	}

	/**
	 * We check here if it's time to allow the reset of the apps closed counts. This avoids that users get displayed the same app again and again and they just have to close it.
	 * @return true if the closed counts can be reset
	 */
	public boolean canResetClosedCount()
	{

		MyLog.debug("");
		boolean canResetClosedCount = false;
		// True when at least RESET_CLOSED_COUNT_SIMILARAPP_AND_AUTOPROMOTION_POPUP_TIME ms have
		// passed since the last reset. With no stored date the default 0 makes this true on first
		// use.
		if (MyTime.getCurrentMs() - UpdateTimes.RESET_CLOSED_COUNT_SIMILARAPP_AND_AUTOPROMOTION_POPUP_TIME >= getPrefs().getLong("_closedCountDate_", 0))
			canResetClosedCount = true;

		MyLog.debug("canResetClosedCount=" + canResetClosedCount);
		return canResetClosedCount;
	}

	/**
	 * Check which similar app can be displayed or not. Depending on the number of displays and closed
	 * @return The auto promotion application information that can be displayed, or null if maximum display/close reached
	 */
	public AutoPromotionAppInfos checkWhichSimilarAppCanBeDisplayed(ArrayList<AutoPromotionAppInfos> autoPromotionObjects)
	{
		// If it is time to reset the closed values
		if (canResetClosedCount())
		{
			// On reset
			resetSimilarAppClosedCount(null);
		}
		// Variable that contains the app that we will display to users
		AutoPromotionAppInfos autoPromotionObjectToDisplay = null;

		// max number of times to display the application on the screen
		int maxDisplaysForDisplayOnlyApp = getMaxDisplays();

		// max number of times before the application disappears from the screen
		int maxClosed = getMaxClosed();
		MyLog.debug("maxClosed=" + maxClosed + " - maxDisplaysForDisplayOnlyApp=" + maxDisplaysForDisplayOnlyApp);

		// i is the list position, used as the priority: position 0 is tried first.
		int i = 0;
		// Guards against looping forever: the scan runs at most twice, once as is and once after
		// the shown and displayed counters are reset.
		boolean isListReset = false;

		// we loop with a progressively increasing priority. Priority 0 = the application will be displayed in priority to users. Priority 20 = Last application to be displayed
		while (true)
		{
			// If we haven't reach the end of our list of application
			if (i < autoPromotionObjects.size())
			{
				// Entries past PRIORITY_MAX are never looked at, and when the list is shorter the
				// extra indexes just advance i.
				AutoPromotionAppInfos autoPromotionObject = autoPromotionObjects.get(i);
				MyLog.debug("loop i=" + i + " - mAssociatedPackage=" + autoPromotionObject.mAssociatedPackage + " - mDisplayOnly=" + autoPromotionObject.mDisplayOnly + "  maxDisplaysForDisplayOnlyApp=" + maxDisplaysForDisplayOnlyApp + " maxClosed=" + maxClosed);

				// If the application has been closed fewer times than specified (showAutoPromotionActivity refuses it from there on), and it has not been shown too often (display only apps) or not displayed yet (other apps)
				if ((maxClosed == 0 || getSimilarAppClosedCount(autoPromotionObject) < maxClosed) && (autoPromotionObject.mDisplayOnly ? (maxDisplaysForDisplayOnlyApp == 0 || getSimilarAppShownCount(autoPromotionObject) < maxDisplaysForDisplayOnlyApp) : !isSimilarAppAlreadyDisplayed(autoPromotionObject)))
				{
					// we found the application that can be displayed
					autoPromotionObjectToDisplay = autoPromotionObject;
					break;
				}
			}

			// i runs to PRIORITY_MAX inclusive, so 21 slots (0..20) are scanned per pass before
			// the reset.
			i++;
			if (i <= PRIORITY_MAX)
				continue;

			// Resetting the list of applications, so that we can rescan every application again
			resetSimilarAppShownCount(autoPromotionObjects);
			// Closed counts are not reset here, so an app closed too often stays excluded even
			// after the rescan; only the timed reset in canResetClosedCount clears them.
			resetGivenSimilarAppsListDisplayed(autoPromotionObjects);

			// the list has already been rescanned once, go out of the loop
			if (isListReset)
				break;

			// restart the process from begining
			isListReset = true;
			i = 0;
		}

		// Null when nothing qualified after both passes, or when the list is empty. The shown and
		// displayed counters for the list have been reset at that point.
		MyLog.debug("AFTER WHILE LOOP - checkWhichSimilarAppCanBeDisplayed autoPromotionObjectToDisplay=" + autoPromotionObjectToDisplay);

		return autoPromotionObjectToDisplay;
	}

	/**
	 * Obtains an application to be displayed to the user
	 * @param isSimilarApp If we want to get information about similar app or auto promotion app
	 * @param listener When the task is finished we inform the caller, that will know if it succeeded or not
	 */
	public void getAutoPromotionOrSimilarApp(boolean isSimilarApp, final ListenerAutoPromotion.Load listener, final boolean showWhenLoaded, final AutoPromotionAdsFormat... adFormat)
	{
		getAutoPromotionOrSimilarApps(isSimilarApp, new ListenerAutoPromotion()
		{
			@Override
			public void onSuccess(ArrayList<AutoPromotionAppInfos> listAutoPromotionAppInfos)
			{
				// only one will be used
				final AutoPromotionAppInfos appToDisplay = checkWhichSimilarAppCanBeDisplayed(listAutoPromotionAppInfos);

				// The list was fetched, but every app is over its closed or shown limit.
				if (appToDisplay == null)
				{
					// if we reach this error that means the process is ok, but none of the apps can be displayed to the user. Maximum shown or closed reached.

					if (listener != null)
						listener.onError("adFormat=" + adFormat + " - apps reached closed/shown limit, no other app found", AutoPromotionAdsError.APPS_FOUND_BUT_ALREADY_DISPLAYED_OR_CLOSED_TOO_MANY_TIMES);

					return;
				}

				// Each requested format loads on its own; the listener gets onLoaded for each format
				// that loads and onError for each page or image that fails to load.
				for (AutoPromotionAdsFormat format : adFormat)
				{
					switch (format)
					{
						case WEBPAGE:
							WebViewTools.loadWebView(mContext, appToDisplay.mUrlWebPage, new ListenerWebViewTools()
							{
								@Override
								public void onLoaded(WebView webView, String url, String webview_html)
								{
									MyLog.error("webview loaded webView=" + webView);
									appToDisplay.mWebview = webView;
									appToDisplay.mWebviewHTML = webview_html;

									if (listener != null)
										listener.onLoaded(appToDisplay, AutoPromotionAdsFormat.WEBPAGE);

									// Only WEBPAGE and IMAGE_FULLSCREEN start the activity when
									// showWhenLoaded is set; BANNER and ICON only report back.
									if (showWhenLoaded)
										showAutoPromotionActivity(appToDisplay, AutoPromotionAdsFormat.WEBPAGE);

								}

								@Override
								public void onError(String errorMessage)
								{
									MyLog.error("webview error errorMessage=" + errorMessage);
									if (listener != null)
										listener.onError(appToDisplay.mAssociatedPackage, AutoPromotionAdsError.NETWORK_ERROR);
								}
							});
							break;
						case BANNER:
							ImageTools.getBitmapFromUrl(appToDisplay.mUrlImageBanner, new ListenerLoadBitmapFromWeb()
							{
								@Override
								public void onBitmapLoaded(Bitmap bitmap)
								{
									// Save the image of the banner
									appToDisplay.mImageBanner = bitmap;

									if (listener != null)
										listener.onLoaded(appToDisplay, AutoPromotionAdsFormat.BANNER);
								}

								@Override
								public void onError(String errorMessage)
								{
									MyLog.error("errorMessage=" + errorMessage);
									if (listener != null)
										listener.onError(appToDisplay.mAssociatedPackage, AutoPromotionAdsError.NETWORK_ERROR);
								}
							});
							break;
						case ICON:
							ImageTools.getBitmapFromUrl(appToDisplay.mUrlIcon, new ListenerLoadBitmapFromWeb()
							{
								@Override
								public void onBitmapLoaded(Bitmap bitmap)
								{
									// Save the image of the icon
									appToDisplay.mImageIcon = bitmap;

									if (listener != null)
										listener.onLoaded(appToDisplay, AutoPromotionAdsFormat.ICON);
								}

								@Override
								public void onError(String errorMessage)
								{
									MyLog.error("errorMessage=" + errorMessage);
									if (listener != null)
										listener.onError(appToDisplay.mAssociatedPackage, AutoPromotionAdsError.NETWORK_ERROR);
								}
							});
							break;
						case IMAGE_FULLSCREEN:
							ImageTools.getBitmapFromUrl(appToDisplay.mUrlImageFullscreen, new ListenerLoadBitmapFromWeb()
							{
								@Override
								public void onBitmapLoaded(Bitmap bitmap)
								{
									MyLog.error("imagefullscreen loaded");
									// Save the image of the fullscreen Image
									appToDisplay.mImageFullscreen = bitmap;

									if (listener != null)
										listener.onLoaded(appToDisplay, AutoPromotionAdsFormat.IMAGE_FULLSCREEN);

									if (showWhenLoaded)
										showAutoPromotionActivity(appToDisplay, AutoPromotionAdsFormat.IMAGE_FULLSCREEN);

								}

								@Override
								public void onError(String errorMessage)
								{
									MyLog.error("imagefullscreen errorMessage=" + errorMessage);
									if (listener != null)
										listener.onError(appToDisplay.mAssociatedPackage, AutoPromotionAdsError.NETWORK_ERROR);
								}
							});
							break;

						default:
							break;
					}
				}

			}

			@Override
			public void onError(AutoPromotionAdsFormat adFormat, String errorMessage, AutoPromotionAdsError adError)
			{
				if (listener != null)
					listener.onError("adFormat=" + adFormat + ", errorMessage=" + errorMessage + ", adError=" + adError, adError);
			}

		});
	}

	/**
	 * Obtains an application to be displayed to the user
	 * @param isSimilarApp If we want to get information about similar app or auto promotion app
	 * @param listener When the task is finished we inform the caller, that will know if it succeeded or not
	 */
	public void getAutoPromotionOrSimilarApps(boolean isSimilarApp, final ListenerAutoPromotion listener)
	{
		// Each feature is switched on or off separately, so the check runs before any network
		// request is made.
		if (isSimilarApp)
		{
			boolean isSimilarAppActive = AdsToolsValues.getInstance(mContext).isSimilarAppActive();
			// If similar app feature is not activated
			if (isSimilarAppActive == false)
			{
				// Warns the caller
				if (listener != null)
					listener.onError(null, "isSimilarAppActive=" + isSimilarAppActive, AutoPromotionAdsError.SERVICE_NOT_ACTIVATED);
				return;
			}
		}
		else
		{
			boolean isAutoPromotionActive = AdsToolsValues.getInstance(mContext).isAutoPromotionActive();
			// If auto promotion feature is not activated
			if (isAutoPromotionActive == false)
			{
				// Warns the caller
				if (listener != null)
					listener.onError(null, "isAutoPromotionActive=" + isAutoPromotionActive, AutoPromotionAdsError.SERVICE_NOT_ACTIVATED);
				return;
			}
		}

		// prepare the check of which similar app needs to be shown or not
		// Either similar apps or auto promotion apps based on mIsSimilarAppMode
		CheckAutoPromotion checkAutoPromotionApps = new CheckAutoPromotion(mContext, mIsSimilarAppMode);

		// Obtains a list of all auto promotion app informations
		checkAutoPromotionApps.getAutoPromotionAppsList(new ListenerCheckAutoPromotion()
		{
			// Keeps the latest list in the field before the caller is called, so the caller
			// already sees the new list there.
			@Override
			public void onSucces(ArrayList<AutoPromotionAppInfos> autoPromotionAppInfosArrayList)
			{
				// Copy the informations in the global list
				mAutoPromotionAppInfosArrayList = autoPromotionAppInfosArrayList;

				// Inform the caller
				if (listener != null)
					listener.onSuccess(autoPromotionAppInfosArrayList);
			}

			@Override
			public void onError(String messageError)
			{
				if (listener != null)
					listener.onError(null, messageError, AutoPromotionAdsError.NETWORK_ERROR);
				MyLog.error("===== PROMO onError:" + messageError);
			}

			@Override
			public void noAppFound(String messageError)
			{
				if (listener != null)
					listener.onError(null, "No app found.", AutoPromotionAdsError.NO_APP_FOUND);
				MyLog.error("===== PROMO NO APP FOUND");
			}

		});
	}

	/**
	 * Obtain the maximum number of times this similar app/auto promo can be closed
	 */
	public int getMaxClosed()
	{
		// 0 means no limit, in checkWhichSimilarAppCanBeDisplayed and showAutoPromotionActivity.
		if (mIsSimilarAppMode)
			return AdsToolsValues.getInstance(mContext).getMaxClosedSimilarApp();
		else
			return AdsToolsValues.getInstance(mContext).getMaxClosedAutoPromotion();
	}

	/**
	 * Obtain the maximum number of time this similar app/auto promo can be shown
	 */
	public int getMaxDisplays()
	{
		if (mIsSimilarAppMode)
			return AdsToolsValues.getInstance(mContext).getMaxDisplaysSimilarApp();
		else
			return AdsToolsValues.getInstance(mContext).getMaxDisplaysAutoPromotion();
	}

	/**
	 * Obtain the preferences depending on if it's a similar app or an auto promotion
	 */
	public SecurePreferences getPrefs()
	{
		// Lazy creation; it runs on the first use of any counter.
		if (mPreferences == null)
		{
			if (mIsSimilarAppMode)
			{
				MyLog.debug("PREFS_SIMILAR_APPS");
				mPreferences = new SecurePreferences(mContext, "PREFS_SIMILAR_APPS", Encrypt.getDefaultBasicKey(mContext), true);
			}
			else
			{
				MyLog.debug("PREFS_AUTO_PROMOTION");
				mPreferences = new SecurePreferences(mContext, "PREFS_AUTO_PROMOTION", Encrypt.getDefaultBasicKey(mContext), true);
			}
		}

		return mPreferences;
	}

	/**
	 * Obtain the number of times this given auto promotion app/similar app has been closed by the user
	 * @return The number of times this auto promotion app/similar app has been closed
	 */
	public int getSimilarAppClosedCount(AutoPromotionAppInfos autoPromotionObject)
	{
		MyLog.debug("mAssociatedPackage=" + autoPromotionObject.mAssociatedPackage);

		MyLog.debug("mAssociatedPackage=" + autoPromotionObject.mAssociatedPackage + " - get closed count=" + getPrefs().getInt(autoPromotionObject.mAssociatedPackage + "_closed_", 0));
		// Defaults to 0 for a package that was never closed.
		return getPrefs().getInt(autoPromotionObject.mAssociatedPackage + "_closed_", 0);
	}

	/**
	 * Obtain the number of times we've shown the auto promotion/similar app
	 */
	public int getSimilarAppShownCount(AutoPromotionAppInfos autoPromotionObject)
	{

		MyLog.debug("getSimilarAppShownCount autoPromotionObject=" + autoPromotionObject);
		// A null app counts as never shown.
		if (autoPromotionObject == null)
			return 0;

		MyLog.debug("package=" + autoPromotionObject.mAssociatedPackage + " - get shown count=" + getPrefs().getInt(autoPromotionObject.mAssociatedPackage + "_shown_", 0));
		return getPrefs().getInt(autoPromotionObject.mAssociatedPackage + "_shown_", 0);
	}

	/**
	 * Obtain if the given auto promotion app/similar app has already been displayed or not.
	 */
	public boolean isSimilarAppAlreadyDisplayed(AutoPromotionAppInfos autoPromotionObject)
	{
		// A null app counts as already displayed, so the selection loop skips it.
		if (autoPromotionObject == null)
			return true;

		MyLog.debug("mAssociatedPackage=" + autoPromotionObject.mAssociatedPackage + " alreadyDisplayed?" + getPrefs().getBoolean(autoPromotionObject.mAssociatedPackage + "_displayed_", false));
		return getPrefs().getBoolean(autoPromotionObject.mAssociatedPackage + "_displayed_", false);
	}

	/**
	 * Reset the displayed counter of the similar apps listed in the parameter, so that they can be shown again
	 */
	public void resetGivenSimilarAppsListDisplayed(ArrayList<AutoPromotionAppInfos> autoPromotionAppInfosArrayList)
	{
		MyLog.debug("===== resetSimilarAppDisplayed - " + MyTime.getFormatedTime("HH:mm:ss"));
		// if the parameter is valid
		if (autoPromotionAppInfosArrayList != null && autoPromotionAppInfosArrayList.size() > 0)
		{
			// Loop all similar apps elements
			for (AutoPromotionAppInfos autoPromotionObject : autoPromotionAppInfosArrayList)
			{
				// Reset the displayed counter
				setSimilarAppDisplayed(autoPromotionObject, false);
			}
		}
		else
		{
			// An empty or null list resets the flag for every stored package.
			// resetSimilarAppsPreferencesContains writes int 0 under these keys, while
			// isSimilarAppAlreadyDisplayed reads them as a boolean.
			resetSimilarAppsPreferencesContains("_displayed_");
		}
	}

	/**
	 * Reset the closed counter for the given similar apps, so that they can be displayed again
	 */
	public void resetSimilarAppClosedCount(ArrayList<AutoPromotionAppInfos> autoPromotionAppInfosArrayList)
	{
		MyLog.debug("");
		// An empty or null list resets the closed count for every stored package.
		if (autoPromotionAppInfosArrayList != null && autoPromotionAppInfosArrayList.size() > 0)
		{

			for (AutoPromotionAppInfos autoPromotionObject : autoPromotionAppInfosArrayList)
			{
				MyLog.debug("resetSimilarAppClosedCount package=" + autoPromotionObject.mAssociatedPackage);
				// Reset the counter of closed for the given similar app
				getPrefs().putInt(autoPromotionObject.mAssociatedPackage + "_closed_", 0);
			}
		}
		else
		{
			resetSimilarAppsPreferencesContains("_closed_");
		}
		// Always runs, so the next timed reset waits a full period from now, even after a partial
		// reset.
		updateLastResetClosedCountDate();
	}

	/**
	 * Reset the shown counter for the given similar apps, so that they can be displayed again
	 */
	public void resetSimilarAppShownCount(ArrayList<AutoPromotionAppInfos> autoPromotionAppInfosArrayList)
	{
		MyLog.debug("");
		if (autoPromotionAppInfosArrayList != null && autoPromotionAppInfosArrayList.size() > 0)
		{
			for (AutoPromotionAppInfos autoPromotionObject : autoPromotionAppInfosArrayList)
			{
				// Reset the counter of shown for the given similar app
				getPrefs().putInt(autoPromotionObject.mAssociatedPackage + "_shown_", 0);
			}
		}
		else
		{
			// An empty or null list resets the shown count for every stored package.
			resetSimilarAppsPreferencesContains("_shown_");
		}
	}

	/**
	 * Resets to 0 every preference whose key contains the given string. We use it to reset all similarapps showncounts and so on
	 */
	public void resetSimilarAppsPreferencesContains(String containsThisString)
	{
		// Any key that contains the string matches, not only keys that end with it, so a package
		// name that contains "_shown_" matches as well.
		MyLog.debug("");
		// Loop all the preferences
		for (Map.Entry<String, ?> entry : getPrefs().getAll().entrySet())
		{
			// If the preference is not null
			if (entry.getKey() != null)
			{
				// If the key of the preference contains the given string
				if (entry.getKey().contains(containsThisString))
				{
					// Reset the preference (containing either showcount, closedcount or isAlreadyDisplayed)
					getPrefs().putInt(entry.getKey(), 0);
					MyLog.debug("contains key = " + entry.getKey());
				}
			}
		}
		MyLog.debug("containsThisString=" + containsThisString);
	}

	/**
	 * Increment the number of times the user has closed the given similar application. Used when closing the similar app.
	 */
	public void setIncrementSimilarAppClosedCount(AutoPromotionAppInfos autoPromotionObject)
	{
		if (autoPromotionObject == null)
			return;

		// Obtain the closed count and increment it
		int count = getSimilarAppClosedCount(autoPromotionObject);
		count++;

		MyLog.debug("package=" + autoPromotionObject.mAssociatedPackage + " - set closed count=" + count);

		// Save the number of times the user has closed the application in the shared preferences
		getPrefs().putInt(autoPromotionObject.mAssociatedPackage + "_closed_", count);
		// Only reads and logs; it writes nothing.
		getSimilarAppClosedCount(autoPromotionObject);
	}

	/**
	 * Called when we show the similar apps dialog. With this function we increment the number of times it's been shown
	 */
	public void setIncrementSimilarAppShownCount(AutoPromotionAppInfos autoPromotionObject)
	{
		if (autoPromotionObject == null)
			return;

		// Obtain the shown count and increment it
		int count = getSimilarAppShownCount(autoPromotionObject);
		count++;

		MyLog.debug("package=" + autoPromotionObject.mAssociatedPackage + " - set shown count=" + count);

		// Save the number of times the application has been shown in the shared preferences
		getPrefs().putInt(autoPromotionObject.mAssociatedPackage + "_shown_", count);
	}

	/**
	 * Enables or disables the "displayed" flag for the given similar app, so that it can be displayed again
	 */
	public void setSimilarAppDisplayed(AutoPromotionAppInfos autoPromotionObject, boolean isDisplayed)
	{
		if (autoPromotionObject == null)
			return;

		MyLog.debug("setSimilarAppDisplayed mAssociatedPackage=" + autoPromotionObject.mAssociatedPackage + " displayed=" + isDisplayed);

		// Save whether the application has been displayed in the shared preferences
		getPrefs().putBoolean(autoPromotionObject.mAssociatedPackage + "_displayed_", isDisplayed);
	}

	/**
	 * Show auto promotion / similar app activity if necessary depending on the number of times it's been shown in an other activity, and the number of times it's been closed too.
	 */
	public void showAutoPromotionActivity(final AutoPromotionAppInfos autoPromotionObject, final AutoPromotionAdsFormat adFormat)
	{
		if (autoPromotionObject == null)
		{
			MyLog.warning("autoPromotionAppInfos is null, you probably reached the display/close limit or no app found");
			return;
		}
		MyLog.warning("closed / maxClosed = " + getSimilarAppClosedCount(autoPromotionObject) + " / " + getMaxClosed());
		MyLog.warning("shown / maxDisplays = " + getSimilarAppShownCount(autoPromotionObject) + " / " + getMaxDisplays());

		// If the application has been closed more times than allowed (0 means no limit, as in the pick)
		if (getMaxClosed() != 0 && getSimilarAppClosedCount(autoPromotionObject) >= getMaxClosed())
		{
			return;
		}

		// If the application has been shown more times than allowed
		if (getMaxDisplays() != 0 && getSimilarAppShownCount(autoPromotionObject) >= getMaxDisplays())
		{
			return;
		}

		// If we get this point here it's that everything is going well and we can start the activity to display the user in it
		MyLog.warning("can start acivitity!");

		// Actually show in the activity, from the main thread: the launcher is an activity, whose
		// constructor needs a Looper, and images load on a thread of their own
		UiThreadTools.runOnUIThread(new ListenerOnUIThread()
		{
			@Override
			public void runOnUIThread()
			{
				AutoPromotionAndSimilarAppActivity.mTools = AutoPromotionTools.this;
				AutoPromotionAndSimilarAppActivity.getInstance(mContext).startActivity(autoPromotionObject, adFormat);
			}
		});
	}

	/**
	 * Updates the date of the last reset of the closed apps, so that we don't reset the closed apps again and again in too short period of time
	 */
	public void updateLastResetClosedCountDate()
	{
		MyLog.debug("");
		// Used by canResetClosedCount as the start of the next reset period.
		getPrefs().putLong("_closedCountDate_", MyTime.getCurrentMs());
	}

}
