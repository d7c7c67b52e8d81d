package dorrovio.android.libgdx.core.net.listeners;

import java.util.HashMap;

/**
 * Callbacks of an app infos request.
 */
public interface ListenerGetAppInfos {
    void onSucces(HashMap<String, String> mapResult);

    void onError(String error);
}
