/*
 * Handles broadcasts from notification delete intents and dismiss buttons. It reads the extras: an
 * interstitial id opens an ad screen. Otherwise the notification is cancelled, and a stored class,
 * url or package string, if present and the broadcast is not a default dismiss, is turned into an
 * intent and started.
 */
package dorrovio.android.objects;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import dorrovio.android.ads.admob.InterstitialActivity;
import dorrovio.android.libgdx.core.ads.admob.ids.AdsChangeId;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.utils.PackagesInstalledAndIntentTools;

public class NotifReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // getInt returns 0 when "id" is absent, so such a broadcast cancels notification 0.
            int notificationId = extras.getInt("id");
            String classOrUrlAction = extras.getString("classOrUrl");
            String adsInterstitialId = extras.getString("interstitialId");
            boolean isDefaultDismiss = extras.getBoolean("defaultDismiss",false);
            boolean isClass = extras.getBoolean("isClass",false);
            Intent i;
            MyLog.debug("notificationId="+notificationId);
            MyLog.debug("classOrUrl="+classOrUrlAction);
            MyLog.debug("interstitialId="+ adsInterstitialId);
            MyLog.debug("defaultDismiss="+isDefaultDismiss);
            // An interstitial id takes precedence, and this branch leaves the notification
            // uncancelled.
            if(adsInterstitialId != null) {
                i = InterstitialActivity.getIntersitialIntent(context, adsInterstitialId != null ? adsInterstitialId : AdsChangeId.getInterstitialId(null));
            }else{
                // Marking the id cancelled also stops a running progress thread for it at its next
                // one-second check.
                Notif.cancelNotification(context,notificationId);
                if(isDefaultDismiss) {
                    return;
                }
                if(classOrUrlAction == null || classOrUrlAction.isEmpty()) {
                    return;
                }
                i = PackagesInstalledAndIntentTools.getIntentFromClassOrUrlOrPackageString(context,classOrUrlAction);
            }
            if(i != null) {
                // NEW_TASK is needed because a receiver's context has no activity task.
                context.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

        }
    }

}
