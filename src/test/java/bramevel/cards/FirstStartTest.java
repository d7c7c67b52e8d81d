/*
 * Checks what MainCards does when it starts. The ads settings are fetched and cached, the update
 * check finds no newer version, and the user is sent and marked not new. Played time grows by each
 * resumed session. An install with a lower version code gets a mandatory update alert on each
 * resume. An update check that cannot reach the server reports an error. The first-time flags read
 * true once per key.
 */
package bramevel.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.ads.AdsTools;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.net.CheckAppInfos;
import dorrovio.android.libgdx.core.net.listeners.ListenerCheckUpdate;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.libgdx.core.user.UserGamer;

public class FirstStartTest extends CardsAppTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private boolean accountSent() {
		return AccountTools.getAccountPrefs(context).getBoolean("accountSent", false);
	}

	private static List<Dialog> updateAlerts() {
		// Update alerts are picked out by their positive button text, since other dialogs, such as
		// the deck choice, are shown too.
		return ShadowDialog.getShownDialogs().stream().filter(alert -> "Update".equals(((AlertDialog) alert).getButton(AlertDialog.BUTTON_POSITIVE).getText())).collect(Collectors.toList());
	}

	@Test
	public void firstStartFetchesTheAdsSettingsAndSendsTheUser() throws Exception {
		ActivityController<MainCards> controller = launch();
		shadowOf(Looper.getMainLooper()).idle();
		AtomicReference<HashMap<String, String>> cached = new AtomicReference<>();
		// The next line reads the result at once, so the listener has to be called before
		// getAllAdsPositions returns, from the settings the launch stored.
		AdsTools.getAllAdsPositions(context, cached::set);
		assertEquals("30", cached.get().get("adTimer"));
		assertEquals(30, AdsToolsValues.getInstance(context).getAdTimerTimeBetweenAds());
		assertEquals(1, CheckAppInfos.getInstance(context).getOnlineVersionCode());
		assertTrue(updateAlerts().isEmpty());
		assertFalse(MApplication.getCurrentUser(context).isNewUser());
		assertTrue(accountSent());

		// A send scheduled just before the activity is destroyed must still leave accountSent
		// true; waitFor gives the scheduled work time to run.
		AccountTools.scheduleSendAccount(context);
		controller.pause().stop().destroy();
		waitFor(this::accountSent);
		assertTrue(accountSent());
	}

	@Test
	public void timePlayedIsSummedPerSession() throws Exception {
		ActivityController<MainCards> controller = launch();
		UserGamer user = MApplication.getCurrentUser(context);
		controller.pause();
		// Starts from the total after the launch session, so each round measures only its own
		// session.
		long played = user.getTimePlayed();
		// Each of the two sessions lasts at least 200 ms. The time added at pause must be at least
		// the sleep and at most the wall time measured around resume and pause, so 200 to a few ms
		// more.
		for (int session = 0; session < 2; session++) {
			long start = System.currentTimeMillis();
			controller.resume();
			Thread.sleep(200);
			controller.pause();
			long added = user.getTimePlayed() - played;
			assertTrue(added + " ms", added >= 200 && added <= System.currentTimeMillis() - start);
			played += added;
		}
	}

	@Test
	public void anOlderInstallGetsTheMandatoryUpdateOnEveryResume() throws Exception {
		// Version code 0 is below the online version code of 1 that the first test reads, so an
		// update is needed.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo("bramevel.cards").versionCode = 0;
		ActivityController<MainCards> controller = launch();
		// The alert comes after the update check answers, so the test polls for it rather than
		// checking right after launch.
		waitFor(() -> !updateAlerts().isEmpty());
		AlertDialog update = (AlertDialog) updateAlerts().get(0);
		assertEquals("New version", ((TextView) update.findViewById(R.id.alertTitle)).getText());
		assertEquals("This version of Cards is out of date, please update it.", ((TextView) update.findViewById(android.R.id.message)).getText().toString());
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=bramevel.cards", nextStarted().getDataString());

		int alerts = updateAlerts().size();
		// Resuming again shows one more alert, which must be showing, so the update is offered on
		// every resume.
		controller.pause().resume();
		assertEquals(alerts + 1, updateAlerts().size());
		assertTrue(updateAlerts().get(alerts).isShowing());
	}

	@Test
	public void anUpdateCheckThatCannotReachTheServerEndsInAnError() throws Exception {
		AtomicReference<String> error = new AtomicReference<>();
		// The flag is turned off for this test only, and the finally block sets it back to true
		// for the tests that follow.
		Url.USE_DRGAMES_WEBSITE_SLL = false;
		try {
			new CheckAppInfos(context).checkUpdate(new ListenerCheckUpdate() {
				public void onNeedToUpdate(int versionCode, String message, boolean mandatory, String url, HashMap<String, String> infos) { error.set("update"); }
				public void onNoUpdateNeeded(HashMap<String, String> infos) { error.set("no update"); }
				public void onError(String e) { error.set(e); }
			});
			waitFor(() -> error.get() != null);
		} finally {
			Url.USE_DRGAMES_WEBSITE_SLL = true;
		}
		// The result is also the assert message, so an unexpected answer such as "no update" shows
		// in the failure.
		assertTrue(error.get(), error.get().startsWith("HttpRequestHelperNew error :"));
	}

	@Test
	public void isFirstTimeIsTrueOnlyOnTheFirstCallForEachKey() {
		// A key reads true on its first call and false on every later call; isFirstLaunch does the
		// same for its own key.
		assertTrue(AccountTools.isFirstTime(context, "firstGame"));
		assertFalse(AccountTools.isFirstTime(context, "firstGame"));
		assertFalse(AccountTools.isFirstTime(context, "firstGame"));
		assertTrue(AccountTools.isFirstLaunch(context));
		assertFalse(AccountTools.isFirstLaunch(context));
	}
}
