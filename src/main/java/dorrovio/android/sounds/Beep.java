/*
 * Holds one shared audio sample rate, 44100 Hz, as a public static field.
 */
package dorrovio.android.sounds;

public class Beep {

    public static int SAMPLE_RATE_HZ = 44100;
}
