/*
 * Tests library helpers one area at a time against the cards app: timers, voice and sounds, image
 * and page loading, main-thread screen tools, ad id fallback, parsing and JSON, time, random
 * numbers, hashing, log flags and two Firebase internals. Listener calls are gathered in events.
 * Most tests advance the main looper so that posted work runs before the asserts. The ad id test
 * changes shared static tables and puts them back in a finally block.
 */
package dorrovio.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.internal.zzb;
import com.google.firebase.internal.zzc;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import bramevel.cards.AppTest;
import bramevel.cards.MainCards;
import dorrovio.android.activities.NavigationHelper;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.ads.admob.AdViewNew;
import dorrovio.android.libgdx.core.ads.admob.ids.AdsChangeId;
import dorrovio.android.libgdx.core.ads.admob.ids.android.BannerIds;
import dorrovio.android.libgdx.core.ads.admob.ids.android.InterstitialIds;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.crypt.Hash;
import dorrovio.android.libgdx.core.net.JsonHelper;
import dorrovio.android.libgdx.core.sounds.SoundTools;
import dorrovio.android.libgdx.core.utils.Functions;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.objects.TimerNew;
import dorrovio.android.objects.listeners.ListenerTimer;
import dorrovio.android.themes.ResolutionNew;
import dorrovio.android.themes.ThemesNew;
import dorrovio.android.utils.UiThreadTools;
import dorrovio.android.utils.listeners.ListenerWebViewTools;
import dorrovio.android.views.HostWebView;
import dorrovio.android.views.ImageTools;
import dorrovio.android.views.WebViewTools;
import dorrovio.android.views.listeners.ListenerLoadBitmapFromWeb;
import dorrovio.android.voice.VoiceReader;

public class ToolsTest extends AppTest {

	final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Synchronized so that listeners can add entries from any thread.
	 */
	final List<String> events = Collections.synchronizedList(new ArrayList<>());

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void timerFinishesOnceAfterItsDelayUnlessStoppedOrFinishedNow() {
		ListenerTimer listener = new ListenerTimer() {
			public void onTick(long untilFinished, long passed) { events.add("tick"); }
			public void onFinish() { events.add("finish"); }
		};
		new TimerNew(1000, listener).start();
		// Nothing fires at 999 ms. The last millisecond brings the single finish, and no tick is
		// recorded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertTrue(events.isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(Arrays.asList("finish"), events);
		// stop cancels its timer, while finishNow calls onFinish at once. That makes two events
		// before any more time passes.
		new TimerNew(500, listener).start().stop();
		new TimerNew(500, listener).start().finishNow();
		assertEquals(2, events.size());
		// A further second brings no more events: neither the stopped timer nor the one already
		// finished fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Arrays.asList("finish", "finish"), events);
	}

	@Test
	public void voiceSpeaksOnceReadyWithItsSymbolsReplacedAndSoundsPlayByName() throws Exception {
		VoiceReader.ListenerVoiceReader listener = new VoiceReader.ListenerVoiceReader() {
			public void onReady() { events.add("ready"); }
			public void onSpeaking(String word) {}
			public void onFinishToSpeak(String word) {}
			public void onError(String error) { events.add("error " + error); }
		};
		VoiceReader reader = new VoiceReader(context, listener);
		TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Speaking before the engine is ready says nothing. The spoken list later holds one entry
		// only.
		reader.speak("Too early");
		shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// Replacements are applied when speak runs, so one added after init still applies:
		// "Queen&King" is spoken as "Queen and King".
		reader.symbolsToReplace.put("&", " and ");
		reader.speak("Queen&King");
		// destroy shuts down the TextToSpeech.
		reader.destroy();
		assertEquals(Arrays.asList("Queen and King"), shadowOf(speech).getSpokenTextList());
		assertTrue(shadowOf(speech).isShutdown());
		VoiceReader mute = new VoiceReader(context, listener);
		speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// A failed init reports "error -1", since TextToSpeech.ERROR is -1. After that, speak says
		// nothing.
		shadowOf(speech).getOnInitListener().onInit(TextToSpeech.ERROR);
		mute.speak("Ace");
		assertTrue(shadowOf(speech).getSpokenTextList().isEmpty());
		// One ready and one error, in that order, from the two readers.
		assertEquals(Arrays.asList("ready", "error -1"), events);

		HashMap<String, Integer> sounds = new HashMap<>();
		sounds.put("carte", bramevel.cards.R.raw.carte);
		SoundTools soundTools = new SoundTools(context, sounds);
		soundTools.playSound("carte");
		// soundPool is private, so it is read by reflection to ask its shadow which resource
		// played.
		Field pool = SoundTools.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		assertTrue(shadowOf((SoundPool) pool.get(soundTools)).wasResourcePlayed(bramevel.cards.R.raw.carte));
	}

	@Test
	@Config(shadows = HostWebView.class)
	public void imageFromTheServerArrivesAndFailedImagesOrPagesSayWhy() throws Exception {
		Map<String, Object> images = new ConcurrentHashMap<>();
		// Three cases: an icon that loads, a package whose icon comes back empty, and an empty
		// URL, which never builds a URL at all.
		for (String name : new String[] {"bramevel.dice", "bramevel.unknown", ""})
			ImageTools.getBitmapFromUrl(name.isEmpty() ? "" : Url.GET_DEFAULT_ICON(name), new ListenerLoadBitmapFromWeb() {
				public void onBitmapLoaded(Bitmap bitmap) { images.put(name, bitmap); }
				public void onError(String error) { images.put(name, error); }
			});
		// Results arrive away from the test thread, so the test waits until all three listeners
		// have reported.
		waitFor(() -> images.size() == 3);
		assertEquals("empty bitmap", images.get("bramevel.unknown"));
		assertEquals("empty url", images.get(""));
		Bitmap icon = (Bitmap) images.get("bramevel.dice");
		assertEquals(96, icon.getWidth());
		// With a height of 0 the same bitmap is returned. A width of 48 with a height of 24 does
		// resize it.
		assertSame(icon, ImageTools.resizeBitmapInPx(icon, 48, 0));
		assertEquals(24, ImageTools.resizeBitmapInPx(icon, 48, 24).getHeight());
		// An unknown resource name gives null rather than throwing.
		assertNull(ImageTools.getBitmapFromResources(context, "no_such_icon"));

		String url = Url.GET_DEFAULT_WEBVIEW("bramevel.dice");
		WebViewTools.loadWebView(context, url, new ListenerWebViewTools() {
			public void onLoaded(WebView webView, String loadedUrl, String html) { events.add(loadedUrl); }
			public void onError(String error) { events.add(error); }
		});
		idle();
		WebView page = HostWebView.last;
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		// The loader turns on JavaScript for the page.
		assertTrue(page.getSettings().getJavaScriptEnabled());
		// Each method of this request answers false, so isForMainFrame reports false and the
		// request reads as one for a sub-resource.
		WebResourceRequest script = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> false);
		shadowOf(page).getWebViewClient().onReceivedHttpError(page, script, new WebResourceResponse("text/javascript", null, 404, "Not Found", null, null));
		shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "no host", url);
		// The listener hears only the page-level error, formatted with its code, description and
		// URL. The 404 of the script and any onLoaded call are absent, because the page never
		// finished.
		assertEquals(Arrays.asList("onReceivedError, errorCode=-2, description=no host, failingUrl=" + url), events);
	}

	@Test
	@Config(qualifiers = "w400dp-h600dp-xhdpi")
	public void screenToolsRunLaterOnTheMainThreadAndFollowTheActivity() throws Exception {
		ActivityController<MainCards> controller = Robolectric.buildActivity(MainCards.class).setup();
		MainCards app = controller.get();
		int fullScreen = ThemesNew.setFullScreenAutoHideStatusBarAndNavigationBar(app);
		ThemesNew theme = new ThemesNew(app);
		TextView text = new TextView(app);
		UiThreadTools.setText(text, "Ace", Color.RED);
		UiThreadTools.setVisibility(text, View.GONE);
		// A null activity must not run the runnable. fail() would end the test if it ran during
		// the idle below.
		UiThreadTools.runOnUIThread((Activity) null, () -> fail());
		// Before the idle nothing posted has run: the stored visibility is still 0 and the text is
		// empty.
		assertEquals(0, theme.getVisibilityActivityAsCreated());
		assertEquals("", text.getText().toString());
		idle();
		// The full-screen value joins three layout and full-screen flags with the immersive
		// visibility, and the theme reads the same value back.
		assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| ThemesNew.getVisibilityForImmersive(), fullScreen);
		assertEquals(fullScreen, theme.getVisibilityActivityAsCreated());
		assertEquals("Ace", text.getText().toString());
		assertEquals(Color.RED, text.getCurrentTextColor());
		assertEquals(View.GONE, text.getVisibility());
		assertArrayEquals(new int[] {800, 1200}, ResolutionNew.getResolutionInPx(app));
		Resources.getSystem().getDisplayMetrics().xdpi = 294.967f;
		assertEquals(20, ResolutionNew.dpToPx(10));

		// NavigationHelper keeps a static map of live activities keyed by simple class name. The
		// activity is registered once set up and removed on destroy.
		Field field = NavigationHelper.class.getDeclaredField("activities");
		field.setAccessible(true);
		Map<?, ?> activities = (Map<?, ?>) field.get(null);
		assertSame(app, activities.get("MainCards"));
		controller.pause().stop().destroy();
		assertFalse(activities.containsKey("MainCards"));
	}

	@Test
	public void adIdsFallBackToTheDefaultOfTheirTypeThenOfTypeThree() {
		// Each table's entry for this package is replaced by a numbered default, so each assert
		// shows which table answered.
		String defaultPackage = "bramevel.calculmental";
		List<Map<String, String>> tables = Arrays.asList(BannerIds.ID01, BannerIds.ID03, InterstitialIds.ID03, InterstitialIds.ID04);
		List<String> saved = new ArrayList<>();
		try {
			// Only banner type 2 gets an id of the cards app's own.
			BannerIds.ID02.put("bramevel.cards", "banner 2 cards");
			for (int i = 0; i < tables.size(); i++)
				saved.add(tables.get(i).put(defaultPackage, "default " + i));
			// A null package finds the cards entry of type 2. For type 1 the cards app has no
			// entry, so ID01's default answers ("default 0"). Type 9 has no table and falls back
			// to type 3 ("default 1").
			assertEquals("banner 2 cards", AdsChangeId.getBannerId(null, 2));
			assertEquals("default 0", AdsChangeId.getBannerId("bramevel.cards", 1));
			assertEquals("default 1", AdsChangeId.getBannerId("bramevel.cards", 9));
			// Interstitial type 4 for an unlisted package gives ID04's default ("default 3"). With
			// no type given, the stored ad type is used: type 3 ("default 2") until setAdTypeId(4)
			// selects "default 3".
			assertEquals("default 3", AdsChangeId.getInterstitialId("com.gamemaker.squaro", 4));
			assertEquals("default 2", AdsChangeId.getInterstitialId(null));
			AdsToolsValues.getInstance(context).setAdTypeId(4);
			assertEquals("default 3", AdsChangeId.getInterstitialId(null));
		} finally {
			BannerIds.ID02.remove("bramevel.cards");
			for (int i = 0; i < saved.size(); i++)
				tables.get(i).put(defaultPackage, saved.get(i));
		}
	}

	@Test
	public void aBannerThatFailsToLoadIsReplacedWhereItStands() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		LinearLayout container = new LinearLayout(activity);
		container.setId(View.generateViewId());
		FrameLayout standalone = new FrameLayout(activity);
		root.addView(container);
		root.addView(standalone);
		activity.setContentView(root);
		// One banner is created into a container found by id. The other is built without XML and
		// added by hand.
		new AdViewNew(activity).createAdView(null, container.getId());
		standalone.addView(new AdViewNew(activity).createAdViewWithoutXml(null, null, null));
		idle();
		// After the idle each parent holds exactly one child, a shown banner reading "Ad". The
		// replacement takes the failed view's place instead of adding a second one.
		for (ViewGroup parent : Arrays.<ViewGroup>asList(container, standalone)) {
			assertEquals(1, parent.getChildCount());
			ViewGroup banner = (ViewGroup) parent.getChildAt(0);
			assertTrue(banner.isShown());
			assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText());
		}
	}

	@Test
	public void typesVarParsesWithDefaultsAndJsonHelperReadsObjectsAndLists() {
		assertTrue(TypesVar.isInt("-12"));
		// 2147483648 is Integer.MAX_VALUE + 1, so it is not an int but is a long.
		assertFalse(TypesVar.isInt("1.5") || TypesVar.isInt(null) || TypesVar.isInt("2147483648"));
		assertTrue(TypesVar.isLong("2147483648"));
		// A failed parse returns the given default (7 here) or 0 when none is given.
		// integerValue(null) also gives 0.
		assertEquals(7, TypesVar.intValue("2147483648", 7));
		assertEquals(0, TypesVar.intValue("seven"));
		assertEquals(Integer.valueOf(0), TypesVar.integerValue(null));
		assertEquals(-5L, TypesVar.longValue("-5"));
		// Only true and false, in any case, count as booleans, and null reads as false.
		assertTrue(TypesVar.isBoolean("TRUE") && TypesVar.booleanValue("True"));
		assertFalse(TypesVar.isBoolean("yes") || TypesVar.isBoolean("") || TypesVar.booleanValue(null));
		// A blank string is not empty.
		assertFalse(TypesVar.isNullOrEmpty(" "));
		assertTrue(TypesVar.isNullOrEmpty(""));
		assertSame(MainCards.class, TypesVar.getClassFromString("bramevel.cards.MainCards"));
		// A class name that does not resolve gives null rather than throwing.
		assertNull(TypesVar.getClassFromString("bramevel.cards.Missing"));
		assertEquals(bramevel.cards.R.drawable.heart, TypesVar.getResourceIdWithString(context, "heart", TypesVar.TypeR.DRAWABLE));
		// The name is looked up only in the requested resource type. heart is a drawable, so RAW
		// gives 0.
		assertEquals(0, TypesVar.getResourceIdWithString(context, "heart", TypesVar.TypeR.RAW));

		// Numbers become strings, keys with a null value are dropped, and an empty object gives an
		// empty map.
		assertEquals(Arrays.asList(Map.of("package", "bramevel.dice", "adType", "1"), Map.of()),
				JsonHelper.jsonToHashMapList("[{\"package\":\"bramevel.dice\",\"adType\":1,\"message\":null},{}]"));
		// A single object is wrapped in a one-element list.
		assertEquals(Arrays.asList(Map.of("id", "7")), JsonHelper.jsonToHashMapList("{\"id\":\"7\"}"));
		// Text that is not JSON gives one empty map, and null gives an empty list.
		assertEquals(Arrays.asList(Map.of()), JsonHelper.jsonToHashMapList("not json"));
		assertTrue(JsonHelper.jsonToHashMapList(null).isEmpty());
		HashMap<String, String> settings = new HashMap<>(Map.of("adPosition", "1", "message", "Dice & cards"));
		// Round trips keep ampersands, quotes, backslashes and newlines.
		assertEquals(settings, JsonHelper.jsonToHashMap(JsonHelper.hashMapToJson(settings)));
		HashMap<String, String> message = new HashMap<>(Map.of("message", "Play \"Dice\" C:\\dice\nnow"));
		assertEquals(message, JsonHelper.jsonToHashMap(JsonHelper.hashMapToJson(message)));
		// An empty map gives null instead of a JSON text.
		assertNull(JsonHelper.hashMapToJson(new HashMap<>()));
		// An array passed where an object is expected gives an empty map.
		assertTrue(JsonHelper.jsonToHashMap("[1]").isEmpty());
	}

	@Test
	public void timeRandomHashAndLogFollowTheirRules() {
		assertEquals(86_400_000L, MyTime.getMsFromDays(1));
		assertEquals(7_200_000L, MyTime.getMsFromHours(2));
		assertEquals(300_000L, MyTime.getMsFromMinutes(5));
		assertEquals("2023-11-14", MyTime.getDateFromMs(1_699_956_000_000L, "yyyy-MM-dd"));
		// An invalid pattern returns a fixed error text instead of throwing.
		assertEquals("0000-00-00 error", MyTime.getDateFromMs(0, "qq"));
		for (int i = 0; i < 100; i++) {
			int between = Functions.randomBetween(5, 10);
			// randomBetween excludes its upper bound, and random(3) stays below 3.
			assertTrue(between >= 5 && between < 10 && Functions.random(3) < 3);
		}
		// Equal bounds give 0, not 5.
		assertEquals(0, Functions.randomBetween(5, 5));
		// Standard Base64 encoding of "Cards".
		assertEquals("Q2FyZHM=", Hash.base64encode("Cards"));
		// HttpRequestHelper logging is off by default. Inner class names such as AlertBox$1, and
		// unknown names, are on.
		assertFalse(MyLog.isLogActive("HttpRequestHelper"));
		assertTrue(MyLog.isLogActive("AlertBox$1") && MyLog.isLogActive("Unknown"));
		// displayLog switches a class on by name, inner classes like Hash$1 included. It is
		// switched back off afterwards, so later tests see the default.
		MyLog.displayLog(Hash.class, true);
		assertTrue(MyLog.isLogActive("Hash$1"));
		MyLog.displayLog(Hash.class, false);
	}

	@Test
	public void firebaseInternalsKeepOneInstanceAndCompareTokens() {
		// zzb.zza returns one shared instance, whichever context or none is passed.
		zzb first = zzb.zza(context);
		assertSame(first, zzb.zza(new ContextWrapper(context)));
		assertSame(first, zzb.zza());
		assertTrue(zzb.zzb().isEmpty());
		// zzc compares and hashes by its token, null included. It never equals a plain String, and
		// its text has the form zzc{token=...}.
		assertEquals(new zzc("token"), new zzc("token"));
		assertEquals(new zzc("token").hashCode(), new zzc("token").hashCode());
		assertEquals(new zzc(null), new zzc(null));
		assertNotEquals(new zzc("token"), new zzc("other"));
		assertNotEquals(new zzc("token"), new zzc(null));
		assertNotEquals(new zzc("token"), "token");
		assertEquals("zzc{token=token}", new zzc("token").toString());
	}
}
