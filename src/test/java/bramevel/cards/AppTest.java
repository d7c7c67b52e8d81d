package bramevel.cards;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dorrovio.android.libgdx.core.crypt.SecurePreferences;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Robolectric plays the device: it sets the device id, and between tests clears the library's
 * singletons, which keep the context of the test that made them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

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
	};

	@Before
	public void setDeviceId() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
	}

	@Before
	@After
	public void clearSingletons() throws Exception {
		for (String[] singleton : SINGLETONS) {
			Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		SecurePreferences.SECURE_PREFS.clear();
	}

	/** Runs the main looper until the condition holds, while the app's threads talk to the server. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
