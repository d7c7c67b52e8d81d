/*
 * Base class for the library tests. It holds the application and its notification and alarm
 * services. After each test it restores the default time zone and the static settings and
 * listeners of the service classes. Its helpers set the local hour, build times for today, read
 * posted notifications and started services, and fetch the last Analytics hit by reflection.
 */
package dorrovio.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import bramevel.cards.AppTest;
import dorrovio.android.activities.InvisibleActivity;
import dorrovio.android.googlegms.Analytics;
import dorrovio.android.service.MyServices;
import dorrovio.android.service.OnBootReceiver;

public abstract class LibTest extends AppTest {

	/**
	 * Captured once when the class loads, so resetLibrary can undo atHour.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();
	protected final Application app = RuntimeEnvironment.getApplication();
	protected final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	protected final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	@After
	public void resetLibrary() {
		TimeZone.setDefault(ZONE);
		// These fields are static, so without this reset one test's values would reach the next.
		MyServices.SERVICE_TYPE_TO_USE = MyServices.ServicesClass.INTENT_OLD;
		MyServices.mListenerLocalNotif = null;
		OnBootReceiver.LISTENER = null;
		InvisibleActivity.LISTENER = null;
	}

	/** Moves the device's time zone so that the local time is now within hour h. */
	public static void atHour(int h) {
		// Example at 21:00 UTC: h = 3 gives floorMod(3 - 21, 24) = 6, and h = 17 gives 20, which
		// becomes -4. Offsets therefore stay between -11 and 12. Etc/GMT names use the inverted
		// sign, so +6 is "Etc/GMT-6".
		int offset = Math.floorMod(h - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY), 24);
		offset = offset > 12 ? offset - 24 : offset;
		TimeZone.setDefault(TimeZone.getTimeZone(offset == 0 ? "UTC" : "Etc/GMT" + (offset > 0 ? "-" : "+") + Math.abs(offset)));
	}

	/**
	 * Uses the current default time zone, so call it after atHour when both are used.
	 */
	public static long todayAt(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	public Notification posted(int id) {
		return shadowOf(nm).getNotification(id);
	}

	public static String extra(Notification n, String key) {
		CharSequence s = n.extras.getCharSequence(key);
		// Returns a String, or null when the extra is absent.
		return s == null ? null : s.toString();
	}

	/**
	 * Drains the queue of started services, so each intent is returned once. An intent without an
	 * "id" extra counts as 0.
	 */
	public List<Integer> startedServices() {
		List<Integer> ids = new ArrayList<>();
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			ids.add(i.getIntExtra("id", 0));
		return ids;
	}

	/** The last intent this service was started with, among those started since the last call. */
	public Intent startedService(int id) {
		// Keeps draining past a match, so a later call sees only services started after this one.
		Intent found = null;
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			found = i.getIntExtra("id", 0) == id ? i : found;
		return found;
	}

	/** The last hit sent to one of Analytics' trackers (mAppTracker, mNotificationsTracker...). */
	public static Map<String, String> lastHit(String tracker) throws Exception {
		java.lang.reflect.Field f = Analytics.class.getDeclaredField(tracker);
		f.setAccessible(true);
		// The tracker field is read with a null target, so it must be static.
		List<Map<String, String>> hits = ((Tracker) f.get(null)).getHits();
		// Throws if the tracker holds no hit.
		return hits.get(hits.size() - 1);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
