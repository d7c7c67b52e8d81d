// Stand-in for Google Analytics (com.google.android.gms.analytics), here, with no service behind it.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * One shared instance that makes trackers; there is no analytics server to report to.
 */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    // Activity reports have nowhere to go.
    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop(Activity activity) {
    }
}
