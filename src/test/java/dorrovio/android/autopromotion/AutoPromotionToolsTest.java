/*
 * Covers auto-promotion. CheckAutoPromotion parses server JSON into a ranked list. The tools
 * singleton picks the first app whose shown count, displayed flag and closed count are within
 * limits, then loads it per format and shows it full screen. Per-app counters live in the
 * singleton's preferences, so tests set limits through AdsToolsValues and backdate the stored
 * reset date to clear closed counts. The listener records loaded apps by format and errors in call
 * order.
 */
package dorrovio.android.autopromotion;

import static dorrovio.android.autopromotion.type.AutoPromotionAdsFormat.BANNER;
import static dorrovio.android.autopromotion.type.AutoPromotionAdsFormat.ICON;
import static dorrovio.android.autopromotion.type.AutoPromotionAdsFormat.IMAGE_FULLSCREEN;
import static dorrovio.android.autopromotion.type.AutoPromotionAdsFormat.WEBPAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import bramevel.cards.AppTest;
import bramevel.cards.MainCards;
import dorrovio.android.R;
import dorrovio.android.autopromotion.listeners.ListenerAutoPromotion;
import dorrovio.android.autopromotion.type.AutoPromotionAdsError;
import dorrovio.android.autopromotion.type.AutoPromotionAdsFormat;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.net.CheckAutoPromotion;
import dorrovio.android.views.HostWebView;

public class AutoPromotionToolsTest extends AppTest {

	/**
	 * Entries for the list tests: a display-only app at priority 2, and plain apps at priorities 1
	 * and 3.
	 */
	static final String DISPLAY_ONLY = "{\"associatedPackage\":\"d.only\",\"priority\":\"2\",\"displayOnly\":\"1\"}";
	static final String FIRST = "{\"associatedPackage\":\"n.one\",\"priority\":\"1\"}";
	static final String THIRD = "{\"associatedPackage\":\"n.three\",\"priority\":\"3\"}";

	/**
	 * A concurrent map, because waitFor polls it while loading is still going on.
	 */
	final Map<AutoPromotionAdsFormat, AutoPromotionAppInfos> loaded = new ConcurrentHashMap<>();
	final List<AutoPromotionAdsError> errors = new ArrayList<>();
	final ListenerAutoPromotion.Load listener = new ListenerAutoPromotion.Load() {
		public void onLoaded(AutoPromotionAppInfos appInfos, AutoPromotionAdsFormat format) { loaded.put(format, appInfos); }
		public void onError(String packageName, AutoPromotionAdsError error) { errors.add(error); }
	};

	/**
	 * Wraps the given objects in a JSON array and parses them; installed packages are dropped
	 * during parsing.
	 */
	static ArrayList<AutoPromotionAppInfos> apps(String... json) {
		return new CheckAutoPromotion(RuntimeEnvironment.getApplication(), false)
				.convertJsonResultToAutoPromotionListAndRemoveInstalledPackagesFromList("[" + String.join(",", json) + "]");
	}

	/**
	 * Joins package names with commas so order can be compared as a string; an empty list gives
	 * "".
	 */
	static String packages(List<AutoPromotionAppInfos> apps) {
		return apps.stream().map(app -> app.mAssociatedPackage).collect(Collectors.joining(","));
	}

	@Test
	@Config(shadows = HostWebView.class)
	public void chosenAppLoadsInEachFormatAndItsImageScreenCountsShowsAndClosings() throws Exception {
		MainCards app = Robolectric.buildActivity(MainCards.class).setup().get();
		ShadowApplication host = shadowOf(app.getApplication());
		// Starting MainCards fetches the ads settings; auto-promotion must be active before a
		// request can succeed.
		waitFor(() -> AdsToolsValues.getInstance(app).isAutoPromotionActive());
		AutoPromotionTools tools = AutoPromotionTools.getInstance(app);
		// Asks for every format. The wait ends once the icon has loaded and the full-screen
		// activity has been started.
		tools.getAutoPromotionOrSimilarApp(false, listener, true, AutoPromotionAdsFormat.values());
		waitFor(() -> loaded.containsKey(ICON) && host.peekNextStartedActivity() != null);
		AutoPromotionAppInfos tarot = loaded.get(IMAGE_FULLSCREEN);
		assertEquals("bramevel.tarot", tarot.mAssociatedPackage);
		// One AppInfos object is passed for each format it was loaded in.
		assertSame(tarot, loaded.get(ICON));
		assertNotNull(tarot.mImageIcon);

		Intent screenIntent = host.getNextStartedActivity();
		AutoPromotionAndSimilarAppActivity screen = Robolectric.buildActivity(AutoPromotionAndSimilarAppActivity.class, screenIntent).setup().get();
		ImageView image = (ImageView) ((LinearLayout) screen.findViewById(R.id.webviewContainer)).getChildAt(0);
		assertSame(tarot.mImageFullscreen, ((BitmapDrawable) image.getDrawable()).getBitmap());
		// Creating the screen counts one show and marks the app displayed.
		assertEquals(1, tools.getSimilarAppShownCount(tarot));
		assertTrue(tools.isSimilarAppAlreadyDisplayed(tarot));
		// Clicking the image opens the app's store page with a percent-encoded referrer and closes
		// the screen.
		image.performClick();
		assertEquals("https://play.google.com/store/apps/details?id=bramevel.tarot&referrer=utm_source%3Dauto_promotion%26utm_medium%3Dfullscreen_ad%26utm_campaign%3Dauto_promotion",
				host.getNextStartedActivity().getDataString());
		assertTrue(screen.isFinishing());

		// Reopening the same intent counts a second show; the close button counts a closing and
		// finishes the screen.
		screen = Robolectric.buildActivity(AutoPromotionAndSimilarAppActivity.class, screenIntent).setup().get();
		screen.findViewById(R.id.close).performClick();
		assertEquals(2, tools.getSimilarAppShownCount(tarot));
		assertEquals(1, tools.getSimilarAppClosedCount(tarot));
		assertTrue(screen.isFinishing());

		// The webpage format keeps the page finished by the HostWebView shadow along with HTML
		// holding the app text; no banner loads for this app.
		assertSame(HostWebView.finishPage(), tarot.mWebview);
		assertSame(tarot, loaded.get(WEBPAGE));
		assertTrue(tarot.mWebviewHTML, tarot.mWebviewHTML.contains("Count your points at tarot without a pencil."));
		assertFalse(loaded.containsKey(BANNER));
	}

	@Test
	public void listPutsDisplayOnlyAppsFirstThenPriorityWithoutInstalledOrUnrankedApps() {
		// Display-only apps come first whatever the input order.
		assertEquals("d.only,n.one", packages(apps(DISPLAY_ONLY, FIRST)));
		assertEquals("d.only,n.one", packages(apps(FIRST, DISPLAY_ONLY)));
		// bramevel.cards, the app under test, is dropped as installed. Priority 0 is dropped as
		// unranked. The rest follow by priority: 1, then 3.
		assertEquals("d.only,n.one,n.three", packages(apps(THIRD, "{\"associatedPackage\":\"bramevel.cards\",\"priority\":\"1\"}",
				"{\"associatedPackage\":\"z.zero\",\"priority\":\"0\"}", FIRST, DISPLAY_ONLY)));
		// Unparseable input yields an empty list rather than an exception.
		assertEquals("", packages(new CheckAutoPromotion(RuntimeEnvironment.getApplication(), false)
				.convertJsonResultToAutoPromotionListAndRemoveInstalledPackagesFromList("not json")));
	}

	@Test
	public void choiceSkipsAppsShownDisplayedOrClosedTooOftenUntilTheListStartsOver() {
		Context context = RuntimeEnvironment.getApplication();
		AutoPromotionTools tools = AutoPromotionTools.getInstance(context);
		ArrayList<AutoPromotionAppInfos> apps = apps(DISPLAY_ONLY, FIRST, THIRD);
		AutoPromotionAppInfos displayOnly = apps.get(0), first = apps.get(1), third = apps.get(2);
		// With a display limit of 1, a single show uses up an app.
		AdsToolsValues.getInstance(context).setMaxDisplaysAutoPromotion(1);
		// The order is displayOnly, then first once displayOnly has been shown, then third once
		// first is marked displayed.
		assertSame(displayOnly, tools.checkWhichSimilarAppCanBeDisplayed(apps));
		tools.setIncrementSimilarAppShownCount(displayOnly);
		assertSame(first, tools.checkWhichSimilarAppCanBeDisplayed(apps));
		tools.setSimilarAppDisplayed(first, true);
		assertSame(third, tools.checkWhichSimilarAppCanBeDisplayed(apps));
		// Six closings put third over the closed limit. Every app is now excluded, so the list
		// starts over, clearing shown counts and displayed flags. displayOnly is chosen again, and
		// first is no longer marked displayed.
		for (int i = 0; i < 6; i++)
			tools.setIncrementSimilarAppClosedCount(third);
		assertSame(displayOnly, tools.checkWhichSimilarAppCanBeDisplayed(apps));
		assertFalse(tools.isSimilarAppAlreadyDisplayed(first));
		for (int i = 0; i < 6; i++) {
			tools.setIncrementSimilarAppClosedCount(displayOnly);
			tools.setIncrementSimilarAppClosedCount(first);
		}
		// With all three closed too often, no app can be chosen.
		assertNull(tools.checkWhichSimilarAppCanBeDisplayed(apps));
		tools.showAutoPromotionActivity(displayOnly, IMAGE_FULLSCREEN);

		// Backdating the closed-count reset date by 8 days clears closed counts at the next check,
		// so displayOnly is chosen again.
		tools.getPrefs().putLong("_closedCountDate_", MyTime.getCurrentMs() - MyTime.getMsFromDays(8));
		assertSame(displayOnly, tools.checkWhichSimilarAppCanBeDisplayed(apps));
		tools.setIncrementSimilarAppShownCount(displayOnly);
		tools.showAutoPromotionActivity(displayOnly, IMAGE_FULLSCREEN);
		shadowOf(Looper.getMainLooper()).idle();
		// With displayOnly at its one allowed show, no activity is started until
		// resetSimilarAppShownCount clears the counts.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		tools.resetSimilarAppShownCount(apps);
		tools.showAutoPromotionActivity(displayOnly, IMAGE_FULLSCREEN);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Limits of 0 lift the caps: an app already shown is still chosen and its screen starts.
		AdsToolsValues.getInstance(context).setMaxClosedAutoPromotion(0);
		AdsToolsValues.getInstance(context).setMaxDisplaysAutoPromotion(0);
		tools.setIncrementSimilarAppShownCount(displayOnly);
		assertSame(displayOnly, tools.checkWhichSimilarAppCanBeDisplayed(apps));
		tools.showAutoPromotionActivity(displayOnly, IMAGE_FULLSCREEN);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * Three requests fail in order: the service is inactive, the cached list is empty, then the
	 * only app has been closed too often. No onLoaded call happens in any case.
	 */
	@Test
	public void callerIsToldWhyNoAppIsGiven() {
		Context context = RuntimeEnvironment.getApplication();
		AutoPromotionTools tools = AutoPromotionTools.getInstance(context);
		tools.getAutoPromotionOrSimilarApp(false, listener, false, IMAGE_FULLSCREEN);
		AdsToolsValues.getInstance(context).setAutoPromotionActive(true);
		CheckAutoPromotion cache = new CheckAutoPromotion(context, false);
		cache.saveAutoPromotionObjectList("[]");
		// Saving the list with a current result date lets the following requests read this cache.
		cache.setLastResultDate();
		tools.getAutoPromotionOrSimilarApp(false, listener, false, IMAGE_FULLSCREEN);
		cache.saveAutoPromotionObjectList("[" + FIRST + "]");
		// Sets the reset date to now, so the closings below stay counted at the check.
		tools.updateLastResetClosedCountDate();
		for (int i = 0; i < 6; i++)
			tools.setIncrementSimilarAppClosedCount(apps(FIRST).get(0));
		tools.getAutoPromotionOrSimilarApp(false, listener, false, IMAGE_FULLSCREEN);
		assertEquals(Arrays.asList(AutoPromotionAdsError.SERVICE_NOT_ACTIVATED, AutoPromotionAdsError.NO_APP_FOUND,
				AutoPromotionAdsError.APPS_FOUND_BUT_ALREADY_DISPLAYED_OR_CLOSED_TOO_MANY_TIMES), errors);
		assertTrue(loaded.isEmpty());
	}
}
