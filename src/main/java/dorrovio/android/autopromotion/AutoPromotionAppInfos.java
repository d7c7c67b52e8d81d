/*
 * Turns a string map describing a promoted app into URLs and flags. Any missing icon, fullscreen
 * image or web page URL is filled from the associated package through Url's defaults. The
 * destination URL comes from the urlToGo entry or, when that is empty, the package's store URL;
 * while USE_UTM_TAGS is set, a referrer query of utm parameters is appended to it. The bitmaps,
 * the WebView and its HTML are left null here for other code to fill.
 */
package dorrovio.android.autopromotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import java.util.HashMap;

import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.convert.TypesVar;

public class AutoPromotionAppInfos {

	static boolean USE_UTM_TAGS = true;

	public String mAssociatedPackage;
	public Integer mPriority = 0;

	public boolean mDisplayOnly = false;

	public String mUrlToGo;

	public String mUrlWebPage;

	public String mUrlImageBanner;
	public String mUrlImageFullscreen;
	public String mUrlIcon;
	public Bitmap mImageBanner;
	public Bitmap mImageIcon;
	public Bitmap mImageFullscreen;

	HashMap<String, String> mAutoPromotionObjectHashMap;
	public WebView mWebview;
	public String mWebviewHTML;

	public AutoPromotionAppInfos(Context mContext, HashMap<String, String> autoPromotionObjectHashMap) {
		mAutoPromotionObjectHashMap = autoPromotionObjectHashMap;
		init();

	}

	/**
	 * %3D and %26 keep the utm pairs inside a single referrer value. For example, "page" becomes
	 * "page?referrer=utm_source%3Dauto_promotion%26utm_medium%3Dfullscreen_ad%26utm_campaign%3Dauto_promotion".
	 * A URL that already contains "?" gets "&" instead.
	 */
	private String addUtmTag(String urlToAddTag, boolean isSimilarApp) {
		String utmSource = isSimilarApp ? "similar_app" : "auto_promotion";

		if (!urlToAddTag.contains("?")) {

			urlToAddTag += "?";
		} else {
			urlToAddTag += "&";
		}

		String utmMedium = "fullscreen_ad";

		urlToAddTag += "referrer=" + "utm_source%3D" + utmSource + "%26utm_medium%3D" + utmMedium + "%26utm_campaign%3D" + utmSource;

		return urlToAddTag;
	}

	/**
	 * With no package this returns null, so mUrlToGo ends up null. Store URLs are tagged as
	 * similar_app, while explicit urlToGo values get auto_promotion.
	 */
	private String getUrlToGoFromAssociatedPackage() {
		String urlToGo = null;
		if (!TypesVar.isNullOrEmpty(mAssociatedPackage)) {
			urlToGo = Url.MARKET_APP_HTTP(mAssociatedPackage);
			mUrlToGo = urlToGo;

			if (USE_UTM_TAGS) {
				urlToGo = addUtmTag(urlToGo, true);
				mUrlToGo = urlToGo;
			}

		}
		return urlToGo;
	}

	private void init() {
		mAssociatedPackage = mAutoPromotionObjectHashMap.get("associatedPackage");

		if (TypesVar.isNullOrEmpty(mAutoPromotionObjectHashMap.get("urlToGo"))) {
			mUrlToGo = getUrlToGoFromAssociatedPackage();
		} else {
			mUrlToGo = mAutoPromotionObjectHashMap.get("urlToGo");
			if (USE_UTM_TAGS) {
				mUrlToGo = addUtmTag(mUrlToGo, false);
			}
		}

		if (TypesVar.isNullOrEmpty(mAutoPromotionObjectHashMap.get("urlWebPage"))) {
			mUrlWebPage = Url.GET_DEFAULT_WEBVIEW(mAssociatedPackage);
		} else {
			mUrlWebPage = mAutoPromotionObjectHashMap.get("urlWebPage");
		}
		String webPageHtml = mAutoPromotionObjectHashMap.get("urlWebPagehtml");
		mUrlImageBanner = mAutoPromotionObjectHashMap.get("urlImageBanner");
		if (TypesVar.isNullOrEmpty(mAutoPromotionObjectHashMap.get("urlImageFullscreen"))) {
			mUrlImageFullscreen = Url.GET_DEFAULT_IMAGEFULLSCREEN(mAssociatedPackage);
		} else {
			mUrlImageFullscreen = mAutoPromotionObjectHashMap.get("urlImageFullscreen");
		}

		if (TypesVar.isNullOrEmpty(mAutoPromotionObjectHashMap.get("urlIcon"))) {
			mUrlIcon = Url.GET_DEFAULT_ICON(mAssociatedPackage);
		} else {
			mUrlIcon = mAutoPromotionObjectHashMap.get("urlIcon");
		}

		String message = mAutoPromotionObjectHashMap.get("message");
		mPriority = TypesVar.integerValue(mAutoPromotionObjectHashMap.get("priority"));

		// Only the exact string "1" enables display-only; a missing key or any other value leaves
		// it false.
		mDisplayOnly = "1".equals(mAutoPromotionObjectHashMap.get("displayOnly"));

	}
}
