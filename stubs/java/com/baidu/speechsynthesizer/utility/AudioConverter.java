// Stand-in for the Baidu speech SDK's AudioConverter (not served by any registry): wraps the SDK's PCM output (16 kHz, 16 bit, mono) in a WAV header.
package com.baidu.speechsynthesizer.utility;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioConverter {
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;
    private static final int BITS = 16;

    public static byte[] pcmToWav(byte[] pcm) {
        ByteBuffer wav = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVE".getBytes());
        wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) CHANNELS).putInt(SAMPLE_RATE)
                .putInt(SAMPLE_RATE * CHANNELS * BITS / 8).putShort((short) (CHANNELS * BITS / 8)).putShort((short) BITS);
        wav.put("data".getBytes()).putInt(pcm.length).put(pcm);
        return wav.array();
    }
}
