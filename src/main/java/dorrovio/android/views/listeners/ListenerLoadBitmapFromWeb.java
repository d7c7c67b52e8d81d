package dorrovio.android.views.listeners;

import android.graphics.Bitmap;

/**
 * Callbacks of a bitmap download.
 */
public interface ListenerLoadBitmapFromWeb {
    void onBitmapLoaded(Bitmap bitmap);

    void onError(String errorMessage);
}
