package dorrovio.android.libgdx.core.net.listeners.http;

/**
 * Callbacks of an http request whose response is read as a string.
 */
public interface ListenerHttpStringResult {
    void onSuccess(String result);

    void onError(String error, int statusCode);
}
