/*
 * Builds, configures and starts one repeating MyIntentService per background job, each with a
 * fixed id from 1001 to 1004 that matches a tick-listener key registered in
 * MyServices.createListeners. Each factory reads its period and its daily start and stop hours
 * from MyServices, then sets every option before calling start(), so start() sees the configured
 * values. Each factory returns the started instance. Random start minutes make the scheduled
 * minute differ from one call to the next.
 */
package dorrovio.android.service;

import android.content.Context;

import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.utils.Functions;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.service.base.MyIntentService;

public class MyIntentServices {
	
	public static MyIntentService checkPushNotifications(Context context) {
		MyLog.debug("checkPushNotificationsService creation - ID=1001 - repeatMs="+(MyServices.CHECK_PUSH_NOTIFICATIONS_MS) +" - "+MyTime.getFormatedTime("HH:mm:ss.SSS") + " ("+MyTime.getCurrentMs()+")");
		MyIntentService pushNotificationService = new MyIntentService(context, 1001);
		pushNotificationService.setRepeatTimeMs(MyServices.CHECK_PUSH_NOTIFICATIONS_MS);
		// With TEST_MY_SERVICES false, the start minute is drawn by Functions.randomBetween(0,
		// 10). Since START_HOUR_PUSH_NOTIFICATION is 8, the window opens a few minutes after 8:00;
		// in test mode it opens exactly on the hour.
		pushNotificationService.setStartTime(MyServices.START_HOUR_PUSH_NOTIFICATION, (MyServices.TEST_MY_SERVICES ? 0 : Functions.randomBetween(0, 10)));
		pushNotificationService.setStopTime(MyServices.STOP_HOUR_PUSH_NOTIFICATION, 0);
		pushNotificationService.setTickOnInitialize(false);
		// Of the four jobs, push checks are the only one that sets wake-up to true; the other
		// three pass false.
		pushNotificationService.setWakeUpPhone(true);
		pushNotificationService.setCheckIfAlreadyScheduled(true);
		pushNotificationService.start();
		return pushNotificationService;
	}
	
	public static MyIntentService checkLocalNotification(Context context) {
		MyLog.debug("checkLocalNotificationService creation - "+MyTime.getFormatedTime("HH:mm:ss.SSS") + " ("+MyTime.getCurrentMs()+")");
		MyIntentService localNotificationService = new MyIntentService(context, 1002);
		localNotificationService.setRepeatTimeMs(MyServices.CHECK_LOCAL_NOTIFICATION_MS);
		localNotificationService.setStartTime(MyServices.START_HOUR_LOCAL_NOTIF, 0);
		localNotificationService.setStopTime(MyServices.STOP_HOUR_LOCAL_NOTIF, 0);
		localNotificationService.setWakeUpPhone(false);
		localNotificationService.setTickOnInitialize(false);
		localNotificationService.setCheckIfAlreadyScheduled(true);
		localNotificationService.start();
		return localNotificationService;
	}
	
	public static MyIntentService updateUserDaily(Context context) {
		MyLog.debug("updateUser creation - "+MyTime.getFormatedTime("HH:mm:ss.SSS") + " ("+MyTime.getCurrentMs()+")");
		MyIntentService updateUser = new MyIntentService(context, 1003);
		updateUser.setRepeatTimeMs(MyServices.UPDATE_USER_MS);
		// Both the hour and the minute are random here. The hour is drawn between
		// START_HOUR_UPDATE_USER (0) and STOP_HOUR_UPDATE_USER (4), and that same stop hour then
		// ends the window.
		updateUser.setStartTime(Functions.randomBetween(MyServices.START_HOUR_UPDATE_USER, MyServices.STOP_HOUR_UPDATE_USER), Functions.randomBetween(0, 59));
		updateUser.setStopTime(MyServices.STOP_HOUR_UPDATE_USER, 0);
		updateUser.setWakeUpPhone(false);
		updateUser.setTickOnInitialize(false);
		updateUser.setCheckIfAlreadyScheduled(true);
		updateUser.start();
		return updateUser;
	}
	
	public static MyIntentService updateAdsPositionsDaily(Context context) {
		MyLog.debug("updateAdsPositionsDaily creation - "+MyTime.getFormatedTime("HH:mm:ss.SSS") + " ("+MyTime.getCurrentMs()+")");
		MyIntentService updateAdsPositions = new MyIntentService(context, 1004);
		updateAdsPositions.setRepeatTimeMs(MyServices.UPDATE_ADS_POSITIONS_MS);
		// Start and stop hours are both 0 here, so the random minute is the only part of the start
		// time that varies.
		updateAdsPositions.setStartTime(MyServices.START_HOUR_UPDATE_ADS_POSITIONS, Functions.randomBetween(0, 59));
		updateAdsPositions.setStopTime(MyServices.STOP_HOUR_UPDATE_ADS_POSITIONS, 0);
		updateAdsPositions.setWakeUpPhone(false);
		updateAdsPositions.setTickOnInitialize(false);
		updateAdsPositions.setCheckIfAlreadyScheduled(true);
		updateAdsPositions.start();
		return updateAdsPositions;
	}
	
}
