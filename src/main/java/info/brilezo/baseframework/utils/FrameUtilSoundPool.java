/*
 * Loads a fixed list of raw sound resources into a SoundPool set up for notification audio with up
 * to five streams at once. play then plays a sound by its pool id at full volume on both channels,
 * once, at normal speed.
 */
package info.brilezo.baseframework.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import info.brilezo.baseframework.R;

/**
 * 提示音：按顺序加载框架的声音资源，play的编号从1开始对应加载顺序
 */
public class FrameUtilSoundPool {

    private static final int[] SOUNDS = {R.raw.fu, R.raw.fv, R.raw.fw, R.raw.fx, R.raw.fy, R.raw.gc, R.raw.gd,
            R.raw.ge, R.raw.gf, R.raw.gg, R.raw.gh, R.raw.gi, R.raw.gj, R.raw.gk, R.raw.gl, R.raw.gm, R.raw.online};

    private SoundPool soundPool;

    public FrameUtilSoundPool(Context context) {
        soundPool = new SoundPool.Builder().setMaxStreams(5)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build())
                .build();
        for (int sound : SOUNDS) {
            // load returns before decoding finishes, so a play right after construction can be
            // silent.
            soundPool.load(context, sound, 1);
        }
    }

    public void play(int soundId) {
        soundPool.play(soundId, 1, 1, 0, 0, 1);
    }
}
