package dorrovio.android.libgdx.core.crypt;

import android.content.Context;

public class Encrypt {

	/**
	 * Key of the library's secure preferences: the app's package name, so it is the same for
	 * the app on each call.
	 */
	public static String getDefaultBasicKey(Context context) {
		return context.getPackageName();
	}

}
