/*
 * Shows a full-screen activity that finishes at once, after handing itself and its saved state to
 * the static listener when one is set. Zero transitions hide both the opening and the closing.
 */
package dorrovio.android.activities;

import android.app.Activity;
import android.os.Bundle;

import dorrovio.android.activities.listeners.ListenerInvisibleActivity;
import dorrovio.android.themes.ThemesNew;

public class InvisibleActivity extends Activity {
    /**
     * Static, so it is shared by every launch and stays set after the activity finishes.
     */
    public static ListenerInvisibleActivity LISTENER;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemesNew.setFullScreenAutoHideStatusBarAndNavigationBar(this);
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);

        // Let the listener do its work before the activity closes itself
        if (LISTENER != null)
            LISTENER.onCreated(this, savedInstanceState);

        finish();
        overridePendingTransition(0, 0);
    }
}
