/*
 * Decides whether the installed build needs an update by comparing its versionCode with a record
 * fetched from the server, and caches that record in one private preferences file. checkUpdate
 * replays the saved record when the last successful fetch is under 15 minutes old. Otherwise
 * getAppInfos sends a GET through HttpRequestHelper, parses the reply with JsonHelper, saves the
 * first object and returns it. The success path stores the version code, mandatory flag, rescue
 * package, message and data before actionWhenGetAppInfosResult compares versions and calls the
 * listener. Instances from getInstance and from the public constructor share the same preferences
 * file.
 */
package dorrovio.android.libgdx.core.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;

import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.net.listeners.ListenerCheckUpdate;
import dorrovio.android.libgdx.core.net.listeners.ListenerGetAppInfos;
import dorrovio.android.libgdx.core.net.listeners.http.ListenerHttpStringResult;
import dorrovio.android.libgdx.core.utils.MyLog;

public class CheckAppInfos
{
	private static CheckAppInfos INSTANCE = null;

	/**
	 * Creation and return both run under the class lock, so only one shared instance is made. The
	 * context from the first call is kept, and contexts passed in later calls are ignored.
	 */
	public static CheckAppInfos getInstance(Context context)
	{
		synchronized (CheckAppInfos.class)
		{
			if (INSTANCE == null)
			{
				synchronized (CheckAppInfos.class)
				{
					if (INSTANCE == null)
					{
						INSTANCE = new CheckAppInfos(context);
					}
				}
			}
			return INSTANCE;
		}

	}

	public static boolean isPermissionGranted(Context context, String permission)
	{
		if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
			return true;
		else
			return false;
	}

	protected Context mContext;

	private String packageName = null;

	private SharedPreferences mPreferences;

	/**
	 * Read once in the constructor; stays 0 when the package lookup fails.
	 */
	private int actualVersionCode;

	/**
	 * Minimum gap of 900,000 ms between network checks in checkUpdate.
	 */
	private final long CHECK_UPDATE_TIME = MyTime.getMsFromMinutes(15);

	public CheckAppInfos(Context context)
	{
		mContext = context;
		try
		{
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			packageName = pi.packageName;

			actualVersionCode = pi.versionCode;

		} catch (PackageManager.NameNotFoundException e)
		{

			if (context != null)
				packageName = context.getPackageName();
			MyLog.error("================ CheckAppInfos.java - packageName=" + packageName + " error : " + e.toString());

		}

		MyLog.debug("================ CheckAppInfos.java -  created - packageName=" + packageName);
	}

	/**
	 * Compares against the stored online code, not against mapResult, so the setters must run
	 * first. With installed 12 and online 10, the user's ads-removed flag is set from
	 * removeAdsForUpdate being "1" and no update is reported. With 10 vs 12, an update is reported
	 * with the stored message, mandatory flag and rescue package. Equal codes report no update.
	 */
	private void actionWhenGetAppInfosResult(final ListenerCheckUpdate listener, HashMap<String, String> mapResult)
	{

		if (getVersionCode() > getOnlineVersionCode())
		{
			boolean adsRemoved =
					"1".equals(mapResult.get("removeAdsForUpdate")) ? true : false;
			MApplication.getCurrentUser(mContext).setAdsRemovedForUpdate(adsRemoved);
			if (listener != null)
				listener.onNoUpdateNeeded(mapResult);
		}
		else if (getVersionCode() < getOnlineVersionCode())
		{
			if (listener != null)
				listener.onNeedToUpdate(getOnlineVersionCode(), getMessage(), isUpdateMandatory(), getRescuePackage(),
						mapResult);
		}
		else
		{
			if (listener != null)
				listener.onNoUpdateNeeded(mapResult);

		}
	}

	private SharedPreferences getPrefs()
	{

		if (mPreferences == null)
			mPreferences =
					mContext.getSharedPreferences(Url.PACKAGE_NAME + "checkAppInfosPreferences", Context.MODE_PRIVATE);
		return mPreferences;
	}

	/**
	 * A null value removes the key asynchronously with apply; any other value is written
	 * synchronously with commit. The other nullable setters follow the same rule.
	 */
	private void setMessage(String message)
	{
		if (message == null)
			getPrefs().edit().remove("message").apply();
		else
			getPrefs().edit().putString("message", message).commit();
	}

	private void setOnlineVersionCode(int onlineVersionCode)
	{
		getPrefs().edit().putInt("onlineVersionCode", onlineVersionCode).commit();
	}

	private void setRescuePackage(String rescuePackage)
	{
		if (rescuePackage == null)
			getPrefs().edit().remove("rescuePackage").apply();
		else
			getPrefs().edit().putString("rescuePackage", rescuePackage).commit();
	}

	private void setSpecialData(String data)
	{
		if (data == null)
			getPrefs().edit().remove("data").apply();
		else
			getPrefs().edit().putString("data", data).commit();

	}

	private void setUpdateMandatory(boolean mandatory)
	{
		getPrefs().edit().putBoolean("mandatory", mandatory).commit();
	}

	/**
	 * Example: a last success at 1,000,000 ms allows a new check from 1,900,000 ms. With no stored
	 * date, the default of 0 makes this true.
	 */
	public boolean canCheckUpdate()
	{

		if (MyTime.getCurrentMs() - CHECK_UPDATE_TIME >= getCheckAppInfosLastResultDate())
			return true;

		return false;
	}

	public void checkUpdate(final ListenerCheckUpdate listener)
	{

		if (!canCheckUpdate())
		{
			// On this throttled path the saved map is empty when nothing was stored for this
			// package, but the version comparison still uses the stored preference values.
			actionWhenGetAppInfosResult(listener, getSavedAppInfos());
			return;
		}

		getAppInfos(packageName, new ListenerGetAppInfos() {

			@Override
			public void onError(String error)
			{
				MyLog.error("== error checkUpdate == error=" + error);
				if (listener != null)
					listener.onError(error);

				MApplication.getCurrentUser(mContext).setAdsRemovedForUpdate(false);

			}

			@Override
			public void onSucces(HashMap<String, String> mapResult)
			{
				setOnlineVersionCode(TypesVar.intValue(mapResult.get("versionCode")));

				setUpdateMandatory("1".equals(mapResult.get("mandatory")));

				String rescuePackage = mapResult.get("rescuePackage");

				// A null, empty or own-package value always ends with the stored rescue package
				// removed, because null falls to the else branch and is passed on as null.
				if (rescuePackage != null && (rescuePackage.isEmpty() || getPackageName().equals(rescuePackage)))
					setRescuePackage(null);
				else
					setRescuePackage(mapResult.get("rescuePackage"));

				setMessage(mapResult.get("message"));
				setSpecialData(mapResult.get("data"));

				MyLog.info("CheckAppInfos.java - checkUpdate onSucces");
				MyLog.info("- onlineVersionCode : " + getOnlineVersionCode());
				MyLog.info("- actualVersionCode: " + actualVersionCode);
				MyLog.info("- mandatory : " + isUpdateMandatory());
				MyLog.info("- rescuePackage : " + getRescuePackage());

				MyLog.info("- Message : " + getMessage());

				// Resetting here means the flag ends up true only when actionWhenGetAppInfosResult
				// finds the installed build newer.
				MApplication.getCurrentUser(mContext).setAdsRemovedForUpdate(false);
				actionWhenGetAppInfosResult(listener, mapResult);

				// The date is stamped only after success, so a failed fetch can be retried at
				// once.
				setCheckAppInfosLastResultDate();

			}
		});
	}

	/**
	 * Get the informations of the given application package
	 * 
	 * @param packageToGetInfos
	 * @param listener
	 */
	public void getAppInfos(final String packageToGetInfos, final ListenerGetAppInfos listener)
	{

		try
		{
			// Starts from the shared device and app fields, then overrides package with the
			// requested one.
			HashMap<String, String> params = HttpRequestHelper.infosToAddAtRequest(mContext, null);
			params.put("package", packageToGetInfos);

			// Callbacks arrive on the worker thread started by REQUEST, not on the caller's
			// thread.
			HttpRequestHelper.GETAndGetResponseToString(Url.GET_APP_INFOS(), params, new ListenerHttpStringResult() {

				@Override
				public void onSuccess(String json)
				{
					MyLog.info("========== CheckAppInfos.java - getAppInfos - result=" + json);
					ArrayList<HashMap<String, String>> arrayinfos = JsonHelper.jsonToHashMapList(json);

					// An empty body gives an empty list and takes the error path. A body that is
					// not JSON still yields one empty map from jsonToHashMapList, so it takes the
					// success path. The first object is saved only when a listener is present.
					if (arrayinfos.size() > 0)
					{
						if (listener != null)
						{
							saveAppInfos(packageToGetInfos, arrayinfos.get(0));
							listener.onSucces(arrayinfos.get(0));
						}
					}
					else
					{
						if (listener != null)
						{
							listener.onError("No result...");
						}
					}
				}

				@Override
				public void onError(String error, int errorCode)
				{
					if (listener != null)
						listener.onError(error);
				}

			});

		} catch (Exception e)
		{
			MyLog.error("========== CheckAppInfos.java - getAppInfos error : " + e.toString());
			if (listener != null)
				listener.onError(e.toString());
		}

	}

	public long getCheckAppInfosLastResultDate()
	{

		// Holds the time stamped by setCheckAppInfosLastResultDate; 0 when it was never stored.
		return getPrefs().getLong("resultDateAllAdsPositions", 0);
	}

	public int getLastInstalledVersionCode()
	{
		// Value recorded by updateLastInstalledVersionCode; 0 before the first record.
		return getPrefs().getInt("actualVersionCode", 0);
	}

	public String getMessage()
	{
		return getPrefs().getString("message", null);
	}

	public int getOnlineVersionCode()
	{
		return getPrefs().getInt("onlineVersionCode", 0);
	}

	public String getPackageName()
	{
		return packageName;
	}

	public String getRescuePackage()
	{
		return getPrefs().getString("rescuePackage", null);
	}

	public HashMap<String, String> getSavedAppInfos()
	{
		// Stored per package under appInfos plus the package name; a missing entry yields an empty
		// map.
		return JsonHelper.jsonToHashMap(getPrefs().getString("appInfos" + packageName, null));

	}

	public int getVersionCode()
	{
		return actualVersionCode;
	}

	public boolean isNewVersionCodeInstalled()
	{
		// Compares against the shared instance's versionCode. This is true on the first run, while
		// the recorded value is still 0.
		if (getLastInstalledVersionCode() < getInstance(mContext).getVersionCode())
			return true;
		else
			return false;
	}

	public boolean isUpdateMandatory()
	{

		return getPrefs().getBoolean("mandatory", false);

	}

	public void saveAppInfos(String packageName, HashMap<String, String> mapResult)
	{
		String jsontoSave = JsonHelper.hashMapToJson(mapResult);
		// hashMapToJson returns null for an empty map, and putString with a null value removes the
		// key.
		getPrefs().edit().putString("appInfos" + packageName, jsontoSave).commit();
	}

	public void setCheckAppInfosLastResultDate()
	{
		getPrefs().edit().putLong("resultDateAllAdsPositions", MyTime.getCurrentMs()).commit();
	}

	public void updateLastInstalledVersionCode()
	{

		getPrefs().edit().putInt("actualVersionCode", getInstance(mContext).getVersionCode()).commit();
	}

}
