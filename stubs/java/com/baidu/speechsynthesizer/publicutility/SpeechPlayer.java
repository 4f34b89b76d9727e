// Stand-in for the Baidu speech SDK's SpeechPlayer (not served by any registry): plays audio data (WAV, or bare 16 kHz 16-bit mono PCM) one piece after another through an AudioTrack.
package com.baidu.speechsynthesizer.publicutility;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpeechPlayer {
    private final ExecutorService playThread = Executors.newSingleThreadExecutor();

    public SpeechPlayer(Context context) {
    }

    /** 排队播放一段音频 */
    public void playAudioData(byte[] audioData) {
        if (audioData == null || audioData.length == 0) {
            return;
        }
        playThread.execute(() -> play(audioData));
    }

    private void play(byte[] data) {
        int sampleRate = 16000, channels = 1, bits = 16, offset = 0, length = data.length;
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // WAV：从 fmt 块取格式，从 data 块取数据
        if (length >= 12 && "RIFF".equals(new String(data, 0, 4)) && "WAVE".equals(new String(data, 8, 4))) {
            int pos = 12;
            while (pos + 8 <= data.length) {
                String id = new String(data, pos, 4);
                int size = buffer.getInt(pos + 4);
                if ("fmt ".equals(id)) {
                    channels = buffer.getShort(pos + 10);
                    sampleRate = buffer.getInt(pos + 12);
                    bits = buffer.getShort(pos + 22);
                } else if ("data".equals(id)) {
                    offset = pos + 8;
                    length = Math.min(size, data.length - offset);
                    break;
                }
                pos += 8 + size + (size & 1);
            }
        }
        int channelConfig = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int encoding = bits == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        int bufferSize = Math.max(AudioTrack.getMinBufferSize(sampleRate, channelConfig, encoding), 1024);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, encoding, bufferSize, AudioTrack.MODE_STREAM);
        try {
            track.play();
            while (length > 0) {
                int written = track.write(data, offset, length);
                if (written <= 0) {
                    break;
                }
                offset += written;
                length -= written;
            }
            track.stop();
        } catch (IllegalStateException e) {
            SpeechLogger.logD("play audio failed: " + e.getMessage());
        } finally {
            track.release();
        }
    }
}
