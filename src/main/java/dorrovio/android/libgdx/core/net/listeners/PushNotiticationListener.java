package dorrovio.android.libgdx.core.net.listeners;

import dorrovio.android.objects.Notif;

/**
 * Callbacks of a push notification fetch.
 */
public interface PushNotiticationListener {
    void onReady(Notif notif);

    void onError(String error);
}
