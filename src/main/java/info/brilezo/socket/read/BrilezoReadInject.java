/*
 * Dispatches parsed messages to handler methods by action number. The constructor scans the
 * concrete subclass's own declared methods once, keeping those that have BrilezoReadLogic and
 * exactly two parameters. doWithJson looks up the message's action, compares the worker's level
 * with the handler's, and invokes the handler with the worker and the message. Missing actions,
 * insufficient level and reflective failures end in the two abstract exception hooks.
 */
package info.brilezo.socket.read;

import info.brilezo.socket.core.BrilezoSocketData;
import info.brilezo.socket.core.BrilezoSocketWorker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public abstract class BrilezoReadInject<W extends BrilezoSocketWorker> extends BrilezoReadJson<W> {

    private HashMap<Integer, BrilezoReadMethod> methodMap = new HashMap<>();

    public BrilezoReadInject() {
        Method[] methods = this.getClass().getDeclaredMethods();
        for (Method method : methods) {
            if (method.isAnnotationPresent(BrilezoReadLogic.class) && method.getParameterTypes().length == 2) {
                BrilezoReadLogic logic = method.getAnnotation(BrilezoReadLogic.class);
                // When two methods share a value, the map keeps only the one seen last.
                methodMap.put(logic.value(), new BrilezoReadMethod(logic.level(), method));
            }
        }
    }

    @Override
    protected void doWithJson(W worker, BrilezoSocketData<String> data) {
        BrilezoReadMethod logicMethod = methodMap.get(data.getAction());
        if (logicMethod != null) {
            try {
                // A handler's level must not exceed the worker's: a level 2 handler runs for a
                // worker at level 2 or 3, not at level 1.
                if (logicMethod.getLevel() <= worker.getLevel()) {
                    logicMethod.getMethod().invoke(this, worker, data);
                } else {
                    doWithActionException(worker, data, new Exception("访问等级不足"));
                }
            } catch (IllegalAccessException e) {
                doWithCoreException(worker, data, e);
            } catch (IllegalArgumentException e) {
                doWithCoreException(worker, data, e);
            } catch (InvocationTargetException e) {
                // Exceptions thrown inside a handler arrive wrapped in InvocationTargetException.
                doWithCoreException(worker, data, e);
            }
        } else {
            try {
                doWithActionException(worker, data, new Exception("请求的行为方法不存在"));
            } catch (IllegalArgumentException e) {
                doWithCoreException(worker, data, e);
            }
        }
    }

    protected abstract void doWithActionException(W worker, BrilezoSocketData<String> data, Exception exception);

    protected abstract void doWithCoreException(W worker, BrilezoSocketData<String> data, Exception exception);

}
