/*
 * Builds the URL strings the app uses for store pages and for its own server endpoints, from
 * public static settings that any caller can change at runtime. The store-link methods switch on
 * STORE_SELECTED on every call, so changing that field changes every later result. The server
 * methods all start from WEBSITE_APPS(), which reads USE_DRGAMES_WEBSITE_SLL on each call to
 * choose http or https, then append a fixed path and sometimes a package name.
 */
package dorrovio.android.libgdx.core.app;

public class Url {

	// Apply type - Default : GOOGLE
	public static STORES STORE_SELECTED = STORES.GOOGLE;

	public static String PACKAGE_NAME = "jib.library";

	// Log for debug mode
	public static boolean LOG_DEBUG = true;
	public static boolean LOG_ERROR = true;

	public static boolean SSL_IGNORE_ALL_CERTIFICATES = false;

	public static boolean USE_DRGAMES_WEBSITE_SLL = true;
	public static boolean IGNORE_CERTIFICATE_DRGAMES_SSL = true;

	/**
	 * Returns the site root with a trailing slash; useSSL true adds the "s" to give the https
	 * form, false gives plain http.
	 */
	public static final String DRGAMES_WEBSITE(boolean useSSL) {
		String sslSuffix = useSSL ? "s" : "";
		return "http" + sslSuffix + "://games-site.example/";
	}

	public static enum STORES {
		GOOGLE, AMAZON;
	}

	/**
	 * Returns the store's app-scheme link rather than a web link; the default branch falls back to
	 * the GOOGLE form for any constant without its own case.
	 */
	public static final String MARKET_APP(String packageName) {
		switch (STORE_SELECTED) {
		case GOOGLE:
			return GOOGLE_MARKET_ID(packageName);
		case AMAZON:
			return AMAZON_MARKET_ID(packageName);
		default:
			return GOOGLE_MARKET_ID(packageName);
		}
	}

	/**
	 * Same store selection as MARKET_APP, but returns a web URL that a browser can open.
	 */
	public static final String MARKET_APP_HTTP(String packageName) {
		switch (STORE_SELECTED) {
		case GOOGLE:
			return GOOGLE_MARKET_ID_HTTP(packageName);
		case AMAZON:
			return AMAZON_MARKET_ID_HTTP(packageName);
		default:
			return GOOGLE_MARKET_ID_HTTP(packageName);
		}
	}

	/**
	 * packageName is appended as is, with no encoding; a null becomes the text "null".
	 */
	public static final String AMAZON_MARKET_ID(String packageName) {
		return "amzn://apps/android?p=" + packageName;
	}

	public static final String AMAZON_MARKET_ID_HTTP(String packageName) {
		return "http://www.amazon.com/gp/mas/dl/android?p=" + packageName;
	}

	public static final String GOOGLE_MARKET_ID_HTTP(String packageName) {
		return "https://play.google.com/store/apps/details?id="
				+ packageName;
	}
	
	public static final String GOOGLE_MARKET_ID(String packageName) {
		return "market://details?id=" + packageName;
	}

	/**
	 * Base for every server endpoint below. Because it re-reads USE_DRGAMES_WEBSITE_SLL on each
	 * call, toggling that flag switches the scheme of all endpoints at once.
	 */
	public static final String WEBSITE_APPS() {
		return DRGAMES_WEBSITE(USE_DRGAMES_WEBSITE_SLL) + "apps/";
	}

	// Get lastPushNotification
	public static final String GET_PUSH_NOTIFICATION() {
		return (WEBSITE_APPS()) + "tools/notifications/getLastPushNotification.php";
	}

	// checkAutoPromotion
	public static final String CHECK_AUTO_PROMOTION() {
		return (WEBSITE_APPS()) + "tools/promotions/checkAutoPromotion.php";
	}

	// getDefaultIcon
	public static final String GET_DEFAULT_ICON(String packageName) {
		// packageName becomes the image file name, with ".png" appended.
		return (WEBSITE_APPS()) + "tools/promotions/icons/"+packageName+".png";
	}

	// getAppInfos
	public static final String GET_APP_INFOS() {
		return (WEBSITE_APPS()) + "tools/infos/getAppInfos.php";
	}

	// getDefaultWebView
	public static final String GET_DEFAULT_WEBVIEW(String packageName) {
		// packageName is placed into the query string without URL encoding.
		return (WEBSITE_APPS()) + "tools/promotions/webviews/getWebview.php?packageName="+packageName;
	}

	// getDefaultImageFullScreen
	public static final String GET_DEFAULT_IMAGEFULLSCREEN(String packageName) {
		return (WEBSITE_APPS()) + "tools/promotions/webviews/images/background/"+packageName+".png";
	}

	// checkAdsPositions
	public static final String CHECK_ADS_POSITION() {
		return (WEBSITE_APPS()) + "tools/ads/checkAdsPositions.php";
	}

	// checkSimilarApps
	public static final String CHECK_SIMILAR_APPS() {
		return (WEBSITE_APPS()) + "tools/promotions/checkSimilarApps.php";
	}

	// createOrUpdateUser
	public static final String CREATE_OR_UPDATE_USER() {
		return (WEBSITE_APPS()) + "tools/users/createOrUpdate.php";
	}
}
