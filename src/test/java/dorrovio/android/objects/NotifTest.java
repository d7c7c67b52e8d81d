/*
 * Tests Notif, the builder that posts app notifications. The tests cover its texts and styles (big
 * text, inbox, big picture, progress), its content intent and action buttons, and how a target
 * given as a class, a class name, a package name or a URL resolves to an Intent. Intents are read
 * back from the posted PendingIntents through Robolectric shadows. Progress notifications keep
 * updating after show returns, so those tests wait on the posted notification and collect uncaught
 * exceptions. Cancelling by id must stop a running progress from posting again.
 */
package dorrovio.android.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import bramevel.cards.MainCards;
import bramevel.cards.R;
import dorrovio.android.LibTest;
import dorrovio.android.activities.SettingsActivity;

public class NotifTest extends LibTest {

	private static final String SITE = "https://games-site.example/";

	/**
	 * Returns the Intent wrapped by a PendingIntent, as saved by its Robolectric shadow.
	 */
	private Intent intent(android.app.PendingIntent pendingIntent) {
		return shadowOf(pendingIntent).getSavedIntent();
	}

	@Test
	public void showsItsTextsBigTextButtonsAndIntentsUntilCancelled() {
		HashMap<String, String> data = new HashMap<>();
		data.put("from", "notif");
		Notif notif = new Notif(app, "news", "Ticker", "Title", "Text");
		notif.setBigText("Big title", "The whole text", "Summary");
		notif.setSubText("Sub");
		// A full class name given as a string resolves to the same activity as the Class passed to
		// the first button.
		notif.setContentIntent("bramevel.cards.MainCards", data);
		notif.addActionButton(-1, "Play", MainCards.class, data);
		notif.addActionButton(null, "Site", SITE, null);
		// With -1 as the id, the id actually used is read back through getId().
		notif.show(-1);

		Notification shown = posted(notif.getId());
		assertEquals("Title", extra(shown, Notification.EXTRA_TITLE));
		assertEquals("Text", extra(shown, Notification.EXTRA_TEXT));
		assertEquals("Big title", extra(shown, Notification.EXTRA_TITLE_BIG));
		assertEquals("The whole text", extra(shown, Notification.EXTRA_BIG_TEXT));
		assertEquals("Summary", extra(shown, Notification.EXTRA_SUMMARY_TEXT));
		assertEquals("Sub", extra(shown, Notification.EXTRA_SUB_TEXT));
		assertEquals(R.drawable.ic_launcher, shown.getSmallIcon().getResId());
		assertNotNull(shown.getLargeIcon());
		assertEquals(MainCards.class.getName(), intent(shown.contentIntent).getComponent().getClassName());
		assertEquals("notif", intent(shown.contentIntent).getStringExtra("from"));
		assertEquals("Play", shown.actions[0].title);
		assertEquals(MainCards.class.getName(), intent(shown.actions[0].actionIntent).getComponent().getClassName());
		assertEquals("notif", intent(shown.actions[0].actionIntent).getStringExtra("from"));
		assertEquals("Site", shown.actions[1].title);
		assertEquals(Uri.parse(SITE), intent(shown.actions[1].actionIntent).getData());

		Notif.cancelNotification(app, notif.getId());
		assertNull(posted(notif.getId()));
	}

	@Test
	public void eachNotificationAndEachButtonKeepsItsOwnIntent() throws Exception {
		// Two notifications use the same class but different extras, which checks that each
		// PendingIntent keeps its own extras instead of sharing those of another.
		for (int id = 1; id <= 2; id++) {
			HashMap<String, String> data = new HashMap<>(), deck = new HashMap<>();
			data.put("from", "notif" + id);
			deck.put("from", "deck" + id);
			Notif notif = new Notif(app, "news", null, "Title", "Text");
			notif.setId(id);
			notif.setContentIntent(MainCards.class, data);
			notif.addActionButton(-1, "Play", MainCards.class, data);
			notif.addActionButton(-1, "Deck", MainCards.class, deck);
			// This adds a third button that dismisses the notification; actions[2] below is that
			// button.
			notif.addDismissActionButton = true;
			notif.show(id);
		}
		assertEquals("notif1", intent(posted(1).contentIntent).getStringExtra("from"));
		assertEquals("deck1", intent(posted(1).actions[1].actionIntent).getStringExtra("from"));
		// Sending the Play and Deck buttons of notification 1 leaves it posted, while the dismiss
		// button of notification 2 removes only notification 2.
		posted(1).actions[0].actionIntent.send();
		posted(1).actions[1].actionIntent.send();
		posted(2).actions[2].actionIntent.send();
		idle();
		assertNull(posted(2));
		assertNotNull(posted(1));
	}

	@Test
	public void showsInboxAndPictureStylesAndTheDefaultLocalNotification() {
		Notif inbox = new Notif(app, "news", null, "Scores", "Seven games");
		// With seven lines given, only the first six are kept, and "..." is added as a seventh
		// line.
		inbox.setInbox("Scores", "Seven games", new String[] {"1", "2", "3", "4", "5", "6", "7"});
		// A package name used as the content target opens MainCards.
		inbox.setContentIntent("bramevel.cards", null);
		inbox.show(1);
		assertEquals("[1, 2, 3, 4, 5, 6, ...]", Arrays.toString(posted(1).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));
		assertEquals(MainCards.class.getName(), intent(posted(1).contentIntent).getComponent().getClassName());
		Notif noLines = new Notif(app, "news", null, "Scores", "No game");
		// With null lines, the inbox still shows its summary text.
		noLines.setInbox("Scores", "No game", null);
		noLines.show(3);
		assertEquals("No game", extra(posted(3), Notification.EXTRA_SUMMARY_TEXT));

		Notif picture = new Notif(app, "news", null, "Picture", "A new deck");
		picture.setBigImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "Deck", "Look");
		// A second call with a null bitmap keeps the earlier picture style and its big title.
		picture.setBigImage((Bitmap) null, null, null);
		// An unknown class name falls back to MainCards.
		picture.setContentIntent("no.such.Activity", null);
		picture.show(2);
		assertEquals(Notification.BigPictureStyle.class.getName(), posted(2).extras.getString(Notification.EXTRA_TEMPLATE));
		assertEquals("Deck", extra(posted(2), Notification.EXTRA_TITLE_BIG));
		assertEquals(MainCards.class.getName(), intent(posted(2).contentIntent).getComponent().getClassName());

		HashMap<String, String> data = new HashMap<>();
		data.put("from", "local");
		// The default local notification is posted under id 0 with the app's own title and message
		// strings, and it opens the given class with the given data.
		Notif.displayDefaultLocalNotif(app, SettingsActivity.class, null, data);
		assertEquals(app.getString(R.string.nofitTitle), extra(posted(0), Notification.EXTRA_TITLE));
		assertEquals(app.getString(R.string.nofitMessage), extra(posted(0), Notification.EXTRA_TEXT));
		assertEquals(SettingsActivity.class.getName(), intent(posted(0).contentIntent).getComponent().getClassName());
		assertEquals("local", intent(posted(0).contentIntent).getStringExtra("from"));
	}

	@Test
	public void progressEndsAfterItsTimeUnlessCancelled() throws Exception {
		Notif download = new Notif(app, "news", null, "Deck", "Downloading");
		// A duration of 1 ends quickly, while 1500 is still running when checked. "Done" is the
		// end text, and SITE becomes the content target once the progress is finished.
		download.setProgress(1, "Done", true, SITE, null);
		download.show(7);
		Notif other = new Notif(app, "news", null, "Other", "Downloading");
		other.setProgress(1, "Done", true, null, null);
		other.show(8);
		Notif slow = new Notif(app, "news", null, "Deck", "Downloading");
		slow.setProgress(1500, "Done", true, null, null);
		slow.show(10);

		waitFor(() -> posted(7) != null && posted(8) != null);
		assertTrue(Notif.getNotificationProgressLaunched(app) > 0);
		// The progress max is 1000 whatever the duration, and the notification stays ongoing until
		// it is done.
		assertEquals(1000, posted(7).extras.getInt(Notification.EXTRA_PROGRESS_MAX));
		assertTrue((posted(7).flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// Notification 8 is cancelled before it ends; the check at the end, after a pause, shows
		// it was not posted again.
		Notif.cancelNotification(app, 8);

		waitFor(() -> "Done".equals(extra(posted(7), Notification.EXTRA_TEXT)));
		assertEquals("Done", extra(posted(7), Notification.EXTRA_TEXT));
		assertEquals(0, posted(7).extras.getInt(Notification.EXTRA_PROGRESS_MAX));
		// Once finished, the notification shows the end text, has no bar, is no longer ongoing,
		// and opens SITE.
		assertEquals(0, posted(7).flags & Notification.FLAG_ONGOING_EVENT);
		assertEquals(Uri.parse(SITE), intent(posted(7).contentIntent).getData());
		// Reads -1 after notification 7 has finished.
		assertEquals(-1, Notif.getNotificationProgressLaunched(app));
		waitFor(() -> posted(10).extras.getInt(Notification.EXTRA_PROGRESS) > 0);
		assertTrue(posted(10).extras.getInt(Notification.EXTRA_PROGRESS) > 0);
		Notif.cancelNotification(app, 10);
		// The pause gives a timer left on notification 8 time to fire, so the null below shows
		// that it was stopped.
		Thread.sleep(500);
		assertNull(posted(8));
	}

	@Test
	public void aProgressOfZeroSecondsIsPostedAtOnceAsAnIndeterminateBar() throws Exception {
		List<Throwable> thrown = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// An exception on another thread does not fail a JUnit test by itself, so any such
		// exception is collected and the list is asserted empty.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
		try {
			Notif waiting = new Notif(app, "news", null, "Deck", "Waiting");
			waiting.setProgress(0, "Done", true, null, null);
			// A duration of 0 must post at once, without waiting, as an indeterminate bar.
			waiting.show(9);

			assertNotNull(posted(9));
			assertTrue(posted(9).extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));
			// The sleep leaves time for any later update to run and throw.
			Thread.sleep(1500);
			assertTrue(thrown.toString(), thrown.isEmpty());
		} finally {
			// Restores the previous handler so that other tests are not affected.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
