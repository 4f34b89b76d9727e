/*
 * Message envelope carrying an integer action, a payload of type E and a uuid that is filled with
 * a fresh one by default. The getNewInstance helpers copy uuid and action from a received message
 * into a reply, so the reply can be matched to its request.
 */
package info.brilezo.socket.core;

import info.brilezo.frame.utils.BrilezoUtilsUuid;

public class BrilezoSocketData<E> {

    private int action; //请求行为

    private E data; //请求数据

    private String uuid = BrilezoUtilsUuid.getUUID(); //默认创建一个唯一ID

    public int getAction() {
        return action;
    }

    public BrilezoSocketData<E> setAction(int action) {
        this.action = action;
        return this;
    }

    public E getData() {
        return data;
    }

    public BrilezoSocketData<E> setData(E data) {
        this.data = data;
        return this;
    }

    public String getUuid() {
        return uuid;
    }

    public BrilezoSocketData<E> setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public static <T> BrilezoSocketData<T> getNewInstance(BrilezoSocketData<String> oldSocketData, BrilezoSocketData<T> newSocketData){
        return newSocketData.setUuid(oldSocketData.getUuid()).setAction(oldSocketData.getAction());
    }

    /**
     * dataClass only fixes T; the returned instance has null data, which the caller sets
     * afterwards.
     */
    public static <T> BrilezoSocketData<T> getNewInstance(BrilezoSocketData<String> oldSocketData, Class<T> dataClass){
        BrilezoSocketData<T> newSocketData = new BrilezoSocketData<>();
        return newSocketData.setUuid(oldSocketData.getUuid()).setAction(oldSocketData.getAction());
    }
}
