/*
 * Wraps WorkManager to queue this worker under a string id, either once with an optional delay or
 * periodically, with optional constraints and input data. start first passes two guards: the
 * static disable flag and the phone exclusion check each cancel any work tagged with the id and
 * return. Otherwise the caller's data is merged with the repeat, minutes and id values. The
 * request is tagged with the id so that cancel can remove it.
 */
package dorrovio.android.service.base;

import android.content.Context;
import android.os.Build;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.utils.PhoneInfos;

public class WorkerService extends Worker {
    /**
     * Each entry is passed to PhoneInfos.isThisPhoneFromThisBrandOrManufacturerOrModel; any match
     * keeps start from queueing work.
     */
    public static final String[] LIST_PHONES_TO_EXCLUDE = {"oneplus"};
    /**
     * While true, start only cancels work tagged with the id; being static and not final, the flag
     * can be changed at run time.
     */
    public static boolean DISABLED_ALL_WORKER_SERVICES = true;

    public WorkerService(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Cancels by tag, which covers both one-time and periodic requests because start tags each
     * with the id; errors are printed, not thrown.
     */
    public static void cancel(String uniqueId) {
        MyLog.debug("==== cancel work uniqueId=" + uniqueId);
        try {
            WorkManager.getInstance().cancelAllWorkByTag(uniqueId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Result doWork() {
        return Result.success();
    }

    public static boolean isExcludedPhoneSoDontStartService() {
        String brand = Build.MANUFACTURER;
        String model = Build.MODEL;
        MyLog.debug("isExcludedPhoneSoDontStartService model=" + model + " - manufacturer=" + brand);

        // Returns true at the first matching entry, false when none match.
        for (String s : LIST_PHONES_TO_EXCLUDE) {
            if (PhoneInfos.isThisPhoneFromThisBrandOrManufacturerOrModel(s)) {
                return true;
            }
        }
        return false;
    }

    public static void start(String uniqueId, Constraints.Builder constraints, Map<String, Object> inputData, boolean repeated, int minutes, int delayMinutes) {
        if (WorkerService.DISABLED_ALL_WORKER_SERVICES) {
            cancel(uniqueId);

            return;
        }

        MyLog.debug("===== enqueue work uniqueId=" + uniqueId + " - repeat=" + repeated + " - minutes=" + minutes + " - delay=" + delayMinutes);

        if (isExcludedPhoneSoDontStartService()) {
            MyLog.error("excluded phone so don't start service...");
            cancel(uniqueId);
            return;
        }
        try {

            Data.Builder dataBuilder = new Data.Builder();

            // "repeat", "minutes" and "id" are put after the caller's map, so they override the
            // same keys in it.
            if (inputData != null) {
                dataBuilder.putAll(inputData);
            }

            dataBuilder.putBoolean("repeat", repeated);
            dataBuilder.putInt("minutes", minutes);
            dataBuilder.putString("id", uniqueId);

            Data data = dataBuilder.build();

            if (!repeated) {
                OneTimeWorkRequest.Builder builderOne = new OneTimeWorkRequest.Builder(WorkerService.class);
                if (constraints != null) {
                    builderOne.setConstraints(constraints.build());
                }

                builderOne.setInputData(data);

                builderOne.addTag(uniqueId);

                // The delay applies only to one-time work; the periodic branch ignores
                // delayMinutes.
                if (delayMinutes != 0) {
                    builderOne.setInitialDelay(delayMinutes, TimeUnit.MINUTES);
                }

                OneTimeWorkRequest work = builderOne.build();
                // Plain enqueue is not unique, so each call queues another request under the same
                // tag.
                WorkManager.getInstance().enqueue(work);
            } else {
                // WorkManager raises intervals below its 15-minute minimum.
                PeriodicWorkRequest.Builder builderPeriodic = new PeriodicWorkRequest.Builder(WorkerService.class, minutes, TimeUnit.MINUTES);

                if (constraints != null) {
                    builderPeriodic.setConstraints(constraints.build());
                }

                builderPeriodic.setInputData(data);
                builderPeriodic.addTag(uniqueId);
                PeriodicWorkRequest work = builderPeriodic.build();
                // KEEP leaves existing work with this name untouched, so a later call with new
                // minutes or data has no effect until that work is cancelled.
                WorkManager.getInstance().enqueueUniquePeriodicWork(uniqueId, ExistingPeriodicWorkPolicy.KEEP, work);
            }
        } catch (Exception e) {
            // Any exception while building or queueing the request is logged, and start returns
            // without queueing it.
            MyLog.debug("===== error e=" + e.toString());
            e.printStackTrace();
        }
    }

    public static void startPeriodicNetworkService(String uniqueId, Map<String, Object> inputData, int minutes) {
        // Periodic work that runs only while a network connection is available.
        startPeriodicService(uniqueId, new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED), inputData, minutes);
    }

    public static void startPeriodicService(String uniqueId, Constraints.Builder constraints, Map<String, Object> inputData, int minutes) {
        // Periodic, with no initial delay.
        start(uniqueId, constraints, inputData, true, minutes, 0);
    }
}
