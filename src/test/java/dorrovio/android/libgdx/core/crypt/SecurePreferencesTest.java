/*
 * Checks SecurePreferences in three cases. Server ads settings are stored with keys and values
 * differing from their readable form. Each value type comes back under its key and secret, with
 * null keys and values handled. Without a secret, keys stay readable but values are still encoded.
 */
package dorrovio.android.libgdx.core.crypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import bramevel.cards.AppTest;
import bramevel.cards.MainCards;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;

public class SecurePreferencesTest extends AppTest {

	@Test
	public void adsSettingsFromTheServerAreStoredWithKeysAndValuesEncrypted() throws Exception {
		MainCards app = Robolectric.buildActivity(MainCards.class).setup().get();
		waitFor(() -> AdsToolsValues.getInstance(app).isAutoPromotionActive());
		Map<String, ?> stored = app.getSharedPreferences("ads_preferences", Context.MODE_PRIVATE).getAll();
		// Reads the same file back through SecurePreferences with the app's default key.
		Map<String, String> all = new SecurePreferences(app, "ads_preferences", Encrypt.getDefaultBasicKey(app), true).getAll();
		assertEquals("3", all.get("interstitialFrequence"));
		assertEquals("30", all.get("adTimer"));
		assertEquals("true", all.get("autoPromotionactive"));
		// Both maps have the same number of entries, yet no raw key or value equals a readable
		// one, so both are transformed.
		assertEquals(stored.size(), all.size());
		assertTrue(Collections.disjoint(stored.keySet(), all.keySet()));
		assertTrue(Collections.disjoint(stored.values(), all.values()));
	}

	@Test
	public void valuesOfEachTypeComeBackOnlyUnderTheirKeyAndSecret() {
		Context context = RuntimeEnvironment.getApplication();
		SecurePreferences prefs = new SecurePreferences(context, "secure", "secret", true);
		prefs.putString("nickname", "Zoé");
		prefs.putInt("score", -42);
		prefs.putLong("time", 1L << 40);
		prefs.putBoolean("sound", false);
		// A null key is kept under "emptyKey", as getAll shows below.
		prefs.putString(null, "no key");
		assertEquals("Zoé", prefs.getString("nickname", null));
		assertEquals(-42, prefs.getInt("score", 0));
		assertEquals(1L << 40, prefs.getLong("time", 0));
		assertFalse(prefs.getBoolean("sound", true));
		assertEquals("no key", prefs.getString(null, null));
		// Reading a string entry as an int returns the default 7 instead of throwing; a missing
		// key does the same.
		assertEquals(7, prefs.getInt("nickname", 7));
		assertEquals(7, prefs.getInt("missing", 7));
		// Putting a null string removes the entry, and putEasy with null adds none.
		prefs.putString("nickname", null);
		assertNull(prefs.getString("nickname", null));
		prefs.putEasy("coins", null);
		// getAll returns every value as a string; 1L << 40 is 1099511627776.
		assertEquals(Map.of("score", "-42", "time", "1099511627776", "sound", "false", "emptyKey", "no key"), prefs.getAll());
		// Another secret cannot read "score", so the default 0 comes back.
		assertEquals(0, new SecurePreferences(context, "secure", "other secret", true).getInt("score", 0));
	}

	@Test
	public void withoutSecretValuesAreOnlyEncodedAndStillComeBack() {
		Context context = RuntimeEnvironment.getApplication();
		// A null secret still stores values in a form differing from the plain text, while keys
		// keep their names.
		SecurePreferences prefs = new SecurePreferences(context, "plain", null, true);
		prefs.putString("nickname", "Zoé");
		prefs.putInt("score", 42);
		prefs.putBoolean("sound", true);
		assertEquals("Zoé", prefs.getString("nickname", null));
		assertEquals(42, prefs.getInt("score", 0));
		assertTrue(prefs.getBoolean("sound", false));
		Map<String, ?> stored = context.getSharedPreferences("plain", Context.MODE_PRIVATE).getAll();
		assertEquals(Set.of("nickname", "score", "sound"), stored.keySet());
		assertNotEquals("Zoé", stored.get("nickname"));
		assertEquals(Map.of("nickname", "Zoé", "score", "42", "sound", "true"), prefs.getAll());
	}
}
