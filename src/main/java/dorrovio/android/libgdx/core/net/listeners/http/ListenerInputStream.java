package dorrovio.android.libgdx.core.net.listeners.http;

import java.io.InputStream;

/**
 * Callbacks of an http request that hands back the response stream.
 */
public interface ListenerInputStream {
    void onSuccess(InputStream in);

    void onError(String error, int statusCode);
}
