/*
 * Banner ad unit ids, kept as five lookup tables that each map an Android package name to a unit
 * id. AdsChangeId picks table ID0n for ad type n (1 to 5) and looks up the package there. If that
 * fails it uses the table's bramevel.calculmental entry, and if that also fails it uses ID03's
 * bramevel.calculmental entry. Each table is filled when the class is initialized, through the
 * instance initializer of an anonymous HashMap subclass, and AdsChangeId only reads them.
 */
package dorrovio.android.libgdx.core.ads.admob.ids.android;

import java.util.HashMap;

public class BannerIds {

    /**
     * Every table must keep a bramevel.calculmental entry, because AdsChangeId falls back to it
     * for any package missing here.
     */
    public static final HashMap<String,String> ID05 = new HashMap<String,String>() {{
        // Used for ad type 5. Keys are compared with String.equals against the app's package name,
        // so a key with a typo or a different prefix never matches, and that app silently gets the
        // bramevel.calculmental id.
        put("bramevel.calculmental","YOUR_ADMOB_AD_UNIT_ID");
        put("bramevel.epiano","YOUR_ADMOB_AD_UNIT_ID");
        put("bramevel.savemybitcoin","YOUR_ADMOB_AD_UNIT_ID");
        put("com.bramevel.goup","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.canyonsmash","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.puissance4","YOUR_ADMOB_AD_UNIT_ID");
        put("com.teamsample.dodgetheseballs","YOUR_ADMOB_AD_UNIT_ID");
        put("com.gamemaker.makethemjump","YOUR_ADMOB_AD_UNIT_ID");
        put("com.appmaker.freemastermind","YOUR_ADMOB_AD_UNIT_ID");
        // Example: com.drgames.domino is not listed here, so a type 5 banner for it resolves to
        // the bramevel.calculmental id on the first line of this table.
        put("com.gamemaker.squaro","YOUR_ADMOB_AD_UNIT_ID");
    }};

    /**
     * A package absent from a table gets bramevel.calculmental's id for that type, not an error.
     */
    public static final HashMap<String,String> ID01 = new HashMap<String,String>() {{
        // Used for ad type 1, with sixteen packages, more than any other banner table.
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
        // A second put with a key already present replaces the earlier value, so each package
        // should appear at most once per table.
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
        // Used for ad type 4. Example: com.gamemaker.squaro is absent, so
        // getBannerId("com.gamemaker.squaro", 4) returns the id on this line.
        put("bramevel.calculmental","YOUR_ADMOB_AD_UNIT_ID");
        put("bramevel.epiano","YOUR_ADMOB_AD_UNIT_ID");
        put("bramevel.savemybitcoin","YOUR_ADMOB_AD_UNIT_ID");
        put("com.bramevel.goup","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.canyonsmash","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.orbit.jumper","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.smove","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.ghostman.smove","YOUR_ADMOB_AD_UNIT_ID");
    }};

    public static final HashMap<String,String> ID02 = new HashMap<String,String>() {{
        // Used for ad type 2.
        put("bramevel.calculmental","YOUR_ADMOB_AD_UNIT_ID");
        put("bramevel.epiano","YOUR_ADMOB_AD_UNIT_ID");
        put("bramevel.savemybitcoin","YOUR_ADMOB_AD_UNIT_ID");
        put("com.bramevel.goup","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.canyonsmash","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.orbit.jumper","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.smove","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.ghostman.smove","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.puissance4","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.mahjong.master","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.checkers.dames","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.domino","YOUR_ADMOB_AD_UNIT_ID");
    }};

    /**
     * Beyond serving type 3, this table supplies the final default for unknown ad types, so its
     * bramevel.calculmental key must stay.
     */
    public static final HashMap<String,String> ID03 = new HashMap<String,String>() {{
        put("bramevel.calculmental","YOUR_ADMOB_AD_UNIT_ID");
        // This key differs from com.drgames.puissance4 further down, and each matches only its own
        // exact package name.
        put("com.appmaker.puissance4","YOUR_ADMOB_AD_UNIT_ID");
        put("bramevel.epiano","YOUR_ADMOB_AD_UNIT_ID");
        put("bramevel.savemybitcoin","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.ghostman.smove","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.puissance4","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.mahjong.master","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.checkers.dames","YOUR_ADMOB_AD_UNIT_ID");
        put("com.drgames.domino","YOUR_ADMOB_AD_UNIT_ID");
    }};
}
