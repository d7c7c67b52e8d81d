/*
 * Runs a registered tick callback for a numbered schedule on repeat: each run is queued as
 * JobIntentService work, and the next run is set as a one-shot alarm. start packs the builder's
 * settings into extras and queues them as work. Each run reads only those extras, stops if the id
 * is listed or flagged, and ticks inside the allowed days and hours or on a forced first run. It
 * then sets an alarm whose broadcast AlarmReceiver turns back into queued work. The next alarm
 * time is saved in shared preferences under the same "intentService" key as MyIntentService, so
 * both classes read one stored time for an equal id.
 */
package dorrovio.android.service.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.text.format.DateUtils;
import android.text.format.Time;

import java.util.ArrayList;

import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.service.MyServices;
import dorrovio.android.service.listeners.ListenerOnServiceTick;

/**
 * JobIntentService version of the same self-rescheduling loop. The first run is queued as work;
 * later runs come from alarms whose AlarmReceiver queues them as work too, since from Android 8 a
 * JobIntentService ignores plain service starts.
 */
public class MyJobIntentService extends JobIntentService {
    /**
     * Repeat used when the extras carry no "ms" value; a 0 set through setRepeatTimeMs ends the
     * loop instead.
     */
    public final static long DEFAULT_REPEAT_MS = MyTime.getMsFromMinutes(15);
    final public static int[] DEFAULT_WEEK_DAYS = {0, 1, 2, 3, 4, 5, 6};
    /**
     * Process-wide ids to stop; the next run of a listed id returns before ticking or setting
     * another alarm.
     */
    public volatile static ArrayList<Integer> idsListServiceToStop = new ArrayList<Integer>();
    public int startHour = 8, stopHour = 22;
    public int startMinute = 0, stopMinute = 0;
    public int[] weekDays;
    public long repeatMs = DEFAULT_REPEAT_MS;
    /**
     * forceFirstTick forces a tick on the first run; wakeUp picks RTC_WAKEUP over RTC;
     * checkScheduled makes start do nothing while a future alarm time is stored.
     */
    public boolean forceFirstTick = false, wakeUp = false, checkScheduled = false;
    public int mId;
    public Context mContext;

    /**
     * Used by the system for each run; settings come from the work intent.
     */
    public MyJobIntentService() {
        super();
    }

    /**
     * Builder entry point that registers no listener, so ticks need one put under this id by
     * createService.
     */
    public MyJobIntentService(Context context, int id) {
        super();
        createService(context, id, null);
    }

    /**
     * time is OK if scheduledTime lies between startHour:startMinute and stopHour:stopMinute
     */
    private boolean canScheduleServiceAtThisTime(Bundle extras, Time scheduledTime) {
        // Bounds come from the extras with 8:00 to 22:00 defaults; with these a time passes from
        // 8:00 up to 21:59 and fails from 22:00 on.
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
        // Only a listed day clears the flag, and the window branches can only set it, so an
        // unlisted day always fails.
        for (int i = 0; weekDays != null && i < weekDays.length; i++) {
            if (weekDays[i] == scheduledTime.weekDay) {
                needChangeTime = false;
            }
        }

        // Skipped when start is 0:00 and the stop is 24:00 (or 0:00, turned into 24 above) with
        // minute 0, so every time of a listed day passes.
        if (startHour > 0 || startMinute > 0 || (stopHour > 0 && stopHour < 24) || (stopMinute > 0 && stopMinute < 60)) {
            if (scheduledTime.hour < startHour || scheduledTime.hour > stopHour) {
                needChangeTime = true;

                MyLog.debug("  ID : " + mId + "scheduledTime.hour > startHour || scheduledTime.hour <= stopHour");
            } else if (scheduledTime.hour == startHour && scheduledTime.minute < startMinute) {
                needChangeTime = true;

                MyLog.debug("======= MyJobIntentService -  ID : " + mId + " needChangeTime scheduledTime.hour == startHour && scheduledTime.minute < startMinute");
            } else if (scheduledTime.hour == stopHour && (scheduledTime.minute >= stopMinute)) {
                needChangeTime = true;

                MyLog.debug(" ID : " + mId + " needChangeTime scheduledTime.hour == stopHour || scheduledTime.minute >= stopMinute");
            }
        }

        MyLog.debug("  ID : " + mId + "canScheduleServiceAtThisTime " + !needChangeTime);

        return !needChangeTime;
    }

    /**
     * Stored alarm time for the id, or 0 when none was saved.
     */
    public static long getScheduledTime(Context context, int id) {
        MyLog.debug("getScheduledTime ID : " + id + " = " + PreferenceManager.getDefaultSharedPreferences(context).getLong("intentService" + id, 0)
                + " - " + MyTime.getDateFromMs(PreferenceManager.getDefaultSharedPreferences(context).getLong("intentService" + id, 0), "HH:mm:ss.SSS"));

        return PreferenceManager.getDefaultSharedPreferences(context).getLong("intentService" + id, 0);
    }

    /**
     * True for an id in idsListServiceToStop or a stopService extra of true; start always sends
     * false.
     */
    private boolean hasToStopService(Bundle extras) {
        if (idsListServiceToStop.contains(extras.getInt("id", 0)) || extras.getBoolean("stopService", false)) {
            MyLog.debug("hasToStopService TRUE - id=" + extras.getInt("id", 0) + ", STOP_SERVICE=" + extras.getBoolean("stopService", false));

            return true;
        } else {
            MyLog.debug("hasToStopService FALSE - id=" + extras.getInt("id", 0) + ", STOP_SERVICE=" + extras.getBoolean("stopService", false));

            return false;
        }
    }

    /**
     * True only while the stored time lies ahead; the 0 of an unscheduled id gives false.
     */
    public static boolean isAlreadyScheduled(Context context, int id) {
        MyLog.debug("isAlreadyScheduled ID : " + id + " = " + (MyTime.getCurrentMs() < getScheduledTime(context, id)));
        return MyTime.getCurrentMs() < getScheduledTime(context, id);
    }

    /**
     * this will schedule a new intent to this service again after a given time
     */
    private void scheduleNextUpdate(Bundle extras) {
        if (extras == null) {
            extras = new Bundle();
        }

        int id = extras.getInt("id", 0);

        // Cleared in the alarm's extras so later runs tick only inside the window.
        extras.putBoolean("forceFirstTick", false);

        // Construct an intent that will run this service again
        int startHour = extras.getInt("startHour", 8);
        int startMinute = extras.getInt("startMinute", 0);
        long repeatMs = extras.getLong("ms", MyJobIntentService.DEFAULT_REPEAT_MS);

        // The alarm fires a broadcast to AlarmReceiver, which queues the same extras as work.
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.setAction("" + id);
        intent.putExtras(extras);
        // Request code and action both hold the id, so each id has one PendingIntent; setting it
        // again replaces that id's pending alarm, and FLAG_UPDATE_CURRENT swaps in the new extras.
        PendingIntent pending = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Aquire a reference to the system Alarm Manager
        AlarmManager alarmManager;
        long currentMs = MyTime.getCurrentMs();
        // Candidate time is now plus the repeat taken from the extras, not the field.
        long timeToTriggerNextIntentMs = currentMs + repeatMs;
        Time scheduledTime = new Time();

        scheduledTime.set(currentMs);
        MyLog.error("ID : " + id + " - repeatMs=" + repeatMs + " -  Current TIME : day :" + scheduledTime.weekDay + " hour:" + scheduledTime.hour + ":" + scheduledTime.minute + ":" + scheduledTime.second + "s");
        scheduledTime.set(timeToTriggerNextIntentMs);
        MyLog.error("ID : " + id + " - repeatMs=" + repeatMs + " - NEXT TIME : day :" + scheduledTime.weekDay + " hour:" + scheduledTime.hour + ":" + scheduledTime.minute + ":" + scheduledTime.second + "s");

        if (!canScheduleServiceAtThisTime(extras, scheduledTime)) {
            // move to the start time, on the next day if it has already passed
            scheduledTime.hour = startHour;
            scheduledTime.minute = startMinute;
            scheduledTime.second = 0;
            // Example with 8:00 to 22:00 and a 15-minute repeat: at 21:50 the candidate 22:05
            // fails, moves to 8:00 of that date, lies before now and so gains a day. At 7:30 the
            // candidate 7:45 fails, and 8:00 the same day is kept.
            timeToTriggerNextIntentMs = scheduledTime.toMillis(false);

            if (timeToTriggerNextIntentMs < currentMs) {
                // The moved time is not rechecked against weekDays; on an unlisted day the
                // start-time run skips its tick and moves the alarm on by a day.
                timeToTriggerNextIntentMs += DateUtils.DAY_IN_MILLIS;
            }
            MyLog.error("ID : " + id + " - repeatMs=" + repeatMs + " - CHANGED NEXT TIME : day :" + scheduledTime.weekDay + " hour:" + scheduledTime.hour + ":" + scheduledTime.minute + ":" + scheduledTime.second + "s");

        }

        try {
            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // wakeUp was read from the extras in onHandleWork before this call.
            alarmManager.set(!wakeUp ? AlarmManager.RTC : AlarmManager.RTC_WAKEUP, timeToTriggerNextIntentMs, pending);
            // Stored only if setting the alarm did not throw.
            setScheduledTime(this, id, timeToTriggerNextIntentMs);
        } catch (Exception e) {
            MyLog.error("set alarm error: " + e.toString());
        }

    }

    public static void setScheduledTime(Context context, int id, long time) {
        MyLog.debug("setScheduledTime ID : " + id + " = " + time + " - " + MyTime.getDateFromMs(time, "HH:mm:ss.SSS"));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("intentService" + id, time).commit();
    }

    /**
     * Runs the listener registered for this id; with none, nothing is ticked and the run still
     * reschedules.
     */
    private void tick(Bundle extras, int id) {
        if (MyServices.getListener("" + id) != null) {
            MyServices.getListener("" + id).onTick(this, extras, id);
        }
    }

    /**
     * Keeps the context for start and registers a non-null listener in MyServices under the id as
     * a string.
     */
    public void createService(Context context, int scheduleId, ListenerOnServiceTick onServiceTickListener) {
        mContext = context;
        if (onServiceTickListener != null) {
            MyServices.putListener("" + scheduleId, onServiceTickListener);
        }
        mId = scheduleId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Called on a background thread for each enqueued intent.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // A missing intent or missing extras give an empty Bundle, which means id 0 and default
        // settings.
        Bundle extra = null;
        if (intent != null) {
            extra = intent.getExtras();
        }
        if (extra == null) {
            extra = new Bundle();
        }
        boolean forceTick = extra.getBoolean("forceFirstTick", false);
        int id = extra.getInt("id", 0);
        // repeatMs and wakeUp are set from the extras before scheduleNextUpdate, which reads
        // wakeUp from the field.
        mId = id;
        MyLog.error("MyJobIntentService onHandleWork idService=" + id);
        repeatMs = extra.getLong("ms", DEFAULT_REPEAT_MS);
        wakeUp = extra.getBoolean("wakeUp", false);

        // Returning here sets no next alarm, so the loop for this id ends.
        if (hasToStopService(extra)) {
            stopSelf();
            return;
        }

        // A repeat of 0 suppresses ticks, even forced ones, and sets no next alarm, so the loop
        // ends.
        if (repeatMs != 0 && (canScheduleServiceAtThisTime(extra, MyTime.getCurrentTime()) || forceTick)) {
            tick(extra, id);
            MyLog.debug("ID : " + id + " - canScheduleServiceAtThisTime ON TICK forceFirstTick:" + forceTick);
        }

        if (repeatMs != 0) {
            // Scheduled after the tick, so the tick's run time delays the next alarm.
            scheduleNextUpdate(extra);
        }

        // debug
        MyLog.debug("Intent ID : " + id + " - repeatMs=" + repeatMs);
    }

    /**
     * When true, start does nothing while a future alarm time is stored for the id.
     */
    public MyJobIntentService setCheckIfAlreadyScheduled(boolean checkIfAlreadyScheduled) {
        checkScheduled = checkIfAlreadyScheduled;
        return this;
    }

    public MyJobIntentService setRepeatTimeMs(long ms) {
        repeatMs = ms;
        return this;
    }

    public MyJobIntentService setStartTime(int startHour, int startMinute) {
        this.startHour = startHour;
        this.startMinute = startMinute;
        return this;
    }

    /**
     * A stop hour of 0 counts as 24, the end of the day.
     */
    public MyJobIntentService setStopTime(int stopHour, int stopMinute) {
        this.stopHour = stopHour;
        this.stopMinute = stopMinute;
        return this;
    }

    public MyJobIntentService setTickOnInitialize(boolean forceFirstTick) {
        this.forceFirstTick = forceFirstTick;
        return this;
    }

    public MyJobIntentService setWakeUpPhone(boolean wakeUp) {
        this.wakeUp = wakeUp;
        return this;
    }

    /**
     * Queues the first run with every setting as an extra; exceptions are logged, not thrown, and
     * the instance is returned for chaining.
     */
    public MyJobIntentService start() {
        try {
            if (checkScheduled && isAlreadyScheduled(mContext, mId)) {
                return this;
            }

            Intent intent = new Intent(mContext, MyJobIntentService.class);

            intent.putExtra("id", mId);
            intent.putExtra("stopService", false);
            intent.putExtra("ms", repeatMs);
            intent.putExtra("startHour", startHour);
            intent.putExtra("stopHour", stopHour);
            intent.putExtra("startMinute", startMinute);
            intent.putExtra("stopMinute", stopMinute);
            intent.putExtra("weekDays", weekDays);
            intent.putExtra("wakeUp", wakeUp);
            intent.putExtra("forceFirstTick", forceFirstTick);

            // Each run of this class uses job id 9999, as does AlarmReceiver; JobIntentService
            // expects one job id per service class.
            JobIntentService.enqueueWork(mContext, MyJobIntentService.class, 9999, intent);
        } catch (Exception e) {
            MyLog.error("start intent service error: " + e.toString());
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Queues the intent of a fired alarm as work for the service.
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The fired intent carries the extras set in scheduleNextUpdate, so the run sees
            // forceFirstTick false and the original window.
            enqueueWork(context, MyJobIntentService.class, 9999, intent);
        }
    }
}
