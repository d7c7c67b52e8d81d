package dorrovio.android.libgdx.core.user.listeners;

/**
 * Callbacks of sending the user account: the user id when created or updated, or the error.
 */
public interface ListenerCreateOrUpdateUser {
    void onUserCreated(String userId);

    void onError(String error);
}
