/*
 * Wraps an Android TextToSpeech engine. The constructor starts engine setup, which ends
 * asynchronously by setting ready and calling onReady, and speak does nothing until then. Each
 * spoken string is also its utterance id, so onSpeaking, onFinishToSpeak and onError get back the
 * text that was spoken, after symbol replacement. Progress callbacks come from the engine and may
 * arrive off the UI thread.
 */
package dorrovio.android.voice;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Uses Texttospeech to play text, listener returns to know when text is over
 */
public class VoiceReader {
	private Context mContext;
	private TextToSpeech mTextToSpeech;
	// used to replace word by letter while talking, ex: : -> .
	public HashMap<String, String> symbolsToReplace = new HashMap<String, String>();
	/**
	 * Set from onInit; while false, speak returns at once, so text sent before init ends is
	 * dropped, not queued.
	 */
	private boolean ready = false;
	private boolean allowed = true;
	private float defaultSpeed = 1.0f;

	private Locale mLanguage;
	/**
	 * QUEUE_FLUSH drops whatever is still being spoken; QUEUE_ADD appends to it instead.
	 */
	public int queueType = TextToSpeech.QUEUE_FLUSH;

	public VoiceReader(Context ctx, ListenerVoiceReader listener) {
		// Set before initTextToSpeech because onInit reads it and may fire soon after.
		mListener = listener;
		mContext = ctx;
		initTextToSpeech();
	}

	public void destroy() {
		// Releases the engine; nothing here re-creates it, so the reader cannot speak afterwards.
		mTextToSpeech.shutdown();
	}

	// speed goes from 0.1f to ...0.5f, 1.0f, 1.5f,2.0f etc
	public void setSpeed(float speed) {
		// Replaces the rate set from defaultSpeed at init; 1.0 is normal speed and 2.0 is twice as
		// fast.
		mTextToSpeech.setSpeechRate(speed);
	}

	private ListenerVoiceReader mListener;

	private void initTextToSpeech() {
		mTextToSpeech = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int initStatus) {
				if (initStatus == TextToSpeech.SUCCESS) {
					ready = true;
					if (mLanguage != null) {
						mTextToSpeech.setLanguage(mLanguage);
					}
					if (mListener != null) {
						mListener.onReady();
					}
				} else {
					ready = false;
					if (mListener != null) {
						// The status is passed as text, for example TextToSpeech.ERROR becomes
						// "-1".
						mListener.onError("" + initStatus);
					}
				}
			}
		});
		mTextToSpeech.setSpeechRate(defaultSpeed);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			mTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
				@Override
				public void onStart(String utteranceId) {
					if (mListener != null) {
						mListener.onSpeaking(utteranceId);
					}
				}

				@Override
				public void onError(String utteranceId) {
					if (mListener != null) {
						mListener.onError(utteranceId);
					}
				}

				@Override
				public void onDone(String utteranceId) {
					if (mListener != null) {
						mListener.onFinishToSpeak(utteranceId);
					}
				}
			});
		} else {
			// setOnUtteranceProgressListener doesn't exist for versions < 15
			mTextToSpeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
				@Override
				public void onUtteranceCompleted(String utteranceId) {
					if (mListener != null) {
						mListener.onFinishToSpeak(utteranceId);
					}
				}
			});
		}
	}

	public interface ListenerVoiceReader {
		public void onReady();

		public void onSpeaking(String word);

		public void onFinishToSpeak(String word);

		public void onError(String error);
	}

	public void speak(String word) {
		if (!ready || !allowed) {
			return;
		}
		// HashMap order is unspecified, so when one replacement's output holds another key, the
		// result depends on which entry runs first.
		for (Map.Entry<String, String> entry : symbolsToReplace.entrySet()) {
			word = word.replace(entry.getKey(), entry.getValue());
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// The text doubles as the utterance id so callbacks can tell which text started or
		// finished; this map form of speak is the one older API levels accept.
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, word);
		mTextToSpeech.speak(word, queueType, params);
	}
}
