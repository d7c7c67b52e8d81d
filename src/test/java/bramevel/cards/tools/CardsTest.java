/*
 * Tests the deck and cursor of Cards, the text and colour of Card, and the random pool of
 * Animations. deal draws until drawNextCard returns false and collects each card string, so a
 * deck's content can be compared as a set. The personalize deck takes its cards from what
 * keepOnly, imported from FragmentCardsTest, leaves selected.
 */
package bramevel.cards.tools;

import static bramevel.cards.FragmentCardsTest.keepOnly;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.animation.Animation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import bramevel.cards.AppTest;

public class CardsTest extends AppTest {

	/**
	 * Draws from the current cursor onwards, so after earlier draws it returns only the remaining
	 * cards.
	 */
	static List<String> deal(Cards cards) {
		List<String> dealt = new ArrayList<>();
		while (cards.drawNextCard()) dealt.add(cards.getCard().getCardString());
		return dealt;
	}

	@Test
	public void deckHoldsTheCardsOfItsKind() {
		List<String> deck = deal(new Cards("32"));
		assertEquals(32, new HashSet<>(deck).size());
		// Each string is a value followed by a suit letter, such as "10D". The 32-card deck holds
		// values 7 to Ace only.
		for (String card : deck) assertTrue(card, card.matches("([789JQKA]|10)[HSDC]"));
		assertEquals(52, new HashSet<>(deal(new Cards("52"))).size());
		// Only distinct strings are counted, so this checks that the 54 deck yields 52 different
		// strings.
		assertEquals(52, new HashSet<>(deal(new Cards("54"))).size());
		keepOnly("QS", "10D", "2C", "1J", "5J");
		Cards cards = new Cards("52");
		cards.createDeckCards("personalize", 1);
		// The two jokers kept as 1J and 5J lead to the expected joker strings 1J, 2J and 3J, so
		// joker strings are not the kept names one for one.
		assertEquals(new HashSet<>(Arrays.asList("QS", "10D", "2C", "1J", "2J", "3J")), new HashSet<>(deal(cards)));
	}

	@Test
	public void cursorStaysBetweenTheFirstAndTheFurthestDrawnCard() {
		Cards cards = new Cards("32");
		// Before any draw, there is neither a previous card nor a furthest drawn card to jump to.
		assertFalse(cards.drawPreviousCard());
		assertFalse(cards.drawLastDrawedCard());
		assertTrue(cards.drawNextCard());
		assertFalse(cards.drawPreviousCard());
		assertEquals(0, cards.getCardPosition());
		cards.drawNextCard();
		cards.drawNextCard();
		// Three draws gave positions 0 to 2. Two steps back reach 0, and one step forward gives 1,
		// while the furthest drawn position stays 2.
		assertTrue(cards.drawPreviousCard());
		assertTrue(cards.drawPreviousCard());
		assertTrue(cards.drawNextCard());
		assertEquals(1, cards.getCardPosition());
		assertEquals(2, cards.getLastDrawedCardPosition());
		assertTrue(cards.drawLastDrawedCard());
		assertEquals(2, cards.getCardPosition());
		// The cursor already stands at the furthest card, so the jump returns false.
		assertFalse(cards.drawLastDrawedCard());
		// 32 cards minus the three already drawn leaves 29.
		assertEquals(29, deal(cards).size());
		assertFalse(cards.drawNextCard());
		assertEquals(32, cards.getCardNumber());
		// reset sets both the drawn count and the furthest count back to zero.
		cards.reset();
		assertEquals(0, cards.getCardNumber());
		assertEquals(0, cards.getLastDrawedCardNumber());
	}

	@Test
	public void cardTextAndColourFollowItsValueAndSuit() {
		assertEquals("Queen of heart", new Card("H", "Q").getText());
		assertEquals("10 of spade", new Card("S", "10").getText());
		assertEquals("Jack of diamond", new Card("D", "J").getText());
		assertEquals("Ace of club", new Card("C", "A").getText());
		// A joker's text leaves out its number.
		assertEquals("Joker", new Card("J", "3").getText());
		assertEquals(Color.RED, new Card("H", "Q").getColor());
		assertEquals(Color.RED, new Card("D", "2").getColor());
		assertEquals(Color.BLACK, new Card("S", "K").getColor());
		assertEquals(Color.BLACK, new Card("C", "7").getColor());
		// Jokers are black, like spades and clubs.
		assertEquals(Color.BLACK, new Card("J", "1").getColor());
		assertEquals("3J", new Card("J", "3").getCardString());
	}

	@Test
	public void removedAnimationsLeaveTheRandomPool() {
		Animations animations = new Animations(RuntimeEnvironment.getApplication());
		// The pool is a map keyed by animation name, read here directly.
		Animation rotation = animations.animations.get("rotation");
		for (String name : new ArrayList<>(animations.animations.keySet()))
			if (!name.equals("rotation")) animations.removeAnimation(name);
		// Removing a name no longer in the pool returns null.
		assertNull(animations.removeAnimation("fondu"));
		// With only rotation left, each of thirty random picks returns that same instance.
		for (int i = 0; i < 30; i++) assertSame(rotation, animations.getRandomAnimation());
	}
}
