/*
 * Checks ChoseCards, the screen that personalizes the deck. Its check boxes start with every
 * normal card checked and every joker unchecked. Validating writes each box to prefsCards and
 * returns RESULT_OK, and MainCards then rebuilds its deck from them. Back returns RESULT_CANCELED,
 * writes nothing, and leaves MainCards' current deck and progress as they were.
 */
package bramevel.cards;

import static bramevel.cards.FragmentCardsTest.answer;
import static bramevel.cards.FragmentCardsTest.drawAll;
import static bramevel.cards.FragmentCardsTest.idle;
import static bramevel.cards.FragmentCardsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoseCardsTest extends AppTest {

	/**
	 * Walks the view tree depth first and keys each CheckBox by its tag; a repeated tag keeps the
	 * last box found.
	 */
	static Map<String, CheckBox> checkBoxes(View view, Map<String, CheckBox> found) {
		if (view instanceof CheckBox) found.put(view.getTag().toString(), (CheckBox) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) checkBoxes(((ViewGroup) view).getChildAt(i), found);
		return found;
	}

	@Test
	public void validateStoresTheCheckedCardsAndRebuildsTheDeckWhileBackKeepsIt() {
		MainCards main = Robolectric.buildActivity(MainCards.class).setup().get();
		// The neutral button of the deck dialog is Personalize, which starts ChoseCards for a
		// result.
		answer(AlertDialog.BUTTON_NEUTRAL);
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		ChoseCards chose = Robolectric.buildActivity(ChoseCards.class, intent).setup().get();
		Map<String, CheckBox> boxes = checkBoxes(chose.findViewById(R.id.layoutCards), new HashMap<>());
		// 65 boxes: 52 normal cards plus 13 jokers tagged 1J to 13J, the tags matched by the joker
		// pattern below.
		assertEquals(65, boxes.size());
		for (Map.Entry<String, CheckBox> box : boxes.entrySet())
			assertEquals(box.getKey(), !box.getKey().matches("\\d+J"), box.getValue().isChecked());
		boxes.get("QH").setChecked(false);
		boxes.get("10S").setChecked(false);
		boxes.get("2C").setChecked(false);
		boxes.get("1J").setChecked(true);
		boxes.get("13J").setChecked(true);
		chose.findViewById(R.id.validate).performClick();
		assertTrue(chose.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(chose).getResultCode());
		SharedPreferences prefs = chose.getSharedPreferences("prefsCards", 0);
		// All 65 boxes are stored, checked or not, so unchecked cards are saved as false.
		assertEquals(65, prefs.getAll().size());
		assertFalse(prefs.getBoolean("QH", true));
		assertTrue(prefs.getBoolean("QS", false));
		assertTrue(prefs.getBoolean("13J", false));
		assertFalse(prefs.getBoolean("2J", true));

		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
		idle();
		// 52 cards minus the three unchecked ones plus two jokers gives 51.
		assertEquals("0/51", text(main, R.id.cardState));
		List<String> deck = drawAll(main, 51);
		assertFalse(deck.contains("Qheart") || deck.contains("10spade") || deck.contains("2club"));
		// Both jokers show as Jjoker, so the 51 draws hold only 50 distinct names.
		assertEquals(2, Collections.frequency(deck, "Jjoker"));
		assertEquals(50, deck.stream().distinct().count());

		main.findViewById(R.id.personalizeCards).performClick();
		intent = shadowOf(main).getNextStartedActivityForResult().intent;
		chose = Robolectric.buildActivity(ChoseCards.class, intent).setup().get();
		boxes = checkBoxes(chose.findViewById(R.id.layoutCards), new HashMap<>());
		assertFalse(boxes.get("QH").isChecked());
		assertTrue(boxes.get("13J").isChecked());
		boxes.get("QH").setChecked(true);
		// Back after rechecking QH must not save it; the stored value stays false.
		chose.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(chose).getResultCode());
		assertFalse(prefs.getBoolean("QH", true));
		shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
		idle();
		// The cancelled result keeps the deck already drawn: all 51 out and the draw button on its
		// end label.
		assertEquals("51/51", text(main, R.id.cardState));
		assertEquals("end", text(main, R.id.drawCard));
	}
}
