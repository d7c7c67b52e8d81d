package dorrovio.android.libgdx.core.net.listeners;

import java.util.HashMap;

/**
 * Callbacks for an update check. Exactly one of the three is expected per check.
 */
public interface ListenerCheckUpdate {

    void onNeedToUpdate(int versionCode, String versionUpdateCode, boolean update_mandatory, String update_url, HashMap<String, String> userInfos);

    void onNoUpdateNeeded(HashMap<String, String> userInfos);

    void onError(String error);


}
