package dorrovio.android.utils.listeners;

/**
 * Code to run on the UI thread.
 */
public interface ListenerOnUIThread {
    void runOnUIThread();
}
