/*
 * Plays synthesized audio chunk by chunk through an Android MediaPlayer, driven by a background
 * HandlerThread. start() launches the thread, whose handler polls the PlaybackSource with message
 * 0 until data arrives. It then uses message 2 to take one chunk, write it to a cache temp file
 * (MP3 as is, PCM wrapped as WAV) and play it synchronously. Each completion deletes that file and
 * queues message 2 again, or stops once the source is finished. A Timer started on each prepare
 * reports progress, and stop() tears down player, timer and thread, taking the shared lock so a
 * stop cannot interleave with a chunk being loaded.
 */
package com.baidu.speechsynthesizer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.baidu.speechsynthesizer.data.AudioChunk;
import com.baidu.speechsynthesizer.data.PlaybackSource;
import com.baidu.speechsynthesizer.config.SynthParams;
import com.baidu.speechsynthesizer.publicutility.SpeechLogger;
import com.baidu.speechsynthesizer.utility.AudioConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayerController extends PlayerBase {
    /**
     * Recreated on each prepare; cancelled by the next prepare and by stop().
     */
    private Timer progressTimer;
    private Context context;
    /**
     * True from the start of a chunk until its completion, failure or stop; start() uses it to
     * choose between resuming and fetching the next chunk.
     */
    private boolean playing = false;
    private MediaPlayer mediaPlayer;
    /**
     * Highest percentage stored for the current chunk, reset to 0 on each prepare.
     */
    private int lastProgress = 0;
    /**
     * Absolute index of the chunk being played, passed to getProgressPosition.
     */
    private int currentIndex;
    private File tempFile;
    /**
     * Monitor shared by writeAndPlay and stop() for the stoppedByUser check and MediaPlayer calls;
     * the zero-length array serves only as a lock object.
     */
    private byte[] lock;
    /**
     * Created on the player thread once its looper is ready and cleared by stop(); callers check
     * for null because callbacks can still arrive after shutdown.
     */
    private Handler handler;
    private MediaPlayerThread playerThread;

    public MediaPlayerController(Context context, PlaybackSource data, SynthParams
            params, PlayerListener listener) {
        this.context = context;
        this.playbackSource = data;
        this.synthParams = params;
        this.listener = listener;
        initPlayer();
        lock = new byte[0];
    }

    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playing = false;
                        // Deleting the chunk's temp file here keeps one chunk file at a time; then
                        // either the source is exhausted and playback ends, or message 2 fetches
                        // the next chunk.
                        if (tempFile != null && tempFile.exists()) {
                            tempFile.delete();
                            SpeechLogger.logV(tempFile.getName() + " deleted");
                        }
                        if (playbackSource.isFinished()) {
                            stop(false, true);
                            SpeechLogger.logD("player stopped");
                        } else if (handler != null) {
                            handler.sendEmptyMessage(2);
                        } else {
                            SpeechLogger.logD("mediaPlayerHandler is null, probably stopped by user");
                        }
                    }
                }
        );
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer player, int what, int extra) {
                        int error;
                        // what 100 maps to 3002 and every other code to 3004.
                        switch (what) {
                            case 100:
                                error = 3002;
                                break;
                            default:
                                error = 3004;
                        }
                        listener.onError(MediaPlayerController.this, error);
                        // Returning false lets MediaPlayer go on to call the completion listener,
                        // so a failed chunk still advances or stops playback.
                        return false;
                    }
                }
        );
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        lastProgress = 0;
                        if (progressTimer != null) {
                            progressTimer.cancel();
                            progressTimer.purge();
                        }
                        // Fires first after 100 ms and then every 200 ms until the next prepare or
                        // stop().
                        progressTimer = new Timer();
                        progressTimer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                if (playing && mediaPlayer.isPlaying()) {
                                    int progress = 0;
                                    try {
                                        // Position is read 400 ms ahead; at 1600 ms of a 4000 ms
                                        // chunk, (1600+400)*100/4000 = 50 percent. A zero duration
                                        // throws ArithmeticException and falls back to
                                        // lastProgress.
                                        int position = mediaPlayer.getCurrentPosition() + 400;
                                        int duration = mediaPlayer.getDuration();
                                        progress = position * 100 / duration;
                                    } catch (Exception e) {
                                        progress = lastProgress;
                                    }

                                    // When the reading does not advance, the value sent is
                                    // lastProgress+1 while lastProgress itself is kept, so each
                                    // tick sends that same step until a larger reading arrives.
                                    if (progress > lastProgress) {
                                        lastProgress = progress;
                                    } else {
                                        // no new progress reported, step forward by one
                                        if (lastProgress < 100) {
                                            progress = lastProgress + 1;
                                        }
                                    }

                                    // The 400 ms lead can push the value past 100 near the end, so
                                    // it is capped.
                                    progress = progress > 100 ? 100 : progress;

                                    // Converts the chunk index and percentage into the position
                                    // handed to the listener.
                                    int startPos = playbackSource.getProgressPosition
                                            (currentIndex, progress);
                                    SpeechLogger.logV("onPlayProgressChange: " + startPos);

                                    listener.onPlayProgress
                                            (MediaPlayerController.this, startPos);
                                }
                            }
                        }, 100, 200);
                    }
                }
        );
    }


    private void playMp3(byte[] mp3) {
        writeAndPlay(mp3, "mp3");
    }

    private void playWav(byte[] pcm) {
        writeAndPlay(AudioConverter.pcmToWav(pcm), "wav");
    }

    /**
     * Writes the bytes to a new temp file in the app cache directory, then, unless stopped,
     * reloads the MediaPlayer from it and plays; prepare() is synchronous, so the player thread
     * blocks until the file is ready.
     */
    private void writeAndPlay(byte[] audioData, String extension) {
        try {
            tempFile = File.createTempFile("baidu_speech", extension,
                    context.getCacheDir());
            tempFile.deleteOnExit();
            FileOutputStream fos = new FileOutputStream(tempFile);
            fos.write(audioData);
            fos.close();

            // started is set only after start() succeeds, so a chunk that fails before then lets
            // the next chunk send onPlayStart again.
            if (!started) {
                listener.onPlayStart(this);
            }
            // The stop flag is checked under the same lock stop() takes, so no chunk is loaded
            // once stop() has set stoppedByUser.
            synchronized (lock) {
                if (!stoppedByUser) {
                    mediaPlayer.reset();
                    FileInputStream fis = new FileInputStream(tempFile);
                    mediaPlayer.setDataSource(fis.getFD());
                    // setDataSource is done with the descriptor when it returns, so the stream can
                    // be closed here.
                    fis.close();
                    mediaPlayer.setAudioStreamType(streamType);
                    mediaPlayer.prepare();
                    playing = true;
                    mediaPlayer.start();
                    if (!started) {
                        started = true;
                    }
                } else {
                    SpeechLogger.logD("player has stopped by user");
                }
            }
        } catch (IOException e) {
            // A failed chunk is reported as 3004 and skipped: the loop moves to the next chunk, or
            // stops when the source is finished.
            e.printStackTrace();
            playing = false;
            listener.onError(this, 3004);
            if (playbackSource.isFinished()) {
                stop(false, true);
            } else if (handler != null) {
                handler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public void start() {
        // The first call launches the player thread; later calls act as resume, restarting the
        // paused MediaPlayer or, when no chunk is loaded, asking for the next one.
        if (!running) {
            playerThread = new MediaPlayerThread("MediaPlayerThread");
            playerThread.start();
            stoppedByUser = false;
            running = true;
        } else {
            paused = false;
            if (playing) {
                mediaPlayer.start();
            } else {
                handler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    protected void pause(boolean pause) {
        // paused is only updated while a chunk is loaded; otherwise the handler loop keeps
        // running.
        if (playing) {
            paused = pause;
            mediaPlayer.pause();
        }
        // A false argument reports buffering start to the listener.
        if (!pause) {
            listener.onBufferingStart(this);
        }
    }

    private void releasePlayer() {
        // The null check makes a second release a no-op.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void stop(boolean calledImplicitly, boolean stoppedBySelf) {
        SpeechLogger.logD("player will stop");
        // Error 3001 is reported only when the controller stops itself explicitly while running
        // before any chunk started.
        if (!started && stoppedBySelf && !calledImplicitly && running) {
            listener.onError(this, 3001);
        }
        synchronized (lock) {
            // Setting stoppedByUser inside the lock keeps a writeAndPlay waiting on it from
            // loading another chunk; the MediaPlayer is stopped only if a chunk was started.
            stoppedByUser = true;
            playing = false;
            paused = false;
            waitingForData = false;
            if (started) {
                started = false;
                mediaPlayer.stop();
            }
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
        }

        releasePlayer();
        SpeechLogger.logV("media player released");
        // Quitting the thread and clearing handler makes completion callbacks and failed chunks
        // skip message 2 afterwards.
        if (playerThread != null && handler != null) {
            playerThread.quit();
            handler = null;
            playerThread = null;
        }

        // running makes onPlayFinished fire at most once per start, and only when the stop came
        // from the controller itself.
        if (running) {
            running = false;
            if (stoppedBySelf) {
                listener.onPlayFinished(this);
            }
        }
    }

    /**
     * Runs the polling and playback loop on its own looper, so MediaPlayer preparation and the 200
     * ms sleeps stay off the caller's thread.
     */
    private class MediaPlayerThread extends HandlerThread {
        public MediaPlayerThread(String name) {
            super(name);
        }

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
            // The handler can only be built once the looper exists; message 0 sent at the end
            // starts the polling.
            handler = new Handler(getLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    AudioChunk audioChunk;
                    switch (msg.what) {
                        //这个状态就表示没有获取到数据
                        case 0:

                            //说明是有数据 只是没有合成完


                            if (playbackSource.hasData()) {
                                // While stopped or paused nothing is queued, so the loop halts
                                // until start() sends message 2.
                                if (!stoppedByUser && !paused) {
                                    if (waitingForData) {
                                        listener.onBufferingEnd
                                                (MediaPlayerController.this);
                                        waitingForData = false;
                                    }
                                    sendEmptyMessage(2);
                                }
                            }

                            //真的没数据了
                            else if (playbackSource.isFinished()) {
                                SpeechLogger.logD("no more data");
                                // Reached when the source finished before any chunk played;
                                // stop(true, true) ends the run with onPlayFinished but without
                                // error 3001.
                                if (!started && running) {
                                    MediaPlayerController.this.stop(true, true);
                                }
                            }

                            //继续检测有没有新数据过来
                            else {
                                try {
                                    // Sleeping on the player thread paces the poll to about every
                                    // 200 ms.
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    SpeechLogger.logD("cancel wait package");
                                }
                                // Buffering start is reported once per wait, and only after
                                // playback began; the data branch above reports its end.
                                if (started && !waitingForData) {
                                    waitingForData = true;
                                    listener.onBufferingStart(MediaPlayerController.this);
                                }
                                SpeechLogger.logD("wait for new data...");
                                try {
                                    sendEmptyMessage(0);
                                } catch (Exception e) {
                                    SpeechLogger.logD("message queue dead");
                                }
                            }
                            break;
                        //播放下一段数据
                        case 2:
                            if (!paused) {
                                if (playbackSource.hasData()) {
                                    audioChunk = playbackSource.pollChunk();
                                    if (audioChunk != null) {
                                        // The sign of index is dropped; only its absolute value is
                                        // used for progress.
                                        currentIndex = Math.abs(audioChunk.index);
                                        byte[] audioData = audioChunk.data;
                                        // An empty chunk from a finished source marks the end and
                                        // stops playback; an empty chunk otherwise plays nothing
                                        // and queues nothing.
                                        if (playbackSource.isFinished()) {
                                            SpeechLogger.logD("all data enqueued");
                                            if (audioData.length == 0) {
                                                //最后一个播放完了  就没有数据了
                                                MediaPlayerController.this.stop(false, true);
                                            }
                                        }

                                        if (audioData.length > 0) {
                                            // aue "3" selects MP3 data, played as is; any other
                                            // value means raw PCM that is wrapped as WAV first.
                                            if (synthParams.getParams().get
                                                    ("aue")
                                                    .equals("3")) {
                                                playMp3(audioData);
                                            } else {
                                                playWav(audioData);
                                            }
                                            SpeechLogger.logD("player playing");
                                        }
                                    }
                                } else {
                                    // With no chunk queued, control returns to the polling state.
                                    sendEmptyMessage(0);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
            handler.sendEmptyMessage(0);
        }
    }
}
