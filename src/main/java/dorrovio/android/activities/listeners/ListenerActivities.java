/*
 * Declares one callback for each activity lifecycle step, each given the activity concerned, from
 * creation through pause and stop to destruction, plus state saving and new intents.
 */
package dorrovio.android.activities.listeners;

import android.app.Activity;

/**
 * Lifecycle events of the app's activities.
 */
public interface ListenerActivities {
    void onCreated(Activity activity);

    void onStarted(Activity activity);

    void onResumed(Activity activity);

    void onPaused(Activity activity);

    void onStopped(Activity activity);

    void onDestroyed(Activity activity);

    void onSavedInstanceState(Activity activity);

    void onNewIntented(Activity activity);
}
