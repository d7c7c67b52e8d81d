/*
 * Checks how the back key moves through MainCards: first back to the first page, then an exit
 * dialog whose negative button opens the store page until the user has reviewed, and whose
 * positive button finishes the activity.
 */
package bramevel.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import dorrovio.android.libgdx.core.user.AccountTools;

public class BackKeyTest extends CardsAppTest {

	@Test
	public void backGoesToTheCardsTabThenOffersToLeaveOrReview() throws Exception {
		MainCards activity = launch().get();
		ViewPager pager = activity.findViewById(R.id.viewPager);
		// Leaves the first page so the first back press has a page to return to.
		pager.setCurrentItem(1);
		int dialogs = ShadowDialog.getShownDialogs().size();
		activity.onBackPressed();
		assertEquals(0, pager.getCurrentItem());
		// No new dialog shows that this press only changed page.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		activity.onBackPressed();
		assertEquals("Exit", text(R.id.alertTitle));
		assertEquals("Do you want to leave the app?", text(android.R.id.message));
		assertEquals("Rate this app", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		press(AlertDialog.BUTTON_NEGATIVE);
		Intent store = nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=bramevel.cards", store.getDataString());
		// Rating opens the store but keeps the app open.
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitDialogOffersNoReviewOnceReviewed() throws Exception {
		MainCards activity = launch().get();
		AccountTools.setHasReviewed(activity, true);
		activity.onBackPressed();
		// Once reviewed, the negative button only cancels: no activity starts and the app stays
		// open.
		assertEquals("Cancel", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertNull(nextStarted());
		assertFalse(activity.isFinishing());
	}
}
