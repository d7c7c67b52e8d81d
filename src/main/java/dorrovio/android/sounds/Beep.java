package dorrovio.android.sounds;

import android.media.AudioFormat;
import android.media.AudioTrack;

public class Beep {

    public static int SAMPLE_RATE_HZ = 44100;

	static {
		// Runs once when the class loads, before any member is used; both results are discarded.
		Math.atan(1.0);
		AudioTrack.getMinBufferSize(SAMPLE_RATE_HZ, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
	}
}
