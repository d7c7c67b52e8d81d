package dorrovio.android.autopromotion;

import android.content.Context;

import dorrovio.android.autopromotion.listeners.ListenerAutoPromotion;
import dorrovio.android.autopromotion.type.AutoPromotionAdsFormat;

/**
 * Similar-app variant with its own singleton. The INSTANCE fields hide each other, so
 * AutoPromotionTools.getInstance and SimilarAppTools.getInstance return separate objects.
 * It sets mIsSimilarAppMode, so it uses the similar-app list, limits and counters.
 */
public class SimilarAppTools extends AutoPromotionTools
{
	private static SimilarAppTools INSTANCE = null;

	protected SimilarAppTools(Context context)
	{
		super(context);
		mIsSimilarAppMode = true;
	}

	public static SimilarAppTools getInstance(Context context)
	{
		if (INSTANCE == null)
		{
			synchronized (SimilarAppTools.class)
			{
				if (INSTANCE == null)
				{
					INSTANCE = new SimilarAppTools(context);
				}
			}
		}

		return INSTANCE;
	}

	/**
	 * Obtains an application to be displayed to the user
	 * @param listener When the task is finished we inform the caller, that will know if it succeeded or not
	 */
	public void getSimilarApp(final ListenerAutoPromotion.Load listener, boolean showWhenLoaded, AutoPromotionAdsFormat... adFormat)
	{
		// Passes true so the similar-app active flag is checked; the list and limits still follow
		// mIsSimilarAppMode.
		getAutoPromotionOrSimilarApp(true, listener, showWhenLoaded, adFormat);
	}

}
