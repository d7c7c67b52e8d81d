/*
 * Wires an AppCompat activity to a FunctionsActivity helper. onCreate builds the helper and copies
 * its alert box and ad view. Each later callback either calls the superclass first and then
 * forwards to the helper, or returns the helper's result for the menu callbacks. Every forwarded
 * callback depends on onCreate having created the helper.
 */
package dorrovio.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdView;

import dorrovio.android.objects.AlertBox;

/**
 * This Activity is useful, it can support Themes, share informations such as
 * google analytics, google play service, adMob, updateManager, saveState ...
 * It uses {@link FunctionsActivity}
 *
 */
public class MActivity extends AppCompatActivity {
    protected FunctionsActivity mFunctionsActivity;
    protected Bundle mSavedInstanceState;
    protected AdView adView;
    protected AlertBox mAlert;

    public boolean isActivityAlreadyCreated() {
        return mFunctionsActivity.isActivityAlreadyCreated();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFunctionsActivity = new FunctionsActivity(this, savedInstanceState);
        mAlert = mFunctionsActivity.getAlertBox();
        // Copied once here. The helper's ad view is null right after construction, so this copy
        // stays null unless it is assigned elsewhere.
        adView = mFunctionsActivity.getAdView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return mFunctionsActivity.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFunctionsActivity.onDestroy();
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return mFunctionsActivity.onMenuOpened(featureId, menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mFunctionsActivity.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass is not consulted, so only the home button is acted on and other items
        // return false.
        return mFunctionsActivity.onOptionsItemSelected(item);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        mFunctionsActivity.onPanelClosed(featureId, menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFunctionsActivity.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFunctionsActivity.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The helper adds the alreadyCreated flag before the superclass saves the bundle. The
        // bundle it returns is the one passed in.
        mSavedInstanceState = mFunctionsActivity.onSaveInstanceState(outState);
        super.onSaveInstanceState(mSavedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFunctionsActivity.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mFunctionsActivity.onStop();
    }
}
