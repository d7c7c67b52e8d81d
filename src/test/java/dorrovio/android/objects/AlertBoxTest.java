/*
 * Exercises AlertBox, the dialog and toast helper held by the launched MainCards activity. Each
 * test shows a dialog, idles the main looper so that it is really on screen, takes it as the
 * latest dialog, and then clicks or cancels it. The shared listener appends one word per callback
 * to calls, so the order and count of callbacks can be asserted. The tests cover the three buttons
 * and cancelling, the warning, update and toast helpers, and the nickname filters together with
 * the OK button that follows the text's length.
 */
package dorrovio.android.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bramevel.cards.AppTest;
import bramevel.cards.MainCards;
import dorrovio.android.app.MApplication;
import dorrovio.android.objects.listeners.ListenerAlertBox;

public class AlertBoxTest extends AppTest {

	/**
	 * Filled by the listener in callback order; JUnit creates a new test instance per method, so
	 * each test starts with an empty list.
	 */
	final List<String> calls = new ArrayList<>();
	final ListenerAlertBox listener = new ListenerAlertBox() {
		public void onPositiveButton() { calls.add("positive"); }
		public void onNegativeButton() { calls.add("negative"); }
		public void onNeutralButton() { calls.add("neutral"); }
		// Cancelling a dialog reaches onDismiss, which is recorded as "cancel".
		public void onDismiss() { calls.add("cancel"); }
	};
	MainCards app;
	AlertBox alert;

	@Before
	public void startApp() {
		app = Robolectric.buildActivity(MainCards.class).setup().get();
		alert = app.getAlert();
	}

	/**
	 * Idles the main looper first so that any posted dialog work has run before the latest dialog
	 * is taken; the cast fails if that dialog is not an AlertDialog.
	 */
	AlertDialog shown() {
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Idles after the click so that the listener callback and the dismissal have run before the
	 * caller asserts.
	 */
	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void alertCallsTheListenerOfEachButtonAndOfCancelling() {
		// 0 matches no button, and the loop uses it for cancelling instead of clicking.
		for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL, 0}) {
			// Each pass opens a fresh dialog with the same arguments, so the four callbacks land
			// in one list in loop order.
			alert.displayAlertBox("Deck", "32 cards\n52 cards", "32", "52", "Personalize", null, true, listener);
			AlertDialog dialog = shown();
			assertEquals("32 cards\n52 cards", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
			if (button == 0)
				dialog.cancel();
			else
				dialog.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Every path, cancelling included, must close the dialog.
			assertFalse(dialog.isShowing());
		}
		assertEquals(Arrays.asList("positive", "negative", "neutral", "cancel"), calls);
	}

	@Test
	public void warningUpdatePopupAndToastSayWhatTheyAreGiven() {
		alert.warning("Reset the deck?", listener);
		AlertDialog dialog = shown();
		assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		// Only the negative callback fires, so a button click does not also report a dismiss.
		assertEquals(Arrays.asList("negative"), calls);

		alert.popupUpdate("Version 2 is out", "market://details?id=bramevel.cards");
		dialog = shown();
		// The update popup cannot be cancelled, which leaves its Update button as the only way
		// out.
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals("Update", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		// Clicking Update starts a VIEW activity on the exact link passed to popupUpdate.
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=bramevel.cards", store.getDataString());

		alert.toastSimple("Saved");
		// Showing a second toast cancels the first: the latest text is the second toast's, while
		// the first shown toast is reported as cancelled.
		alert.toastSimple("Saved again");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Saved again", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(shadowOf(app.getApplication()).getShownToasts().get(0)).isCancelled());
	}

	@Test
	public void nicknameTakesOnlyLettersUpToEightAndItsOkButtonNeedsThreeToEight() {
		EditText field = new EditText(app);
		AlertBox.setFiltersEditTextNickname(app, field);
		List<String> kept = new ArrayList<>();
		// Each string passes through the filters. A string holding a digit or a space is dropped
		// whole, and letters beyond eight are cut, so "Bartholomew" becomes "Bartholo".
		for (String typed : new String[] {"Bob1", "Bo b", "Bartholomew", "Zoe"}) {
			field.setText(typed);
			kept.add(field.getText().toString());
		}
		assertEquals(Arrays.asList("", "", "Bartholo", "Zoe"), kept);

		// After the filters are set, the input is pre-filled with the stored nickname.
		MApplication.getCurrentUser(app).setNickname("Bob");
		AlertDialog dialog = alert.createAlertBox("Nickname", null, "OK", null, null, null, true, listener);
		EditText input = new EditText(app);
		dialog.setView(input);
		// The dialog is shown before the filters are added, because AlertDialog.getButton returns
		// null until the dialog has been shown.
		dialog.show();
		AlertBox.setFiltersErrorEditTextNickname(app, dialog, input);
		assertEquals("Bob", input.getText().toString());
		assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		input.setText("Bo");
		assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		assertEquals("Between 3 and 8 characters", input.getError().toString());
		// Too long, like too short, disables OK; "Zoe", with 3 letters, enables it again.
		input.setText("Bartholomew");
		assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		input.setText("Zoe");
		assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
	}
}
