/*
 * Models a playing card as a symbol letter and a value string, with static tables that map letters
 * and face values to drawable and string resource ids. The color is fixed at construction: red for
 * H and D, black for anything else. getText builds a localized label from the value, the "of"
 * string and the symbol, falling back to the raw letter or value when a table has no entry. The
 * setCard overloads push the value and the symbol image into views through UiThreadTools. Jokers
 * use symbol "J" with a number as their value.
 */
package bramevel.cards.tools;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import dorrovio.android.app.MApplication;
import dorrovio.android.utils.UiThreadTools;

import bramevel.cards.R;

public class Card
{
  /**
   * Thirteen ranks in ascending order; Cards loops over this list to build decks, so it sets the
   * unshuffled deck order.
   */
  @SuppressWarnings("serial")
  public static final ArrayList<String> cardsNumbers=new ArrayList<String>(){{add("2");add("3");add("4");add("5");add("6");add("7");add("8");add("9");add("10");add("J");add("Q");add("K");add("A");}};
  /**
   * Only the four suits; "J" is absent, so joker cards are never built from this list.
   */
  @SuppressWarnings("serial")
  public static final ArrayList<String> symbolsLetters = new ArrayList<String>(){{add("H");add("S");add("D");add("C");}};
  
  // ===========================================================
  // Fields
  // ===========================================================

  public static final HashMap<String, Integer> symbolsLettersWithImgId=new HashMap<String, Integer>()
  {{
    put("H",R.drawable.heart);
    put("S",R.drawable.spade);
    put("D",R.drawable.diamond);
    put("C",R.drawable.club);
    // Key "J" here is the joker symbol; the jack rank also uses "J", but as a value, looked up in
    // cardsValuesWithText.
    put("J",R.drawable.joker);
  }};
  public static final HashMap<String, Integer> symbolsLettersWithText=new HashMap<String, Integer>()
  {{
    put("H",R.string.heart);
    put("S",R.string.spade);
    put("D",R.string.diamond);
    put("C",R.string.club);
    put("J",R.string.joker);
  }};
  public static final HashMap<String, Integer> cardsValuesWithText=new HashMap<String, Integer>()
  {{
    put("J",R.string.jack);
    put("Q",R.string.queen);
    put("K",R.string.king);
    put("A",R.string.ace);
  }};
  public static final int blackColor=Color.parseColor("#000000");
  public static final int redColor=Color.parseColor("#FF0000");

  public int color;
  public String symbol;
  public String value;

  // ===========================================================
  // Constructors
  // ===========================================================

  public Card(String symbol,String value)
  {
    this.symbol=symbol;
    this.value=value;
    // The constant is on the left, so a null symbol gives black instead of throwing.
    if ("H".equals(symbol)||"D".equals(symbol))
      color=redColor;
    else
      color=blackColor;
  }

  public String getCardString()
  {
    // Value then symbol, e.g. "10H" or "QS", and "1J" for the first joker; Cards uses this string
    // as the preference key.
    return value+symbol;
  }

  public int getColor()
  {
    return color;
  }

  // ===========================================================
  // Getter & Setter
  // ===========================================================

  public String getSymbol()
  {
    return symbol;
  }
  
  public Integer getSymbolDrawable()
  {
    return symbolsLettersWithImgId.get(symbol);
  }

  public String getText()
  {
    // Jokers ignore their value, so all jokers share one label; for other cards Card("H","Q") maps
    // Q to a string resource, while Card("H","7") keeps the raw "7".
    if ("J".equals(getSymbol()))
      /* The text exception to avoid something like "J of Joker" */
      return MApplication.getAppContext().getString(symbolsLettersWithText.get("J"));
    else
      return 
          (cardsValuesWithText.containsKey(getValue())?MApplication.getAppContext().getString(cardsValuesWithText.get(getValue())):getValue())+
            " "+
            MApplication.getAppContext().getString(R.string.of)+
            " "+
            (symbolsLettersWithText.containsKey(getSymbol())?MApplication.getAppContext().getString(symbolsLettersWithText.get(getSymbol())):getSymbol());
  }

  public String getValue()
  {
    return value;
  }

  public void setCard(TextView tv)
  {
    // Jokers show the letter "J" instead of their number, always in black since "J" is neither H
    // nor D.
    UiThreadTools.setText(tv,"J".equals(getSymbol())?"J":getValue(),getColor());
  }

  public void setCard(ImageView iv)
  {
    UiThreadTools.setImage(iv,getSymbolDrawable());
    
  }

  public void setCard(TextView tv,ImageView iv)
  {
    // Text is set before the image.
    setCard(tv);
    setCard(iv);
  }
}
