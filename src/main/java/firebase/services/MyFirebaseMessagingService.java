/*
 * Handles incoming push messages. Each message's sender and each data key and value are logged,
 * and then the data field "action" is acted on. "updateAdsPosition" reloads ad positions,
 * "updateUser" calls AccountTools.send with null arguments, and a missing or unknown action falls
 * back to the superclass. The other callbacks only pass through to the superclass.
 */
package firebase.services;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import dorrovio.android.libgdx.core.ads.AdsTools;
import dorrovio.android.libgdx.core.user.AccountTools;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public MyFirebaseMessagingService() {
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
    }

    @Override
    public void onSendError(String msgId, Exception e) {
        super.onSendError(msgId, e);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        Log.e("FIREBASE", "onMessageReceived");
        Log.d("MyFirebaseMsgService", "From: " + message.getFrom());

        // Log the data payload.
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            Log.e("FIREBASE", "key, " + key + " value " + value);
        }

        String action = message.getData().get("action");
        // The null check must come first, because a switch on a null string throws
        // NullPointerException.
        if (action == null) {
            super.onMessageReceived(message);
            return;
        }
        switch (action) {
            case "updateAdsPosition":
                AdsTools.getAllAdsPositions(getApplicationContext(), null);
                break;

            case "updateUser":
                AccountTools.send(getApplicationContext(), null, null);
                break;
            default:
                super.onMessageReceived(message);
                break;
        }

    }
}
