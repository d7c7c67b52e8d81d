/*
 * Builds the same four jobs as the intent-based factories, but as MyJobIntentService instances;
 * MyServices uses these when SERVICE_TYPE_TO_USE is JOB_INTENT. Ids 1001 to 1004, periods, hour
 * windows, random start minutes and flags are identical in both classes, so the two backends stay
 * in step only if a scheduling change is made in both. Each method sets all options before start()
 * and returns the started service.
 */
package dorrovio.android.service;

import android.content.Context;

import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.utils.Functions;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.service.base.MyJobIntentService;

public class MyJobServices {
	
	public static MyJobIntentService checkPushNotifications(Context context) {
		// The logged repeat value is CHECK_PUSH_NOTIFICATIONS_MS, so it is in milliseconds (15
		// minutes outside test mode), not the minute count the WORKER path uses.
		MyLog.debug("============ MyServices.java checkPushNotificationsService creation - ID=1001 - repeatMs="+(MyServices.CHECK_PUSH_NOTIFICATIONS_MS) +" - "+MyTime.getFormatedTime("HH:mm:ss.SSS") + " ("+MyTime.getCurrentMs()+")");
		MyJobIntentService pushNotificationService = new MyJobIntentService(context, 1001);
		pushNotificationService.setRepeatTimeMs(MyServices.CHECK_PUSH_NOTIFICATIONS_MS);
		// The start minute is random in 0 to 10 outside test mode and 0 in test mode; the hour is
		// START_HOUR_PUSH_NOTIFICATION, 8 by default.
		pushNotificationService.setStartTime(MyServices.START_HOUR_PUSH_NOTIFICATION, (MyServices.TEST_MY_SERVICES ? 0 : Functions.randomBetween(0, 10)));
		pushNotificationService.setStopTime(MyServices.STOP_HOUR_PUSH_NOTIFICATION, 0);
		pushNotificationService.setTickOnInitialize(false);
		pushNotificationService.setWakeUpPhone(true);
		pushNotificationService.setCheckIfAlreadyScheduled(true);
		pushNotificationService.start();
		return pushNotificationService;
	}
	
	public static MyJobIntentService checkLocalNotification(Context context) {
		MyLog.debug("============ MyServices.java checkLocalNotificationService creation - "+MyTime.getFormatedTime("HH:mm:ss.SSS") + " ("+MyTime.getCurrentMs()+")");
		MyJobIntentService localNotificationService = new MyJobIntentService(context, 1002);
		localNotificationService.setRepeatTimeMs(MyServices.CHECK_LOCAL_NOTIFICATION_MS);
		// Local notifications use the 8 to 22 hour window, with a period of
		// CHECK_LOCAL_NOTIFICATION_MS, which is 30 minutes outside test mode.
		localNotificationService.setStartTime(MyServices.START_HOUR_LOCAL_NOTIF, 0);
		localNotificationService.setStopTime(MyServices.STOP_HOUR_LOCAL_NOTIF, 0);
		localNotificationService.setWakeUpPhone(false);
		localNotificationService.setTickOnInitialize(false);
		localNotificationService.setCheckIfAlreadyScheduled(true);
		localNotificationService.start();
		return localNotificationService;
	}
	
	public static MyJobIntentService updateUserDaily(Context context) {
		MyLog.debug("============ MyServices.java updateUser creation - "+MyTime.getFormatedTime("HH:mm:ss.SSS") + " ("+MyTime.getCurrentMs()+")");
		MyJobIntentService updateUser = new MyJobIntentService(context, 1003);
		updateUser.setRepeatTimeMs(MyServices.UPDATE_USER_MS);
		// The start hour is random between 0 and 4 and the minute between 0 and 59, so successive
		// calls pick different times within the early-morning window.
		updateUser.setStartTime(Functions.randomBetween(MyServices.START_HOUR_UPDATE_USER, MyServices.STOP_HOUR_UPDATE_USER), Functions.randomBetween(0, 59));
		updateUser.setStopTime(MyServices.STOP_HOUR_UPDATE_USER, 0);
		updateUser.setWakeUpPhone(false);
		updateUser.setTickOnInitialize(false);
		updateUser.setCheckIfAlreadyScheduled(true);
		updateUser.start();
		return updateUser;
	}
	
	public static MyJobIntentService updateAdsPositionsDaily(Context context) {
		MyLog.debug("============ MyServices.java updateAdsPositionsDaily creation - "+MyTime.getFormatedTime("HH:mm:ss.SSS") + " ("+MyTime.getCurrentMs()+")");
		MyJobIntentService updateAdsPositions = new MyJobIntentService(context, 1004);
		updateAdsPositions.setRepeatTimeMs(MyServices.UPDATE_ADS_POSITIONS_MS);
		// With start and stop hours both 0, the random minute is the only varying part of this
		// job's start time; its period is six hours outside test mode.
		updateAdsPositions.setStartTime(MyServices.START_HOUR_UPDATE_ADS_POSITIONS, Functions.randomBetween(0, 59));
		updateAdsPositions.setStopTime(MyServices.STOP_HOUR_UPDATE_ADS_POSITIONS, 0);
		updateAdsPositions.setWakeUpPhone(false);
		updateAdsPositions.setTickOnInitialize(false);
		updateAdsPositions.setCheckIfAlreadyScheduled(true);
		updateAdsPositions.start();
		return updateAdsPositions;
	}
	
}
