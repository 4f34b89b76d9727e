/*
 * Defines a single-method contract for one unit of background work, run through doTask.
 */
package info.brilezo.baseframework.control.interfaces;

// 后台任务的接口
public interface FrameBaseTask {
    public void doTask(); // 执行任务
}
