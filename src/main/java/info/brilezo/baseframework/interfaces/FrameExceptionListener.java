/*
 * Callback contract for submitting an exception and handling its details as a string map.
 */
package info.brilezo.baseframework.interfaces;

import java.util.Map;

// 异常的监听接口
public interface FrameExceptionListener {
    public void onSubmit(); // 提交异常
    public void doWithException(Map<String, String> exceptionData); // 处理异常
}
