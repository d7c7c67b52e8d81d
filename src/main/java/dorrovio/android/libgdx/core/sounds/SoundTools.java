package dorrovio.android.libgdx.core.sounds;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

public class SoundTools {

    private HashMap<String, Integer> soundsMap; //   String = SoundName (Ex : "onClic"),  int = sound id returned by SoundPool
    private SoundPool soundPool;

    private Context contextGlobal;
    private AudioManager audioManager;

    public SoundTools(Context context,  HashMap<String, Integer> soundsToLoad) {

        this.contextGlobal = context;

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // At most 6 sounds play at once on the music stream. Playing a seventh stops one of the
        // others.
        soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 100);
        soundsMap = new HashMap<String, Integer>();

        if(soundsToLoad != null) { // To allow SoundPool initialisation without sounds

            //Load each raw resource and keep its sound id
            for (Map.Entry<String, Integer> entry : soundsToLoad.entrySet()) {
                // load() works asynchronously and returns the id at once. A sound played right
                // after construction may not be ready yet.
                soundsMap.put(entry.getKey(), soundPool.load(context, entry.getValue(), 1));
            }

        }
    }

    //Plays the loaded sound registered under the given SoundName
    public void playSound(String name) {

        //Play at the current music stream volume
        float curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // The name must have been loaded in the constructor. An unknown name gives null here, and
        // unboxing it throws.
        soundPool.play(soundsMap.get(name), curVolume, curVolume, 1, 0, 1f);

    }

}
