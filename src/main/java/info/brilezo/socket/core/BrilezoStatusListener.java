/*
 * Callback that receives the worker whose connection status changed.
 */
package info.brilezo.socket.core;

public interface BrilezoStatusListener<E> {
    void onStatusChange(E worker);
}
