/*
 * Covers MyServices, which schedules the app's four background services under ids 1001 to 1004 and
 * holds, per id, the listener that each tick calls. The tests check scheduling at start and after
 * a reboot, the ads-settings listener (1004), the local-notification reminder listener (1002), and
 * the hour window in which the user may be disturbed.
 */
package dorrovio.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import bramevel.cards.R;
import dorrovio.android.LibTest;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.service.MyServices.ServicesType;
import dorrovio.android.service.base.MyIntentService;

public class MyServicesTest extends LibTest {

	/**
	 * Calls the registered listener for the id directly, bypassing the alarm and the hour check.
	 */
	private void tick(int id) {
		MyServices.getListener("" + id).onTick(app, null, id);
	}

	@Test
	public void appStartSchedulesTheFourServicesAndBootRestartsTheActiveOnes() {
		assertEquals(Arrays.asList(1001, 1002, 1003, 1004), startedServices());
		for (ServicesType type : ServicesType.values())
			assertTrue(MyServices.isServiceActive(app, type));

		List<Integer> startedBeforeHook = new ArrayList<>();
		// The list stays empty, which shows that nothing had been started when the boot hook ran.
		OnBootReceiver.LISTENER = (context, intent) -> startedBeforeHook.addAll(startedServices());
		// Switching off LOCAL_NOTIF (1002) keeps it out of the restart after boot.
		MyServices.setServiceActive(app, ServicesType.LOCAL_NOTIF, false);
		for (int id = 1001; id <= 1004; id++)
			MyIntentService.setScheduledTime(app, id, System.currentTimeMillis() + 3600000L); // next runs whose alarms a reboot removed
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(Arrays.asList(), startedBeforeHook);
		assertEquals(Arrays.asList(1001, 1003, 1004), startedServices());
	}

	@Test
	public void listenersRefreshTheAdsSettingsAndRemindTheUserToPlay() throws Exception {
		atHour(12);
		tick(1004);
		waitFor(() -> AdsToolsValues.getInstance(app).getAllAdsPositionsLastResultDate() > 0);
		// The refreshed ads settings set the reminder frequency to 3 days.
		assertEquals(3, AdsToolsValues.getInstance(app).getLocalNotificationDaysFrequence());

		tick(1002);
		// Last seen is recent, so no reminder is posted.
		assertNull(posted(0));
		// Four days is past the 3-day frequency, so a reminder is due unless notifications are
		// turned off in the settings.
		long fourDaysAgo = System.currentTimeMillis() - 4 * 86400000L;
		AccountTools.setLastSeen(app, fourDaysAgo);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.notifications_key), false).commit();
		tick(1002);
		assertNull(posted(0));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.notifications_key), true).commit();
		tick(1002);
		assertEquals(app.getString(R.string.nofitTitle), extra(posted(0), Notification.EXTRA_TITLE));
		// Posting the reminder also moves last seen forward.
		assertTrue(AccountTools.getLastSeen(app) > fourDaysAgo);

		nm.cancelAll();
		List<String> appNotifications = new ArrayList<>();
		// Once the app supplies its own local-notification listener, it is called instead of the
		// default notification being posted.
		MyServices.mListenerLocalNotif = () -> appNotifications.add("own");
		AccountTools.setLastSeen(app, fourDaysAgo);
		tick(1002);
		assertEquals(Arrays.asList("own"), appNotifications);
		assertNull(posted(0));
	}

	@Test
	public void userIsDisturbedOnlyFrom8To22() {
		for (int hour : new int[] {7, 8, 22, 23}) {
			atHour(hour);
			// Both ends of the window, 8 and 22, count as allowed.
			assertEquals(hour == 8 || hour == 22, MyServices.isCanDisturbUser());
		}
	}
}
