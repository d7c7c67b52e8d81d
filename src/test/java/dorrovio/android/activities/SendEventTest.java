/*
 * Opens SendEvent with intents shaped like a notification tap and checks three effects. An
 * analytics hit goes to the tracker chosen by the event type. Notification 9 is cancelled when
 * autoCancel is set. The started activity views the URL or opens the named class. Each intent
 * builder first posts a real notification with that id, so posted(9) can show whether it was
 * cancelled.
 */
package dorrovio.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import bramevel.cards.MainCards;
import dorrovio.android.LibTest;
import dorrovio.android.objects.Notif;

public class SendEventTest extends LibTest {

	private static final String DICE = "https://play.google.com/store/apps/details?id=bramevel.dice";

	/**
	 * The notification and the intent share id 9 and label "news"; a null type leaves the type
	 * extra out, which selects the default tracker.
	 */
	private Intent fromNotification(String type, String action) {
		new Notif(app, "news", null, "Title", "Text").show(9);
		Intent intent = new Intent(app, SendEvent.class).putExtra("SendEvent_actionEvent", action)
				.putExtra("SendEvent_labelEvent", "news").putExtra("SendEvent_id", 9);
		return type == null ? intent : intent.putExtra("SendEvent_eventType", type);
	}

	/**
	 * SendEvent must finish itself during setup; the result is the next activity it started, taken
	 * from the shadow application's queue.
	 */
	private Intent open(Intent intent) {
		assertTrue(Robolectric.buildActivity(SendEvent.class, intent).setup().get().isFinishing());
		return shadowOf(app).getNextStartedActivity();
	}

	private static void assertHit(String tracker, String category, String action, String label) throws Exception {
		Map<String, String> hit = lastHit(tracker);
		assertEquals(category, hit.get("category"));
		assertEquals(action, hit.get("action"));
		assertEquals(label, hit.get("label"));
	}

	@Test
	public void sendsTheEventOfItsTypeCancelsTheNotificationAndOpensTheUrlOrClass() throws Exception {
		// With autoCancel the notification is gone and the URL opens with ACTION_VIEW. The label
		// is labelEvent, an underscore and the URL, and the category is the app package.
		Intent opened = open(fromNotification("NOTIFICATIONS", "open").putExtra("SendEvent_url", DICE).putExtra("SendEvent_autoCancel", true));
		assertNull(posted(9));
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse(DICE), opened.getData());
		assertHit("mNotificationsTracker", "bramevel.cards", "open", "news_" + DICE);

		// Without autoCancel the notification stays. Without a type the hit goes to the app
		// tracker under category "SendEvent", and labelEvent is passed on to the started class.
		opened = open(fromNotification(null, "play").putExtra("SendEvent_classPathName", MainCards.class.getName()));
		assertNotNull(posted(9));
		assertEquals(MainCards.class.getName(), opened.getComponent().getClassName());
		assertEquals("news", opened.getStringExtra("SendEvent_labelEvent"));
		assertHit("mAppTracker", "SendEvent", "play", "news_" + MainCards.class.getName());

		// Each of these types sends its hit to its own tracker.
		open(fromNotification("SIMILAR_APP", "similar").putExtra("SendEvent_url", DICE));
		assertHit("mSimilarAppsTracker", "bramevel.cards", "similar", "news_" + DICE);
		open(fromNotification("AUTO_PROMOTION", "promotion").putExtra("SendEvent_url", DICE));
		assertHit("mAutoPromotionTracker", "bramevel.cards", "promotion", "news_" + DICE);
	}
}
