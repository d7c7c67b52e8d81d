package dorrovio.android.libgdx.core.user.listeners;

/**
 * Called once the user is taken to have reviewed the app.
 */
public interface ListenerReview {
    void hasReviewed();
}
