package dorrovio.android.utils;

import android.os.Build;

public class PhoneInfos {

	/**
	 * True when the device's brand, manufacturer or model equals the given name, case ignored.
	 */
	public static boolean isThisPhoneFromThisBrandOrManufacturerOrModel(String name) {
		// A null name throws NullPointerException. A null Build field only compares false.
		return name.equalsIgnoreCase(Build.BRAND)
				|| name.equalsIgnoreCase(Build.MANUFACTURER)
				|| name.equalsIgnoreCase(Build.MODEL);
	}

}
