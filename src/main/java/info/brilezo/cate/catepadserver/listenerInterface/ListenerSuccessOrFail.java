/*
 * Callback contract offering an implementer separate success and failure notifications.
 */
package info.brilezo.cate.catepadserver.listenerInterface;

public interface ListenerSuccessOrFail
{
    void success();
    void failure();
}
