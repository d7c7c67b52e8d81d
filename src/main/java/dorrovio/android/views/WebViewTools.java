/*
 * Loads a URL in a WebView that is created on the UI thread and never added to a layout here, and
 * hands the page's full HTML back to a listener. When a page finishes, a script calls the
 * interface registered as HTMLOUT, so MyJavaScriptInterface receives the document's html and
 * forwards it to onLoaded with the view and the requested URL. Titles that look like error pages,
 * and load, HTTP and SSL errors, go to onError instead. Several callbacks can fire for one load,
 * so a listener may see more than one onError, or onError followed by onLoaded.
 */
package dorrovio.android.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.utils.UiThreadTools;
import dorrovio.android.utils.listeners.ListenerOnUIThread;
import dorrovio.android.utils.listeners.ListenerWebViewTools;

public class WebViewTools {
	public static void loadWebView(final Context ctx, final String urlToLoad, final ListenerWebViewTools listener) {
		MyLog.debug("webview loadWebView urlToLoad=" + urlToLoad);
		// A WebView must be created and driven on the UI thread, so all setup happens inside this
		// callback.
		UiThreadTools.runOnUIThread(new ListenerOnUIThread() {
			@Override
			public void runOnUIThread() {
				final WebView mWebview = new WebView(ctx);
				WebSettings webSettings = mWebview.getSettings();
				webSettings.setJavaScriptEnabled(true);
				// The name HTMLOUT must match window.HTMLOUT in the script injected in
				// onPageFinished.
				mWebview.addJavascriptInterface(new MyJavaScriptInterface(mWebview, urlToLoad, listener), "HTMLOUT");
				webSettings.setLoadWithOverviewMode(true);
				webSettings.setUseWideViewPort(true);
				mWebview.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Loading redirects and link clicks in this same view keeps this client,
						// and so the HTML capture, on each page it reaches.
						view.loadUrl(url);
						return true;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						// Error pages can arrive as normal pages; a title such as "404 Not Found"
						// lowercases to contain "not found", so it is reported as an error and its
						// HTML is never captured.
						if (view.getTitle() != null && (view.getTitle().toLowerCase().contains("not found")
								|| view.getTitle().toLowerCase().contains("not available")
								|| view.getTitle().toLowerCase().contains("forbidden"))) {
							MyLog.error("====== onPageFinished onPageFinished not found" + url);
							if (listener != null) {
								listener.onError("webview title=" + view.getTitle());
							}
							return;
						}
						// Builds one string from '<html>', the root element's innerHTML and
						// '</html>' and passes it to processHTML on the interface.
						mWebview.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'" + "+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
						MyLog.debug("====== onPageFinished(url=" + url + ") view title=" + view.getTitle() + " - viewDescription=" + view.getContentDescription());
						super.onPageFinished(view, url);
					}

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
					}

					@TargetApi(Build.VERSION_CODES.M)
					@Override
					public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
						MyLog.error("webview error onReceivedError");
						// Only the page itself fails the load; a missing icon or script does not
						if (listener != null && request.isForMainFrame()) {
							listener.onError("onReceivedError, errorCode=" + error.getErrorCode() + ", description=" + error.getDescription() + ", failingUrl=" + request.getUrl());
						}
					}

					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						MyLog.error("webview error onReceivedError");
						if (listener != null) {
							listener.onError("onReceivedError, errorCode=" + errorCode + ", description=" + description + ", failingUrl=" + failingUrl);
						}
					}

					@Override
					public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
						super.onReceivedHttpError(view, request, errorResponse);
						MyLog.error("webview error onReceivedHttpError");
						// Only main-frame statuses count, for example a 404 on the page itself but
						// not on an image it loads.
						if (listener != null && request.isForMainFrame()) {
							listener.onError("onReceivedHttpError, errorCode=" + errorResponse.getStatusCode());
						}
					}

					@Override
					public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
						MyLog.error("webview error onReceivedSslError");
						// The default handling cancels the load, so a page with an invalid
						// certificate is not shown.
						super.onReceivedSslError(view, handler, error);
						if (listener != null) {
							listener.onError("webview ssl error=" + error.toString());
						}
					}
				});
				mWebview.loadUrl(urlToLoad);
			}
		});
	}

	/**
	 * JavaScript call back that gives us data from the webview. Data not
	 * accessible from android API, such as innerHTML.
	 */
	public static class MyJavaScriptInterface {
		/**
		 * The view and URL are kept so onLoaded can say which load produced the HTML; mUrl is the
		 * first URL requested, not the one redirects ended on.
		 */
		WebView mWebview;
		String mUrl;
		private ListenerWebViewTools mListener;

		public MyJavaScriptInterface(WebView w, String url, ListenerWebViewTools listener) {
			mWebview = w;
			mUrl = url;
			mListener = listener;
		}

		@JavascriptInterface
		public void processHTML(String html) {
			MyLog.debug("webview processHTML");
			if (mListener != null) {
				mListener.onLoaded(mWebview, mUrl, html);
			}
		}
	}
}
