package dorrovio.android.utils;

public class ApiTools {
	
	/**
	 * Each check compares the running SDK level with the minimum API level the feature needs.
	 */
	public static boolean isActionBarCompatible(){
		return (android.os.Build.VERSION.SDK_INT >= 11);
	}
	
	public static boolean isBackgroundCompatible(){
		return (android.os.Build.VERSION.SDK_INT >= 16);
	}
	
	public static boolean isAutoReportAnalyticsCompatible(){
		return (android.os.Build.VERSION.SDK_INT >= 14);
	}

    public static boolean isRealMetricsCompatible() {
        return (android.os.Build.VERSION.SDK_INT >= 16);
    }
    
    public static boolean isSetClassNameNeeded() {
        return android.os.Build.VERSION.SDK_INT < 16;
    }
    
    public static boolean isLargeIconNotificationCompatible() {
        return android.os.Build.VERSION.SDK_INT >= 11;
    }
    
    public static boolean isSystemUIVisibility() {
        return android.os.Build.VERSION.SDK_INT >= 11;
    }
    
    public static boolean isFlagSystemUICompatible() {
        return android.os.Build.VERSION.SDK_INT >= 14;
    }
}
