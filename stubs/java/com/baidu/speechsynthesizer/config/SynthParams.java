// Stand-in for the Baidu speech SDK's SynthParams (not served by any registry): the synthesis parameters; "aue" is the audio format (3 = mp3, otherwise raw PCM).
package com.baidu.speechsynthesizer.config;

import java.util.HashMap;
import java.util.Map;

public class SynthParams {
    private final Map<String, String> params = new HashMap<>();

    public SynthParams() {
        params.put("aue", "3");
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParam(String key, String value) {
        params.put(key, value);
    }
}
