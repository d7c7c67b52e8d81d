package dorrovio.android.libgdx.core.ads.admob.ids;

import java.util.HashMap;

import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.ads.admob.ids.android.BannerIds;
import dorrovio.android.libgdx.core.ads.admob.ids.android.InterstitialIds;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.utils.MyLog;

/**
 * Classe choisissant l'id banner ou interstitiel selon le package de l'application et le type de pub
 */
public class AdsChangeId {

    /**
     * Keys 1 to 5 are the ad type ids read from the tool values; any other id, including the 0
     * used when no context exists, finds no table and drops to the last-resort default.
     */
    private static final HashMap<Integer, HashMap<String,String>> IDS_INTERSTITIAL_BY_AD_TYPE = new HashMap<Integer, HashMap<String,String>>() {{
        put(1, InterstitialIds.ID01);
        put(2, InterstitialIds.ID02);
        put(3, InterstitialIds.ID03);
        put(4, InterstitialIds.ID04);
        put(5, InterstitialIds.ID05);
    }};

    private static final HashMap<Integer, HashMap<String,String>> IDS_BANNER_BY_AD_TYPE = new HashMap<Integer, HashMap<String,String>>() {{
        put(1, BannerIds.ID01);
        put(2, BannerIds.ID02);
        put(3, BannerIds.ID03);
        put(4, BannerIds.ID04);
        put(5, BannerIds.ID05);
    }};

    /**
     * Resolves a banner unit id in three steps: the package's entry in the table for adTypeId,
     * then that table's bramevel.calculmental entry, then bramevel.calculmental in BannerIds.ID03.
     * It returns null only if ID03 lacks that key.
     */
    public static String getBannerId(String packageName, int adTypeId) {
        // A null package falls back to the running app's package, or to Url.PACKAGE_NAME when the
        // application context is not yet available.
        if (packageName == null) {
            if (MApplication.getAppContext() != null) {
                packageName = MApplication.getAppContext().getPackageName();
            } else {
                packageName = Url.PACKAGE_NAME;
            }
        }

        HashMap<String,String> idsByPackage = IDS_BANNER_BY_AD_TYPE.get(adTypeId);
        String bannerId = null;
        if (idsByPackage != null) { //Obtention à partir du type de pub définit dans le tool
            bannerId = idsByPackage.get(packageName);
            if (bannerId == null) { //S'il n'y a pas d'id déclaré pour ce package dans ce type de pub, on prend celui de bramevel.calculmental
                // A package key with a null value also lands here, since HashMap.get cannot tell a
                // missing key from a null value.
                bannerId = idsByPackage.get("bramevel.calculmental");
            }
        }
        //Sinon, on prend l'id de bramevel.calculmental de ID03 par défaut
        if (bannerId == null) {
            // Reached for an unknown adTypeId, or when the chosen table has neither this package
            // nor bramevel.calculmental.
            bannerId = BannerIds.ID03.get("bramevel.calculmental");
        }
        MyLog.debug("=========== AdsChangeId - getBannerId(packageName="+packageName+", adType="+adTypeId+") -> bannerId="+bannerId);
        return bannerId;
    }

    /**
     * Same three-step lookup as getBannerId, but against the interstitial tables and
     * InterstitialIds.ID03.
     */
    public static String getInterstitialId(String packageName, int adTypeId) {
        if (packageName == null) {
            if (MApplication.getAppContext() != null) {
                packageName = MApplication.getAppContext().getPackageName();
            } else {
                packageName = Url.PACKAGE_NAME;
            }
        }

        HashMap<String,String> idsByPackage = IDS_INTERSTITIAL_BY_AD_TYPE.get(adTypeId);
        String interstitialId = null;
        if (idsByPackage != null) { //Obtention à partir du type de pub définit dans le tool
            interstitialId = idsByPackage.get(packageName);
            if (interstitialId == null) { //S'il n'y a pas d'id déclaré pour ce package dans ce type de pub, on prend celui de bramevel.calculmental
                // Packages mapped to null in InterstitialIds.ID04 end up here and get the
                // bramevel.calculmental id of ID04.
                interstitialId = idsByPackage.get("bramevel.calculmental");
            }
        }
        //Sinon, on prend l'id de bramevel.calculmental de ID03 par défaut
        if (interstitialId == null) {
            interstitialId = InterstitialIds.ID03.get("bramevel.calculmental");
        }
        MyLog.debug("=========== AdsChangeId - getInterstitialId(packageName="+packageName+", adType="+adTypeId+") -> interstitialId="+interstitialId);
        return interstitialId;
    }

    /**
     * Without an application context adTypeId stays 0, which has no table, so the result comes
     * straight from InterstitialIds.ID03's bramevel.calculmental entry.
     */
    public static String getInterstitialId(String packageName) {
        int adTypeId = 0;
        if (MApplication.getAppContext() != null) {
            adTypeId = AdsToolsValues.getInstance(MApplication.getAppContext()).getAdTypeId();
        }
        return getInterstitialId(packageName, adTypeId);
    }

}
