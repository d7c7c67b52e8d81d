/*
 * Wraps the ConnectivityManager to tell whether a network is available, and opens links with an
 * ACTION_VIEW intent.
 */
package dorrovio.android.net;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.utils.ApiTools;

public class InternetTools {

	private ConnectivityManager cm;
	private Context mContext;
	private Intent paramInternet;
	private NetworkInfo netInfo;

	public InternetTools(Context ctx) {
		mContext = ctx;

		paramInternet = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
		// When ApiTools.isSetClassNameNeeded returns true, the settings intent is pinned to the
		// com.android.phone Settings activity.
		if (ApiTools.isSetClassNameNeeded()) {
			paramInternet.setClassName("com.android.phone", "com.android.phone.Settings");

		}

		cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		netInfo = cm.getActiveNetworkInfo();
	}

	public boolean isConnected() {
		try {
			// Queried again on every call because the network seen in the constructor may have
			// changed; a network that is still connecting counts as connected.
			netInfo = cm.getActiveNetworkInfo();

			if (netInfo != null && netInfo.isConnectedOrConnecting()) {
				return true;
			}
		} catch (Exception e) {
			MyLog.error("=========== InternetTools.java isConnected error : " + e.toString());
		}
		return false;
	}

	public void openIntent(String link) {

		try {

			// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the viewer; a bad link or a
			// missing handler is logged and ignored.
			mContext.startActivity(new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse(link)));

		} catch (Exception e) {
			Log.e("openIntent error", e.toString());
		}

	}
}
