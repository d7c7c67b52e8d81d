/*
 * Tracks created activities and hands out one lifecycle listener. The map and the listener are
 * static, so every NavigationHelper instance shares them. Activities are keyed by simple class
 * name: adding a second activity of the same class replaces the first, and removing any instance
 * of that class drops the entry. The listener is built on first request. Its callbacks only log,
 * except onDestroyed, which also removes the activity from the map.
 */
package dorrovio.android.activities;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

import dorrovio.android.activities.listeners.ListenerActivities;
import dorrovio.android.libgdx.core.utils.MyLog;

public class NavigationHelper {
    private static ListenerActivities mListener;
    /**
     * Entries stay in this static map, holding their activities, until removed on destroy.
     */
    private static HashMap<String, Activity> activities = new HashMap<>();

    public NavigationHelper(Context context) {
    }

    public NavigationHelper() {
    }

    private void createBasicListener() {
        mListener = new ListenerActivities() {

            @Override
            public void onStopped(Activity activity) {
                MyLog.debug("============= NavigationHelper - onStopped : " + activity.getClass().getSimpleName());
            }

            @Override
            public void onStarted(Activity activity) {
                MyLog.debug("============= NavigationHelper - onStarted : " + activity.getClass().getSimpleName());
            }

            @Override
            public void onSavedInstanceState(Activity activity) {
                MyLog.debug("============= NavigationHelper - onSavedInstanceState : " + activity.getClass().getSimpleName());
            }

            @Override
            public void onResumed(Activity activity) {
                MyLog.debug("============= NavigationHelper - onResumed : " + activity.getClass().getSimpleName());
            }

            @Override
            public void onPaused(Activity activity) {
                MyLog.debug("============= NavigationHelper - onPaused : " + activity.getClass().getSimpleName());
            }

            @Override
            public void onNewIntented(Activity activity) {
                MyLog.debug("============= NavigationHelper - onNewIntented : " + activity.getClass().getSimpleName());
            }

            @Override
            public void onDestroyed(Activity activity) {
                // The removal acts on the shared static map, so it does not matter which instance
                // built the listener.
                NavigationHelper.this.remove(activity);
                MyLog.debug("============= NavigationHelper - onDestroyed : " + activity.getClass().getSimpleName());
            }

            @Override
            public void onCreated(Activity activity) {
                MyLog.debug("============= NavigationHelper - onCreated : " + activity.getClass().getSimpleName());
            }
        };
    }

    public void add(Activity activity) {
        MyLog.debug("============== NavigationHelper - add : " + activity.getClass().getSimpleName());
        activities.put(activity.getClass().getSimpleName(), activity);
    }

    public ListenerActivities getActivitiesStateListener() {
        // Created lazily, so every instance receives the same listener once any one has asked for
        // it.
        if (mListener == null)
            createBasicListener();
        return mListener;
    }

    public void remove(Activity activity) {
        // Removal goes by class name alone. If activity A and then activity B of the same class
        // are added, B replaces A, and destroying A removes B's entry.
        activities.remove(activity.getClass().getSimpleName());
    }
}
