/*
 * Debug logging helper that writes to Android's Log with a tag built from the caller's class,
 * method and line, read from the current thread's stack trace. Each entry point first resolves the
 * calling class's simple name and checks it against DISPLAY_LOG through isLogActive, returning
 * silently when that class is switched off. The static flags DISABLE_TAG, FORCE_ALL_LOG_IN_ERROR
 * and logOnAlertBox are shared by every call and change the message format, the level and whether
 * a dialog is shown. debug, info, error and warning all route through log2, whose frame index
 * depends on exactly one wrapper level between it and the real caller.
 */
package dorrovio.android.libgdx.core.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import dorrovio.android.activities.FunctionsActivity;
import dorrovio.android.activities.MBaseGameActivity;
import dorrovio.android.activities.NavigationHelper;
import dorrovio.android.app.MApplication;
import dorrovio.android.crypt.AESCrypt;
import dorrovio.android.googlegms.Analytics;
import dorrovio.android.libgdx.core.ads.AdsTimer;
import dorrovio.android.libgdx.core.ads.AdsTools;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.ads.admob.AdViewNew;
import dorrovio.android.libgdx.core.ads.admob.InterstitialNew;
import dorrovio.android.libgdx.core.ads.admob.ids.AdsChangeId;
import dorrovio.android.libgdx.core.crypt.Hash;
import dorrovio.android.libgdx.core.crypt.SecurePreferences;
import dorrovio.android.libgdx.core.net.CheckAppInfos;
import dorrovio.android.libgdx.core.net.HttpRequestHelper;
import dorrovio.android.libgdx.core.net.JsonHelper;
import dorrovio.android.libgdx.core.net.SSL;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.libgdx.core.user.UserGamer;
import dorrovio.android.net.PushNotification;
import dorrovio.android.objects.AlertBox;
import dorrovio.android.objects.TimerNew;
import dorrovio.android.service.base.MyJobIntentService;
import dorrovio.android.sounds.Beep;
import dorrovio.android.themes.ThemesNew;
import dorrovio.android.utils.UiThreadTools;
import dorrovio.android.views.ImageTools;

public class MyLog {

	/**
	 * Use MyLog in debug when log is needed
	 */
	 
	public static final HashMap<String, Boolean> DISPLAY_LOG = new HashMap<String, Boolean>() {
		{
			// Keys are simple class names, so two classes with the same simple name in different
			// packages share one switch; a class absent from the map logs by default, and
			// displayLog can add or change an entry at runtime.
			put(HttpRequestHelper.class.getSimpleName(), false);
			put(PushNotification.class.getSimpleName(), false);
			put(JsonHelper.class.getSimpleName(), false);
			put(SecurePreferences.class.getSimpleName(), false);
			put(AESCrypt.class.getSimpleName(), false);
			put(Hash.class.getSimpleName(), false);
			put(Analytics.class.getSimpleName(), false);
			put(CheckAppInfos.class.getSimpleName(), false);
			put(NavigationHelper.class.getSimpleName(), false);
			put(MApplication.class.getSimpleName(), false);
			put(FunctionsActivity.class.getSimpleName(), true);
			put(ThemesNew.class.getSimpleName(), false);
			put(MBaseGameActivity.class.getSimpleName(), true);
			put(AlertBox.class.getSimpleName(), true);
			put(InterstitialNew.class.getSimpleName(), false);
			put(AdViewNew.class.getSimpleName(), false);
			put(AdsTimer.class.getSimpleName(), false);
			put(AdsTools.class.getSimpleName(), false);
			put(AdsToolsValues.class.getSimpleName(), false);
			put(AdsChangeId.class.getSimpleName(), false);
			put(ImageTools.class.getSimpleName(), false);
			put(SSL.class.getSimpleName(), true);
			put(AccountTools.class.getSimpleName(), false);
			put(UserGamer.class.getSimpleName(), false);
			put(MyJobIntentService.class.getSimpleName(), false);
			put(Beep.class.getSimpleName(), false);
			put(TimerNew.class.getSimpleName(), false);
		}
	};

	// ==========================================================

	public static boolean DISABLE_TAG = true; // change this to true to has only
												// "=== log=yourmessage"

	public static boolean FORCE_ALL_LOG_IN_ERROR = false;	// has to be false normally 

	/**
	 * Only log(Context, String) reads this flag; when it is true the message is also shown in an
	 * alert box, which needs the context to be an Activity.
	 */
	public static boolean logOnAlertBox = false;	// put to true for trace on alertbox
	
	// ==========================================================
	
	
	public enum Type {
		/**
		 * Each constant selects one android.util.Log method: ERROR uses Log.e, INFO Log.i, DEBUG
		 * Log.d, VERBOSE Log.v and WARN Log.w.
		 */
		ERROR, INFO, DEBUG, VERBOSE, WARN
	}

	// ==========================================================

	public static void debug(String message) {
		log2(Type.DEBUG, message);
	}

	public static void displayLog(Class<?> className, boolean displayAndroidLog){
		// Takes effect for later calls from that class and from its inner classes, because
		// isLogActive strips the $ suffix before the lookup.
		DISPLAY_LOG.put(className.getSimpleName(), displayAndroidLog);
	}

	public static void error(String message) {
		log2(Type.ERROR, message);
	}

	public static void info(String message) {
		log2(Type.INFO, message);
	}

	public static boolean isLogActive(String className) {
		// Inner and anonymous classes report names such as CheckAutoPromotion$1; cutting at the
		// first $ gives CheckAutoPromotion, so they follow their outer class's switch.
		if (className!=null && className.contains("$")) {
			className = className.substring(0, className.indexOf("$"));
		}
		// A missing key yields null and the class logs; a present key returns its stored Boolean.
		return DISPLAY_LOG.get(className) == null ? true : DISPLAY_LOG.get(className);
	}
	
	// ==========================================================

	public static void log(Type logType, String message) {
		// Only log(Type, String) and log2 apply this flag; log(Context, Type, String) keeps the
		// level it was given.
		if (FORCE_ALL_LOG_IN_ERROR)
			logType = Type.ERROR;
		try {
			// Index 3 is taken as the frame of the code that called this method directly; a
			// different call depth shifts which frame is reported.
			final StackTraceElement[] ste = Thread.currentThread().getStackTrace();
			// Keeps the text after the last dot, so dorrovio.android.net.CheckAutoPromotion$1
			// becomes CheckAutoPromotion$1; with no dot, lastIndexOf gives -1 and the whole name
			// is kept.
			final String className = ste[3].getClassName().substring(ste[3].getClassName().lastIndexOf(".") + 1, ste[3].getClassName()
					.length());

			if (!isLogActive(className)) return;


			final String methodName = ste[3].getMethodName();
			final String lineNb = ste[3].getLineNumber() + ")";


			// The tag carries the location, for example "Class: InternetTools, isConnected (l42)";
			// lineNb already ends with the closing parenthesis.
			final String TAG = "Class: " + className + ", " + methodName + " (l" + lineNb + ")";
			// With DISABLE_TAG the message only gets a short prefix, since the tag already names
			// the location; otherwise the location is repeated inside the message text.
			if (DISABLE_TAG)
				message = "=== log=" + message;
			else
				message = "========== " + "Class: " + className + ", " + methodName + " (l" + lineNb + ") - log=" + message;

			switch (logType) {
			case ERROR:
				Log.e(TAG, message);
				break;
			case INFO:

				Log.i(TAG, message);
				break;
			case DEBUG:

				Log.d(TAG, message);
				break;
			case VERBOSE:
				Log.v(TAG, message);
				break;
			case WARN:
				Log.w(TAG, message);
				break;
			}
		} catch (Exception e) {
			// Any failure, such as a stack shorter than the index used, is reported under a fixed
			// tag together with the original message, so the text is not lost.
			Log.e("Functions Log error", "Error : " + e.toString() + " - " + message);
		}

	}

	// stack index 4: the caller of debug/info/error/warning
	public static void log2(Type logType, String message) {

		if (FORCE_ALL_LOG_IN_ERROR)
			logType = Type.ERROR;
		try {
			final StackTraceElement[] ste = Thread.currentThread().getStackTrace();
			// Same lookup as log but one frame deeper; calling log2 directly instead of through a
			// single wrapper would report the caller's caller.
			final String className = ste[4].getClassName().substring(ste[4].getClassName().lastIndexOf(".") + 1, ste[4].getClassName().length());

            if (!isLogActive(className)) return;


			final String methodName = ste[4].getMethodName();
			final String lineNb = ste[4].getLineNumber() + ")";

			final String TAG = "Class: " + className + ", " + methodName + " (l" + lineNb + ")";
			if (DISABLE_TAG)
				message = "=== log=" + message;
			else
				message = "========== " + "Class: " + className + ", " + methodName + " (l" + lineNb + ") - log=" + message;
				switch (logType) {
				case ERROR:
					Log.e(TAG, message);
					break;
				case INFO:

					Log.i(TAG, message);
					break;
				case DEBUG:

					Log.d(TAG, message);
					break;
				case VERBOSE:
					Log.v(TAG, message);
					break;
				case WARN:
					Log.w(TAG, message);
					break;
				}
		} catch (Exception e) {
			Log.e("Functions Log error", "Error : " + e.toString() + " - " + message);
		}


	}

	public static void warning(String message) {
		log2(Type.WARN, message);
	}
	
	// ==========================================================

	public static void log(Context ctx, Type logType, String message) {

		try {
			final StackTraceElement[] ste = Thread.currentThread().getStackTrace();
			// Unlike the other overloads, the location is resolved before the isLogActive check,
			// and FORCE_ALL_LOG_IN_ERROR is not applied here.
			final String className = ste[3].getClassName().substring(ste[3].getClassName().lastIndexOf(".") + 1, ste[3].getClassName().length());
			final String methodName = ste[3].getMethodName();
			final String lineNb = ste[3].getLineNumber() + ")";

            if (!isLogActive(className)) return;


			final String TAG = "Class: " + className + ", " + methodName + " (l" + lineNb + ")";

			switch (logType) {
			case ERROR:
				Log.e(TAG, message);
				break;
			case INFO:

				Log.i(TAG, message);
				break;
			case DEBUG:

				Log.d(TAG, message);
				break;
			case VERBOSE:
				Log.v(TAG, message);
				break;
			case WARN:
				Log.w(TAG, message);
				break;
			}


			// Hands the built tag and message to log(ctx, String), which writes them again at
			// error level and shows them in an alert box when logOnAlertBox is set; its own stack
			// lookup lands on this method.
			log(ctx, "true TAG : " + TAG + "\nLOG : " + message);
		} catch (Exception e) {
			Log.e("MyLog.log(ctx,t,m)", "Error : " + e.toString() + " - " + message);
		}
	}

	public static void log(String message) {
		try {
			final StackTraceElement[] ste = Thread.currentThread().getStackTrace();
			final String className = ste[3].getClassName().substring(ste[3].getClassName().lastIndexOf(".") + 1, ste[3].getClassName().length());


            if (!isLogActive(className)) return;

			final String methodName = ste[3].getMethodName();
			final String lineNb = ste[3].getLineNumber() + ")";
			final String TAG = "Class: " + className + ", " + methodName + " (l" + lineNb + ")";
			// Always written at error level whatever the flags, with no prefix added to the
			// message.
			Log.e(TAG, message);
		} catch (Exception e) {
			Log.e("MyLog.log(m)", "Error: " + e.toString() + " - " + message);
		}

	}

	public static void log(Context ctx, String message) {
		try {
			final StackTraceElement[] ste = Thread.currentThread().getStackTrace();
			final String className = ste[3].getClassName().substring(ste[3].getClassName().lastIndexOf(".") + 1, ste[3].getClassName().length());

            if (!isLogActive(className)) return;


			final String methodName = ste[3].getMethodName();
			final String lineNb = ste[3].getLineNumber() + ")";
			final String TAG = "Class: " + className + ", " + methodName + " (l" + lineNb + ")";
			Log.e(TAG, message);

			if (logOnAlertBox && ctx != null) {
				// The cast needs ctx to be an Activity; any other Context throws
				// ClassCastException, which the catch below logs in place of showing the box.
				UiThreadTools.alertBoxSimple((Activity) ctx, "log", "ERROR INFOS : " + TAG + "\nLOG : " + message);
			}

		} catch (Exception e) {
			Log.e("MyLog.log(ctx,m)", "Error : " + e.toString() + " - " + message);
		}

	}

	

}
