package dorrovio.android.utils.listeners;

import android.webkit.WebView;

/**
 * Callbacks of a web view load: the loaded view with its url and html, or an error message.
 */
public interface ListenerWebViewTools {
    void onLoaded(WebView webView, String url, String html);

    void onError(String errorMessage);
}
