/*
 * Hosts the two tabs in a ViewPager linked to a TabLayout, above a bottom banner ad. It exposes
 * its AlertBox through getAlert, which FragmentCards reaches by casting its activity. On a
 * creation that is neither a repeat creation nor the first launch, it requests a similar-app
 * promotion and shows it as a webpage. Back returns to the first tab before offering the leave-app
 * review alert, and onResume resumes the review flow once it has started.
 */
package bramevel.cards;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import dorrovio.android.activities.NavigationHelper;
import dorrovio.android.activities.main.MMainActivityImmersive;
import dorrovio.android.autopromotion.AutoPromotionAppInfos;
import dorrovio.android.autopromotion.SimilarAppTools;
import dorrovio.android.autopromotion.listeners.ListenerAutoPromotion;
import dorrovio.android.autopromotion.type.AutoPromotionAdsError;
import dorrovio.android.autopromotion.type.AutoPromotionAdsFormat;
import dorrovio.android.libgdx.core.ads.admob.AdViewNew;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.objects.AlertBox;
import dorrovio.android.user.HasReviewed;

public class MainCards extends MMainActivityImmersive
{
	ViewPager	viewPager;
	
	/**
	 * FragmentCards casts its activity to MainCards to call this, so that fragment needs this
	 * activity as its host.
	 */
	public AlertBox getAlert()
	{
		return mAlert;
	}
	
	@Override
	public void onBackPressed()
	{
		// When trying to leave the app, go on the first viewPager page
		if(viewPager != null && viewPager.getCurrentItem() > 0)
		{
			// Scrolls smoothly to the first tab instead of leaving, so leaving is only offered
			// from that tab.
			viewPager.setCurrentItem(0, true);
		} else
		{
			mAlert.alertWhenLeaveAppWithReview(true, null);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Skipped when isActivityAlreadyCreated reports true, so the promotion request is not
		// repeated in that case.
		if(!isActivityAlreadyCreated())
		{
			// Start Autopromo webpage if this is not the first launch of the app
			if (!AccountTools.isFirstLaunch(MainCards.this))
			{
				SimilarAppTools.getInstance(MainCards.this).getSimilarApp(new ListenerAutoPromotion.Load()
				{
					
					@Override
					public void onLoaded(AutoPromotionAppInfos appInfos, AutoPromotionAdsFormat type)
					{
						SimilarAppTools.getInstance(MainCards.this).showAutoPromotionActivity(appInfos, AutoPromotionAdsFormat.WEBPAGE);
					}
					
					@Override
					public void onError(String errorMsg, AutoPromotionAdsError error)
					{}
				}, false, AutoPromotionAdsFormat.WEBPAGE);
			}
		}
		
		MyLog.displayLog(NavigationHelper.class, true);

		adView = new AdViewNew(MainCards.this).createAdView("ca-app-pub-0000000000000000/1111111111", R.id.adViewBottom);
		// The same banner instance is handed to mFunctionsActivity.
		mFunctionsActivity.adView = adView;
		
		// ViewPager for tabs
		viewPager = findViewById(R.id.viewPager);
		TabsPagerAdapter mTabsPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), MainCards.this);
		viewPager.setAdapter(mTabsPagerAdapter);

		// Setup with TabLayout
		TabLayout tabLayout = findViewById(R.id.tabLayout);
		
	    tabLayout.setupWithViewPager(viewPager);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	
		// Resumes the review flow that FragmentCards starts after two decks, each time the
		// activity comes back to the front once that flow has begun.
		if (HasReviewed.getInstance(MainCards.this).isStarted()) HasReviewed.getInstance(MainCards.this).startOrResume();
	}
}
