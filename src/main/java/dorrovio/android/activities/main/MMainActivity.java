package dorrovio.android.activities.main;

import android.app.Activity;
import android.os.Bundle;

import dorrovio.android.activities.FunctionsActivity;
import dorrovio.android.activities.MActivity;
import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.ads.AdsTimer;
import dorrovio.android.libgdx.core.ads.listeners.ListenerAdsAllInfos;
import dorrovio.android.libgdx.core.net.CheckAppInfos;
import dorrovio.android.libgdx.core.net.listeners.ListenerCheckUpdate;
import dorrovio.android.libgdx.core.user.AccountTools;

/**
 * MainActivity de l'appli (initialise les pubs, la vérification de mise à jour et l'utilisateur)
 */
public class MMainActivity extends MActivity {
    /**
     * Both stay null unless set elsewhere, in which case the one-argument initializer passes no
     * ads or update listener.
     */
    static ListenerAdsAllInfos mListenerAdsInfos;
    static ListenerCheckUpdate mListenerUpdate;


    public static FunctionsActivity initializeMainActivity(FunctionsActivity callerActivity) {
        return initializeMainActivity(callerActivity, mListenerAdsInfos, mListenerUpdate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeMainActivity(mFunctionsActivity);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        onDestroy(this);
    }


    public static FunctionsActivity initializeMainActivity(FunctionsActivity callerActivity, ListenerAdsAllInfos listenerAds, ListenerCheckUpdate listenerCheckUpdate) {

        Activity activity = callerActivity.getActivity();
        // Skipped on a re-created activity, so ads, the update check and user setup run only once.
        if (!callerActivity.isActivityAlreadyCreated()) {
            // Marks an ad as just shown, so the ads timer counts its interval from launch.
            AdsTimer.getInstance(activity).setLastAdsDisplayedTime();
            MApplication.initializeAds(activity, listenerAds);
            callerActivity.checkUpdateAndDisplayAlertBox(listenerCheckUpdate);

            // si c'est une mise à jour ou une nouvelle install on peut envoyer le compte
            if (CheckAppInfos.getInstance(activity).isNewVersionCodeInstalled()) {
                AccountTools.scheduleSendAccount(activity);
                // on enregistre le versionCode installé
                CheckAppInfos.getInstance(activity).updateLastInstalledVersionCode();
            }

            // si c'est un nouvel utilisateur on l'initialise; after scheduleSendAccount above, which
            // would otherwise mark a quick answer to this send as unsent
            if (MApplication.getCurrentUser(activity).isNewUser()) {
                MApplication.getCurrentUser(activity).createUser(activity);
                MApplication.getCurrentUser(activity).setAdsRemoved(false);
            }
        }
        return callerActivity;
    }

    /**
     * Sends the current user when the main activity is destroyed.
     */
    public static void onDestroy(Activity callerActivity) {
        MApplication.getCurrentUser(callerActivity).send();
    }

}
