/*
 * Keeps one process-wide list of FrameBaseTask objects, created eagerly with the class and reached
 * through getInstance.
 */
package info.brilezo.cate.catepadserver.control;

import info.brilezo.baseframework.control.interfaces.FrameBaseTask;

import java.util.ArrayList;

public class BrilezoNetworkTaskManager {

    private static BrilezoNetworkTaskManager mInstance = new BrilezoNetworkTaskManager();
    private ArrayList<FrameBaseTask> networkTasks=new ArrayList<>();

    public void addNetworkTask(FrameBaseTask frameBaseTask){
        networkTasks.add(frameBaseTask);
    }

    /**
     * Returns the live list, so a caller's changes alter the shared state.
     */
    public ArrayList<FrameBaseTask> getNetworkTasks() {
        return networkTasks;
    }

    public static BrilezoNetworkTaskManager getInstance() {
        return mInstance;
    }
}
