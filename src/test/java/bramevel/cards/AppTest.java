/*
 * Base for the app's Robolectric tests. Before each test it records the mutable public statics of
 * AdsToolsValues once and gives the device a fixed id. Before and after each test it empties or
 * nulls a fixed list of static fields by reflection, then writes the recorded values back, so no
 * test sees state left by another. waitFor lets background work finish by draining the main looper
 * until a condition holds or about 30 seconds pass.
 */
package bramevel.cards;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import dorrovio.android.libgdx.core.ads.AdsToolsValues;

/**
 * Robolectric plays the device: it sets the device id, and between tests clears the library's
 * singletons, which keep the context of the test that made them, and AdsToolsValues' defaults.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Each pair is a class name and one of its static fields; a class appears once per field to
	 * reset.
	 */
	private static final String[][] SINGLETONS = {
			{"dorrovio.android.libgdx.core.ads.AdsToolsValues", "adsToolsValue"},
			{"dorrovio.android.libgdx.core.ads.AdsTimer", "adTimerInstance"},
			{"dorrovio.android.libgdx.core.net.CheckAppInfos", "INSTANCE"},
			{"dorrovio.android.autopromotion.AutoPromotionTools", "INSTANCE"},
			{"dorrovio.android.autopromotion.SimilarAppTools", "INSTANCE"},
			{"dorrovio.android.autopromotion.AutoPromotionAndSimilarAppActivity", "INSTANCE"},
			{"dorrovio.android.user.HasReviewed", "mInstance"},
			{"dorrovio.android.objects.Notif", "NOTIFICATION_PREFS"},
			{"dorrovio.android.service.MyServices", "SERVICES_PREFS"},
			{"dorrovio.android.app.MApplication", "mUserGamer"},
			{"dorrovio.android.libgdx.core.crypt.SecurePreferences", "SECURE_PREFS"},
			{"dorrovio.android.activities.NavigationHelper", "activities"},
			{"dorrovio.android.autopromotion.AutoPromotionAndSimilarAppActivity", "mAutoPromotionAppInfos"},
			{"dorrovio.android.googlegms.Analytics", "mContext"},
			{"dorrovio.android.googlegms.Analytics", "mAppTracker"},
			{"dorrovio.android.googlegms.Analytics", "mAutoPromotionTracker"},
			{"dorrovio.android.googlegms.Analytics", "mSimilarAppsTracker"},
			{"dorrovio.android.googlegms.Analytics", "mNotificationsTracker"},
			{"androidx.work.impl.WorkManagerImpl", "sDefaultInstance"},
	};

	/** AdsToolsValues' static defaults, which its setters overwrite with the server's values. */
	private static final Map<Field, Object> ADS_DEFAULTS = new HashMap<>();

	@Before
	public void setDeviceId() throws Exception {
		// Filled only while the map is empty, that is on the first test, so every later test
		// restores the values read then; final fields are left out since Field.set cannot write
		// them back.
		if (ADS_DEFAULTS.isEmpty())
			for (Field field : AdsToolsValues.class.getFields())
				if (!Modifier.isFinal(field.getModifiers()))
					ADS_DEFAULTS.put(field, field.get(null));
		// Fixes ANDROID_ID so code reading the device id gets the same value in every test.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
	}

	/**
	 * Runs both before and after each test, so a test starts from reset statics and leaves none
	 * behind.
	 */
	@Before
	@After
	public void clearSingletons() throws Exception {
		for (String[] singleton : SINGLETONS) {
			// If a listed class or field does not exist, forName or getDeclaredField throws and
			// every test fails.
			Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			// Lets the loop read and write fields that are not public.
			field.setAccessible(true);
			// A Map is emptied in place, which works even where the field itself cannot be
			// reassigned; any other value is set to null.
			if (field.get(null) instanceof Map)
				((Map<?, ?>) field.get(null)).clear();
			else
				field.set(null, null);
		}
		// Runs after the singleton reset and puts back defaults that setters such as
		// setInterstitialFrequence changed during a test.
		for (Map.Entry<Field, Object> entry : ADS_DEFAULTS.entrySet())
			entry.getKey().set(null, entry.getValue());
	}

	/** Runs the main looper until the condition holds, while the app's threads talk to the server. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 600 rounds 50 ms apart, about 30 seconds; it returns without failing when time
		// runs out, so callers assert afterwards. A condition that holds after 2 seconds ends it
		// after about 40 rounds.
		for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			// Runs the work other threads posted to the main looper, which the condition may
			// depend on.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
