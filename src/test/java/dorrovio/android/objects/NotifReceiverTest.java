/*
 * Checks what dismissing a notification does. The dismiss helper posts a Notif, fires its delete
 * PendingIntent, idles, and returns the next activity started. Dismissing with a class, a URL or a
 * package name opens that target and removes the notification. An interstitial id in the data
 * opens InterstitialActivity and leaves the notification posted. An empty target, or no target at
 * all, opens nothing.
 */
package dorrovio.android.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

import org.junit.Test;

import bramevel.cards.MainCards;
import dorrovio.android.LibTest;
import dorrovio.android.ads.admob.InterstitialActivity;

public class NotifReceiverTest extends LibTest {

	private Intent dismiss(int id, Object classOrUrl, HashMap<String, String> data) throws Exception {
		Notif notif = new Notif(app, "news", null, "Title", "Text");
		// setDeleteIntent is skipped only when both arguments are null, which is the case where no
		// delete target is set.
		if (classOrUrl != null || data != null)
			notif.setDeleteIntent(classOrUrl, data);
		notif.show(id);
		posted(id).deleteIntent.send();
		idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void dismissCancelsAndOpensTheClassUrlPackageOrInterstitial() throws Exception {
		HashMap<String, String> data = new HashMap<>();
		data.put("from", "dismiss");
		Intent opened = dismiss(1, MainCards.class, data);
		assertNull(posted(1));
		assertEquals(MainCards.class.getName(), opened.getComponent().getClassName());
		// The activity is started from a notification rather than from an activity, so the
		// NEW_TASK flag must be set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		assertEquals(Uri.parse("https://games-site.example/"), dismiss(2, "https://games-site.example/", null).getData());
		assertNull(posted(2));
		assertEquals(MainCards.class.getName(), dismiss(3, "bramevel.cards", null).getComponent().getClassName());

		HashMap<String, String> ad = new HashMap<>();
		ad.put("interstitialId", "ca-app-pub-notif");
		opened = dismiss(4, null, ad);
		assertEquals(InterstitialActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("ca-app-pub-notif", opened.getStringExtra("interstitialId"));
		// Unlike the other cases, the interstitial leaves notification 4 in place.
		assertNotNull(posted(4));

		assertNull(dismiss(5, "", null));
		assertNull(posted(5));
		assertNull(dismiss(6, null, null));
		assertNull(posted(6));
	}
}
