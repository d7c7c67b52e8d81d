/*
 * Sends Google Analytics events through four lazily built trackers: one for the app and one each
 * for auto-promotion, similar apps and notifications. The first send call stores its context in
 * the static mContext, which the send methods never replace; trackers stay null until it is set,
 * and sendEvent drops hits for a null tracker. The app tracker's id is ID_ANALYTICS_APP when that
 * is set, otherwise a lookup of the package name in a static table; the other three use ids fixed
 * in the static block. startReport and stopReport pass activity start and stop to the
 * GoogleAnalytics instance.
 */
package dorrovio.android.googlegms;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import dorrovio.android.libgdx.core.utils.MyLog;

//=======================================================================
public class Analytics {

	//Ids
	public static Context mContext;
	/**
	 * Read only when the app tracker is built, and the tracker is built once, so only a value set
	 * before the first getAppTracker call takes effect.
	 */
	public static String ID_ANALYTICS_APP;
	public static String ID_ANALYTICS_AUTO_PROMOTION;
	public static String ID_ANALYTICS_NOTIFICATIONS;
	public static String ID_ANALYTICS_SIMILAR_APPS;
	/**
	 * Maps a package name to an app tracker id; it is consulted only when ID_ANALYTICS_APP is
	 * null.
	 */
	private static final HashMap<String, String> IDS_ANALYTICS_APPS;

	static {
		IDS_ANALYTICS_APPS = new HashMap<String, String>() {
			// The double-brace initializer creates an anonymous HashMap subclass, which is
			// Serializable and so declares its own serialVersionUID.
			private static final long serialVersionUID = 1L;
			{
				put("bramevel.calculmental", "UA-XXXXXXXX-1");
				put("com.drgames.canyonsmash", "UA-XXXXXXXX-11");
				put("com.drgames.ghostman.smove", "UA-XXXXXXXX-14");
				put("com.drgames.orbit.jumper", "UA-XXXXXXXX-12");
				put("com.drgames.smove", "UA-XXXXXXXX-13");
				put("com.bramevel.goup", "UA-XXXXXXXX-6");
				put("com.sdev.freemastermind", "UA-XXXXXXXX-4");
				put("com.sdev.puissance4", "UA-XXXXXXXX-10");
				put("com.sampledev.hundredballs", "UA-XXXXXXXX-5");
				put("com.sampledev.makethemjump", "UA-XXXXXXXX-8");
				put("com.sampledev.squaro", "UA-XXXXXXXX-7");
				put("com.sampleteam.dodgetheseballs", "UA-XXXXXXXX-9");
				put("bramevel.calculmental", "UA-XXXXXXXX-1");
				put("bramevel.epiano", "UA-XXXXXXXX-2");
				put("bramevel.savemybitcoin", "UA-XXXXXXXX-3");

				put("bramevel.calculsoldes", "UA-YYYYYYYY-3");
				put("bramevel.cards", "UA-YYYYYYYY-13");
				put("bramevel.decibel", "UA-YYYYYYYY-7");
				put("bramevel.dice", "UA-YYYYYYYY-10");
				put("bramevel.flappypig", "UA-YYYYYYYY-15");
				put("bramevel.flashlight", "UA-YYYYYYYY-8");
				put("bramevel.flappypig", "UA-YYYYYYYY-7");
			}};
		// Assigned in the static initializer, before any tracker can be built; the fields are not
		// final, so reassigning one before its tracker's first use would change that tracker's id.
		ID_ANALYTICS_NOTIFICATIONS = "UA-ZZZZZZZZ-3";
		ID_ANALYTICS_SIMILAR_APPS = "UA-ZZZZZZZZ-1";
		ID_ANALYTICS_AUTO_PROMOTION = "UA-ZZZZZZZZ-2";
	}
	
	//Singleton
	private static Tracker mAppTracker = null;
	private static Tracker mAutoPromotionTracker = null;
	private static Tracker mSimilarAppsTracker = null;
	private static Tracker mNotificationsTracker = null;

    /**
     * Builds the tracker once under the class lock and returns the same one afterwards, ignoring
     * later changes to the id or the context; it returns null while mContext is null. Unlike the
     * other three, it also turns on automatic activity tracking. All four use 100% sampling,
     * exception reporting and setSessionTimeout(-1).
     */
    public static synchronized Tracker getAppTracker() {
        if (mAppTracker == null && mContext != null) {
			MyLog.debug("========== Analytics.java - getAppTracker");
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);
            mAppTracker = analytics.newTracker(ID_ANALYTICS_APP != null ? ID_ANALYTICS_APP : IDS_ANALYTICS_APPS.get(mContext.getPackageName()));
            mAppTracker.enableAutoActivityTracking(true);
            mAppTracker.setSampleRate(100);
            mAppTracker.enableExceptionReporting(true);
			mAppTracker.setSessionTimeout(-1);
		}
        return mAppTracker; 
    }
    /**
     * Same lazy, synchronized pattern as getAppTracker, but with a fixed id and no automatic
     * activity tracking.
     */
    private static synchronized Tracker getAutoPromotionTracker() {
        if (mAutoPromotionTracker == null && mContext != null) {
			MyLog.debug("========== Analytics.java - getAutoPromotionTracker");
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);
            mAutoPromotionTracker = analytics.newTracker(ID_ANALYTICS_AUTO_PROMOTION);
            mAutoPromotionTracker.setSampleRate(100);
            mAutoPromotionTracker.enableExceptionReporting(true);
            mAutoPromotionTracker.setSessionTimeout(-1);
		}
        return mAutoPromotionTracker; 
    }

    private static synchronized Tracker getSimilarAppsTracker() {
        if (mSimilarAppsTracker == null && mContext != null) {
			MyLog.debug("========== Analytics.java - getSimilarAppsTracker");
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);
            mSimilarAppsTracker = analytics.newTracker(ID_ANALYTICS_SIMILAR_APPS);
            mSimilarAppsTracker.setSampleRate(100);
            mSimilarAppsTracker.enableExceptionReporting(true);
            mSimilarAppsTracker.setSessionTimeout(-1);
		}
        return mSimilarAppsTracker; 
    }
    private static synchronized Tracker getNotificationsTracker() {
        if (mNotificationsTracker == null && mContext != null) {
			MyLog.debug("========== Analytics.java - getAutoPromotionTracker");
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);
            mNotificationsTracker = analytics.newTracker(ID_ANALYTICS_NOTIFICATIONS);
            mNotificationsTracker.setSampleRate(100);
            mNotificationsTracker.enableExceptionReporting(true);
            mNotificationsTracker.setSessionTimeout(-1);
		}
        return mNotificationsTracker; 
    }

    public static void sendNotificationsEvent(Context context, String action, String label, Long value) {
    	// Only the first context seen is stored; later calls with other contexts reuse it,
    	// including its package name as the event category.
    	if(mContext == null) mContext = context;
		MyLog.debug("notifications event");
		
    	sendEvent(getNotificationsTracker(),mContext.getPackageName(),action, label, value);
    }
    public static void sendSimilarAppsEvent(Context context, String action, String label, Long value) {
    	if(mContext == null) mContext = context;
		MyLog.debug("similarapps event");
    	sendEvent(getSimilarAppsTracker(),mContext.getPackageName(),action, label, value);
    }
    /**
     * Unlike the other senders, this takes its category from the caller rather than from the
     * stored package name.
     */
    public static void sendAppEvent(Context context, String category, String action, String label, Long value) {
    	if(mContext == null) mContext = context;
		MyLog.debug("app event");
    	sendEvent(getAppTracker(), category, action, label, value);
    }
    public static void sendAutoPromotionEvent(Context context, String action, String label, Long value) {
    	if(mContext == null) mContext = context;
		MyLog.debug( "autopromotion event");
    	sendEvent(getAutoPromotionTracker(),mContext.getPackageName(),action, label, value);
    }
    /**
     * The category is always set, while action, label and value are added only when non-null; a
     * null tracker sends nothing, and any exception is logged rather than thrown.
     */
    public static void sendEvent(Tracker tracker, String category, String action, String label, Long value) {
		try {
			if (tracker != null) {
				MyLog.debug("========== Analytics.java - Event sent : " + category + " - " + action + " - " + label);
				HitBuilders.EventBuilder events = new HitBuilders.EventBuilder();
				events.setCategory(category);
				if(action != null) events.setAction(action);
				if(label != null) events.setLabel(label);
				if(value != null)  events.setValue(value);
				tracker.send(events.build());
			}
		}catch(Exception e) {MyLog.error("========== Analytics.java - Error sendEvent - sent : " + category + " - " + action + " - " + label+"\nError : "+e.toString());}
    }
    
	/**
	 * Uses the given activity directly and does not depend on mContext.
	 */
	public static void startReport(Activity activity) {
		MyLog.debug("========== Analytics.java - startReport");
		GoogleAnalytics.getInstance(activity).reportActivityStart(activity);
	}
	public static void stopReport(Activity activity) {
		MyLog.debug("========== Analytics.java - stopReport");
		GoogleAnalytics.getInstance(activity).reportActivityStop(activity);
	}
}
