package dorrovio.android.activities.main;

import android.os.Bundle;

import dorrovio.android.activities.MActivityImmersive;

/**
 * Immersive version of {@link MMainActivity}: full screen main activity that initializes the ads,
 * the update check and the user.
 */
public class MMainActivityImmersive extends MActivityImmersive {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class's onCreate has already run, and then the setup shared with MMainActivity
        // runs.
        MMainActivity.initializeMainActivity(mFunctionsActivity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses MMainActivity's teardown, so both main activities clean up the same way.
        MMainActivity.onDestroy(this);
    }

}
