/*
 * Configures and dispatches four recurring background jobs identified as "1001" to "1004":
 * push-notification checks, local-notification checks, the account upload and the ads refresh.
 * createListeners registers the work each id does in the static LISTENERS map, and getListener
 * exposes that work by id. The four scheduling methods route to WorkerService, the intent-based
 * factories or the job-intent factories, according to SERVICE_TYPE_TO_USE. A per-job active flag
 * persisted in a SecurePreferences store tells OnBootReceiver which jobs to reschedule after a
 * reboot.
 */
package dorrovio.android.service;

import android.content.Context;
import android.os.Bundle;

import java.util.Calendar;
import java.util.HashMap;

import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.crypt.Encrypt;
import dorrovio.android.libgdx.core.crypt.SecurePreferences;
import dorrovio.android.libgdx.core.net.listeners.PushNotiticationListener;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.net.PushNotification;
import dorrovio.android.objects.Notif;
import dorrovio.android.objects.listeners.ListenerLocalNotification;
import dorrovio.android.service.base.WorkerService;
import dorrovio.android.service.listeners.ListenerOnServiceTick;

public class MyServices {
	
	/**
	 * This flag is read while the class initializes the hour and millisecond fields below, so
	 * changing it at run time does not alter those already-computed values. Only the push start
	 * minute in the factories reads it on each call.
	 */
	public static boolean TEST_MY_SERVICES = false;
	
	public static enum ServicesType {
		PUSH_NOTIF,
		LOCAL_NOTIF,
		UPDATE_USER,
		UPDATE_ADS_POSITIONS;
	}
	public static enum ServicesClass {
		WORKER,
		INTENT_OLD,
		JOB_INTENT, 
	}
	
	/**
	 * Selects which backend the four scheduling methods below dispatch to.
	 */
	public static ServicesClass SERVICE_TYPE_TO_USE = ServicesClass.INTENT_OLD;
	
	/**
	 * When this is set, the local-notification tick calls it instead of showing the default local
	 * notification.
	 */
	public static ListenerLocalNotification mListenerLocalNotif;
	
	/**
	 * Keys are service ids as strings, so "1001" here must match the numeric id 1001 passed to the
	 * service factories.
	 */
	public static HashMap<String, ListenerOnServiceTick> LISTENERS = new HashMap<String, ListenerOnServiceTick>();
	static SecurePreferences SERVICES_PREFS;
	
	public static int START_HOUR_LOCAL_NOTIF = TEST_MY_SERVICES ? 0 : 8;
	public static int STOP_HOUR_LOCAL_NOTIF = TEST_MY_SERVICES ? 0 : 22;
	
	public static int START_HOUR_PUSH_NOTIFICATION = TEST_MY_SERVICES ? 0 : 8;
	public static int STOP_HOUR_PUSH_NOTIFICATION = TEST_MY_SERVICES ? 0 : 22;
	
	public static int START_HOUR_UPDATE_USER = TEST_MY_SERVICES ? 0 : 0;
	public static int STOP_HOUR_UPDATE_USER = TEST_MY_SERVICES ? 0 : 4;
	
	public static int START_HOUR_UPDATE_ADS_POSITIONS = TEST_MY_SERVICES ? 0 : 0;
	public static int STOP_HOUR_UPDATE_ADS_POSITIONS = TEST_MY_SERVICES ? 0 : 0;
	
	/**
	 * The minute periods are used only on the WORKER path; the intent and job paths use the _MS
	 * fields below, which are set independently. For example, local checks are 60 minutes here but
	 * 30 minutes in CHECK_LOCAL_NOTIFICATION_MS.
	 */
	public static int CHECK_PUSH_NOTIFICATIONS_MINUTES = 15;
	public static int CHECK_LOCAL_NOTIFICATION_MINUTES = 60;
	public static int UPDATE_USER_MINUTES = 12 * 60;
	public static int UPDATE_ADS_POSITIONS_MINUTES = 8 * 60;
	
	public static long CHECK_PUSH_NOTIFICATIONS_MS = TEST_MY_SERVICES ? MyTime.getMsFromMinutes(1l) : MyTime.getMsFromMinutes(15l);
	public static long CHECK_LOCAL_NOTIFICATION_MS = TEST_MY_SERVICES ? MyTime.getMsFromMinutes(1l) : MyTime.getMsFromMinutes(30l);
	public static long UPDATE_USER_MS = TEST_MY_SERVICES ? MyTime.getMsFromMinutes(1l) : MyTime.getMsFromHours(24l); //one day
	/**
	 * Outside test mode this is six hours, which gives four runs per day.
	 */
	public static long UPDATE_ADS_POSITIONS_MS = TEST_MY_SERVICES ? MyTime.getMsFromMinutes(1l) : MyTime.getMsFromHours(6l);
	
	/**
	 * Registers the default tick listeners of the scheduled services (ids 1001 to 1004)
	 */
	public static void createListeners() {
		MyLog.debug("createListeners()");
		
		putListener("1001", new ListenerOnServiceTick() {
			@Override
			public void onTick(final Context context, Bundle bundle, int idService) {
				// Outside the allowed hours the push check is skipped entirely; the log line below
				// still runs on every tick.
				if (isCanDisturbUser()) {
			    	MyLog.debug("checkPushNotificationsService isPushNotificationsActive=" + AdsToolsValues.getInstance(context).isPushNotificationsActive());
					if (AdsToolsValues.getInstance(context).isPushNotificationsActive()) {
				    	// The flag is set before the request is sent, and onReady shows the
				    	// notification only if the flag is still true when the result arrives.
				    	PushNotification.SHOW_WHEN_READY = true;
				    	final PushNotification pushNotif = new PushNotification(context);
				    	pushNotif.getLastPushNotification(new PushNotiticationListener() {
							
							@Override
							public void onReady(Notif notif) {
								if (PushNotification.SHOW_WHEN_READY) {
									pushNotif.showPushNotification();
								}
							}
							
							// Errors are ignored, so a failed fetch shows nothing until the next
							// tick tries again.
							@Override
							public void onError(String msg) {
							}
						});
					}
				}
		    	MyLog.debug("checkPushNotificationsService onTick - ID : 1001 - "+MyTime.getFormatedTime("HH:mm:ss.SSS") + " ("+MyTime.getCurrentMs()+")");
			}
		});
		
		putListener("1002", new ListenerOnServiceTick() {
			@Override
			public void onTick(Context context, Bundle bundle, int idService) {
				// Both gates must pass: the hour window, and Notif's check on the number of days
				// without playing.
				if (isCanDisturbUser() && Notif.canDisplayLocalNotificationAfterXDaysWithoutPlaying(context)) {
					MyLog.debug("checkLocalNotificationService canDisplayNotification true");
					if(mListenerLocalNotif!=null){
						mListenerLocalNotif.onNotif();
					}else{
						Notif.displayDefaultLocalNotif(context, null, null, null);
					}
				}
		    	MyLog.debug("checkLocalNotificationService onTick - ID : 1002 - "+MyTime.getFormatedTime("HH:mm:ss.SSS") + " ("+MyTime.getCurrentMs()+")");
			}
		});
		
		putListener("1003", new ListenerOnServiceTick() {
			@Override
			public void onTick(Context context, Bundle bundle, int idService) {
				// The account upload here and the ads initialization in 1004 run on every tick,
				// with no hour check.
				MApplication.sendAccount(context, null);
		    	MyLog.debug("scheduleUpdateAdsPositions - updateOrSendUser - onTick - ID : 1003 - "+MyTime.getFormatedTime("HH:mm:ss.SSS") + " ("+MyTime.getCurrentMs()+")");
			}
		});
		
		putListener("1004", new ListenerOnServiceTick() {
			@Override
			public void onTick(Context context, Bundle bundle, int idService) {
				MApplication.initializeAds(context, null);
		    	MyLog.debug("scheduleUpdateAdsPositions - initializeAds - onTick - ID : 1004 - "+MyTime.getFormatedTime("HH:mm:ss.SSS") + " ("+MyTime.getCurrentMs()+")");
			}
		});
		
	}
	
	public static void putListener(String idService, ListenerOnServiceTick listener) {
		MyLog.error("putListener dorrovio idService="+idService+" - listener="+listener);
		// HashMap.put replaces any listener already stored for the same id, so calling
		// createListeners twice still leaves one listener per id.
		LISTENERS.put(idService, listener);
		MyLog.error("putListener LISTENERS="+LISTENERS);
	}
	
	/**
	 * Prevent push notifications and local notifications to disturb users outside 8:00 - 22:59
	 */
	public static boolean isCanDisturbUser() {
		Calendar calNow = Calendar.getInstance();
		int hourNow = calNow.get(Calendar.HOUR_OF_DAY);
		// Hours 8 through 22 pass, so 22:59 is allowed but 23:00 and 7:59 are not. The hour comes
		// from Calendar.getInstance(), so it follows the device's default time zone.
		return(hourNow>=8&&hourNow<=22);
	}
	
	public static void checkPushNotifications(Context context) {
		MyLog.debug("checkPushNotificationsService creation - ID=1001 - repeatMs="+(MyServices.CHECK_PUSH_NOTIFICATIONS_MINUTES) +" - "+MyTime.getFormatedTime("HH:mm:ss.SSS") + " ("+MyTime.getCurrentMs()+")");
		switch (SERVICE_TYPE_TO_USE) {
		case WORKER:
			// Push checks and the two update jobs use startPeriodicNetworkService, while local
			// checks use startPeriodicService, which takes an extra argument.
			WorkerService.startPeriodicNetworkService("1001", null, MyServices.CHECK_PUSH_NOTIFICATIONS_MINUTES);
			break;
		case INTENT_OLD:
			MyIntentServices.checkPushNotifications(context);
			break;
		case JOB_INTENT:
			MyJobServices.checkPushNotifications(context);
			break;
		}
	}

	public static void checkLocalNotification(Context context) {
		MyLog.debug("checkLocalNotificationService creation - "+MyTime.getFormatedTime("HH:mm:ss.SSS") + " ("+MyTime.getCurrentMs()+")");
		switch (SERVICE_TYPE_TO_USE) {
		case WORKER:
			WorkerService.startPeriodicService("1002", null, null, MyServices.CHECK_LOCAL_NOTIFICATION_MINUTES);
			break;
		case INTENT_OLD:
			MyIntentServices.checkLocalNotification(context);
			break;
		case JOB_INTENT:
			MyJobServices.checkLocalNotification(context);
			break;
		}
	}

	public static void updateUserDaily(Context context) {
		MyLog.debug("updateUser creation - "+MyTime.getFormatedTime("HH:mm:ss.SSS") + " ("+MyTime.getCurrentMs()+")");
		switch (SERVICE_TYPE_TO_USE) {
		case WORKER:
			WorkerService.startPeriodicNetworkService("1003", null, MyServices.UPDATE_USER_MINUTES);
			break;
		case INTENT_OLD:
			MyIntentServices.updateUserDaily(context);
			break;
		case JOB_INTENT:
			MyJobServices.updateUserDaily(context);
			break;
		}
	}

	public static void updateAdsPositionsDaily(Context context) {
		MyLog.debug("updateAdsPositionsDaily creation - "+MyTime.getFormatedTime("HH:mm:ss.SSS") + " ("+MyTime.getCurrentMs()+")");
		switch (SERVICE_TYPE_TO_USE) {
		case WORKER:
			WorkerService.startPeriodicNetworkService("1004", null, MyServices.UPDATE_ADS_POSITIONS_MINUTES);
			break;
		case INTENT_OLD:
			MyIntentServices.updateAdsPositionsDaily(context);
			break;
		case JOB_INTENT:
			MyJobServices.updateAdsPositionsDaily(context);
			break;
		}
	}

	public static ListenerOnServiceTick getListener(String idIntent) {
		// Returns null for an id that was never registered, for example before createListeners has
		// run.
		return LISTENERS.get(idIntent);
	}

	public static SecurePreferences getServicesPrefs(Context context) {
		// The store is created once and cached in a static field; later calls ignore the context
		// passed in.
		if(SERVICES_PREFS==null){
			SERVICES_PREFS = new SecurePreferences(context, "scheduledServices", Encrypt.getDefaultBasicKey(context), true);
		}
		return SERVICES_PREFS;
	}

	public static boolean isServiceActive(Context context, ServicesType serviceType) {
		switch (serviceType) {
		case PUSH_NOTIF:
			// A missing key reads as false, so OnBootReceiver does not reschedule a job that was
			// never marked active.
			return getServicesPrefs(context).getBoolean("pushNotif", false);
		case LOCAL_NOTIF:
			return getServicesPrefs(context).getBoolean("localNotif", false);
		case UPDATE_USER:
			return getServicesPrefs(context).getBoolean("updateUser", false);
		case UPDATE_ADS_POSITIONS:
			return getServicesPrefs(context).getBoolean("updateAdsPositions", false);
		}
		return false;
	}
	
	public static void setServiceActive(Context context, ServicesType serviceType, boolean active) {
		switch (serviceType) {
		case PUSH_NOTIF:
			// Writes under the same keys that isServiceActive reads, one key per ServicesType.
			getServicesPrefs(context).putBoolean("pushNotif", active);
			break;
		case LOCAL_NOTIF:
			getServicesPrefs(context).putBoolean("localNotif", active);
			break;
		case UPDATE_USER:
			getServicesPrefs(context).putBoolean("updateUser", active);
			break;
		case UPDATE_ADS_POSITIONS:
			getServicesPrefs(context).putBoolean("updateAdsPositions", active);
			break;
		}
	}
	
}
