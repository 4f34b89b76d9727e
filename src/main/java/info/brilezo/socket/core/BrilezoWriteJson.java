/*
 * Default write listener. doWithJson makes JSON text, doWithString turns it into charset bytes,
 * and doWithData appends the separator and calls writeByte, so overriding one level affects those
 * above it.
 */
package info.brilezo.socket.core;

import com.alibaba.fastjson.JSON;

import info.brilezo.frame.utils.BrilezoUtilsArray;

public class BrilezoWriteJson<W extends BrilezoSocketWorker> {

    public void doWithData(W worker, byte[] data, BrilezoSocketConfig config) {
        worker.writeByte(BrilezoUtilsArray.combineArray(data, config.getSeparator()));
    }

    public void doWithString(W worker, String data, BrilezoSocketConfig config) {
        doWithData(worker, data.getBytes(config.getCharset()), config);
    }

    public void doWithJson(W worker, BrilezoSocketData<?> socketData, BrilezoSocketConfig config) {
        doWithString(worker, JSON.toJSONString(socketData), config);
    }
}
