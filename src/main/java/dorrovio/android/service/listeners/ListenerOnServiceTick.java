package dorrovio.android.service.listeners;

import android.content.Context;
import android.os.Bundle;

/**
 * Work run on each tick of a scheduled service.
 */
public interface ListenerOnServiceTick {
    /**
     * idService tells the listener which scheduled service ticked.
     */
    void onTick(Context context, Bundle bundle, int idService);
}
