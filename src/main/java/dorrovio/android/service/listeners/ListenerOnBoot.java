package dorrovio.android.service.listeners;

import android.content.Context;
import android.content.Intent;

/**
 * App hook run when the boot broadcast arrives.
 */
public interface ListenerOnBoot {
    void onBoot(Context context, Intent intent);
}
