/*
 * Callbacks an update check reports to: an update is needed, no update is needed, or an error
 * occurred.
 */
package dorrovio.android.libgdx.core.net.listeners;

import java.util.HashMap;

public interface ListenerCheckUpdate {

    void onNeedToUpdate(int versionCode, String message, boolean mandatory, String rescuePackageNameOrUrl, HashMap<String, String> appInfos);

    void onNoUpdateNeeded(HashMap<String, String> appInfos);

    void onError(String error);


}
