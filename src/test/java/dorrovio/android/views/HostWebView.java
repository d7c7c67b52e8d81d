package dorrovio.android.views;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.net.URL;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's part of a WebView: keeps the last one given a page, and finishes that page by
 * fetching it and handing its HTML to the "HTMLOUT" interface.
 */
@Implements(WebView.class)
public class HostWebView extends ShadowWebView {

	public static WebView last;
	@RealObject WebView view;

	@Implementation
	@Override
	protected void loadUrl(String url) {
		super.loadUrl(url);
		if (!url.startsWith("javascript:"))
			last = view;
	}

	public static WebView finishPage() throws Exception {
		WebView view = last;
		String url = shadowOf(view).getLastLoadedUrl();
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
		String html = new String(new URL(url).openStream().readAllBytes(), UTF_8);
		((WebViewTools.MyJavaScriptInterface) shadowOf(view).getJavascriptInterface("HTMLOUT")).processHTML(html);
		return view;
	}
}
