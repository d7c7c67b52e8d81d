/*
 * Loads bitmaps from a URL, from drawable resources or from any Drawable, and rescales them. The
 * listener form of getBitmapFromUrl runs the blocking download on a new thread and reports the
 * result through the listener on that thread, not on the UI thread. Resource lookups go from name
 * to id through ResourcesHelper, then from id to Drawable, then from Drawable to Bitmap. Download
 * and resource failures are logged and become null, while a zero resize size returns the input
 * unchanged.
 */
package dorrovio.android.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import dorrovio.android.libgdx.core.net.SSL;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.themes.ResolutionNew;
import dorrovio.android.utils.ResourcesHelper;
import dorrovio.android.views.listeners.ListenerLoadBitmapFromWeb;

public class ImageTools {
	public static void getBitmapFromUrl(final String urlImage, final ListenerLoadBitmapFromWeb listener) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				// A null or empty URL ends the thread at once only when there is a listener to
				// tell; with no listener it goes on to the download, which fails and yields null.
				if ((urlImage == null || urlImage.isEmpty()) && listener != null){
					listener.onError("empty url");
					return;
				}
				// Blocking network call, made here because this thread is not the caller's.
				Bitmap bitmap = getBitmapFromUrl(urlImage);
				if (bitmap == null) {
					if (listener != null) {
						listener.onError("empty bitmap");
					}
					MyLog.error("===== ImageTools.java - getBitmapFromUrl error, empty bitmap");
					return;
				} else {
					MyLog.debug("====== ImageTools.java - getBitmapFromUrl bitmap loaded !");
					if (listener != null) {
						// Called on the worker thread, so a listener that touches views must post
						// back to the UI thread itself.
						listener.onBitmapLoaded(bitmap);
					}
				}
			}
		});
		t.start();
	}

	public static Bitmap getBitmapFromUrl(String url) {
		URL aURL;
		HttpURLConnection conn = null;
		Bitmap bm = null;
		try {
			// Any failure, from a malformed URL to an HTTP error, is caught below and logged, and
			// leaves bm null.
			aURL = new URL(url);
			// The branch is chosen by a substring test, so a URL holding "https:" anywhere goes
			// the HTTPS way.
			if (!url.contains("https:")) {
				conn = (HttpURLConnection) aURL.openConnection();
			} else {
				SSL.ignoreCertificatIfIgnoreIsActivate(url);
				conn = (HttpsURLConnection) aURL.openConnection();
			}
			InputStream stream = conn.getInputStream();
			// decodeStream returns null when the bytes are not a decodable image, which the
			// threaded caller reports as "empty bitmap".
			bm = BitmapFactory.decodeStream(stream);
			stream.close();
		} catch (Exception e) {
			MyLog.error("========= ImageTools.java - getBitmapFromUrl error: " + e.toString());
		} finally {
			// conn is still null if the URL failed to parse, so disconnect is guarded.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bm;
	}

	public static Bitmap convertDrawableToBitmap(Drawable mDrawable) {
		// A BitmapDrawable's own bitmap is returned as it is, so changes to the result also show
		// in the drawable.
		if (mDrawable instanceof BitmapDrawable && ((BitmapDrawable) mDrawable).getBitmap() != null) {
			return ((BitmapDrawable) mDrawable).getBitmap();
		}
		Bitmap mBitmap;
		// Drawables with no intrinsic size report -1, for example a ColorDrawable; these are drawn
		// into a 1x1 bitmap, which then holds their single color.
		if (mDrawable.getIntrinsicWidth() > 0 && mDrawable.getIntrinsicHeight() > 0) {
			mBitmap = Bitmap.createBitmap(mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight(),
					Bitmap.Config.ARGB_8888);
		} else {
			// Single color bitmap will be created of 1x1 pixel
			mBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(mBitmap);
		// The bounds must match the canvas for the drawable to fill it; this also changes the
		// bounds of the passed drawable.
		mDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		mDrawable.draw(canvas);
		return mBitmap;
	}

	public static Bitmap resizeBitmapInDp(Bitmap src, int wDp, int hDp) {
		return resizeBitmapInPx(src, ResolutionNew.dpToPx(wDp), ResolutionNew.dpToPx(hDp));
	}

	public static Bitmap resizeBitmapInPx(Bitmap src, int wPx, int hPx) {
		// Only zero is caught here; the unscaled source is returned, so the caller gets a bitmap
		// of the original size.
		if (wPx == 0 || hPx == 0) {
			MyLog.error("============ ImageTools.java - resizeBitmapInPx error : widthPx,heightPx=" + wPx + "," + hPx);
			return src;
		}
		Bitmap source = src;
		if (source == null) {
			// A null source is replaced by the system default app icon, so the call still yields a
			// bitmap.
			source = BitmapFactory.decodeResource(Resources.getSystem(), android.R.drawable.sym_def_app_icon);
		}
		// filter=false scales by nearest neighbour, which is faster but looks blockier when
		// enlarging.
		return Bitmap.createScaledBitmap(source, wPx, hPx, false);
	}

	public static Bitmap getBitmapFromResources(Context ctx, String resName) {
		Drawable dr = getDrawableFromResources(ctx, resName);
		if (dr == null) {
			return null;
		}
		return convertDrawableToBitmap(dr);
	}

	public static Drawable getDrawableFromResources(Context ctx, String resName) {
		int drawableId = ResourcesHelper.getResourceIdWithString(ctx, resName, ResourcesHelper.TypeR.DRAWABLE);
		return getDrawableFromResources(ctx, drawableId);
	}

	public static Drawable getDrawableFromResources(Context ctx, int resDrawableId) {
		Drawable dr = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
				// An unknown id raises Resources.NotFoundException, which is caught below and
				// turned into null.
				dr = ctx.getDrawable(resDrawableId);
			} else {
				dr = ctx.getResources().getDrawable(resDrawableId);
			}
		} catch (Exception e) {
			MyLog.error("=============== getDrawableFromResources id : " + resDrawableId + " - error : " + e.toString());
			return null;
		}
		return dr;
	}

	public static int getDrawableIdFromResources(Context ctx, String resName) {
		return ResourcesHelper.getResourceIdWithString(ctx, resName, ResourcesHelper.TypeR.DRAWABLE);
	}
}
