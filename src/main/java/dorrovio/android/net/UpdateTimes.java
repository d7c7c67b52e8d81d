/*
 * Refresh intervals in milliseconds: ten minutes for the auto-promotion and similar-apps lists,
 * and seven days before popup closed counts reset.
 */
package dorrovio.android.net;

import dorrovio.android.libgdx.core.convert.MyTime;

public class UpdateTimes 
{
	public static long UPDATE_AUTO_PROMOTION_LIST_TIME = MyTime.getMsFromMinutes(10);
	public static long UPDATE_SIMILAR_APPS_LIST_TIME = MyTime.getMsFromMinutes(10);
	public static long RESET_CLOSED_COUNT_SIMILARAPP_AND_AUTOPROMOTION_POPUP_TIME = MyTime.getMsFromDays(7);
}
