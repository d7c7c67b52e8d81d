/*
 * Sends events through four Analytics helpers. Each tracker's recorded hits are read through its
 * getter, found by reflection. Every event must land only on its own tracker, in send order, with
 * a null label or value left out of the hit.
 */
package dorrovio.android.googlegms;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import bramevel.cards.AppTest;

public class AnalyticsTest extends AppTest {

	/**
	 * Pairs alternate arguments into keys and values; an odd count throws
	 * ArrayIndexOutOfBoundsException on the last key.
	 */
	static Map<String, String> hit(String... keysAndValues) {
		Map<String, String> hit = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			hit.put(keysAndValues[i], keysAndValues[i + 1]);
		return hit;
	}

	/**
	 * setAccessible lets a non-public getter be called; invoke(null) works because the getters are
	 * static.
	 */
	static List<Map<String, String>> hits(String tracker) throws Exception {
		Method getter = Analytics.class.getDeclaredMethod(tracker);
		getter.setAccessible(true);
		return ((Tracker) getter.invoke(null)).getHits();
	}

	@Test
	public void eventsReachTheirOwnTrackerInOrderWithoutUnsetFields() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// App events keep their given category. The other three trackers use the app package as
		// category, and the value 3L is recorded as "3".
		Analytics.sendAppEvent(context, "deck", "draw", "Queen of heart", 3L);
		Analytics.sendNotificationsEvent(context, "open", "1_bramevel.cards.MainCards", null);
		Analytics.sendAutoPromotionEvent(context, "click", null, 2L);
		Analytics.sendSimilarAppsEvent(context, "notifInterstitial", "ca-app-pub", null);
		Analytics.sendAppEvent(context, "deck", "end", null, null);
		assertEquals(Arrays.asList(hit("category", "deck", "action", "draw", "label", "Queen of heart", "value", "3"),
				hit("category", "deck", "action", "end")), hits("getAppTracker"));
		// The app tracker's property id is read from the "&tid" field.
		assertEquals("UA-YYYYYYYY-13", Analytics.getAppTracker().get("&tid"));
		assertEquals(Arrays.asList(hit("category", "bramevel.cards", "action", "open", "label", "1_bramevel.cards.MainCards")), hits("getNotificationsTracker"));
		assertEquals(Arrays.asList(hit("category", "bramevel.cards", "action", "click", "value", "2")), hits("getAutoPromotionTracker"));
		assertEquals(Arrays.asList(hit("category", "bramevel.cards", "action", "notifInterstitial", "label", "ca-app-pub")), hits("getSimilarAppsTracker"));
	}
}
