/*
 * Callbacks for auto-promotion results: the outer methods take either a list of app infos or an
 * error with its ad format, message and error type.
 */
package dorrovio.android.autopromotion.listeners;

import java.util.ArrayList;

import dorrovio.android.autopromotion.AutoPromotionAppInfos;
import dorrovio.android.autopromotion.type.AutoPromotionAdsError;
import dorrovio.android.autopromotion.type.AutoPromotionAdsFormat;

public interface ListenerAutoPromotion {

    /**
     * Per-package callbacks: one loaded app with its format, or an error keyed by package name.
     */
    interface Load {
        void onLoaded(AutoPromotionAppInfos appInfos, AutoPromotionAdsFormat adsFormat);
        void onError(String packageName, AutoPromotionAdsError autoPromotionAdsError);
    }

    void onSuccess(ArrayList<AutoPromotionAppInfos> listAppInfos);
    void onError(AutoPromotionAdsFormat adsFormat, String errorMessage, AutoPromotionAdsError autoPromotionAdsError);
}
