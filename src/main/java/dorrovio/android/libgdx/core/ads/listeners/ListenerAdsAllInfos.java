package dorrovio.android.libgdx.core.ads.listeners;

import java.util.HashMap;

/**
 * Gets the ads settings, fetched or cached.
 */
public interface ListenerAdsAllInfos {
    void onAllDataRetrieved(HashMap<String, String> allInfos);
}
