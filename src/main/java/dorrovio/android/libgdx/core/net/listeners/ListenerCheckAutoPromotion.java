package dorrovio.android.libgdx.core.net.listeners;

import java.util.ArrayList;

import dorrovio.android.autopromotion.AutoPromotionAppInfos;

/**
 * Callbacks of the auto promotion / similar apps list check.
 */
public interface ListenerCheckAutoPromotion {
    void onSucces(ArrayList<AutoPromotionAppInfos> listAppInfos);

    void onError(String messageError);

    /**
     * Kept apart from onError so an empty result can be told from a failure.
     */
    void noAppFound(String messageError);
}
