/*
 * Restores the recurring jobs after a reboot. It first hands the broadcast to an optional static
 * listener, then clears the stored times for ids 1001 to 1004. It then calls each MyServices
 * scheduling method whose active flag is set, so only jobs enabled earlier through
 * setServiceActive are restarted.
 */
package dorrovio.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.service.base.MyIntentService;
import dorrovio.android.service.listeners.ListenerOnBoot;

public class OnBootReceiver extends BroadcastReceiver{
	
	public static ListenerOnBoot LISTENER;

    @Override
    public void onReceive(Context context, Intent intent) {
    	MyLog.error("OnBootServicesReceiver onReceive() dorrovio");
    	

    	// The listener is an optional hook; rescheduling still happens when it is unset.
    	if(LISTENER!=null){
    		LISTENER.onBoot(context, intent);
    	}
    	
		// The alarms died with the reboot, so the next-run times that start() checks are forgotten.
		for (int id = 1001; id <= 1004; id++) {
			// This runs before the four scheduling calls below, so they start from a cleared
			// stored time.
			MyIntentService.setScheduledTime(context, id, 0);
		}

		// Each job's flag is checked separately, so any subset of the four jobs can be restored.
		if(MyServices.isServiceActive(context, MyServices.ServicesType.PUSH_NOTIF)) {
	    	MyServices.checkPushNotifications(context);
	    	MyLog.log("checkPushNotificationsService active");
		} else {
			MyLog.log("checkPushNotificationsService NO active");
		}
		
		if(MyServices.isServiceActive(context, MyServices.ServicesType.LOCAL_NOTIF)) {
			MyServices.checkLocalNotification(context);
	    	MyLog.log("checkLocalNotificationService active");
		} else {
			MyLog.log("checkPushNotificationsService NO active");
		}
		
		if(MyServices.isServiceActive(context, MyServices.ServicesType.UPDATE_USER)) {
			MyServices.updateUserDaily(context);
	    	MyLog.log("updateUserDaily active");
		} else {
			MyLog.log("updateUserDaily NO active");
		}
		
		if(MyServices.isServiceActive(context, MyServices.ServicesType.UPDATE_ADS_POSITIONS)) {
			MyServices.updateAdsPositionsDaily(context);
	    	MyLog.log("updateAdsPositionsDaily active");
		} else {
			MyLog.log("updateAdsPositionsDaily NO active");
		}
    }
}
