/*
 * Each method answers, from one comparison of SDK_INT with a version code, whether the running
 * Android version is new enough for a feature. HONEYCOMB, ICE_CREAM_SANDWICH and JELLY_BEAN are
 * API levels 11, 14 and 16.
 */
package dorrovio.android.utils;

public class ApiTools {
	
	public static boolean isActionBarCompatible(){
		return (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB);
	}
	
	public static boolean isBackgroundCompatible(){
		return (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN);
	}
	
	public static boolean isAutoReportAnalyticsCompatible(){
		return (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH);
	}

    public static boolean isRealMetricsCompatible() {
        return (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN);
    }
    
    /**
     * Unlike the others, this returns true only below JELLY_BEAN.
     */
    public static boolean isSetClassNameNeeded() {
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN;
    }
    
    public static boolean isLargeIconNotificationCompatible() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
    }
    
    public static boolean isSystemUIVisibility() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
    }
    
    public static boolean isFlagSystemUICompatible() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
