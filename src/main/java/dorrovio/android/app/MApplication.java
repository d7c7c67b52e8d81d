/*
 * Keeps process-wide static state: the application context, a NavigationHelper and a cached
 * UserGamer. onCreate calls initializeMApplication, which stores the context and helper, cancels a
 * recorded progress notification and schedules four background services, then creates the global
 * notification channel. Callers elsewhere then reach the context, the helper and the current user
 * through the static getters. getAppContext returns null until initializeMApplication has run.
 */
package dorrovio.android.app;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;

import dorrovio.android.activities.NavigationHelper;
import dorrovio.android.libgdx.core.ads.AdsTools;
import dorrovio.android.libgdx.core.ads.listeners.ListenerAdsAllInfos;
import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.libgdx.core.user.User;
import dorrovio.android.libgdx.core.user.UserGamer;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.net.InternetTools;
import dorrovio.android.objects.Notif;
import dorrovio.android.service.MyServices;

public class MApplication extends Application {

    protected static Context mAppContext;
    protected static NavigationHelper mNavigationHelper;
    protected static UserGamer mUserGamer;
    /**
     * While false, sendAccount neither sends nor schedules anything.
     */
    private static boolean SEND_PROFILE_ACTIVE = false;

    public static boolean SESSIONS_TIME_REGISTER = true;

    public static Context getAppContext() {
        return mAppContext;
    }

    /**
     * The cached user is rebuilt only when its id differs from the stored current id, or when
     * nothing is cached. For example, cached id 3 with current id 5 builds a new UserGamer for 5,
     * while a second call for 5 reuses it. Synchronized so that two threads can't replace the
     * cache at the same time.
     */
    public synchronized static UserGamer getCurrentUser(Context mContext) {

        int id = User.getCurrentUserId(mContext);

        if (mUserGamer != null) {
            if (mUserGamer.id != id) {
                mUserGamer = new UserGamer(mContext, id);
            }
        } else {
            mUserGamer = new UserGamer(mContext, id);
        }

        MyLog.debug("mUserGamer.id=" + mUserGamer.id + " id=" + id);
        return mUserGamer;
    }

    public static NavigationHelper getNavigationHelper() {

        // Lazy fallback for callers that run before initializeMApplication has set the helper.
        if (mNavigationHelper == null) {
            mNavigationHelper = new NavigationHelper(getAppContext());
        }
        return mNavigationHelper;
    }


    public static void initializeAds(Context mContext, ListenerAdsAllInfos listenerAdsAllInfos) {
        AdsTools.getAllAdsPositions(mContext, listenerAdsAllInfos);
    }

    public static void initializeMApplication(Application application) {

        mAppContext = application.getApplicationContext();
        mNavigationHelper = new NavigationHelper(application);
        // A value above -1 is taken as a notification id and cancelled; -1 means none is recorded.
        if (Notif.getNotificationProgressLaunched(application) > -1) {
            Notif.cancelNotification(application, Notif.getNotificationProgressLaunched(application));
        }
        MyServices.createListeners();
        // Schedules the services once and marks them active, so that OnBootReceiver restarts them.
        MyServices.checkPushNotifications(application);
        MyServices.setServiceActive(application, MyServices.ServicesType.PUSH_NOTIF, true);
        MyServices.checkLocalNotification(application);
        MyServices.setServiceActive(application, MyServices.ServicesType.LOCAL_NOTIF, true);
        MyServices.updateUserDaily(application);
        MyServices.setServiceActive(application, MyServices.ServicesType.UPDATE_USER, true);
        MyServices.updateAdsPositionsDaily(application);
        MyServices.setServiceActive(application, MyServices.ServicesType.UPDATE_ADS_POSITIONS, true);
    }

    /**
     * Sends now when a connection is available and otherwise leaves the send to AccountTools'
     * scheduler, so the parameters are not sent on the offline path.
     */
    public static void sendAccount(Context mContext, HashMap<String, String> params) {


        if (SEND_PROFILE_ACTIVE) {
            InternetTools netTools = new InternetTools(mContext);
            if (netTools.isConnected()) {
                AccountTools.send(mContext, params, null);
            } else {
                AccountTools.scheduleSendAccount(mContext);
            }
        }


    }

    @Override
    public void onCreate() {
        super.onCreate();
        MyLog.debug(" constructor created " + MyTime.getFormatedTime("HH:mm:ss"));
        initializeMApplication(this);

        // The channel must exist before notifications posted to "global_channel" can appear on
        // newer Android releases; creating it again with the same id is harmless.
        Notif.createNotificationChannel(this, "global_channel", "Global notifications", "Global notifications from this app");

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        MyLog.debug("=========== MApplication - onTerminate()");

    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        MyLog.debug("=========== MApplication - onLowMemory()");

    }

}
