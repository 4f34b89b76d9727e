// Stand-in for the Baidu speech SDK's PlayerBase (not served by any registry): the state a player of synthesized audio shares with its subclasses.
package com.baidu.speechsynthesizer.player;

import android.media.AudioManager;

import com.baidu.speechsynthesizer.config.SynthParams;
import com.baidu.speechsynthesizer.data.PlaybackSource;

public abstract class PlayerBase {
    protected PlaybackSource playbackSource;
    protected SynthParams synthParams;
    protected PlayerListener listener;
    protected int streamType = AudioManager.STREAM_MUSIC;
    protected volatile boolean running;
    protected volatile boolean started;
    protected volatile boolean paused;
    protected volatile boolean stoppedByUser;
    protected volatile boolean waitingForData;

    public abstract void start();

    protected abstract void pause(boolean pause);

    protected abstract void stop(boolean calledImplicitly, boolean stoppedBySelf);

    public void pause() {
        pause(true);
    }

    public void stop() {
        stop(false, false);
    }
}
