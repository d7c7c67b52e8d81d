/*
 * Tests MyIntentService, the alarm-driven service that calls the MyServices listener for its id on
 * each run inside its hour window and then sets its next alarm, storing that time per id. runAt
 * fixes the hour, runs the service, and checks the stored time against the alarm it left. The
 * other tests cover the ads-settings service, a service forced to tick once at start, the
 * JobIntentService variant enqueued as job 9999, and the WorkManager variant, whose work tagged
 * 1001 gets cancelled.
 */
package dorrovio.android.service.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerInitializer;
import dorrovio.android.LibTest;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.service.MyServices;

public class MyIntentServiceTest extends LibTest {

	/**
	 * The run interval of the local-notification service 1002, which is also the "ms" extra its
	 * alarm carries.
	 */
	private static final long HALF_HOUR = 30 * 60000L;
	/**
	 * Records each listener call; a new test instance per method keeps the tests apart.
	 */
	private final List<Integer> ticks = new ArrayList<>();

	/** Runs the service at the given hour as its alarm would, and returns its next alarm. */
	private ScheduledAlarm runAt(int hour, Intent intent) {
		atHour(hour);
		Robolectric.buildIntentService(MyIntentService.class, intent).create().handleIntent();
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// The stored time must equal the alarm's trigger time, because MyServicesTest restarts
		// services from these stored times after a reboot.
		assertEquals(alarm.triggerAtTime, MyIntentService.getScheduledTime(app, intent.getIntExtra("id", 0)));
		return alarm;
	}

	@Test
	public void serviceTicksInsideItsHourWindowAndItsNextAlarmLandsInIt() throws Exception {
		Intent localNotif = startedService(1002);
		MyServices.putListener("1002", (context, extras, id) -> ticks.add(hourNow()));

		// At noon the service ticks and sets its next alarm half an hour later, within a 5 s
		// margin.
		ScheduledAlarm next = runAt(12, localNotif);
		assertTrue(Math.abs(next.triggerAtTime - System.currentTimeMillis() - HALF_HOUR) < 5000);
		assertEquals(AlarmManager.RTC, next.type);
		// Outside the window there is no tick: run at 3, the alarm goes to 8:00 the same day; run
		// at 22, it goes to 8:00 the next day, 86400000 ms later.
		long at3 = runAt(3, localNotif).triggerAtTime;
		assertEquals(todayAt(8, 0), at3);
		long at22 = runAt(22, localNotif).triggerAtTime;
		assertEquals(todayAt(8, 0) + 86400000L, at22);
		assertEquals(Arrays.asList(12), ticks);

		atHour(12);
		// With its alarm already set, checking the local notification starts nothing new.
		MyServices.checkLocalNotification(app);
		assertEquals(Arrays.asList(), startedServices());
		// Firing the alarm starts the service again with its id and its interval.
		next.operation.send();
		Intent nextRun = shadowOf(app).getNextStartedService();
		assertEquals(MyIntentService.class.getName(), nextRun.getComponent().getClassName());
		assertEquals(1002, nextRun.getIntExtra("id", 0));
		assertEquals(HALF_HOUR, nextRun.getLongExtra("ms", 0));
	}

	@Test
	public void adsSettingsServiceTicksFromItsStartMinuteToTheEndOfTheDay() throws Exception {
		Intent adsSettings = startedService(1004).putExtra("startMinute", 30); // the random minute that the app picks
		ScheduledAlarm next = runAt(12, adsSettings);
		// The next run is UPDATE_ADS_POSITIONS_MS later, and this tick refreshes the ads settings.
		assertTrue(Math.abs(next.triggerAtTime - System.currentTimeMillis() - MyServices.UPDATE_ADS_POSITIONS_MS) < 5000);
		waitFor(() -> AdsToolsValues.getInstance(app).getAllAdsPositionsLastResultDate() > 0);
	}

	@Test
	public void aServiceMadeToTickOnStartTicksOnceOutsideItsWindow() {
		MyServices.putListener("77", (context, extras, id) -> ticks.add(id));
		// Service 77 has an 8 to 22 window, ticks once when it starts, and uses alarms that wake
		// the phone.
		new MyIntentService(app, 77).setStartTime(8, 0).setStopTime(22, 0).setTickOnInitialize(true).setWakeUpPhone(true).start();
		ScheduledAlarm next = runAt(3, startedService(77));
		assertEquals(AlarmManager.RTC_WAKEUP, next.type);
		// The next alarm carries forceFirstTick set to false, so running it at 3 again adds no
		// tick.
		assertFalse(shadowOf(next.operation).getSavedIntent().getBooleanExtra("forceFirstTick", true));
		runAt(3, shadowOf(next.operation).getSavedIntent());
		assertEquals(Arrays.asList(77), ticks);
	}

	@Test
	public void jobIntentServiceIsEnqueuedThenTicksAndItsAlarmEnqueuesItAgain() throws Exception {
		Intent work = startedService(1002).setClass(app, MyJobIntentService.class);
		MyServices.SERVICE_TYPE_TO_USE = MyServices.ServicesClass.JOB_INTENT;
		MyServices.putListener("1002", (context, extras, id) -> ticks.add(id));
		atHour(12);
		MyServices.checkLocalNotification(app);
		JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		// The work is enqueued with JobScheduler as job 9999.
		assertEquals(MyJobIntentService.class.getName(), jobs.getPendingJob(9999).getService().getClassName());

		Robolectric.buildService(MyJobIntentService.class).create().get().onHandleWork(work);
		assertEquals(Arrays.asList(1002), ticks);
		ScheduledAlarm next = shadowOf(alarms).getNextScheduledAlarm();
		assertTrue(Math.abs(next.triggerAtTime - System.currentTimeMillis() - HALF_HOUR) < 5000);
		// Clearing the jobs first shows that firing the alarm re-enqueues the work by itself.
		jobs.cancelAll();
		next.operation.send();
		idle();
		assertEquals(MyJobIntentService.class.getName(), jobs.getPendingJob(9999).getService().getClassName());

		// With an interval of 0, no next alarm is set.
		Robolectric.buildService(MyJobIntentService.class).create().get().onHandleWork(new Intent(app, MyJobIntentService.class).putExtra("id", 78).putExtra("ms", 0L));
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	@Test
	public void disabledWorkerServicesCancelTheirWork() throws Exception {
		// WorkManager must be set up through its initializer provider before getInstance can be
		// called.
		Robolectric.setupContentProvider(WorkManagerInitializer.class);
		WorkManager workManager = WorkManager.getInstance();
		// Enqueues work tagged with the push service id so that its cancellation can be observed.
		workManager.enqueue(new PeriodicWorkRequest.Builder(WorkerService.class, 15, TimeUnit.MINUTES).addTag("1001").build()).getResult().get();
		MyServices.SERVICE_TYPE_TO_USE = MyServices.ServicesClass.WORKER;
		MyServices.checkPushNotifications(app);
		waitFor(() -> state(workManager) == WorkInfo.State.CANCELLED);
		assertEquals(WorkInfo.State.CANCELLED, state(workManager));
	}

	/**
	 * Reads the state of the first work tagged 1001, turning checked exceptions into assertion
	 * errors so it can be used inside a lambda.
	 */
	private static WorkInfo.State state(WorkManager workManager) {
		try {
			return workManager.getWorkInfosByTag("1001").get().get(0).getState();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The hour of the day when the listener runs, which the ticks list records.
	 */
	private static int hourNow() {
		return java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
	}
}
