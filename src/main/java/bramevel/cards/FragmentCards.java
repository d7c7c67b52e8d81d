/*
 * Runs the card-drawing screen. An alert first lets the user choose a 32-card, 52-card or
 * personalized deck. The user then draws cards forward, steps back through drawn ones and jumps
 * back to the latest drawn card. All position state lives in mCards, and each successful move goes
 * through setCardAndProgressAndAnimAndSound to refresh the buttons, the card face, the progress
 * bar and the optional animation, sound and speech. When mCards.drawNextCard returns false, the
 * fragment either starts the review flow or offers a replay or a deck change, possibly after an
 * interstitial. tryAgain resets the deck and counts decks in nbDecks.
 */
package bramevel.cards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;

import dorrovio.android.activities.SettingsActivity;
import dorrovio.android.fragments.MFragment;
import dorrovio.android.libgdx.core.ads.AdsTools;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.ads.admob.InterstitialNew;
import dorrovio.android.libgdx.core.sounds.SoundTools;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.objects.listeners.ListenerAlertBox;
import dorrovio.android.themes.OnClickListenerNew;
import dorrovio.android.user.HasReviewed;
import dorrovio.android.voice.VoiceReader;

import bramevel.cards.tools.Animations;
import bramevel.cards.tools.Cards;

public class FragmentCards extends MFragment
{

	SoundTools						soundTool;
	Button							btnDrawCard, btnPreviousCard, lastCard;
	TextView						numberCardTxt;
	ProgressBar						progressBar;
	ImageView						imgNumberCard, imgSymbolCard, imgCardCadre;
	LinearLayout					card;
	Animations						animations;

	InterstitialNew					interstitial;

	/**
	 * Replaced by createDeckCards each time a deck is chosen; the "32" deck built in onCreate only
	 * keeps it non-null for the button handlers before any choice.
	 */
	private Cards					mCards;

	VoiceReader						mVoiceReader;

	/** Number of decks after which the rate popup is displayed */
	private int						displayReviewAlertAfterXDecks	= 2;
	/** Number of decks that the user has made
	 * @see displayReviewAlertAfterXDecks */
	private int						nbDecks							= 0;

	/** Number of cards drawed - Display AD on some case and the interstitial */
	private int						countCards						= 0;

	public FragmentCards()
	{
		// Handler bound to the creating thread's looper; not kept
		new Handler();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		interstitial = new InterstitialNew(getActivity_fromMFragment(), false, "ca-app-pub-0000000000000000/0000000000");

		soundTool = new SoundTools(getContext(), new HashMap<String, Integer>()
		{
			{
				put("carte", R.raw.carte);
			}
		});

		animations = new Animations(getActivity_fromMFragment());

		mCards = new Cards("32");

		animations.removeAnimation("fondu");

		mVoiceReader = new VoiceReader(getContext(), null);
		mVoiceReader.setSpeed(0.65f);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		mFunctionsFragment.onCreateView(inflater, container, savedInstanceState);

		// Inflate the layout for this fragment
		mContentView = inflater.inflate(R.layout.activity_cards, container, false);

		// Init
		progressBar = mContentView.findViewById(R.id.progressBar);
		btnPreviousCard = mContentView.findViewById(R.id.previousCard);
		lastCard = mContentView.findViewById(R.id.lastCard);
		imgNumberCard = mContentView.findViewById(R.id.numberCard);
		imgSymbolCard = mContentView.findViewById(R.id.symbolCard);
		imgCardCadre = mContentView.findViewById(R.id.cardCadre);
		card = mContentView.findViewById(R.id.card);
		numberCardTxt = mContentView.findViewById(R.id.numberCardTxt);
		btnDrawCard = mContentView.findViewById(R.id.drawCard);

		// Kept hidden until createDeckCards shows it once a deck exists.
		mContentView.findViewById(R.id.layoutProgress).setVisibility(View.GONE);

		/* Ask which deck to use */
		alertChoseCardsDeck(false);

		// Personalize cards
		mContentView.findViewById(R.id.personalizeCards).setOnClickListener(new OnClickListenerNew()
		{

			@Override
			public void onClick(View v)
			{
				super.fade(v);

				Intent i = new Intent(getActivity_fromMFragment(), ChoseCards.class);
				// Request code 101 must match the check in onActivityResult.
				startActivityForResult(i, 101);
			}
		});

		btnDrawCard.setOnClickListener(new OnClickListenerNew()
		{
			@Override
			public void onClick(View view)
			{
				super.fade(view);

				drawNextCard();
			}

		});

		btnPreviousCard.setOnClickListener(new OnClickListenerNew()
		{
			@Override
			public void onClick(View view)
			{
				// The fade feedback plays only past the second position, but drawPreviousCard is
				// called anyway and decides for itself whether it can move.
				if (mCards.getCardPosition() > 1)
					super.fade(view);
				drawPreviousCard();
			}

		});

		lastCard.setOnClickListener(new OnClickListenerNew()
		{
			@Override
			public void onClick(View view)
			{
				drawLastDrawedCard();
			}

		});

		return mContentView;
	}

	/**
	 * Positive builds a 32-card deck, negative a 52-card deck, and neutral opens ChoseCards.
	 * showModify is false on first display and true when reached from the end-of-deck alert.
	 */
	private void alertChoseCardsDeck(boolean showModify)
	{
		((MainCards)getActivity_fromMFragment()).getAlert().displayAlertBox(getString(R.string.numberOfCards), null, "32", "52", getString(R.string.personalize),
				R.drawable.cadrecardsverso, showModify, new ListenerAlertBox()
				{

					@Override
					public void onPositiveButton()
					{
						createDeckCards("32");
					}

					@Override
					public void onNeutralButton()
					{
						Intent i = new Intent(getActivity_fromMFragment(), ChoseCards.class);
						startActivityForResult(i, 101);
					}

					@Override
					public void onNegativeButton()
					{

						createDeckCards("52");
					}
				});
	}

	private void createDeckCards(String nb)
	{
		mContentView.findViewById(R.id.layoutProgress).setVisibility(View.VISIBLE);
		mCards = new Cards(nb);

		// The maximum is set before refreshProgressCards so that the primary and secondary
		// progress are scaled to this deck's size.
		progressBar.setMax(mCards.getCountDeck());

		refreshProgressCards();

		// tryAgain also increments nbDecks, so every deck creation counts toward the review
		// threshold.
		tryAgain();
	}

	private void drawNextCard()
	{
		// Grows only while it does not exceed the card number read before drawing: with countCards
		// 3 and getCardNumber() 3 it becomes 4, and it stops growing once it is ahead.
		if (countCards <= mCards.getCardNumber()) countCards++;
		
		MyLog.debug("====== countCards=" + countCards + " lastDrawed=" + mCards.getLastDrawedCardPosition());
		
		if (mCards.drawNextCard())
		{
			// Position 0 is the first card, so the back image set by tryAgain is swapped for the
			// front frame.
			if (mCards.getCardPosition() == 0) imgCardCadre.setImageResource(R.drawable.cadrecards);

			setCardAndProgressAndAnimAndSound();
		} else
		{
			// Display review alert
			if (nbDecks == displayReviewAlertAfterXDecks)
			{
				// Taken only when nbDecks is exactly 2. The first time, it starts the review flow
				// instead of the end alert; afterwards it shows the replay alert. nbDecks keeps
				// growing, so later decks take the other branch.
				if (!HasReviewed.getInstance(getActivity_fromMFragment()).isStarted())
				{
					HasReviewed.getInstance(getActivity_fromMFragment()).startOrResume();

				} else
				{
					tryAgainAlert();
				}
			} else
			{
				// No interstitial is considered while AccountTools still reports the "firstGame"
				// first time.
				if (!AccountTools.isFirstTime(getContext(), "firstGame"))
				{
					// The interstitial is tried only once at least the minimum score for ads of cards
					// were drawn, and the counter then restarts at 0.
					if (AdsToolsValues.getInstance(getActivity_fromMFragment()).getScoreMinToDisplayAds() <= countCards)
					{
						countCards = 0;
						if (AdsTools.canDisplayInterstitial(getActivity_fromMFragment(), AdsToolsValues.getInstance(getActivity_fromMFragment()).getInterstitialFrequence()))
						{
							interstitial.showInterstitial();
						}
					}
				}
				// The replay alert follows whether or not an ad was shown.
				tryAgainAlert();
			}
			// At the deck's end there is no newer card to jump to.
			lastCard.setVisibility(View.GONE);
		}
	}

	private void drawLastDrawedCard()
	{
		// The display changes only when mCards actually moved.
		if (mCards.drawLastDrawedCard())
		{
			setCardAndProgressAndAnimAndSound();
		}
	}

	private void drawPreviousCard()
	{
		if (mCards.drawPreviousCard())
		{
			setCardAndProgressAndAnimAndSound();
			// After stepping back a newer card exists, so the jump button appears and the draw
			// button loses any "end" label set at the last card.
			lastCard.setVisibility(View.VISIBLE);
			btnDrawCard.setText(getString(R.string.drawACard));
		}
	}

	private void refreshProgressCards()
	{
		((TextView) mContentView.findViewById(R.id.cardState)).setText(mCards.getCardNumber() + "/" + mCards.getCountDeck());

		// Primary progress is the shown card and secondary is the furthest drawn; stepping back
		// from card 10 to 7 shows 7 with 10 as secondary.
		progressBar.setProgress(mCards.getCardNumber());
		progressBar.setSecondaryProgress(mCards.getLastDrawedCardNumber());
	}

	/** Set card, change visibility (if first/last card), start animation and sound */
	private void setCardAndProgressAndAnimAndSound()
	{
		// Update previous / last card button
		if (mCards.getCardPosition() > 0)
		{
			btnPreviousCard.setVisibility(View.VISIBLE);

		} else if (mCards.getCardPosition() <= 0)
		{
			btnPreviousCard.setVisibility(View.GONE);
		}
		// On the furthest drawn card there is nothing to jump to; if that card is also the deck's
		// last, the draw button reads "end".
		if (mCards.getCardPosition() == mCards.getLastDrawedCardPosition())
		{
			lastCard.setVisibility(View.GONE);
			if (mCards.getCardNumber() == mCards.getCountDeck()) btnDrawCard.setText(getString(R.string.end));
		}

		// Display next card
		mCards.getCard().setCard(numberCardTxt, imgSymbolCard);

		// Animation, sound and speech are each gated by their own setting.
		if (SettingsActivity.isEffectsActive(getActivity_fromMFragment())) animations.startRandomAnimation(card);

		if (SettingsActivity.isSoundActive(getActivity_fromMFragment())) soundTool.playSound("carte");

		refreshProgressCards();

		if (SettingsActivity.isActive(getActivity_fromMFragment(), R.string.voice)) mVoiceReader.speak(mCards.getCard().getText());
			
	}

	private void tryAgain()
	{
		nbDecks++;

		// The reset comes first so the refreshProgressCards call at the end reads the emptied
		// deck's counts.
		mCards.reset();

		btnDrawCard.setText(getString(R.string.drawACard));

		imgCardCadre.setImageResource(R.drawable.cadrecardsverso);

		progressBar.setProgress(0);
		progressBar.setSecondaryProgress(0);

		numberCardTxt.setText("");
		// Resource 0 clears the symbol image.
		imgSymbolCard.setImageResource(0);

		btnPreviousCard.setVisibility(View.GONE);
		lastCard.setVisibility(View.GONE);

		refreshProgressCards();
	}

	private void tryAgainAlert()
	{
		// Returns early so a second alert is not stacked over one already showing, such as the
		// deck-choice alert.
		if (((MainCards)getActivity_fromMFragment()).getAlert().isShowing()) return;

		((MainCards)getActivity_fromMFragment()).getAlert().displayAlertBox(getString(R.string.end), null, getString(R.string.tryAgain), getString(R.string.changeCards), null,
				R.drawable.cadrecardsverso, false, new ListenerAlertBox()
				{
					@Override
					public void onPositiveButton()
					{
						tryAgain();
					}

					@Override
					public void onNegativeButton()
					{
						// Reopens the deck choice with showModify true.
						alertChoseCardsDeck(true);
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final android.content.Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 101)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				// Builds the "personalize" deck only after ChoseCards has saved its selections and
				// returned RESULT_OK.
				createDeckCards("personalize");
			}
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Releases the voice reader created in onCreate, if there is one.
		if(mVoiceReader != null)mVoiceReader.destroy();
	}
}
