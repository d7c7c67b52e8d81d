/*
 * Runs a caller-supplied tick callback for a numbered schedule again and again, by having each run
 * set a one-shot alarm that restarts this service. A caller builds an instance with the context
 * constructor, sets the window and repeat with the chained setters, and calls start, which packs
 * every setting into intent extras. The system-created instance that handles the intent takes its
 * settings from those extras, not from the caller's fields. Each run checks the stop list, then
 * ticks if the current time is inside the allowed days and hours or the first tick is forced. It
 * then schedules the next alarm and stores that alarm's time in shared preferences under the
 * schedule id.
 */
package dorrovio.android.service.base;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.text.format.Time;

import java.util.ArrayList;

import dorrovio.android.R;
import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.service.MyServices;
import dorrovio.android.service.listeners.ListenerOnServiceTick;

public class MyIntentService extends IntentService {
    /**
     * Repeat used when the extras carry no "ms" value, both in onHandleIntent and in
     * scheduleNextUpdate.
     */
    public final static long DEFAULT_REPEAT_MS = MyTime.getMsFromMinutes(30);
    /**
     * Days 0 to 6 in Time.weekDay numbering; the weekDays field itself stays null unless set, and
     * a null array means no day filter.
     */
    final public static int[] DEFAULT_WEEK_DAYS = {0, 1, 2, 3, 4, 5, 6};
    /**
     * Process-wide list of schedule ids to end: a run whose id is listed stops without ticking or
     * setting another alarm, which ends that loop.
     */
    public volatile static ArrayList<Integer> idsListServiceToStop = new ArrayList<Integer>();
    /**
     * When true, start uses startForegroundService on Android 8 and up, and each run there calls
     * startForeground with a notification before ticking.
     */
    static boolean FOREGROUND_SERVICE = false;
    /**
     * Builder-side window settings that start copies into the extras; the handling instance reads
     * the window from its extras instead. The defaults give 8:00 to 22:00.
     */
    public int startHour = 8, stopHour = 22;
    public int startMinute = 0, stopMinute = 0;
    public int[] weekDays;
    public long repeatMs = DEFAULT_REPEAT_MS;
    /**
     * forceFirstTick makes the first run tick even outside the window; wakeUp picks RTC_WAKEUP
     * over RTC for the alarm; checkScheduled makes start do nothing while a later alarm time is
     * stored for the id.
     */
    public boolean forceFirstTick = false, wakeUp = false, checkScheduled = false;
    /**
     * Schedule id, used as the listener key, the stored-time key suffix, the PendingIntent request
     * code and the intent action.
     */
    public int mId;
    public Context mContext;

    /**
     * Used by the system when it starts the service; such an instance has no mContext and takes
     * its id from the intent.
     */
    public MyIntentService() {
        super("MyIntentService");
    }

    /**
     * Builder entry point that stores the context and id without registering a listener, so tick
     * finds one only if createService registered it under this id.
     */
    public MyIntentService(Context context, int id) {
        super("MyIntentService");
        createService(context, id, null);
    }

    /**
     * time is OK if scheduledTime lies between startHour:startMinute and stopHour:stopMinute
     */
    private boolean canScheduleServiceAtThisTime(Bundle extras, Time scheduledTime) {
        // Bounds come from the extras, not from the fields, with the same 8:00 to 22:00 defaults.
        int startHour = extras.getInt("startHour", 8);
        int stopHour = extras.getInt("stopHour", 22);
        if (stopHour == 0) {
            stopHour = 24; // a stop at 0:00 is the end of the day
        }
        int startMinute = extras.getInt("startMinute", 0);
        int stopMinute = extras.getInt("stopMinute", 0);
        int[] weekDays = extras.getIntArray("weekDays");

        // With weekDays set, a day that it does not list (0 is Sunday, as in Time.weekDay) is out.
        boolean needChangeTime = weekDays != null;
        // A listed day clears the flag, and the window branches below can only set it to true, so
        // an unlisted day always fails.
        for (int i = 0; weekDays != null && i < weekDays.length; i++) {
            if (weekDays[i] == scheduledTime.weekDay) {
                needChangeTime = false;
            }
        }

        // The window check runs only if some bound differs from 0:00 to 24:00 or 60 minutes; with
        // start 0:00 and stop 24:00 every time passes.
        if (startHour > 0 || startMinute > 0 || (stopHour > 0 && stopHour < 24) || (stopMinute > 0 && stopMinute < 60)) {
            // The window includes its start and excludes its stop: with 8:00 to 22:00, 21:59
            // passes, 22:00 fails on the stop-minute rule (0 >= 0), 23:10 fails as 23 > 22, and
            // 7:59 fails as 7 < 8.
            if (scheduledTime.hour < startHour || scheduledTime.hour > stopHour) {
                needChangeTime = true;

                MyLog.debug("  ID : " + mId + "scheduledTime.hour > startHour || scheduledTime.hour <= stopHour");
            } else if (scheduledTime.hour == startHour && scheduledTime.minute < startMinute) {
                needChangeTime = true;

                MyLog.debug("ID : " + mId + " needChangeTime scheduledTime.hour == startHour && scheduledTime.minute < startMinute");
            } else if (scheduledTime.hour == stopHour && (scheduledTime.minute >= stopMinute)) {
                needChangeTime = true;

                MyLog.debug(" ID : " + mId + " needChangeTime scheduledTime.hour == stopHour || scheduledTime.minute >= stopMinute");
            }
        }

        MyLog.debug("  ID : " + mId + "canScheduleServiceAtThisTime " + !needChangeTime);

        // True means tick now, or keep the computed alarm time unchanged.
        return !needChangeTime;
    }

    /**
     * Reads the alarm time last stored by setScheduledTime for this id, or 0 if none was stored.
     */
    public static long getScheduledTime(Context context, int id) {
        MyLog.debug("==getScheduledTime ID : " + id + " = " + PreferenceManager.getDefaultSharedPreferences(context).getLong("intentService" + id, 0)
                + " - " + MyTime.getDateFromMs(PreferenceManager.getDefaultSharedPreferences(context).getLong("intentService" + id, 0), "HH:mm:ss.SSS"));

        return PreferenceManager.getDefaultSharedPreferences(context).getLong("intentService" + id, 0);
    }

    /**
     * True when the id is in idsListServiceToStop or the intent carries stopService true; start
     * always sends false for stopService.
     */
    private boolean hasToStopService(Bundle extras) {
        if (idsListServiceToStop.contains(extras.getInt("id", 0)) || extras.getBoolean("stopService", false)) {
            MyLog.debug("==hasToStopService TRUE - id=" + extras.getInt("id", 0) + ", STOP_SERVICE=" + extras.getBoolean("stopService", false));

            return true;
        } else {
            MyLog.debug("==hasToStopService FALSE - id=" + extras.getInt("id", 0) + ", STOP_SERVICE=" + extras.getBoolean("stopService", false));

            return false;
        }
    }

    /**
     * True only while the stored alarm time is still in the future; an id never scheduled reads 0
     * and gives false.
     */
    public static boolean isAlreadyScheduled(Context context, int id) {
        MyLog.debug("==isAlreadyScheduled ID : " + id + " = " + (MyTime.getCurrentMs() < getScheduledTime(context, id)));
        return MyTime.getCurrentMs() < getScheduledTime(context, id);
    }

    /**
     * this will schedule a new intent to this IntentService again after a given time
     */
    private void scheduleNextUpdate(Bundle extras) {
        if (extras == null) {
            extras = new Bundle();
        }

        int id = extras.getInt("id", 0);

        // Cleared in the extras that ride on the alarm, so only the first run sent by start can
        // force a tick.
        extras.putBoolean("forceFirstTick", false);

        // Construct an intent that will run this service again
        int startHour = extras.getInt("startHour", 8);
        int startMinute = extras.getInt("startMinute", 0);
        // These locals shadow the fields, so the next time depends only on the extras.
        long repeatMs = extras.getLong("ms", MyIntentService.DEFAULT_REPEAT_MS);

        Intent intent = new Intent(this, MyIntentService.class);
        // The action and request code both carry the id, so each schedule id keeps one
        // PendingIntent. Setting it again replaces that id's pending alarm, and
        // FLAG_UPDATE_CURRENT swaps in the new extras.
        intent.setAction("" + id);
        intent.putExtras(extras);
        PendingIntent pending = PendingIntent.getService(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Aquire a reference to the system Alarm Manager
        AlarmManager alarmManager;
        long currentMs = MyTime.getCurrentMs();
        // Candidate time is now plus the repeat, then checked against the day and window rules
        // below.
        long timeToTriggerNextIntentMs = currentMs + repeatMs;
        Time scheduledTime = new Time();

        scheduledTime.set(currentMs);
        MyLog.debug("==ID : " + id + " - repeatMs=" + repeatMs + " -  Current TIME : day :" + scheduledTime.weekDay + " hour:" + scheduledTime.hour + ":" + scheduledTime.minute + ":" + scheduledTime.second + "s");
        scheduledTime.set(timeToTriggerNextIntentMs);
        MyLog.debug("==ID : " + id + " - repeatMs=" + repeatMs + " - NEXT TIME : day :" + scheduledTime.weekDay + " hour:" + scheduledTime.hour + ":" + scheduledTime.minute + ":" + scheduledTime.second + "s");

        if (!canScheduleServiceAtThisTime(extras, scheduledTime)) {
            // move to the start time, on the next day if it has already passed
            scheduledTime.hour = startHour;
            scheduledTime.minute = startMinute;
            scheduledTime.second = 0;
            // Example with 8:00 to 22:00 and a 30-minute repeat: at 21:45 the candidate 22:15
            // fails and moves to 8:00 of the same date. That is earlier than now, so a day is
            // added, giving 8:00 tomorrow. At 23:50 the candidate 0:20 already falls on the next
            // date, so 8:00 of that date is kept.
            timeToTriggerNextIntentMs = scheduledTime.toMillis(false);

            // The moved time is not checked against weekDays again; on an unlisted day the
            // start-time run skips its tick, and this step pushes the next alarm a day on until a
            // listed day comes.
            if (timeToTriggerNextIntentMs < currentMs) {
                timeToTriggerNextIntentMs += DateUtils.DAY_IN_MILLIS;
            }
            MyLog.debug("==ID : " + id + " - repeatMs=" + repeatMs + " - CHANGED NEXT TIME : day :" + scheduledTime.weekDay + " hour:" + scheduledTime.hour + ":" + scheduledTime.minute + ":" + scheduledTime.second + "s");

        }

        try {
            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // wakeUp is the field that onHandleIntent sets from the extras, so that assignment
            // must run before this method.
            alarmManager.set(!wakeUp ? AlarmManager.RTC : AlarmManager.RTC_WAKEUP, timeToTriggerNextIntentMs, pending);
            // The time is stored only after the alarm was set without an exception; on failure the
            // old stored time stays in place.
            setScheduledTime(this, id, timeToTriggerNextIntentMs);
        } catch (Exception e) {
            MyLog.error("set alarm error: " + e.toString());
        }
    }

    public static void setScheduledTime(Context context, int id, long time) {
        MyLog.debug("==setScheduledTime ID : " + id + " = " + time + " - " + MyTime.getDateFromMs(time, "HH:mm:ss.SSS"));
        // commit writes synchronously, so a following getScheduledTime in this process sees the
        // new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("intentService" + id, time).commit();
    }

    /**
     * Registers the tick listener in MyServices under the id as a string and keeps the context for
     * start; a null listener leaves any listener already registered for that id in place.
     */
    public void createService(Context context, int scheduleId, ListenerOnServiceTick onServiceTickListener) {
        mContext = context;
        if (onServiceTickListener != null) {
            MyServices.putListener("" + scheduleId, onServiceTickListener);
        }
        mId = scheduleId;
    }

    /**
     * The IntentService calls this method from the default worker thread with the intent that started the service.
     * When this method returns, IntentService stops the service, as appropriate.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, or one without extras, becomes an empty Bundle, which gives id 0 and the
        // default window.
        Bundle extra = null;
        if (intent != null) {
            extra = intent.getExtras();
        }
        if (extra == null) {
            extra = new Bundle();
        }
        boolean forceTick = extra.getBoolean("forceFirstTick", false);
        int id = extra.getInt("id", 0);
        // The handling instance learns its id and settings here; wakeUp must be set before
        // scheduleNextUpdate reads it from the field.
        mId = id;
        repeatMs = extra.getLong("ms", DEFAULT_REPEAT_MS);
        wakeUp = extra.getBoolean("wakeUp", false);

        // Returning before scheduleNextUpdate means no further alarm is set, so the loop ends for
        // this id.
        if (hasToStopService(extra)) {
            stopSelf();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && FOREGROUND_SERVICE) {
            Notification notification = new Notification.Builder(this, "global_channel").setSmallIcon(R.drawable.notif).build();
            startForeground(1, notification);
        }

        // A forced tick runs even outside the window, yet the next alarm is still placed by the
        // window rules.
        if (canScheduleServiceAtThisTime(extra, MyTime.getCurrentTime()) || forceTick) {
            tick(extra, id);
            MyLog.debug("ID : " + id + " - canScheduleServiceAtThisTime ON TICK forceFirstTick:" + forceTick);
        }

        // Scheduled after the tick returns and measured from the time it returns, so a slow tick
        // delays the next alarm by its own run time.
        scheduleNextUpdate(extra);

        // debug
        MyLog.debug("Intent ID : " + id + " - repeatMs=" + repeatMs);

        // Called on Android 8 and up whether or not startForeground ran in this run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(0);
        }
    }

    /**
     * When true, start sends nothing while isAlreadyScheduled reports a future alarm, which keeps
     * a repeated start from triggering an extra immediate run.
     */
    public MyIntentService setCheckIfAlreadyScheduled(boolean checkIfAlreadyScheduled) {
        checkScheduled = checkIfAlreadyScheduled;
        return this;
    }

    public MyIntentService setRepeatTimeMs(long ms) {
        repeatMs = ms;
        return this;
    }

    /**
     * Setters change only this builder instance; they take effect when start copies them into the
     * extras.
     */
    public MyIntentService setStartTime(int startHour, int startMinute) {
        this.startHour = startHour;
        this.startMinute = startMinute;
        return this;
    }

    /**
     * A stop hour of 0 is read as 24 by the window check, so the window runs to midnight.
     */
    public MyIntentService setStopTime(int stopHour, int stopMinute) {
        this.stopHour = stopHour;
        this.stopMinute = stopMinute;
        return this;
    }

    public MyIntentService setTickOnInitialize(boolean forceFirstTick) {
        this.forceFirstTick = forceFirstTick;
        return this;
    }

    public MyIntentService setWakeUpPhone(boolean wakeUp) {
        this.wakeUp = wakeUp;
        return this;
    }

    /**
     * Sends the first intent with every setting as an extra; any exception from starting is
     * logged, not thrown, and the instance is returned either way for chaining.
     */
    public MyIntentService start() {
        try {
            if (checkScheduled && isAlreadyScheduled(mContext, mId)) {
                return this;
            }

            Intent intent = new Intent(mContext, MyIntentService.class)
                    .putExtra("id", mId).putExtra("stopService", false)
                    .putExtra("ms", repeatMs).putExtra("startHour", startHour)
                    .putExtra("stopHour", stopHour).putExtra("startMinute", startMinute)
                    .putExtra("stopMinute", stopMinute)
                    .putExtra("weekDays", weekDays).putExtra("wakeUp", wakeUp)
                    .putExtra("forceFirstTick", forceFirstTick);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (FOREGROUND_SERVICE) {
                    mContext.startForegroundService(intent);
                } else {
                    mContext.startService(intent);
                }
            } else {
                mContext.startService(intent);
            }
        } catch (Exception e) {
            MyLog.error("start intent service error: " + e.toString());
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Calls the listener registered for this id through createService; if there is none in this
     * process it only logs an error, and rescheduling still goes on.
     */
    protected void tick(Bundle extras, int id) {
        if (MyServices.getListener("" + id) != null) {
            MyServices.getListener("" + id).onTick(this, extras, id);
        } else {
            MyLog.error("MyServices Listener is null MyServices.LISTENERS=" + MyServices.LISTENERS + " - id=" + id);
        }

    }
}
