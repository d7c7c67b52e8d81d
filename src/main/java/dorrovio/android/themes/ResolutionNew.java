/*
 * Converts dp to pixels and reads an activity's display size in pixels. getResolutionInPx uses the
 * full physical size where the API level allows, and the app-usable metrics otherwise. If anything
 * throws, it falls back to 720 by 1280.
 */
package dorrovio.android.themes;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.utils.ApiTools;

public class ResolutionNew {
	
	public static int dpToPx(int dp) { 
	    // Uses the logical density, as Android does for dp; at 320 dpi (density 2), 10 dp gives
	    // round(10 * 2) = 20 px.
	    return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}
	
	/**
	 * 
	 * 
	 * @param act
	 * @return x -> getResolutionInPx(act)[0], y -> getResolutionInPx(act)[1] 
	 */
	@SuppressWarnings(value = {"deprecation"})	
	public static int[] getResolutionInPx(Activity act){
		// This default is kept when any step below throws, so callers always get a two-element
		// {width, height} array.
		int[] returnValue = new int[]{720,1280};
		int x = 720, y = 1280;
		try {
			DisplayMetrics metrics = new DisplayMetrics();
			// getRealMetrics counts the area taken by system bars, while getMetrics reports only
			// the app-usable area. The two branches can therefore give different sizes on the same
			// device.
			if(ApiTools.isRealMetricsCompatible()){
				act.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
			}else{
				act.getWindowManager().getDefaultDisplay().getMetrics(metrics); 
			}	
			y = metrics.heightPixels;
			x = metrics.widthPixels;
			returnValue = new int[]{x,y};
			MyLog.debug("=============== Resolution - getResolutionInPx - x: " + x + " - y: " + y);
		} catch (Exception e) {
			MyLog.error("=============== Resolution - getResolutionInPx - error: " + e.toString());
		}
		return returnValue;
	}

	
}
