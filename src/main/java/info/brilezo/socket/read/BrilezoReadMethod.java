/*
 * Pairs a handler method with the minimum worker level it needs; BrilezoReadInject stores one per
 * action and reads both on dispatch.
 */
package info.brilezo.socket.read;

import java.lang.reflect.Method;

public class BrilezoReadMethod {
    private int level;

    private Method method;

    public BrilezoReadMethod(int level, Method method) {
        this.level = level;
        this.method = method;
    }

    public int getLevel() {
        return level;
    }

    public Method getMethod() {
        return method;
    }
}
