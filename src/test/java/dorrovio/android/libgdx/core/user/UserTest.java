/*
 * Drives the user account through a launched MainCards activity, which creates the current user
 * and marks its account as sent. The test then writes the nickname, the ad-removal flags, the
 * counters and the last-seen time, stops the activity, and reads the values back through a new
 * UserGamer built on the same id. A second test calls AccountTools.send directly with a listener
 * that adds one string per callback. The first call succeeds; the second runs with the device id
 * cleared and fails, so the list holds both outcomes in order.
 */
package dorrovio.android.libgdx.core.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import bramevel.cards.AppTest;
import bramevel.cards.MainCards;
import dorrovio.android.activities.SettingsActivity;
import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.user.listeners.ListenerCreateOrUpdateUser;

public class UserTest extends AppTest {

	@Test
	public void userMadeAtStartKeepsSettingsStatsAndTimesAcrossSessions() throws Exception {
		// setup() takes the activity through create, start and resume, and that is what produces
		// the current user read on the next lines.
		ActivityController<MainCards> controller = Robolectric.buildActivity(MainCards.class).setup();
		MainCards app = controller.get();
		UserGamer user = MApplication.getCurrentUser(app);
		// Sending the account completes asynchronously, so the test waits for the flag before
		// asserting the state that depends on it.
		waitFor(() -> AccountTools.getAccountPrefs(app).getBoolean("accountSent", false));
		assertTrue(AccountTools.getAccountPrefs(app).getBoolean("accountSent", false));
		assertFalse(user.isNewUser());
		assertFalse(AccountTools.isFirstLaunch(app));

		user.setNickname("Bob");
		assertEquals("Bob", SettingsActivity.getNickname(app));
		assertEquals("Bob", PreferenceManager.getDefaultSharedPreferences(app).getString("nickname", null));
		// This one call must set both user-pref flags and the account-pref flag asserted below.
		user.setAdsRemoved(true);
		assertTrue(user.getUserPrefs().getBoolean("removeAdsForFree", false));
		assertTrue(user.getUserPrefs().getBoolean("removeAdsForUpdate", false));
		assertTrue(AccountTools.getAccountPrefs(app).getBoolean("removeAdsForFree", false));

		user.setValue(UserGamer.WINS, 5L);
		user.setValue(UserGamer.DEFEATS, 2L);
		user.setValue(UserGamer.COINS, 10L);
		user.setValue(UserGamer.HAS_PLAYED, true);
		// Resetting last-seen to 0 means the check after stop can only pass if stopping writes a
		// fresh timestamp.
		AccountTools.setLastSeen(app, 0);
		long played = user.getTimePlayed(), stopped = MyTime.getCurrentMs();
		// The 20 ms sleep guarantees that the play time counted up to pause/stop exceeds the value
		// read just before by at least 20.
		Thread.sleep(20);
		controller.pause().stop();
		assertTrue(user.getTimePlayed() >= played + 20);
		assertTrue(AccountTools.getLastSeen(app) >= stopped);

		// A new UserGamer on the same id must take the counters and nickname from storage, because
		// the live object is not involved.
		UserGamer again = new UserGamer(app, user.id);
		assertEquals(Arrays.asList(5L, 2L, 10L, false), Arrays.asList(again.wins, again.defeats, again.coins, again.getValue(UserGamer.HAS_PLAYED, true)));
		assertEquals("Bob", again.getNickname());
		// Id 1 starts with 0 coins, which shows that stored values belong to one user id.
		assertEquals(0, new UserGamer(app, 1).getCoins());
	}

	@Test
	public void accountSentToTheServerGivesTheUserIdOrAnErrorWithoutDeviceId() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The list is synchronized because the callbacks may arrive off the test thread.
		List<String> results = Collections.synchronizedList(new ArrayList<>());
		ListenerCreateOrUpdateUser listener = new ListenerCreateOrUpdateUser() {
			public void onUserCreated(String userId) { results.add("user " + userId); }
			public void onError(String error) { results.add("error " + error); }
		};
		HashMap<String, String> score = new HashMap<>();
		score.put("score", "12");
		AccountTools.send(context, score, listener);
		waitFor(() -> results.size() == 1);
		assertTrue(AccountTools.getAccountPrefs(context).getBoolean("accountSent", false));
		// With ANDROID_ID cleared, the next send must report an error, and its message is expected
		// to be the text "[]".
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		AccountTools.send(context, null, listener);
		waitFor(() -> results.size() == 2);
		assertEquals(Arrays.asList("user robolectric-device", "error []"), results);
		// The default here is true, so reading false proves that the failed send cleared the flag
		// rather than leaving it unset.
		assertFalse(AccountTools.getAccountPrefs(context).getBoolean("accountSent", true));
	}
}
