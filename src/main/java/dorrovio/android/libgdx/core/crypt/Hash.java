/*
 * Encodes a string as single-line Base64 (NO_WRAP), after converting it to bytes with
 * ByteTools.stringToBytes.
 */
package dorrovio.android.libgdx.core.crypt;

import android.util.Base64;

import dorrovio.android.libgdx.core.convert.ByteTools;

public class Hash {

	///////////// 64 //////////////////

	/**
	 * base64 encoding
	 */
	public static String base64encode(String str) {
		byte[] bytes = ByteTools.stringToBytes(str);
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

}
