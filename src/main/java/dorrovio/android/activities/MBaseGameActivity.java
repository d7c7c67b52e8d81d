/*
 * Applies the same FunctionsActivity delegation to a game-services base activity, and adds a limit
 * on automatic sign-in attempts. GoogleTools stores the attempt count and a last-success flag.
 * connectGMS counts each attempt and starts sign-in unless the count is over the maximum and the
 * last sign-in failed. Success resets the count to zero and records success, while failure records
 * failure. Once the count passes the maximum after a failure, automatic attempts stop until a
 * sign-in succeeds some other way. Both results are passed to an optional listener.
 */
package dorrovio.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdView;
import com.google.example.games.basegameutils.BaseGameActivity;

import dorrovio.android.activities.listeners.ListenerConnectGMS;
import dorrovio.android.googlegms.GoogleTools;
import dorrovio.android.libgdx.core.utils.MyLog;

public abstract class MBaseGameActivity extends BaseGameActivity {

    /**
     * Static and shared by all instances; false skips the automatic sign-in in onCreate.
     */
    public static boolean AUTO_CONNECT = true;
    protected FunctionsActivity mFunctionsActivity;
    protected Bundle mSavedInstanceState;
    protected AdView adView;
    /**
     * Null unless a subclass assigns it; sign-in results are then only recorded.
     */
    protected ListenerConnectGMS mListener;

    protected boolean connectGMS() {
        // The count is saved before the check, so refused calls raise it too. With a maximum of 3
        // and a failed last sign-in, attempts 1 to 3 sign in and attempt 4 returns false. After a
        // successful last sign-in, the count never blocks.
        int attempt = GoogleTools.getConnectAttempts(this) + 1;
        GoogleTools.setConnectAttempts(this, attempt);
        if (attempt > GoogleTools.getConnectAttemptsMax(this)
                && !GoogleTools.isLastConnectSuccess(this)) {
            MyLog.debug("connectGMS()=false - attempts : " + attempt
                    + "/ attempsMax=" + GoogleTools.getConnectAttemptsMax(this)
                    + " isLastCSuccess : "
                    + GoogleTools.isLastConnectSuccess(this));
            return false;
        } else {
            MyLog.debug("connectGMS()=true - attempts : " + attempt
                    + "/ attempsMax=" + GoogleTools.getConnectAttemptsMax(this)
                    + " - isLastCSuccess : "
                    + GoogleTools.isLastConnectSuccess(this));
            beginUserInitiatedSignIn();
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFunctionsActivity = new FunctionsActivity(this, savedInstanceState);
        // The alert box is fetched but not kept, since this class has no alert field.
        mFunctionsActivity.getAlertBox();
        adView = mFunctionsActivity.getAdView();

        if (AUTO_CONNECT)
            connectGMS();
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
        mSavedInstanceState = mFunctionsActivity.onSaveInstanceState(outState);
        super.onSaveInstanceState(mSavedInstanceState);
    }

    @Override
    public void onSignInFailed() {
        GoogleTools.setLastConnectSuccess(this, false);
        if (mListener != null)
            mListener.onSignFail();
    }

    @Override
    public void onSignInSucceeded() {
        // Resetting to zero gives a full set of automatic attempts again.
        GoogleTools.setConnectAttempts(this, 0);
        GoogleTools.setLastConnectSuccess(this, true);
        if (mListener != null)
            mListener.onSignInSuccess();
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
