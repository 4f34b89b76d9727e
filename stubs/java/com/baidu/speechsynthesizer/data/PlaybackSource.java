// Stand-in for the Baidu speech SDK's PlaybackSource (not served by any registry): the queue of audio chunks between synthesis and the player.
package com.baidu.speechsynthesizer.data;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class PlaybackSource {
    private final LinkedList<AudioChunk> chunks = new LinkedList<>();
    // 各段在全文中的起始位置与长度
    private final Map<Integer, int[]> textRanges = new HashMap<>();
    private int textEnd;
    private boolean synthFinished;

    public synchronized void addChunk(AudioChunk chunk) {
        int index = Math.abs(chunk.index);
        if (!textRanges.containsKey(index)) {
            textRanges.put(index, new int[]{textEnd, chunk.textLength});
            textEnd += chunk.textLength;
        }
        chunks.add(chunk);
    }

    /** 合成端已送完全部数据 */
    public synchronized void setSynthFinished() {
        synthFinished = true;
    }

    public synchronized boolean hasData() {
        return !chunks.isEmpty();
    }

    public synchronized AudioChunk pollChunk() {
        return chunks.poll();
    }

    /** 合成结束且已全部取出 */
    public synchronized boolean isFinished() {
        return synthFinished && chunks.isEmpty();
    }

    /** 第 index 段播放到 progress% 时对应的文字位置 */
    public synchronized int getProgressPosition(int index, int progress) {
        int[] range = textRanges.get(index);
        return range == null ? textEnd : range[0] + range[1] * progress / 100;
    }
}
