/*
 * Checks push notifications fetched from the server and run by MyIntentService under the push
 * service id 1001. While push notifications are off in AdsToolsValues, a run posts nothing. Once
 * initializeAds turns them on, each run posts the next served notification under ids 1 and 2, each
 * with its own texts, style, priority, icons and intents. The second test drives PushNotification
 * directly. It shows that fetching alone posts nothing, and that showing the same fetched
 * notification twice posts it only once, even after it was cleared.
 */
package dorrovio.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;

import bramevel.cards.MainCards;
import bramevel.cards.R;
import dorrovio.android.LibTest;
import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.net.listeners.PushNotiticationListener;
import dorrovio.android.objects.Notif;
import dorrovio.android.service.base.MyIntentService;

public class PushNotificationTest extends LibTest {

	private static final String DICE = "https://play.google.com/store/apps/details?id=bramevel.dice";

	/**
	 * Returns the Intent a PendingIntent was built from, read through its Robolectric shadow, so
	 * that its component and data can be asserted.
	 */
	private Intent intent(android.app.PendingIntent pendingIntent) {
		return shadowOf(pendingIntent).getSavedIntent();
	}

	@Test
	public void pushServiceShowsEachNewNotificationOfTheServerWithItsStyle() throws Exception {
		// Noon is inside the 8 to 22 window in which the services may disturb the user.
		atHour(12);
		Intent pushService = startedService(1001);
		// With push turned off, the service run below must post nothing.
		AdsToolsValues.getInstance(app).setPushNotificationsActive(false);
		Robolectric.buildIntentService(MyIntentService.class, pushService).create().handleIntent();
		assertEquals(0, shadowOf(nm).size());

		MApplication.initializeAds(app, null);
		// Push stays inactive until the ads settings loaded by initializeAds switch it on.
		waitFor(() -> AdsToolsValues.getInstance(app).isPushNotificationsActive());
		Robolectric.buildIntentService(MyIntentService.class, pushService).create().handleIntent();
		waitFor(() -> posted(1) != null);
		Notification first = posted(1);
		assertEquals("New rules", extra(first, Notification.EXTRA_TITLE));
		assertEquals("Two new card games are explained in the rules tab.", extra(first, Notification.EXTRA_TEXT));
		assertEquals("Two new card games are explained in the rules tab: Crazy Eights and Go Fish.", extra(first, Notification.EXTRA_BIG_TEXT));
		assertEquals("Cards", extra(first, Notification.EXTRA_SUB_TEXT));
		assertEquals(R.drawable.ic_launcher, first.getSmallIcon().getResId());
		assertNotNull(first.getLargeIcon());
		assertEquals(Notification.PRIORITY_DEFAULT, first.priority);
		// Masking with the three flags checks two things at once: auto-cancel and alert-once are
		// set, and ongoing is not.
		assertEquals(Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE, first.flags & (Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_ONGOING_EVENT));
		assertEquals(MainCards.class.getName(), intent(first.contentIntent).getComponent().getClassName());

		// A second run fetches the next notification, which is posted under id 2 alongside the
		// first instead of replacing it.
		Robolectric.buildIntentService(MyIntentService.class, pushService).create().handleIntent();
		waitFor(() -> posted(2) != null);
		Notification second = posted(2);
		assertEquals("Try Dice", extra(second, Notification.EXTRA_TITLE));
		// Unlike the first notification, this one has no sub text, and it uses the picture style
		// asserted below.
		assertNull(extra(second, Notification.EXTRA_SUB_TEXT));
		assertEquals(Notification.PRIORITY_HIGH, second.priority);
		assertEquals(Uri.parse(DICE), intent(second.contentIntent).getData());
		assertEquals("Try Dice", extra(second, Notification.EXTRA_TITLE_BIG));
		assertEquals("Roll up to six dice at once.", extra(second, Notification.EXTRA_SUMMARY_TEXT));
		android.graphics.Bitmap picture = second.extras.getParcelable(Notification.EXTRA_PICTURE);
		assertEquals(800.0 / 480, (double) picture.getHeight() / picture.getWidth(), 0.02); // the served 480x800, scaled down by the platform
		assertEquals("Install", second.actions[0].title);
		assertEquals(Uri.parse(DICE), intent(second.actions[0].actionIntent).getData());
		// The last displayed id is stored as the string "2", which matches the second post.
		assertEquals("2", Notif.getIdLastPushNotificationDisplayed(app));
	}

	@Test
	public void aPushNotificationIsShownOncePerId() throws Exception {
		PushNotification push = new PushNotification(app);
		AtomicReference<Notif> ready = new AtomicReference<>();
		push.getLastPushNotification(new PushNotiticationListener() {
			public void onReady(Notif notif) { ready.set(notif); }
			public void onError(String error) { }
		});
		waitFor(() -> ready.get() != null);
		// Fetching by itself posts nothing; only showPushNotification posts.
		assertEquals(0, shadowOf(nm).size());
		push.showPushNotification();
		assertNotNull(posted(1));
		// Clearing the notification and showing it again checks that the once-per-id rule does not
		// depend on the notification still being on screen.
		nm.cancelAll();
		push.showPushNotification();
		assertEquals(0, shadowOf(nm).size());
	}
}
