package dorrovio.android.objects.listeners;

/**
 * Lets the app show its own local notification instead of the default one.
 */
public interface ListenerLocalNotification {
    void onNotif();
}
