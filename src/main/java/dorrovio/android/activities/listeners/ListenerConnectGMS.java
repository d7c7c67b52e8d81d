package dorrovio.android.activities.listeners;

/**
 * Result of the Google services sign-in.
 */
public interface ListenerConnectGMS {
    void onSignInSuccess();

    /**
     * Called when the sign-in does not succeed, in place of onSignInSuccess.
     */
    void onSignFail();
}
