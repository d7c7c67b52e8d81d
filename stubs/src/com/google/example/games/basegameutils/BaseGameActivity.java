// Stand-in for BaseGameUtils' Play Games sign-in (com.google.example.games.basegameutils), here, with no service behind it.
package com.google.example.games.basegameutils;

import android.support.v4.app.FragmentActivity;

/**
 * An activity with Play Games sign-in; there is no sign-in service, so every attempt fails.
 */
public abstract class BaseGameActivity extends FragmentActivity {

    /**
     * Reports the failure at once through onSignInFailed.
     */
    public void beginUserInitiatedSignIn() {
        onSignInFailed();
    }

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();
}
