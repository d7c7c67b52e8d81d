/*
 * Interstitial ad unit ids, stored as five tables that map a package name to a unit id, with the
 * same layout as the banner ids. AdsChangeId.getInterstitialId selects table ID0n for ad type n.
 * When a package has no entry, or its entry is null, the table's bramevel.calculmental id is used
 * instead. ID03's bramevel.calculmental id is the last default, and it also serves ad type 0 when
 * there is no application context.
 */
package dorrovio.android.libgdx.core.ads.admob.ids.android;

import java.util.HashMap;

public class InterstitialIds {


    /**
     * Every table needs bramevel.calculmental, as it is the per-type fallback for packages without
     * their own entry.
     */
    public static final HashMap<String,String> ID05 = new HashMap<String,String>() {{
        // Used for ad type 5. Here bramevel.calculmental sits in the middle of the list, which
        // makes no difference because lookups go by key and HashMap keeps no insertion order.
        put("bramevel.epiano","YOUR_ADMOB_AD_UNIT_ID");
        put("bramevel.savemybitcoin","YOUR_ADMOB_AD_UNIT_ID");
        put("com.bramevel.goup","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.puissance4","YOUR_ADMOB_AD_UNIT_ID");
        put("bramevel.calculmental","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.canyonsmash","YOUR_ADMOB_AD_UNIT_ID");
        put("com.teamsample.dodgetheseballs","YOUR_ADMOB_AD_UNIT_ID");
        put("com.gamemaker.makethemjump","YOUR_ADMOB_AD_UNIT_ID");
        put("com.appmaker.freemastermind","YOUR_ADMOB_AD_UNIT_ID");
        put("com.gamemaker.squaro","YOUR_ADMOB_AD_UNIT_ID");
    }};
    /**
     * Used for ad type 1. It holds the same sixteen packages as BannerIds.ID01.
     */
    public static final HashMap<String,String> ID01 = new HashMap<String,String>() {{
        put("bramevel.calculmental", "YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.ghostman.smove", "YOUR_ADMOB_AD_UNIT_ID");
        put("bramevel.savemybitcoin", "YOUR_ADMOB_AD_UNIT_ID");
        put("com.bramevel.goup", "YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.mahjong.master", "YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.puissance4", "YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.checkers.dames", "YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.domino", "YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.canyonsmash", "YOUR_ADMOB_AD_UNIT_ID");
        put("com.appmaker.freemastermind", "YOUR_ADMOB_AD_UNIT_ID");
        put("com.gamemaker.makethemjump", "YOUR_ADMOB_AD_UNIT_ID");
        put("com.gamemaker.squaro", "YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.orbit.jumper", "YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.smove", "YOUR_ADMOB_AD_UNIT_ID");
        put("com.teamsample.dodgetheseballs","YOUR_ADMOB_AD_UNIT_ID");
        put("bramevel.epiano", "YOUR_ADMOB_AD_UNIT_ID");
    }};
    static {
        // Ids non référencés
        new HashMap<String,String>() {{
            put("bramevel.calculmental","YOUR_ADMOB_AD_UNIT_ID");
            put("bramevel.epiano","YOUR_ADMOB_AD_UNIT_ID");
            put("bramevel.savemybitcoin","YOUR_ADMOB_AD_UNIT_ID");
            put("com.bramevel.goup","YOUR_ADMOB_AD_UNIT_ID");
        }};
    }
    public static final HashMap<String,String> ID04 = new HashMap<String,String>() {{
        // Used for ad type 4. Its bramevel.calculmental id is also what the null-valued packages
        // below receive.
        put("bramevel.calculmental","YOUR_ADMOB_AD_UNIT_ID");
        put("bramevel.epiano","YOUR_ADMOB_AD_UNIT_ID");
        put("bramevel.savemybitcoin","YOUR_ADMOB_AD_UNIT_ID");
        put("com.bramevel.goup","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.canyonsmash","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.orbit.jumper","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.smove","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.ghostman.smove","YOUR_ADMOB_AD_UNIT_ID");
        // A null value behaves like an absent key: these packages get bramevel.calculmental's ID04
        // id rather than null.
        put("com.appmaker.freemastermind",null);
        // com.gamemaker.hundredballs has no id in any interstitial table, so every ad type gives
        // it the bramevel.calculmental id of the chosen table.
        put("com.gamemaker.hundredballs",null);
        put("com.gamemaker.squaro",null);
        put("com.gamemaker.makethemjump",null);
        // Example: getInterstitialId("com.teamsample.dodgetheseballs", 4) reads null here and
        // returns ID04's bramevel.calculmental id. Type 5 instead returns its own entry in ID05.
        put("com.teamsample.dodgetheseballs", null);
    }};
    public static final HashMap<String,String> ID02 = new HashMap<String,String>() {{
        // Used for ad type 2. Example: com.gamemaker.squaro is absent here, so a type 2
        // interstitial for it gets the id on this line.
        put("bramevel.calculmental","YOUR_ADMOB_AD_UNIT_ID");
        put("bramevel.epiano","YOUR_ADMOB_AD_UNIT_ID");
        put("bramevel.savemybitcoin","YOUR_ADMOB_AD_UNIT_ID");
        put("com.bramevel.goup","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.canyonsmash","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.orbit.jumper","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.smove","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.ghostman.smove","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.mahjong.master","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.puissance4","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.checkers.dames","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.domino","YOUR_ADMOB_AD_UNIT_ID");
    }};
    public static final HashMap<String,String> ID03 = new HashMap<String,String>() {{
        // Used for ad type 3 and, for any ad type outside 1 to 5, as the last fallback. Without
        // this key, getInterstitialId could return null.
        put("bramevel.calculmental","YOUR_ADMOB_AD_UNIT_ID");
        // This key is separate from com.drgames.puissance4 further down. A package gets this entry
        // only if its name is exactly com.appmaker.puissance4.
        put("com.appmaker.puissance4","YOUR_ADMOB_AD_UNIT_ID");
        put("bramevel.epiano","YOUR_ADMOB_AD_UNIT_ID");
        put("bramevel.savemybitcoin","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.ghostman.smove","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.mahjong.master","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.puissance4","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.checkers.dames","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.domino","YOUR_ADMOB_AD_UNIT_ID");
    }};
}
