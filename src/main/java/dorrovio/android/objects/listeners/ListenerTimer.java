package dorrovio.android.objects.listeners;

/**
 * Callbacks of a TimerNew.
 */
public interface ListenerTimer {
    void onTick(long millisUntilFinished, long millisPassed);

    void onFinish();
}
