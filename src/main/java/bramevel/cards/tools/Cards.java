/*
 * Holds a deck of Card objects with a cursor: cardPosition is the current index, -1 before the
 * first draw, and lastCardPosition is the furthest index reached, so the user can step back and
 * then jump forward again. createDeckCards builds the list from the rank and suit tables, minus
 * exclusions chosen by a deck-size string, appends jokers, and then calls reset. reset clears both
 * cursors and shuffles when autoMixCardsWhenCreateDeck is set.
 */
package bramevel.cards.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;

import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.utils.MyLog;

public class Cards
{
  // ===========================================================
  // Fields
  // ===========================================================

  private int cardPosition=-1;
  /**
   * Holds the furthest index reached; it is never below cardPosition, and both are -1 after reset.
   */
  private int lastCardPosition=-1;
  ArrayList<Card> allCards;
  /**
   * The field initializer runs before the constructor body, so a new deck is always shuffled;
   * changing this affects only later reset calls.
   */
  public boolean autoMixCardsWhenCreateDeck=true;

  // ===========================================================
  // Constructors
  // ===========================================================

  public Cards(String countDeck)
  {
    createDeckCards(countDeck);
  }

  public void createDeckCards(String countDeck)
  {
    // Adds no extra jokers, though "personalize" can still add jokers from preferences.
    createDeckCards(countDeck,0);
    
  }

  // ===========================================================
  // Getter & Setter
  // ===========================================================

  public boolean drawLastDrawedCard()
  {
    // If the cursor reached 4, then stepped back to 2, this moves it to 4 and returns true; at the
    // furthest card it returns false.
    if (getCardPosition()<getLastDrawedCardPosition())
    {
      cardPosition=getLastDrawedCardPosition();
      return true;
    }
    return false;
  }

  public boolean drawNextCard()
  {
    // position+1 < size keeps the cursor at most size-1; with 32 cards a draw at position 31 is
    // refused, and an empty deck never advances.
    if (getCardNumber()<getCountDeck())
    {
      cardPosition++;
      // Records only new maxima, so stepping back and forward keeps the furthest position.
      if (getCardPosition()>getLastDrawedCardPosition())
        lastCardPosition=getCardPosition();
      return true;
    }
    return false;
  }

  public boolean drawPreviousCard()
  {
    // Stops at 0, so stepping back never returns to the -1 state.
    if (getCardPosition()>0)
    {
      cardPosition--;
      return true;
    }
    return false;
  }

  public Card getCard()
  {
    // Position -1 is read as 0, so before any draw this returns the first card; on an empty deck
    // the get throws.
    return allCards.get(getCardPosition()<0?0:getCardPosition());
  }

  public int getCardNumber()
  {
    return getCardPosition()+1;
  }

  public int getCardPosition()
  {
    return cardPosition;
  }

  public int getCountDeck()
  {
    return allCards.size();
  }

  public int getLastDrawedCardNumber()
  {
    return getLastDrawedCardPosition()+1;
  }

  public int getLastDrawedCardPosition()
  {
    return lastCardPosition;
  }

  public void mixCards()
  {
    // Shuffles in place without moving the cursors.
    Collections.shuffle(allCards);
  }

  public void reset()
  {
    cardPosition=-1;
    lastCardPosition=-1;
    if (autoMixCardsWhenCreateDeck)
      mixCards();
  }

  // ===========================================================
  // Methods
  // ===========================================================

  public void createDeckCards(String countDeck,int countJokerForPerso)
  {
    allCards=new ArrayList<Card>();
    int countJokers=countJokerForPerso;
    ArrayList<String> cardsExceptionsNumbers=new ArrayList<String>();
    // A null countDeck makes the string switch throw NullPointerException.
    switch (countDeck)
    {
      // Unknown sizes fall through to "52", which leaves the exclusion list empty.
      default:
      case "52":
        break;
      case "32":
        // The five ranks are added once per suit, so each appears four times; the contains checks
        // below are not affected.
        for (String symbol : Card.symbolsLetters)
        {
          cardsExceptionsNumbers.add("2");
          cardsExceptionsNumbers.add("3");
          cardsExceptionsNumbers.add("4");
          cardsExceptionsNumbers.add("5");
          cardsExceptionsNumbers.add("6");
        }
        break;
      case "personalize":
        SharedPreferences settings=MApplication.getAppContext().getSharedPreferences("prefsCards", Context.MODE_PRIVATE);

        for (String value : Card.cardsNumbers) // the card number
          for (String symbol : Card.symbolsLetters) // heart, spade, etc
          {
            Card card=new Card(symbol,value);
            // A missing key defaults to true, so only cards saved as false, such as "QH", are left
            // out.
            if (!settings.getBoolean(card.getCardString(),true))
              cardsExceptionsNumbers.add(card.getCardString());
          }
        // Joker keys run "1J" to "13J" and default to true, so with no saved settings and zero
        // requested jokers the deck has 52 + 13 = 65 cards.
        for (int i=1;i<=Card.cardsNumbers.size();i++)
          if (settings.getBoolean(new Card("J",i+"").getCardString(),true))
            countJokers++;
        break;
    }

    for (String value : Card.cardsNumbers) // the card number
      for (String symbol : Card.symbolsLetters) // heart, spade, etc
        if (cardsExceptionsNumbers.contains(symbol)||cardsExceptionsNumbers.contains(value)||cardsExceptionsNumbers.contains(value+symbol))
          MyLog.debug("======== Cards - contains ! "+symbol+"-"+value);
        else
        {
          MyLog.debug("======== Cards - add ! "+symbol+"-"+value);
          allCards.add(new Card(symbol,value));
        }
    // Jokers are numbered from 1, and that number is their value.
    for (int i=1;i<=countJokers;i++)
      allCards.add(new Card("J",i+""));
    // Clears both cursors and shuffles when autoMixCardsWhenCreateDeck is set, so a rebuilt deck
    // starts before its first card.
    reset();
  }
}
