/*
 * Holds template fill data as two maps. One maps keys to plain strings. The other maps keys to
 * lists of nested BrilezoTranslateData, so each list element carries its own two maps and repeated
 * sections can contain further repeated sections.
 */
package com.drasatro.print.data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 填充打印模板的数据：单值按key替换，列表按key复制带id的节点
 */
public class BrilezoTranslateData {

    /**
     * Both maps are kept as the references the constructor receives, not copies, so later changes
     * by the caller show through the getters.
     */
    private HashMap<String, String> valueHash;
    private HashMap<String, ArrayList<BrilezoTranslateData>> valueListHash;

    public BrilezoTranslateData(HashMap<String, String> valueHash,
                                HashMap<String, ArrayList<BrilezoTranslateData>> valueListHash) {
        this.valueHash = valueHash;
        this.valueListHash = valueListHash;
    }

    public HashMap<String, String> getValueHash() {
        return valueHash;
    }

    public HashMap<String, ArrayList<BrilezoTranslateData>> getValueListHash() {
        return valueListHash;
    }
}
