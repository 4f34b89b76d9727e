// Stand-in for the Baidu speech SDK's AudioChunk (not served by any registry): one piece of synthesized audio and the length of the text it speaks.
package com.baidu.speechsynthesizer.data;

public class AudioChunk {
    public final int index;
    public final byte[] data;
    public final int textLength;

    public AudioChunk(int index, byte[] data, int textLength) {
        this.index = index;
        this.data = data;
        this.textLength = textLength;
    }
}
