/*
 * Tests the rating request that HasReviewed shows over the main screen. startOrResume returns true
 * when it shows the dialog. A rating or the positive button opens the app's store page, and the
 * review counts only if ten seconds pass before the user comes back. The instance's hasReviewed
 * flag turns true after ten seconds, while AccountTools reports the stored state only after the
 * next pause and resume. Cancel starts nothing and the request is not shown again.
 */
package bramevel.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.user.HasReviewed;

public class ReviewTest extends CardsAppTest {

	/**
	 * Moves the main looper's clock forward and runs everything due in that time, so the
	 * ten-second rule is tested without real waiting.
	 */
	private static void waitSeconds(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void ratingOpensTheStoreAndCountsAsReviewedAfterTenSeconds() throws Exception {
		ActivityController<MainCards> controller = launch();
		HasReviewed review = HasReviewed.getInstance(controller.get());
		assertTrue(review.startOrResume());
		assertEquals("Rate this app", text(R.id.alertTitle));
		assertEquals("Do you like this app? Please give it a rating.", text(android.R.id.message));
		((RatingBar) dialog().findViewById(R.id.ratingBar)).setRating(4);
		assertEquals("market://details?id=bramevel.cards", nextStarted().getDataString());
		waitSeconds(9);
		// At nine seconds the dialog is already gone, but the review is not counted yet.
		assertFalse(dialog().isShowing() || review.hasReviewed);
		waitSeconds(1);
		assertTrue(review.hasReviewed);
		// The in-memory flag is set, but the stored one is still false until the resume below.
		assertFalse(AccountTools.hasReviewed(controller.get()));

		controller.pause().resume();
		assertTrue(AccountTools.hasReviewed(controller.get()));
		int dialogs = ShadowDialog.getShownDialogs().size();
		// Once reviewed, startOrResume returns false. Counting the shown dialogs before and after
		// proves that no new dialog appeared.
		assertFalse(review.startOrResume());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void aRecreatedScreenAsksFromItself() throws Exception {
		// recreate destroys the activity and builds a new one. The request must attach to the new
		// instance.
		MainCards recreated = launch().recreate().get();
		assertTrue(HasReviewed.getInstance(recreated).startOrResume());
		Context owner = dialog().getContext();
		// Unwraps context wrappers until the activity behind the dialog is reached.
		while (!(owner instanceof Activity))
			owner = ((ContextWrapper) owner).getBaseContext();
		assertSame(recreated, owner);
	}

	@Test
	public void okOpensTheStoreButComingBackWithinTenSecondsDoesNotCount() throws Exception {
		ActivityController<MainCards> controller = launch();
		HasReviewed.getInstance(controller.get()).startOrResume();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=bramevel.cards", nextStarted().getDataString());
		// The user comes back after five seconds, and the later five seconds and second resume
		// still do not make the review count.
		waitSeconds(5);
		controller.pause().resume();
		waitSeconds(5);
		controller.pause().resume();
		assertFalse(AccountTools.hasReviewed(controller.get()));
	}

	@Test
	public void cancelOpensNothingAndIsNotAskedAgain() throws Exception {
		ActivityController<MainCards> controller = launch();
		HasReviewed.getInstance(controller.get()).startOrResume();
		press(AlertDialog.BUTTON_NEGATIVE);
		// Counted after the cancel, so a dialog shown again at the resume would change the count.
		int dialogs = ShadowDialog.getShownDialogs().size();
		waitSeconds(10);
		controller.pause().resume();
		assertNull(nextStarted());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertFalse(AccountTools.hasReviewed(controller.get()));
	}
}
