package dorrovio.android.activities.listeners;

import android.app.Activity;
import android.os.Bundle;

/**
 * Work to do when the invisible activity is created, before it closes.
 */
public interface ListenerInvisibleActivity {
    /**
     * Gets the same Bundle the activity received in its own onCreate.
     */
    void onCreated(Activity activity, Bundle savedInstanceState);
}
