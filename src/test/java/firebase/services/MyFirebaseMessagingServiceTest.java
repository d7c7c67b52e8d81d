package firebase.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import dorrovio.android.LibTest;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.user.AccountTools;

public class MyFirebaseMessagingServiceTest extends LibTest {

	private void receive(String action) {
		Intent message = new Intent(app, MyFirebaseMessagingService.class).putExtra("from", "games-site").putExtra("action", action);
		Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
	}

	private boolean userSent() {
		return AccountTools.getAccountPrefs(app).getBoolean("accountSent", false);
	}

	@Test
	public void messagesRefreshTheAdsSettingsOrSendTheUser() throws Exception {
		receive(null);
		receive("unknown");
		assertFalse(userSent());
		assertEquals(0, AdsToolsValues.getInstance(app).getAllAdsPositionsLastResultDate());

		receive("updateUser");
		waitFor(this::userSent);
		assertTrue(userSent());
		receive("updateAdsPosition");
		waitFor(() -> AdsToolsValues.getInstance(app).getAllAdsPositionsLastResultDate() > 0);
		assertEquals(3, AdsToolsValues.getInstance(app).getInterstitialFrequence());
		assertTrue(AdsToolsValues.getInstance(app).isPushNotificationsActive());
	}
}
