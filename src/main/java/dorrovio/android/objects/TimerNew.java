package dorrovio.android.objects;

import android.os.Handler;

import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.objects.listeners.ListenerTimer;

/**
 * Object used to wait a given time before calling a listener.
 * You need to instantiate the object, define a listener, pass a time in millisecond you wanna wait
 * and start the timer. The listener's onFinish() method is called when the time is elapsed.
 *
 */
public class TimerNew implements Runnable {
	private ListenerTimer listener;
	/**
	 * The Handler is bound to the looper of the creating thread, so the object must be built on a
	 * thread that has a Looper.
	 */
	private Handler handler = new Handler();
	private long waitingMs;
	private long repeat = 0;
	private long time;

	/**
	 * <p>Trigger a timer with an event listener.</p>
	 * @param waitingMs time in millisecond to wait before start.
	 * @param listener event launched when the timer is triggered or finished.
	 */
	public TimerNew(long waitingMs, ListenerTimer listener) {
		this.listener = listener;
		this.waitingMs = waitingMs;
	}

	/**
	 * <p>Finish the timer now.</p>
	 */
	public void finishNow() {
		stop();
		// Throws if the listener is null, even though run() checks for null before onTick.
		listener.onFinish();
		MyLog.debug("========== TimerNew.java - finishNow - TIME="+MyTime.getCurrentMs()+" - duration="+(MyTime.getCurrentMs()-time));
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// repeat is always 0 here, so the first run calls finishNow() and onTick is never reached.
		if(repeat > 0) {
			if(listener != null) {
				listener.onTick(repeat,waitingMs);
			}
			repeat--;
		}else{
			finishNow();
		}
	}

	/**
	 * <p>Start the timer with the default waiting time.</p>
	 */
	public TimerNew start() {
		start(waitingMs);
		return this;
	}


	/**
	 * <p>Stop the timer.</p>
	 */
	public void stop() {
		handler.removeCallbacks(this);
	}
	
	
	/**
	 * <p>Use it if you like not to use the default waiting time.</p>
	 * @param waitMs time in millisecond to wait before start.
	 */
	public TimerNew start(long waitMs) {
		time = MyTime.getCurrentMs();
		MyLog.debug("========== TimerNew.java - start - waitMs="+waitMs+" TIME="+time);
		// Each call posts again without removing earlier posts, so starting twice fires twice.
		// Call stop() first if needed.
		handler.postDelayed(this, waitMs);
		return this;
	}
	
}
