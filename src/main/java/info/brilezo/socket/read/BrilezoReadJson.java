/*
 * Turns a frame into a BrilezoSocketData<String>: the bytes are decoded with the config charset,
 * parsed with fastjson and passed to doWithJson.
 */
package info.brilezo.socket.read;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import info.brilezo.socket.core.BrilezoSocketConfig;
import info.brilezo.socket.core.BrilezoSocketData;
import info.brilezo.socket.core.BrilezoSocketWorker;

public abstract class BrilezoReadJson<W extends BrilezoSocketWorker> extends BrilezoReadByte<W> {
    public void doWithData(W worker, byte[] data, BrilezoSocketConfig config) {
        doWithString(worker, new String(data, config.getCharset()));
    }

    public void doWithString(W worker, String data) {
        try {
            // The TypeReference keeps the generic String type for the data field.
            BrilezoSocketData<String> socketData = JSONObject.parseObject(data, new TypeReference<BrilezoSocketData<String>>() {
            });
            doWithJson(worker, socketData);
        } catch (JSONException e) {
            // Any JSONException inside the try, including one thrown from doWithJson itself, sends
            // the raw text here.
            doWithJsonException(worker, data);
        }
    }

    protected abstract void doWithJsonException(W worker, String data);

    protected abstract void doWithJson(W worker, BrilezoSocketData<String> data);
}
