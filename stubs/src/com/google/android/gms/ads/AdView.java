// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), here, with no service behind it.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A banner with no network: a load with a unit id reports loaded on the main thread and shows a
 * plain box reading "Ad"; a load without one reports ERROR_CODE_INVALID_REQUEST.
 */
public class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Can be set only once; a second call throws IllegalStateException.
     */
    public void setAdSize(AdSize adSize) {
        if (this.adSize != null) {
            throw new IllegalStateException("The ad size can only be set once on AdView.");
        }
        this.adSize = adSize;
    }

    /**
     * Can be set only once; a second call throws IllegalStateException.
     */
    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("The ad unit id can only be set once on AdView.");
        }
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The result is posted, so it reaches the listener set when it runs.
     */
    public void loadAd(AdRequest adRequest) {
        final boolean valid = adUnitId != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    showBox();
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                } else if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    private void showBox() {
        if (getChildCount() > 0) {
            return;
        }
        TextView box = new TextView(getContext());
        box.setText("Ad");
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(Color.LTGRAY);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    // Nothing runs in the background, so there is nothing to pause, resume or release.
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
