/*
 * Status callback that receives the causing throwable and the worker.
 */
package info.brilezo.socket.core;

public interface BrilezoStatusListenerThrowable<E> {

    void onStatusChange(Throwable throwable, E worker);
}
