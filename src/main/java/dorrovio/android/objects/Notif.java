package dorrovio.android.objects;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import dorrovio.android.R;
import dorrovio.android.activities.SettingsActivity;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.crypt.Encrypt;
import dorrovio.android.libgdx.core.crypt.SecurePreferences;
import dorrovio.android.libgdx.core.net.CheckAppInfos;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.libgdx.core.utils.Functions;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.utils.ApiTools;
import dorrovio.android.utils.PackagesInstalledAndIntentTools;
import dorrovio.android.views.ImageTools;
import dorrovio.android.views.listeners.ListenerLoadBitmapFromWeb;

/**
 * <p>Class used to create and show notifications below your App icon in the Notifications bar in your Android phone.</p>
 * The Notif Android class create new notifications. It supports features like Icon, big or small, Text, define actions on click, add buttons,
 * adding sound or lights etc.
 * The notification can be in progress and disappears after X seconds or minutes.
 * The Notification can also be cancelled when the user click on it. You can execute some actions when this append.
 * Call the show() method to display it with the correct ID. By default, a random ID is generated.
 *
 */
public class Notif {
    private static Map<Integer,Boolean>  canceledNotifications = new ConcurrentHashMap<Integer,Boolean>();
    private static SecurePreferences NOTIFICATION_PREFS;
    private static String NOTIFICATIONS = "notifications";
    public static String DEFAULT_SMALL_ICON = "ic_launcher";
    public static String DEFAULT_LARGE_ICON = "ic_launcher";

    private static int MAX_PROGRESS = 1000;
    private int timeInsec = 0;
    private Object classOrUrlProgress;
    HashMap<String,String> allDataProgress;
    private boolean progressActive = false;
    private boolean cancelableWhenFinish = true;
    private String textWhenFinish;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private Context mContext;
    private int mId = -1;
    private int mDefaults;
    private Intent intentDelete;
    private int idWhenSetDeleteIntent = -1;

    boolean addDismissActionButton = false;
    private boolean isPushNotification = false;

    /**
     * Runs on its own thread and redraws the notification once a second with a larger progress
     * value. A Thread can be started only once, so calling show() a second time with progress
     * active on the same instance throws.
     */
    private Thread progressThread = new Thread(new Runnable() {
        @Override
        public void run() {
            setNotificationProgressLaunched(mContext,mId);
            // One update a second, each at i/timeInsec of MAX_PROGRESS; show() starts this thread
            // only when timeInsec > 0. For example, 10 s gives steps of 100, so 11 updates over
            // about 10 s, and 2000 s gives 2001 updates over about 2000 s.
            for (int i = 0; i <= timeInsec; i++) {
                try {
                    Thread.sleep(1000);
                    // Stops without posting the finished state once cancelNotification() has
                    // marked this id, so a dismissed notification is not posted again.
                    if(isCanceled(mId)) {
                        Thread.currentThread().interrupt();
                        return;
                    }

                } catch (InterruptedException e) {
                    MyLog.error("Thread interupted");
                    // After an interrupt the loop keeps running and posts the finished state here.
                    // It can then post again from the next iterations and once more after the
                    // loop.
                    setCancelable(cancelableWhenFinish);
                    setAndShowProgressIntentWhenFinish();
                }
                notificationBuilder.setProgress(MAX_PROGRESS, (int) ((long) MAX_PROGRESS * i / timeInsec), false);
                show(mId);
            }
            setAndShowProgressIntentWhenFinish();
        }
    });


    /**
     * Turns the progress notification into its final form: the optional finish text, no bar, the
     * click intent, and the stored running-progress id cleared to -1.
     */
    private void setAndShowProgressIntentWhenFinish() {
        if(textWhenFinish != null && !textWhenFinish.isEmpty()) {
            notificationBuilder.setContentText(textWhenFinish);
        }
        setCancelable(cancelableWhenFinish);
        notificationBuilder.setProgress(0, 0, false);
        setContentIntent(classOrUrlProgress, allDataProgress);
        setNotificationProgressLaunched(mContext,-1);
        show(mId);
    }


    /**
     * Constructor of the object.
     * @param context The Android Context (usually a Activity)
     * @param channelId id and title of the notification channel
     * @param ticker The text to display on the top of the notification row at the begining when it is added to the top status bar.
     * @param title the title
     * @param text the text
     */

    public Notif(Context context, String channelId, String ticker, String title, String text) {
        int drawableId;

        mContext = context;
        // The channel is created before the builder because on API 26+ a notification posted to an
        // unknown channel is not shown. Creating an existing channel again leaves its importance
        // unchanged.
        createNotificationChannel(context, channelId, channelId, context.getString(R.string.notificationChannelDescription,channelId));
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context,channelId);
        notificationBuilder.setTicker(ticker);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(text);
        notificationBuilder.setAutoCancel(true);
        // A return of 0 means the named resource was not found. In that case a platform icon is
        // used, because a notification without a small icon cannot be posted.
        drawableId = ImageTools.getDrawableIdFromResources(context, DEFAULT_SMALL_ICON);
        if(drawableId != 0) {
            setIcon(drawableId, ImageTools.getBitmapFromResources(context, DEFAULT_LARGE_ICON));
        }else{
            notificationBuilder.setSmallIcon(android.R.drawable.presence_online);
        }
        notificationBuilder.setWhen(System.currentTimeMillis());
        mDefaults = Notification.DEFAULT_SOUND;
        // Vibrate is added only when the permission is granted. Without VIBRATE, a vibrate default
        // can make notify() fail on older platforms.
        if(CheckAppInfos.isPermissionGranted(context, Manifest.permission.VIBRATE)) {
            mDefaults |= Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
        }else{
            mDefaults |= Notification.DEFAULT_LIGHTS;
        }
        notificationBuilder.setDefaults(mDefaults);
        // The delete intent is built while mId is still -1. show() rebuilds it once the real id is
        // known.
        setDefaultDeleteIntent();
    }

    /**
     * Method to use to display a default notification with a default intent (class name specify in the constructor)
     * when the user click on it.
     * @param c A context (an activity or a receiver)
     * @param classNameOfYourActivity The class name to execute when the user click on it.
     * @param defaultDrawable Not used, the "ic_launcher" drawable is always used.
     * @param stringOfTargetGcmMessageIntent Extras added to the intent started when the user clicks on the notification.
     */
    public static void displayDefaultLocalNotif(Context c, Class<?> classNameOfYourActivity, Integer defaultDrawable, HashMap<String, String> stringOfTargetGcmMessageIntent) {
        Notif n = new Notif(c,"global_channel",c.getString(R.string.nofitTicker), c.getString(R.string.nofitTitle), c.getString(R.string.nofitMessage));
        // The defaultDrawable argument is always overwritten.
        defaultDrawable = TypesVar.getResourceIdWithString(c,"ic_launcher",TypesVar.TypeR.DRAWABLE);
        n.setIcon(defaultDrawable, null);
        n.setPushNotification(false);
        n.setContentIntent(classNameOfYourActivity, stringOfTargetGcmMessageIntent);
        n.setAutoCancel(true);
        // Always uses id 0, so each call replaces the previous default notification.
        n.show(0);
    }

    /**
     * The delete intent only tells NotifReceiver to cancel and forget the id, with no follow-up
     * action.
     */
    private void setDefaultDeleteIntent() {
        intentDelete = new Intent(mContext, NotifReceiver.class);
        intentDelete.putExtra("defaultDismiss", true);
        intentDelete.putExtra("id", mId);
        setDeleteIntentInPendingIntent();
    }


    public int getId() {
        return mId;
    }

    /**
     * <p>
     * Enables the automatic adding of the FLAG_ONLY_ALERT_ONCE flag to all future notifications built with this Builder.
     * See FLAG_ONLY_ALERT_ONCE for more information.
     * </p>
     * */
    public void setAlertOnlyOnce() {
        notificationBuilder.setOnlyAlertOnce(true);
        // FLAG_ONLY_ALERT_ONCE is a Notification flag, not a DEFAULT_* value. Its bits are OR-ed
        // into the defaults mask as they stand.
        addDefaultsFlag(Notification.FLAG_ONLY_ALERT_ONCE);
    }

    /**
     *<p>
     * The large icon of the notification. Display on the left of the notification.
     * </p>
     * @param id Drawable id
     * @param bigIcon can be null or a specific big icon
     */
    public void setIcon(Integer id, Bitmap bigIcon) {
        if(id != null && id != 0) {
            notificationBuilder.setSmallIcon(id);
        }
        if(bigIcon != null) {
            notificationBuilder.setLargeIcon(bigIcon);
        }
    }

    /**
     * <p>
     * The notification will be cancel when user will click on it.
     * </p>
     * @param autoCancel value cancel or not automatically
     * */
    public void setAutoCancel(boolean autoCancel) {
        notificationBuilder.setAutoCancel(autoCancel);
    }

    public void setBigImage(Bitmap bitmap, String contentTitle, String summaryText)  {
        // If all three values are null, any style already set is kept.
        if(bitmap == null && contentTitle == null && summaryText == null) {
            return;
        }
        try {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(bitmap);
            bigPictureStyle.setBigContentTitle(contentTitle);
            bigPictureStyle.setSummaryText(summaryText);
            notificationBuilder.setStyle(bigPictureStyle);
        } catch(Exception e) {
            MyLog.log(mContext, MyLog.Type.ERROR, "setBigImage error : "+e.toString());
        }
    }

    /**
     * <p>Define text to display when you shrink the notification</p>
     * @param url big image url to use in the notification
     * @param contentTitle text in bold
     * @param summaryText little text of summary
     */
    public void setBigImage(String url, final String contentTitle, final String summaryText) {
        // The style is applied in the load callback, so it only shows if show() runs after the
        // image has loaded. An error still sets the style, with no picture.
        ImageTools.getBitmapFromUrl(url, new ListenerLoadBitmapFromWeb() {

            @Override
            public void onError(String msg) {
                setBigImage((Bitmap) null, contentTitle, summaryText);
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                setBigImage(bitmap, contentTitle, summaryText);
            }
        });
    }

    /**
     * <p>Define text to display when you shrink the notification</p>
     * @param bigContentTitle the big content title
     * @param text the long text
     * @param summaryText the small summary of text
     */
    public void setBigText(String bigContentTitle, String text, String summaryText) {
        if(bigContentTitle != null || text != null || summaryText != null) {
            NotificationCompat.BigTextStyle bTS = new NotificationCompat.BigTextStyle();
            bTS.setBigContentTitle(bigContentTitle);
            bTS.bigText(text);
            bTS.setSummaryText(summaryText);
            notificationBuilder.setStyle(bTS);
        }
    }

    /**
     * <p>
     * The notification could not be cancelable when user will click on it and the value passed in parameter is false.
     * </p>
     * @param cancelable value if cancelable not by user when true
     * */
    public void setCancelable(boolean cancelable) {
        // Ongoing notifications cannot be swiped away. Making one non-cancelable also asks for
        // vibration, which is dropped when the permission is missing.
        notificationBuilder.setOngoing(!cancelable);
        if(!cancelable) {
            addDefaultsFlag(Notification.DEFAULT_VIBRATE);
        }
    }

    /**
     * <p>If you specify a class or a App package (launcher activity) the Android class will start it automatically when the user clicks on it. You can pass data to use in your main activity</p>
     * @param classOrUrlIntent (must be a Class or a String url)
     * @param paramWith extras added to the intent, or null
     */
    public void setContentIntent(Object classOrUrlIntent, HashMap<String, String> paramWith){

        Intent intent = null;
        if(classOrUrlIntent instanceof java.lang.Class<?>) {
            intent = new Intent(mContext, (Class<?>) classOrUrlIntent);
        }else if (classOrUrlIntent instanceof String) {
            intent = PackagesInstalledAndIntentTools.getIntentFromClassOrUrlOrPackageString(mContext, (String) classOrUrlIntent);
        }
        if(intent == null) {
            // If the argument is neither a usable Class nor a resolvable String, the click falls
            // back to the app's launcher activity.
            intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        }
        if(paramWith != null && intent != null) {
            Entry<String, String> entry;
            Iterator<Entry<String, String>> iterator = paramWith.entrySet().iterator();
            while(iterator.hasNext()) {
                entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                intent.putExtra(key, value);
            }
        }
        // Using mId as the request code gives each notification its own content PendingIntent, so
        // a later notification does not replace the extras of an earlier one. Notifs given no id
        // before this call share the one of id -1.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, mId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);
    }


    /**
     * <p>Add a button on the notification to execute a specific action when user clicks on it.
     * You can add one or several button but the number of buttons displayed are limited (between 2-3).</p>
     * @param icon the icon to display in the action button
     * @param text the text to display in the action button
     * @param pendingIntent the pending intent executed when user clicks on the button
     */
    public void addActionButton(Integer icon, String text, PendingIntent pendingIntent) {
        addActionButton(icon,text,pendingIntent,null);
    }

    /**
     * <p>Add a button on the notification to execute a specific action when user clicks on it.
     * You can add one or several button but the number of buttons displayed are limited (between 2-3).</p>
     * @param icon the icon to display in the action button
     * @param text the text to display in the action button
     * @param classOrUrl the class, url, Intent or PendingIntent to start and execute when user clicks on the button
     * @param paramWith extras added to the intent, or null
     */
    public void addActionButton(Integer icon, String text, Object classOrUrl, HashMap<String,String> paramWith) {
        PendingIntent pendingIntent;
        Intent intent;
        try {
            if(classOrUrl instanceof java.lang.Class<?>) {
                intent = new Intent(mContext, (Class<?>) classOrUrl).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }else if (classOrUrl instanceof String) {
                intent = PackagesInstalledAndIntentTools.getIntentFromClassOrUrlOrPackageString(mContext, (String) classOrUrl);
            }else if (classOrUrl instanceof Intent) {
                intent = (Intent) classOrUrl;
            }else{
                intent = null;
            }

            // A supplied PendingIntent is used as given, so paramWith and the fallback intent are
            // ignored for it.
            if(!(classOrUrl instanceof PendingIntent)) {
                if(paramWith != null && intent != null) {
                    Entry<String, String> entry;
                    Iterator<Entry<String, String>> iterator = paramWith.entrySet().iterator();
                    while(iterator.hasNext()) {
                        entry = iterator.next();
                        String key = entry.getKey();
                        String value = entry.getValue();
                        intent.putExtra(key, value);
                    }
                }
                if(intent == null) {
                    intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
                }
            }
            if(intent != null) {
                // The notification id is read when the button is added. Buttons added before
                // show() carry -1 or the previously set id.
                intent.putExtra("id", mId);
            }
            if(classOrUrl instanceof PendingIntent) {
                pendingIntent = (PendingIntent) classOrUrl;
            }else{
                // FLAG_ONE_SHOT lets the button's PendingIntent fire only once. The request code,
                // made of the notification id and the button's place, gives each button its own.
                pendingIntent = PendingIntent.getActivity(mContext, mId * 10 + notificationBuilder.mActions.size(), intent, PendingIntent.FLAG_ONE_SHOT);			}
            // A null or negative icon becomes 0, which shows a text-only action.
            NotificationCompat.Action action = new NotificationCompat.Action.Builder((icon != null && icon >= 0) ? icon : 0, text, pendingIntent).build();
            notificationBuilder.addAction(action);
        }catch(Exception e) {
            MyLog.error("crash addActionButton e="+e.toString());
        }
    }


    /**
     * <p>Display the notification as a list of lines when it is expanded. At most six lines are shown, followed by "...".</p>
     * @param title title of the expanded notification
     * @param text summary text
     * @param lines lines to display
     */
    public void setInbox(String title, String text, String[] lines) {
        if(title != null || text != null || lines != null) {
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.setBigContentTitle(title);
            inboxStyle.setSummaryText(text);
            // Null lines add no line. After the sixth line (i == 5), "..." is added and the rest
            // are dropped.
            for (int i = 0; lines != null && i < lines.length; i++) {
                inboxStyle.addLine(lines[i]);
                if(5 == i) {
                    inboxStyle.addLine("...");
                    break;
                }
            }
            notificationBuilder.setStyle(inboxStyle);
        }

    }

    /**
     * <p>
     * Add a specific text to the notification. This text is shown by default under the original text notification.
     * </p>
     * @param subText text to show
     * */
    public void setSubText(String subText) {
        notificationBuilder.setSubText(subText);
    }

    /**
     * <p>The notification will disappear after X or minutes and display a progress.
     * You can display a message when the progress finished and execute some actions when the user clicks after the progress.
     * </p>
     * @param timeInSec Second of time.
     * @param textWhenFinish String of text to display when the progress finishes or null if you want to display the same text.
     * @param cancelableWhenFinish The notification won't be cancelable if you ass false.
     * @param classOrUrlProgress a class to execute when notification is clicked by the user or a url
     * @param paramWith extras added to the intent, or null
     */
    public void setProgress(int timeInSec, String textWhenFinish, boolean cancelableWhenFinish, Object classOrUrlProgress, HashMap<String,String> paramWith) {

        progressActive = true;

        this.classOrUrlProgress = classOrUrlProgress;
        this.allDataProgress = paramWith;
        // A time of 0 gives an indeterminate bar, which show() posts at once without the thread.
        this.timeInsec = timeInSec;
        setCancelable(false);
        setAutoCancel(false);
        if(timeInsec == 0) {
            notificationBuilder.setProgress(0, 0, true);
        }
        this.cancelableWhenFinish = cancelableWhenFinish;
        this.textWhenFinish = textWhenFinish;
    }

    /**
     * <p>
     * Adds flags to the notification defaults.
     * The vibrate flag is removed when the android.permission.VIBRATE permission is not granted.
     * </p>
     * @param addedDefaults flags to add
     */
    public void addDefaultsFlag(int addedDefaults) {
        // The vibrate bit is removed when VIBRATE is not granted, so the defaults never ask for
        // vibration without permission.
        if(((addedDefaults & Notification.DEFAULT_VIBRATE) == Notification.DEFAULT_VIBRATE) && !CheckAppInfos.isPermissionGranted(mContext, Manifest.permission.VIBRATE)) {
            addedDefaults &= ~Notification.DEFAULT_VIBRATE; //remove vibrate flag
            MyLog.warning("addDefaultsFlag error : try to adding vibrate flag without manifest permission VIBRATE !");
        }
        mDefaults |=  addedDefaults;
        notificationBuilder.setDefaults(mDefaults);
    }

    /**
     * <p>Specify a specific ID of the notification.</p>
     * @param mId notification id of the notification or -1 to generate automatically one
     */
    public void setId(int mId) {
        this.mId = mId;
    }

    /**
     * <p>
     * Display the notification simply.
     * </p>
     */
    public void show() {
        show(mId);
    }

    /**
    * <p>
    * Display the notification simply with a specify ID.
    * </p>
    */
    public void show(Integer id) {
        // A null or negative id is replaced by a random one from Functions.random(1000).
        // Collisions with other notifications are not checked.
        if(id == null || id < 0) {
            id = Functions.random(1000);
        }
        mId = id;
        if(canceledNotifications != null) {
            // Resets the cancel mark so a reused id is not treated as already dismissed by the
            // progress thread.
            canceledNotifications.put(id,false);
        }
        // This button is added again on each show(), so repeated shows on one instance stack
        // duplicate cancel buttons.
        if(addDismissActionButton) {
            addActionButton(null, mContext.getString(android.R.string.cancel), getDismissPendingIntentForAction());
        }
        MyLog.debug("idWhenSetDeleteIntent :"+idWhenSetDeleteIntent+" - mId : "+mId);
        // The delete PendingIntent uses the id as its request code and extra, so it must be
        // rebuilt whenever the id differs from the one it was made with.
        if(idWhenSetDeleteIntent != id && intentDelete != null) {
            setDeleteIntentInPendingIntent();
        }
        if(progressActive && timeInsec > 0) {
            progressActive = false;
            progressThread.start();
        }else{
            try {
                mNotificationManager.notify(id, notificationBuilder.build());
            }catch(Exception e) {
                MyLog.log(mContext, MyLog.Type.ERROR, "show error : "+e.toString());
            }
        }
    }



    private static boolean isCanceled(int id) {
        MyLog.debug("====== Notif.java - isCanceled : mId : "+id+" - "+canceledNotifications.get(id));
        // An id that is not in the map counts as not canceled.
        return canceledNotifications.get(id) == null ? false : canceledNotifications.get(id);
    }

    private void setDeleteIntentInPendingIntent() {
        if(intentDelete != null) {
            intentDelete.removeExtra("id");
            intentDelete.putExtra("id", mId);
            MyLog.debug("===setDeleteIntentInPendingIntent - intentDelete.putExtra(Url.SQL_ID, mId) - mId : "+mId);
        }
        // Using mId as the request code keeps delete intents of different notifications apart, so
        // their extras do not overwrite each other. FLAG_UPDATE_CURRENT puts this intent's extras
        // in a delete intent already made for the same id.
        PendingIntent pi = PendingIntent.getBroadcast(mContext,mId,intentDelete,PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setDeleteIntent(pi);
    }

    public static void cancelNotification(Context context,int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);

        //set notification as canceled
        canceledNotifications.put(id,true);
        // Clears the stored progress id only when it belongs to this notification.
        if(id == getNotificationProgressLaunched(context)) {
            setNotificationProgressLaunched(context,-1);
        }

    }

    /**
     * <p>
     * Call an intent when notification is dismissed by the user.
     * The receiver will be called to trigger this action.
     * </p>
     * @param classOrUrl a class or a url to execute when notification is dismissed by the user.
     * @param paramWith extras added to the intent, or null
     */
    public void setDeleteIntent(Object classOrUrl, HashMap<String,String> paramWith){
        intentDelete = new Intent(mContext, NotifReceiver.class);
        // Records the id the delete intent was built for, so show() can tell when it must be
        // rebuilt.
        idWhenSetDeleteIntent = mId;
        if(classOrUrl instanceof java.lang.Class<?>) {
            intentDelete.putExtra("isClass", true);
            intentDelete.putExtra("isPush", isPushNotification);
            intentDelete.putExtra("classOrUrl", ((Class<?>) classOrUrl).getName());

        }else if (classOrUrl instanceof String) {
            intentDelete.putExtra("isClass", false);
            intentDelete.putExtra("isPush", isPushNotification);
            intentDelete.putExtra("classOrUrl", (String) classOrUrl);
        }
        if(paramWith != null && intentDelete != null) {
            Entry<String, String> entry;
            Iterator<Entry<String, String>> iterator = paramWith.entrySet().iterator();
            while(iterator.hasNext()) {
                entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                intentDelete.putExtra(key, value);

            }
        }

        setDeleteIntentInPendingIntent();
    }

    public void setOnTopOfScreen() {
        if(ApiTools.isBackgroundCompatible()) {
            notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
        } else if(ApiTools.isActionBarCompatible()) {
            notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
        }
    }

    private PendingIntent getDismissPendingIntentForAction() {
        Intent intentAction = new Intent(mContext, NotifReceiver.class).setAction("dismiss");
        intentAction.putExtra("id", mId);
        // The request code mId gives each notification its own dismiss button, and the action
        // keeps it apart from the delete intent made with the same request code.
        return PendingIntent.getBroadcast(mContext, mId, intentAction, 0);
    }

    /**
     * <p>Download the image at the url and use it, resized to 60x60 dp, as the large icon of the notification.</p>
     * @param url image url
     */
    public void setLargeIconFromWeb(String url) {

        if (ApiTools.isLargeIconNotificationCompatible()) {
            // Strings of 4 characters or fewer are skipped as too short to be a URL. The download
            // here is synchronous.
            if(url != null && url.length() > 4) {
                try {
                    Bitmap bigIconNotification = ImageTools.getBitmapFromUrl(url);
                    bigIconNotification =  ImageTools.resizeBitmapInDp(bigIconNotification,60,60);
                    notificationBuilder.setLargeIcon(bigIconNotification);
                } catch (Exception e) {
                    MyLog.log(mContext,MyLog.Type.ERROR,"setLargeIconFromWeb error : "+e.toString());
                }
            }
        }
    }

    public static void setNotificationProgressLaunched(Context context, int id) {
        // Stores which notification id has a running progress, with -1 for none. commit() writes
        // synchronously.
        context.getSharedPreferences(NOTIF_SHARED_PREF, Context.MODE_PRIVATE).edit().putInt(NOTIF_PROGRESS_LAUNCHED, id).commit();
    }


    public static int getNotificationProgressLaunched(Context context) {
        return context.getSharedPreferences(NOTIF_SHARED_PREF, Context.MODE_PRIVATE).getInt(NOTIF_PROGRESS_LAUNCHED, -1);
    }

    private static final String NOTIF_SHARED_PREF = "notifs";
    private static final String NOTIF_PROGRESS_LAUNCHED = "notifProgressLaunched";

    public void setPushNotification(boolean isPushNotification) {
        this.isPushNotification = isPushNotification;
    }


    /**
     * True only when local notifications are enabled both remotely and in settings, and at least
     * the set number of days has passed since last seen. Returning true also resets last seen to
     * now, so the next true comes a full period later.
     */
    public static boolean canDisplayLocalNotificationAfterXDaysWithoutPlaying(Context c) {
        long currentTime = MyTime.getCurrentMs();
        long lastTimeUserSeen = AccountTools.getLastSeen(c);
        long daysBeforeNotificationInMs = 0;

        if(AdsToolsValues.getInstance(c).isLocalNotificationActive() && SettingsActivity.isNotificationsActive(c)) {
            // For example, 3 days × 86,400,000 ms = 259,200,000 ms.
            daysBeforeNotificationInMs = AdsToolsValues.getInstance(c).getLocalNotificationDaysFrequence() * DateUtils.DAY_IN_MILLIS;
            if(currentTime-daysBeforeNotificationInMs>=lastTimeUserSeen) {
                AccountTools.setLastSeen(c,currentTime);
                MyLog.debug("======CAN DISPLAY NOTIF ? true - daysBeforeNotificationInMs="+daysBeforeNotificationInMs);
                return true;
            }
        }
        MyLog.debug("======CAN DISPLAY NOTIF ? false - daysBeforeNotificationInMs="+daysBeforeNotificationInMs);
        return false;
    }

    /**
     * <p>Create a channel to tell the user's device what type of messages your app raises and to display your custom settings.</p>
     * @param c the context
     * @param channelId id of the channel
     * @param channelTitleName the title of the chaneel
     * @param channelDescription description of the channel
     */
    public static void createNotificationChannel(Context c, String channelId, String channelTitleName, String channelDescription) {
// Create the NotificationChannel, but only on API 26+ because
// the NotificationChannel class is new and not in the support library
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, channelTitleName, importance);
            channel.setDescription(channelDescription);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = c.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
            MyLog.error("channelId="+channelId+" - created.");
        }
    }

    public static void setPushNotificationDisplayed(Context c, int pushId) {
        getNotificationsPrefs(c).putString("idPushNotification", TypesVar.stringValue(pushId));
        // Keeps both the last displayed push id and a per-id flag, so duplicates can be detected.
        getNotificationsPrefs(c).putBoolean("idPushNotification"+pushId,true);

    }

    public static String getIdLastPushNotificationDisplayed(Context c) {
        return getNotificationsPrefs(c).getString("idPushNotification","0");
    }
    public static boolean isPushNotificationAlreadyDisplayed(Context c, int pushId) {
        return getNotificationsPrefs(c).getBoolean("idPushNotification"+pushId,false);
    }

    public static SecurePreferences getNotificationsPrefs(Context context) {
        // The first context passed in is cached for the life of the process. The check-then-set is
        // not synchronized.
        if (NOTIFICATION_PREFS == null) {
            NOTIFICATION_PREFS = new SecurePreferences(context, NOTIFICATIONS, Encrypt.getDefaultBasicKey(context),true);
        }
        return NOTIFICATION_PREFS;
    }

}
