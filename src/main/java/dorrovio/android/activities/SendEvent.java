/*
 * Handles a tap on a notification in a throwaway activity: it reads prefixed extras, can cancel
 * the notification, sends one analytics event, then opens a url or an activity class named in the
 * extras. Every extra key is PREFIX plus a suffix, so a sender must build the same keys, e.g.
 * "SendEvent_url". The activity shows only a blank view in a tiny window and finishes itself
 * within the same onCreate, with transitions turned off on both sides.
 */
package dorrovio.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import dorrovio.android.googlegms.Analytics;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.objects.Notif;

/**
 * Invisible Activity started from a notification: sends an analytics event, then opens the target url or activity
 */
public class SendEvent extends Activity {
    /**
     * Prepended to every extra key read in onCreate; the constants below are only the part after
     * it.
     */
    public static String PREFIX = "SendEvent_";
    public static String ACTION_EVENT = "actionEvent";
    public static String LABEL_EVENT = "labelEvent";
    public static String EVENT_TYPE = "eventType";
    public static String AUTO_CANCEL_NOTIF = "autoCancel";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero animations here and after finish keep the hop through this activity from being
        // seen.
        overridePendingTransition(0, 0);
        // A blank view in a small offset window replaces a layout, since the activity only lives
        // for the length of onCreate.
        setContentView(new View(this));

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.x = -20;   //x position
        wmlp.height = 10;
        wmlp.width = 20;
        wmlp.y = -10;   //y position
        this.getWindow().setAttributes(wmlp);

        // si c'est pour lancer une activité
        Bundle extras = this.getIntent().getExtras();
        String urlToGo = null;
        String classPathNameToGo = null;
        // Zero is both the default id and what the debug log shows when no extras arrive.
        int notificationID = 0;
        boolean autoCancelNotification = false;
        // si c'est pour envoyer des anal
        String actionEvent = null;
        String labelEvent = null;
        String eventType = null;

        if (extras != null) {

            actionEvent = extras.getString(PREFIX + ACTION_EVENT);
            labelEvent = extras.getString(PREFIX + LABEL_EVENT);
            // recup l'url ou la classe a aller
            urlToGo = extras.getString(PREFIX + "url");
            classPathNameToGo = extras.getString(PREFIX + "classPathName");
            // recup l'id de la notif et si l'autoCancel
            notificationID = extras.getInt(PREFIX + "id", 0);
            autoCancelNotification = extras.getBoolean(PREFIX + AUTO_CANCEL_NOTIF, false);
            eventType = extras.getString(PREFIX + EVENT_TYPE);
            // Cancelling comes before any navigation, so the notification is removed even if
            // starting the target fails later.
            if (autoCancelNotification)
                Notif.cancelNotification(SendEvent.this, notificationID);

            Intent intentClass = null;
            // A url wins over a class name when both are set, and is opened by whatever handles
            // ACTION_VIEW for it.
            if (urlToGo != null) {
                intentClass = new Intent(Intent.ACTION_VIEW)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setData(Uri.parse(urlToGo));
            } else if (classPathNameToGo != null) {
                // SINGLE_TOP reuses the target if it is already on top of its task instead of
                // stacking a new copy.
                intentClass = new Intent(SendEvent.this, TypesVar.getClassFromString(classPathNameToGo)).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            // A missing type falls into the default branch, which sends a generic app event under
            // the "SendEvent" category.
            if (eventType == null) eventType = "default";
            // Each branch sends the same label: labelEvent, an underscore, then the url if set or
            // else the class name, e.g. label "promo" with a url gives "promo_" followed by that
            // url.
            switch (eventType) {
                case "AUTO_PROMOTION":
                    Analytics.sendAutoPromotionEvent(this, actionEvent, labelEvent + "_" + (urlToGo == null ? classPathNameToGo : urlToGo), null);
                    break;
                case "NOTIFICATIONS":
                    Analytics.sendNotificationsEvent(this, actionEvent, labelEvent + "_" + (urlToGo == null ? classPathNameToGo : urlToGo), null);
                    break;
                case "SIMILAR_APP":
                    Analytics.sendSimilarAppsEvent(this, actionEvent, labelEvent + "_" + (urlToGo == null ? classPathNameToGo : urlToGo), null);
                    break;
                default:
                    Analytics.sendAppEvent(this, "SendEvent", actionEvent, labelEvent + "_" + (urlToGo == null ? classPathNameToGo : urlToGo), null);
                    break;
            }
            // on lance l'activity ou l'url
            if (intentClass != null) {
                // put extra si jamais ya des autre chose
                for (String key : extras.keySet()) intentClass.putExtra(key, TypesVar.stringValue(extras.get(key)));
                // Before this, every incoming extra, prefixed keys included, is copied onto the
                // target as a string from TypesVar.stringValue; any exception from startActivity
                // is caught so finish below still runs.
                try {
                    SendEvent.this.startActivity(intentClass);
                } catch (Exception e) {
                }
            }
        }

        // Runs whether or not extras were present, so the values logged stay at their initial
        // null, zero or false when the intent carried none.
        MyLog.debug("================================ SendEvent.java onCreate :  id=" + notificationID + " - autoCancelNotif=" + autoCancelNotification + " - classPathName=" + classPathNameToGo + " - urlToGo=" + urlToGo + " - action : " + getIntent().getAction());
        // Finishing inside onCreate keeps the activity from staying on screen; the next call
        // suppresses the closing animation.
        SendEvent.this.finish();
        overridePendingTransition(0, 0);

    }
}
