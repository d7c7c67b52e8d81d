/*
 * Lets the user choose which cards belong to a personalized deck and stores each choice as a
 * boolean preference keyed by the card string. onCreate builds one vertical column for each entry
 * of Card.symbolsLetters. Each column is topped by its symbol image and holds one check box per
 * entry of Card.cardsNumbers, and a final joker column holds the same number of boxes. Validate
 * saves every box through saveCards, returns RESULT_OK, may show an interstitial and closes. Back
 * returns RESULT_CANCELED and saves nothing.
 */
package bramevel.cards;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import dorrovio.android.activities.MActivityImmersive;
import dorrovio.android.libgdx.core.ads.AdsTools;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.ads.admob.InterstitialNew;
import dorrovio.android.themes.ResolutionNew;

import bramevel.cards.tools.Card;

public class ChoseCards extends MActivityImmersive
{

	SharedPreferences	mPrefs;

	Button				btnValidate;

	InterstitialNew		interstitial;
	
	/**
	 * Every check box in creation order; saveCards walks only this list, so a box that is not
	 * added here is never saved.
	 */
	ArrayList<CheckBox>	checkBoxCards	= new ArrayList<>();

	@Override
	public void onBackPressed()
	{
		// FragmentCards rebuilds the deck only on RESULT_OK, so cancelling leaves its current deck
		// untouched.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chose_cards);

		// Must be set before any createCheckBox call, because each box reads its initial checked
		// state from these preferences.
		mPrefs = getSharedPreferences("prefsCards", MODE_PRIVATE);
		
		btnValidate = findViewById(R.id.validate);
	
		interstitial = new InterstitialNew(ChoseCards.this, false, "ca-app-pub-0000000000000000/0000000000");
		
		btnValidate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				saveCards();
			}

		});

		int[] res = ResolutionNew.getResolutionInPx(this);
		
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setOrientation(LinearLayout.HORIZONTAL);

		for (String symbol : Card.symbolsLetters)
		{
			LinearLayout layoutSymbol = createVerticalLayout();
			layoutSymbol.addView(createImageForTopLayoutCards(Card.symbolsLettersWithImgId.get(symbol)));
			for (String number : Card.cardsNumbers)
			{
				Card card = new Card(symbol, number);
				CheckBox cb = createCheckBox(card);
				layoutSymbol.addView(cb);
			}
			layout.addView(layoutSymbol);
		}
		
		// Joker
		LinearLayout layoutJoker = createVerticalLayout();
		layoutJoker.addView(createImageForTopLayoutCards(R.drawable.joker));
		// The counter runs from 1 to the size of cardsNumbers, so with 13 numbers the jokers are
		// "J" with values "1" through "13".
		for(int cpt = 1; cpt <= Card.cardsNumbers.size(); cpt++)
		{
			Card card = new Card("J", cpt + "");
			CheckBox cb = createCheckBox(card);
			layoutJoker.addView(cb);
		}
		layout.addView(layoutJoker);

		((LinearLayout) findViewById(R.id.layoutCards)).addView(layout);
	}

	private CheckBox createCheckBox(Card card)
	{
		CheckBox cb = new CheckBox(this);
		cb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		cb.setBackgroundResource(R.drawable.cadrecards);
		cb.setText(card.getValue());
		cb.setTextColor(card.getColor());
		// The tag holds the card string, which is the preference key both for reading here and for
		// writing in saveCards.
		cb.setTag(card.getCardString());
		/*
		 * By default, all cards except jokers are checked (the card's symbol is compared with "J")
		 * Otherwise, according to value saved on prefs, the card is checked or not
		 */
		cb.setChecked(mPrefs.getBoolean(card.getCardString(), card.getSymbol() != "J"));

		// Add to list to save data
		checkBoxCards.add(cb);
		return cb;
	}
	
	private LinearLayout createVerticalLayout()
	{
		LinearLayout layoutSymbol = new LinearLayout(this);
		layoutSymbol.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		layoutSymbol.setOrientation(LinearLayout.VERTICAL);
		layoutSymbol.setPadding(ResolutionNew.dpToPx(5), 0, ResolutionNew.dpToPx(5), 0);
		
		return layoutSymbol;
	}
	
	private ImageView createImageForTopLayoutCards(int imgId)
	{
		ImageView imgSymbol = new ImageView(this);
		imgSymbol.setImageResource(imgId);
		imgSymbol.setPadding(10, 10, 10, 10);
		imgSymbol.setBackgroundResource(R.drawable.cadrecards);
		imgSymbol.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		
		return imgSymbol;
	}

	/** Save cards (and their state - checked or not) */
	private void saveCards()
	{
		for(CheckBox cb : checkBoxCards)
		{
			// Each box gets its own editor and commit, which writes synchronously, so all choices
			// are on disk before the caller is told RESULT_OK.
			mPrefs.edit().putBoolean(cb.getTag().toString(), cb.isChecked()).commit();
		}
		
		// The result is set before finish so the caller's onActivityResult (request 101) sees
		// RESULT_OK and rebuilds the personalized deck.
		setResult(RESULT_OK);
		showInterstitial();
		finish();
	}
	
	private void showInterstitial()
	{
		// The interstitial is shown only when AdsTools allows it for the configured interstitial
		// frequency.
		if (AdsTools.canDisplayInterstitial(ChoseCards.this, AdsToolsValues.getInstance(ChoseCards.this).getInterstitialFrequence()))
		{
			interstitial.showInterstitial();
		}
	}

}
