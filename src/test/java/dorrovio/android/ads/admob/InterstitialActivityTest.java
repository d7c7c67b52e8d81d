package dorrovio.android.ads.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import dorrovio.android.LibTest;
import dorrovio.android.libgdx.core.ads.AdsTimer;
import dorrovio.android.libgdx.core.ads.admob.ids.AdsChangeId;

public class InterstitialActivityTest extends LibTest {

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
		showAndClose(new android.content.Intent(app, InterstitialActivity.class), AdsChangeId.getInterstitialId(null));
	}
}
