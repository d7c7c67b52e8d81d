/*
 * Drives FragmentCards inside MainCards through its buttons and dialogs: choosing a 32, 52 or
 * personalized deck, drawing with sound, animation and speech, stepping back and forward through
 * drawn cards, and the end of deck dialog with its review prompt and interstitials. The static
 * helpers click views, answer the latest dialog and read the card shown, idling the main looper
 * after each action so posted work has run before anything is read. keepOnly writes prefsCards
 * directly so a personalized deck exists without going through ChoseCards. The last two tests call
 * AdsTools and AdsTimer directly to pin down how the interstitial frequence and the ad timer
 * decide.
 */
package bramevel.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import bramevel.cards.tools.Card;
import dorrovio.android.activities.SettingsActivity;
import dorrovio.android.libgdx.core.ads.AdsTimer;
import dorrovio.android.libgdx.core.ads.AdsTools;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.user.HasReviewed;

public class FragmentCardsTest extends AppTest {

	/**
	 * Runs everything posted to the main looper, so views reflect the last action before they are
	 * read.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Clicks a button of the most recent dialog, then idles so its handler's effects are visible.
	 */
	static void answer(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static boolean visible(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The card on screen as its value and suit image, e.g. "10spade". */
	static String shown(Activity activity) {
		ImageView suit = activity.findViewById(R.id.symbolCard);
		// Joins the value text with the resource name of the suit drawable, which Robolectric's
		// shadow records from the resource id it was made from: "10" and "spade" give "10spade".
		return text(activity, R.id.numberCardTxt) + activity.getResources().getResourceEntryName(shadowOf(suit.getDrawable()).getCreatedFromResId());
	}

	/**
	 * Each draw is read right after its click, so the list keeps the order the cards came out in.
	 */
	static List<String> drawAll(Activity activity, int count) {
		List<String> drawn = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			click(activity, R.id.drawCard);
			drawn.add(shown(activity));
		}
		return drawn;
	}

	/**
	 * Returns null when no FragmentCards is attached to the activity.
	 */
	static FragmentCards cards(MainCards activity) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
			if (fragment instanceof FragmentCards) return (FragmentCards) fragment;
		return null;
	}

	public static SharedPreferences keepOnly(String... kept) {
		// Writes false for the 13 jokers and for every value and suit pair, then true for the kept
		// tags, so the deck holds only those; commit writes before returning, so the activity
		// reads the new values.
		SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences("prefsCards", Context.MODE_PRIVATE).edit();
		for (int i = 1; i <= 13; i++) editor.putBoolean(i + "J", false);
		for (String value : Card.cardsNumbers)
			for (String symbol : Card.symbolsLetters) editor.putBoolean(value + symbol, false);
		for (String card : kept) editor.putBoolean(card, true);
		editor.commit();
		return RuntimeEnvironment.getApplication().getSharedPreferences("prefsCards", Context.MODE_PRIVATE);
	}

	@Test
	public void deckChoiceDeals32Or52Cards() {
		MainCards activity = Robolectric.buildActivity(MainCards.class).setup().get();
		assertEquals("32", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals("52", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		assertEquals("Personalize", dialog().getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("0/32", text(activity, R.id.cardState));
		Set<String> deck = new HashSet<>(drawAll(activity, 32));
		assertEquals(32, deck.size());
		// The 32 card deck: values 7 to 10 and J, Q, K, A, eight values in four suits.
		for (String card : deck) assertTrue(card, card.matches("([789JQKA]|10)(heart|spade|diamond|club)"));
		// A draw past the end opens the end dialog; its negative button Change cards, then the
		// deck dialog's negative button, picks 52.
		click(activity, R.id.drawCard);
		answer(AlertDialog.BUTTON_NEGATIVE);
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("0/52", text(activity, R.id.cardState));
		deck = new HashSet<>(drawAll(activity, 52));
		assertEquals(52, deck.size());
		// The 52 card deck adds values 2 to 6, thirteen values in four suits.
		for (String card : deck) assertTrue(card, card.matches("([2-9JQKA]|10)(heart|spade|diamond|club)"));
	}

	@Test
	public void drawShowsTheCardWithItsSoundAnimationAndVoice() throws Exception {
		keepOnly("QH", "10S", "1J");
		MainCards activity = Robolectric.buildActivity(MainCards.class).setup().get();
		answer(AlertDialog.BUTTON_NEUTRAL);
		// Returns RESULT_OK without opening ChoseCards, so the deck is built from the three cards
		// keepOnly kept.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals("0/3", text(activity, R.id.cardState));
		FragmentCards fragment = cards(activity);
		// fondu is not in the animation map, and the next checks require each draw to use another
		// animation.
		assertFalse(fragment.animations.animations.containsKey("fondu"));
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Reports the speech engine ready, so that the draws below are spoken.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// soundPool is read by reflection to reach Robolectric's record of which sounds were
		// played.
		Field pool = fragment.soundTool.getClass().getDeclaredField("soundPool");
		pool.setAccessible(true);
		ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(fragment.soundTool));
		Map<String, String> drawn = new HashMap<>();
		for (int i = 1; i <= 3; i++) {
			activity.findViewById(R.id.drawCard).performClick();
			// The animation is read before idling, while it is still set on the card view.
			Animation animation = activity.findViewById(R.id.card).getAnimation();
			assertNotNull(animation);
			assertNotSame(fragment.animations.fondu, animation);
			idle();
			assertTrue(sounds.wasResourcePlayed(R.raw.carte));
			sounds.clearPlayed();
			assertEquals(i + "/3", text(activity, R.id.cardState));
			// Keyed by card, since the draws come shuffled; each value is the text color and the
			// last spoken text.
			drawn.put(shown(activity), ((TextView) activity.findViewById(R.id.numberCardTxt)).getCurrentTextColor() + " " + shadowOf(tts).getLastSpokenText());
		}
		Map<String, String> expected = new HashMap<>();
		expected.put("Qheart", Color.RED + " Queen of heart");
		expected.put("10spade", Color.BLACK + " 10 of spade");
		expected.put("Jjoker", Color.BLACK + " Joker");
		assertEquals(expected, drawn);

		// With sound, effects and voice turned off, stepping back must play nothing, animate
		// nothing and say nothing.
		SettingsActivity.setActive(activity, R.string.sound_key, false);
		SettingsActivity.setActive(activity, R.string.effects_key, false);
		SettingsActivity.setActive(activity, R.string.voice, false);
		shadowOf(tts).clearLastSpokenText();
		activity.findViewById(R.id.previousCard).performClick();
		assertNull(activity.findViewById(R.id.card).getAnimation());
		idle();
		assertEquals("2/3", text(activity, R.id.cardState));
		assertFalse(sounds.wasResourcePlayed(R.raw.carte));
		assertNull(shadowOf(tts).getLastSpokenText());
	}

	@Test
	public void previousAndLastStepThroughTheDrawnCards() {
		MainCards activity = Robolectric.buildActivity(MainCards.class).setup().get();
		answer(AlertDialog.BUTTON_POSITIVE);
		List<String> drawn = drawAll(activity, 2);
		// Previous shows once there is a card before the one shown; last stays hidden while the
		// newest card is shown.
		assertTrue(visible(activity, R.id.previousCard));
		drawn.addAll(drawAll(activity, 1));
		assertFalse(visible(activity, R.id.lastCard));
		click(activity, R.id.previousCard);
		assertEquals(drawn.get(1), shown(activity));
		assertTrue(visible(activity, R.id.lastCard));
		click(activity, R.id.previousCard);
		assertEquals(drawn.get(0), shown(activity));
		assertFalse(visible(activity, R.id.previousCard));
		// Previous on the first card does nothing: the count stays at 1/32.
		click(activity, R.id.previousCard);
		assertEquals("1/32", text(activity, R.id.cardState));
		// The secondary progress keeps the 3 cards drawn while card 1 is shown.
		assertEquals(3, ((ProgressBar) activity.findViewById(R.id.progressBar)).getSecondaryProgress());
		click(activity, R.id.lastCard);
		assertEquals(drawn.get(2), shown(activity));
		assertEquals("3/32", text(activity, R.id.cardState));
		assertFalse(visible(activity, R.id.lastCard));
		// Drawing while behind the newest card first returns to it: from card 2, a draw shows card
		// 3 again instead of a new card.
		click(activity, R.id.previousCard);
		click(activity, R.id.drawCard);
		assertEquals(drawn.get(2), shown(activity));
		assertFalse(visible(activity, R.id.lastCard));
		// The 3 cards drawn plus 29 make all 32, after which the draw button reads end.
		drawAll(activity, 29);
		assertEquals("end", text(activity, R.id.drawCard));
		// Stepping back from the end puts back the draw label; last then returns to 32/32 and end.
		click(activity, R.id.previousCard);
		assertEquals("Draw a card", text(activity, R.id.drawCard));
		click(activity, R.id.lastCard);
		assertEquals("32/32", text(activity, R.id.cardState));
		assertEquals("end", text(activity, R.id.drawCard));
	}

	@Test
	public void endOfDeckOffersTryAgainThenTheReviewAndInterstitialsByTheRules() throws Exception {
		MainCards activity = Robolectric.buildActivity(MainCards.class).setup().get();
		// The interstitial checks below rely on the ads settings, so the test waits until they
		// have arrived.
		waitFor(() -> AdsToolsValues.getInstance(activity).getAllAdsPositionsLastResultDate() != 0);
		FragmentCards fragment = cards(activity);
		answer(AlertDialog.BUTTON_POSITIVE);
		List<String> first = drawAll(activity, 32);
		click(activity, R.id.drawCard);
		assertEquals("Try again", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals("Change cards", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("0/32", text(activity, R.id.cardState));
		assertEquals("Draw a card", text(activity, R.id.drawCard));
		List<String> second = drawAll(activity, 32);
		// Try again deals the same 32 cards again in another order: same set, different sequence.
		assertNotEquals(first, second);
		assertEquals(new HashSet<>(first), new HashSet<>(second));
		// The second end of deck starts the review prompt, a dialog with a rating bar, which is
		// dismissed.
		click(activity, R.id.drawCard);
		assertTrue(HasReviewed.getInstance(activity).isStarted());
		assertNotNull(dialog().findViewById(R.id.ratingBar));
		answer(AlertDialog.BUTTON_NEGATIVE);
		// Decks 3 to 5 end on counts 1 to 3 of the server's frequence of 3; the timer vetoes the 3rd
		AdsTimer timer = AdsTimer.getInstance(activity);
		for (int deck = 2; deck < 6; deck++) {
			// A last ad time of 0 leaves the timer free to allow an ad; the current time, used on
			// deck 5, makes it refuse.
			timer.setLastAdsDisplayedTime(deck == 5 ? System.currentTimeMillis() : 0);
			click(activity, R.id.drawCard);
			assertTrue("deck " + deck, fragment.interstitial.isLoaded());
			answer(AlertDialog.BUTTON_POSITIVE);
			drawAll(activity, 32);
		}
		timer.setLastAdsDisplayedTime(0);
		click(activity, R.id.drawCard);
		assertFalse(fragment.interstitial.isLoaded());
	}

	@Test
	public void interstitialComesEveryFrequenceCallsUnlessTheTimerVetoes() {
		Context context = RuntimeEnvironment.getApplication();
		AdsToolsValues values = AdsToolsValues.getInstance(context);
		values.setInterstitialFrequence(3);
		values.setAdTimerTimeBetweenAds(30);
		AdsTimer timer = AdsTimer.getInstance(context);
		values.setAdTimerActive(false);
		List<Boolean> shown = new ArrayList<>();
		// The timer is off, so only the frequence of 3 decides: the four calls give false, false,
		// true, false.
		for (int i = 0; i < 4; i++) shown.add(AdsTools.canDisplayInterstitial(context, 3));
		// A call with 0 returns false, and so does a call while interstitials are inactive.
		assertFalse(AdsTools.canDisplayInterstitial(context, 0));
		values.setInterstitialActive(false);
		assertFalse(AdsTools.canDisplayInterstitial(context, 3));
		values.setInterstitialActive(true);
		// These two calls give false then true, so neither refused call above moved the count.
		for (int i = 0; i < 2; i++) shown.add(AdsTools.canDisplayInterstitial(context, 3));
		values.setAdTimerActive(true);
		timer.setLastAdsDisplayedTime();
		// With the timer on and an ad just shown, all four calls are refused, whatever the count.
		for (int i = 0; i < 4; i++) shown.add(AdsTools.canDisplayInterstitial(context, 3));
		timer.setLastAdsDisplayedTime(System.currentTimeMillis() - 31000);
		// With the last ad 31 seconds old, past the 30 second delay, the eleventh call gives true.
		shown.add(AdsTools.canDisplayInterstitial(context, 3));
		assertEquals(Arrays.asList(false, false, true, false, false, true, false, false, false, false, true), shown);
	}

	@Test
	public void timerWithNoTimeStoredWaitsOneDelayAndFollowsTheStoredDelay() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AdsToolsValues values = AdsToolsValues.getInstance(context);
		values.setAdTimerTimeBetweenAds(1);
		AdsTimer timer = AdsTimer.getInstance(context);
		// With no time stored the timer waits one full delay: false at once, true after 1.1
		// seconds with a 1 second delay.
		assertFalse(timer.canShowAds());
		Thread.sleep(1100);
		assertTrue(timer.canShowAds());
		// Raising the delay to 30 seconds makes the same timer refuse again, so each check reads
		// the stored delay.
		values.setAdTimerTimeBetweenAds(30);
		assertFalse(AdsTimer.getInstance(context).canShowAds());
	}
}
