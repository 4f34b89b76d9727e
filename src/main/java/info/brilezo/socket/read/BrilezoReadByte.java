/*
 * Handles one received frame: preDoWithData separates heartbeats from data. Heartbeats are echoed
 * back only on a BrilezoServerWorker, and every other frame goes through doWithData_ to the
 * subclass's doWithData.
 */
package info.brilezo.socket.read;

import info.brilezo.socket.core.BrilezoSocketConfig;
import info.brilezo.socket.core.BrilezoSocketWorker;
import info.brilezo.socket.server.BrilezoServerWorker;

public abstract class BrilezoReadByte<W extends BrilezoSocketWorker> {

    public void preDoWithData(W worker, byte[] data, BrilezoSocketConfig config) {
        worker.setReadDateTime();
        byte[] heartbeat = config.getHeartbeat();
        // A frame is a heartbeat only on an exact byte match. With heartbeat #$#, the frame #$# is
        // echoed, while #$% or a frame of another length goes to data; a null heartbeat sends
        // every frame to data.
        if (heartbeat != null && heartbeat.length == data.length) {
            boolean flag = false;
            for (int i = 0; i < heartbeat.length; i++) {
                if (heartbeat[i] != data[i]) {
                    flag = true;
                    break;
                }
            }
            if (flag) {
                doWithData_(worker, data, config);
            } else {
                doWithHeartbeat(worker, data);
            }
        } else {
            doWithData_(worker, data, config);
        }
    }

    public void doWithData_(W worker, byte[] data, BrilezoSocketConfig config) {
        doWithData(worker, data, config);
    }

    private void doWithHeartbeat(W worker, byte[] data) {
        if(worker instanceof BrilezoServerWorker){
            ((BrilezoServerWorker)worker).writeByteEnd(data);
        }
    }

    public abstract void doWithData(W worker, byte[] data, BrilezoSocketConfig config);
}
