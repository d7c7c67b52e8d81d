package dorrovio.android.autopromotion.listeners;

/**
 * Called when the user opens the promoted app's url.
 */
public interface ListenerAutoPromotionActivity {
    void onClick();
}
