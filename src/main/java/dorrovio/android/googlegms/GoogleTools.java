/*
 * Keeps Google connection bookkeeping in shared preferences: the attempt count, the attempt limit,
 * the last-success flag and the time of the last attempt. setLastConnectSuccess also stamps that
 * time, so recording a result always updates it as well.
 */
package dorrovio.android.googlegms;

import android.content.Context;

import dorrovio.android.libgdx.core.convert.MyTime;

//=================================================================================================
public class GoogleTools {
	
	/**
	 * All values live in the "google_prefs" file opened with MODE_PRIVATE. Defaults are 0 attempts, a
	 * maximum of 1, and no last success.
	 */
	public static int getConnectAttempts(Context c) {
		return c.getSharedPreferences("google_prefs", Context.MODE_PRIVATE).getInt("connectionAttempts", 0);
	}
	public static int getConnectAttemptsMax(Context c) {
		return c.getSharedPreferences("google_prefs", Context.MODE_PRIVATE).getInt("connectionAttemptsMax", 1);
	}
	public static boolean isLastConnectSuccess(Context c) {
		return c.getSharedPreferences("google_prefs", Context.MODE_PRIVATE).getBoolean("lastConnection", false);
	}
	public static void setConnectAttempts(Context c, int connectAttempts) {
		// commit() writes synchronously on the calling thread before it returns.
		c.getSharedPreferences("google_prefs", Context.MODE_PRIVATE).edit().putInt("connectionAttempts", connectAttempts).commit();
	}
	public static void setDateLastConnectAttempt(Context c, long date) {
		c.getSharedPreferences("google_prefs", Context.MODE_PRIVATE).edit().putLong("dateConnectAttempt", date).commit();
		
	}
	public static void setLastConnectSuccess(Context c, boolean success) {
		// The timestamp and the flag are written in two separate commits, the timestamp first.
		setDateLastConnectAttempt(c, MyTime.getCurrentMs());
		c.getSharedPreferences("google_prefs", Context.MODE_PRIVATE).edit().putBoolean("lastConnection", success).commit();
	}
}
