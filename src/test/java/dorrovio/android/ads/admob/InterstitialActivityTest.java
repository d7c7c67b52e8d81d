/*
 * Shows InterstitialActivity with an explicit ad id and without one. For each, it checks that the
 * activity closes, the display time is updated and a "notifInterstitial" hit is labelled with the
 * id used. A second test builds an interstitial on another thread and expects it unloaded until
 * the main looper runs.
 */
package dorrovio.android.ads.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;

import dorrovio.android.LibTest;
import dorrovio.android.libgdx.core.ads.AdsTimer;
import dorrovio.android.libgdx.core.ads.admob.InterstitialNew;
import dorrovio.android.libgdx.core.ads.admob.ids.AdsChangeId;

public class InterstitialActivityTest extends LibTest {

	/**
	 * idle() runs pending main-thread work. After that, the last display time must fall within the
	 * past 5 seconds and the latest similar-apps hit must carry the ad id.
	 */
	private void showAndClose(android.content.Intent intent, String adId) throws Exception {
		assertTrue(Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get().isFinishing());
		idle();
		assertTrue(AdsTimer.getInstance(app).getLastAdsDisplayedTime() > System.currentTimeMillis() - 5000);
		assertEquals("notifInterstitial", lastHit("mSimilarAppsTracker").get("action"));
		assertEquals(adId, lastHit("mSimilarAppsTracker").get("label"));
	}

	@Test
	public void showsTheInterstitialThenCloses() throws Exception {
		showAndClose(InterstitialActivity.getIntersitialIntent(app, "ca-app-pub-notif"), "ca-app-pub-notif");
		// A plain intent carries no id, so the expected label is the fallback from
		// AdsChangeId.getInterstitialId(null).
		showAndClose(new android.content.Intent(app, InterstitialActivity.class), AdsChangeId.getInterstitialId(null));
	}

	@Test
	public void anInterstitialMadeOffTheUiThreadIsNotLoadedUntilTheUiThreadBuildsIt() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AtomicReference<InterstitialNew> interstitial = new AtomicReference<>();
		AtomicReference<Object> loaded = new AtomicReference<>();
		// Any RuntimeException is stored in loaded rather than lost on the thread, so the
		// assertion below reports it as a mismatch.
		Thread game = new Thread(() -> {
			try {
				interstitial.set(new InterstitialNew(activity, false, "ca-app-pub-game"));
				loaded.set(interstitial.get().isLoaded());
			} catch (RuntimeException e) {
				loaded.set(e);
			}
		});
		game.start();
		game.join();
		// False right after construction. The load only happens once idle() runs the main-thread
		// work.
		assertEquals(false, loaded.get());
		idle();
		assertTrue(interstitial.get().isLoaded());
	}
}
