/*
 * Tests the Rules tab and the settings screen it opens. The rules text is stored with the save
 * button and read back by a fresh launch. The voice checkbox is stored and read at each draw, so
 * turning it off stops speech. The settings screen hides some preferences and asks for
 * confirmation before notifications or the newsletter are turned off. It does not ask before the
 * newsletter is turned on or before sound is turned off.
 */
package bramevel.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import dorrovio.android.activities.SettingsActivity;

public class RulesTabTest extends CardsAppTest {

	/**
	 * Reads the rules field of an activity. Passed a fresh launch, it shows what was stored.
	 */
	private static String rules(MainCards activity) {
		return ((EditText) activity.findViewById(R.id.rules)).getText().toString();
	}

	@Test
	public void rulesShowThePlaceholderThenTheSavedText() throws Exception {
		MainCards activity = launch().get();
		EditText rules = activity.findViewById(R.id.rules);
		assertEquals("Write your rules here", rules.getText().toString());
		rules.setText("Aces high.\nNo jokers.");
		activity.findViewById(R.id.save).performClick();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		// A second launch must show the saved text, so saving persists beyond the activity.
		assertEquals("Aces high.\nNo jokers.", rules(launch().get()));

		// Saving an empty text still shows a toast, and the empty string is stored instead of the
		// placeholder coming back.
		rules.setText("");
		activity.findViewById(R.id.save).performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("", rules(launch().get()));
	}

	@Test
	public void voiceSwitchIsReadBeforeEachCardIsSpoken() throws Exception {
		MainCards activity = launch().get();
		// Accepts the dialog shown at launch, so cards can be drawn.
		press(AlertDialog.BUTTON_POSITIVE);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Reports the text-to-speech engine as ready, so the draws below can be spoken.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		CheckBox voice = activity.findViewById(R.id.checkVoice);
		assertTrue(voice.isChecked());

		voice.performClick();
		activity.findViewById(R.id.drawCard).performClick();
		// Nothing is spoken while the switch is off.
		assertNull(shadowOf(tts).getLastSpokenText());
		// A fresh launch shows the switch unchecked, so its state is stored.
		assertFalse(((CheckBox) launch().get().findViewById(R.id.checkVoice)).isChecked());

		voice.performClick();
		activity.findViewById(R.id.drawCard).performClick();
		String spoken = shadowOf(tts).getLastSpokenText();
		// Only values 7 to Ace are allowed, as in a 32-card deck. The text follows the "Queen of
		// heart" form checked in CardsTest.
		assertTrue(spoken, spoken.matches("(7|8|9|10|Jack|Queen|King|Ace) of (heart|spade|diamond|club)"));
		// One entry in all: the draw made while the switch was off added nothing.
		assertEquals(1, shadowOf(tts).getSpokenTextList().size());
	}

	@Test
	public void settingsAskBeforeTurningNotificationsOrNewsletterOff() throws Exception {
		launch().get().findViewById(R.id.btnSettings).performClick();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, nextStarted()).setup().get();
		// These keys are absent from this app's settings.
		for (String key : new String[] {"music", "vibrate", "nickname"})
			assertNull(key, settings.findPreference(key));
		CheckBoxPreference sound = (CheckBoxPreference) settings.findPreference("sound");
		CheckBoxPreference effects = (CheckBoxPreference) settings.findPreference("effects");
		CheckBoxPreference notifications = (CheckBoxPreference) settings.findPreference("notifications");
		CheckBoxPreference newsletter = (CheckBoxPreference) settings.findPreference("mails");
		assertTrue(sound.isChecked() && effects.isChecked() && notifications.isChecked());
		assertFalse(newsletter.isChecked());

		// Turning notifications off asks first. The setting already reads off while the dialog
		// shows, and the negative button puts both the checkbox and the setting back on.
		click(settings, notifications);
		assertEquals("Are you sure you want to turn off notifications?", text(android.R.id.message));
		assertFalse(SettingsActivity.isNotificationsActive(settings));
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(notifications.isChecked() && SettingsActivity.isNotificationsActive(settings));

		// Counted here so the newsletter and sound steps below can be checked for new dialogs.
		int dialogs = ShadowDialog.getShownDialogs().size();
		// Turning the newsletter on shows no dialog and takes effect at once.
		click(settings, newsletter);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertTrue(SettingsActivity.isNewsletterActive(settings));
		click(settings, newsletter);
		assertEquals("Are you sure you want to stop the newsletter?", text(android.R.id.message));
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(newsletter.isChecked() || SettingsActivity.isNewsletterActive(settings));

		// Sound goes off without asking. The one new dialog since the count is the newsletter's.
		click(settings, sound);
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
		assertFalse(SettingsActivity.isSoundActive(settings));
	}

	/**
	 * Clicks a preference through its row in the list, as a tap would, so the preference's click
	 * handling and any confirmation run. Rows are matched by identity, and a preference not in the
	 * list is not clicked.
	 */
	private static void click(SettingsActivity settings, CheckBoxPreference preference) {
		ListView list = settings.getListView();
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) == preference)
				list.performItemClick(null, i, 0);
	}
}
