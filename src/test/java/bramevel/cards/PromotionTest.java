/*
 * Tests the promotion screen that a later launch opens. The LoadedWebView shadow records the last
 * WebView whose loadUrl ran. laterStart launches, waits for that load, checks that the URL names
 * the promoted package, finishes the page and feeds HTML through the HTMLOUT JavaScript interface.
 * It then builds AutoPromotionAndSimilarAppActivity from the next started intent and checks that
 * it hosts that same WebView. The tests close the promotion, back out of it or open it, then check
 * the shown and closed counts kept for one app info and which package is promoted next.
 */
package bramevel.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.Map;

import dorrovio.android.autopromotion.AutoPromotionAndSimilarAppActivity;
import dorrovio.android.autopromotion.AutoPromotionAppInfos;
import dorrovio.android.autopromotion.AutoPromotionTools;
import dorrovio.android.autopromotion.SimilarAppTools;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.views.WebViewTools;

/**
 * Installs the shadow below for every WebView created in these tests.
 */
@Config(shadows = PromotionTest.LoadedWebView.class)
public class PromotionTest extends CardsAppTest {

	@Implements(WebView.class)
	public static class LoadedWebView extends ShadowWebView {
		/**
		 * Static so laterStart can read it after the launch returns. It is cleared before each
		 * test and each laterStart, so a page left from an earlier load is not taken for a new
		 * one.
		 */
		static WebView last;

		@Implementation
		@Override
		protected void loadUrl(String url) {
			// realView is the WebView behind this shadow, kept before the load proceeds as usual.
			last = (WebView) realView;
			super.loadUrl(url);
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * App info keyed only by the tarot package, used to read the counts kept for that app.
	 */
	private final AutoPromotionAppInfos tarot = new AutoPromotionAppInfos(context, new HashMap<>(Map.of("associatedPackage", "bramevel.tarot")));

	@Before
	public void forgetPages() {
		LoadedWebView.last = null;
	}

	/**
	 * Returns the promotion activity, so callers can press close or open or go back, then check
	 * the counts. The package passed is the one the loaded URL and the fed HTML must name.
	 */
	private static AutoPromotionAndSimilarAppActivity laterStart(String promoted) throws Exception {
		LoadedWebView.last = null;
		launch();
		waitFor(() -> LoadedWebView.last != null);
		WebView page = LoadedWebView.last;
		String url = "https://games-site.example/apps/tools/promotions/webviews/getWebview.php?packageName=" + promoted;
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		// Calls the app's WebViewClient as a finished real page would, and next hands it HTML
		// through the HTMLOUT interface, as the page's script would.
		shadowOf(page).getWebViewClient().onPageFinished(page, url);
		((WebViewTools.MyJavaScriptInterface) shadowOf(page).getJavascriptInterface("HTMLOUT")).processHTML("<html><body><h1>" + promoted + "</h1></body></html>");
		// Runs the work posted after the HTML arrives, which starts the promotion activity read
		// just below.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = nextStarted();
		assertEquals(AutoPromotionAndSimilarAppActivity.class.getName(), intent.getComponent().getClassName());
		AutoPromotionAndSimilarAppActivity promotion = Robolectric.buildActivity(AutoPromotionAndSimilarAppActivity.class, intent).setup().get();
		// The activity shows the very WebView that was loaded in the background, not a second load
		// of the page.
		assertSame(page, ((ViewGroup) promotion.findViewById(R.id.webviewContainer)).getChildAt(0));
		return promotion;
	}

	@Test
	public void laterStartShowsThePromotedPageAndCountsClosingsUpToTheMaximum() throws Exception {
		// The first launch promotes nothing: no page is loaded and no activity is started.
		launch();
		assertNull(LoadedWebView.last);
		assertNull(nextStarted());

		AutoPromotionAndSimilarAppActivity promotion = laterStart("bramevel.tarot");
		AutoPromotionTools counts = SimilarAppTools.getInstance(context);
		// The showing is counted under SimilarAppTools. The AutoPromotionTools instance reports 0
		// for the same app info.
		assertEquals(1, counts.getSimilarAppShownCount(tarot));
		assertEquals(0, AutoPromotionTools.getInstance(context).getSimilarAppShownCount(tarot));
		promotion.findViewById(R.id.close).performClick();
		assertTrue(promotion.isFinishing());
		assertEquals(1, counts.getSimilarAppClosedCount(tarot));
		// Closing finishes the promotion without starting anything else.
		assertNull(nextStarted());

		laterStart("bramevel.tarot").onBackPressed();
		assertEquals(2, counts.getSimilarAppClosedCount(tarot));
		// Raises the closed count from 2 up to the configured maximum. With a maximum of 5, this
		// is three increments. After that, the next launch promotes dice instead of tarot.
		for (int closed = 2; closed < AdsToolsValues.getInstance(context).getMaxClosedSimilarApp(); closed++)
			counts.setIncrementSimilarAppClosedCount(tarot);
		laterStart("bramevel.dice");
	}

	@Test
	public void openGoesToTheStoreAndTheShownCountsPickTheNextApp() throws Exception {
		AccountTools.isFirstLaunch(context);
		AutoPromotionAndSimilarAppActivity promotion = laterStart("bramevel.tarot");
		promotion.findViewById(R.id.open).performClick();
		Intent store = nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store link names the promoted package and carries a referrer parameter, and opening
		// also finishes the promotion.
		assertTrue(store.getDataString(), store.getDataString().startsWith("https://play.google.com/store/apps/details?id=bramevel.tarot&referrer="));
		assertTrue(promotion.isFinishing());
		// Opening the store is not counted as a closing.
		assertEquals(0, SimilarAppTools.getInstance(context).getSimilarAppClosedCount(tarot));

		// Tarot has now been shown three times. On the fourth launch dice is promoted, so the
		// shown count alone moves the promotion to the next app.
		laterStart("bramevel.tarot");
		laterStart("bramevel.tarot");
		laterStart("bramevel.dice").findViewById(R.id.open).performClick();
		assertTrue(nextStarted().getDataString().startsWith("https://play.google.com/store/apps/details?id=bramevel.dice&referrer="));
	}
}
