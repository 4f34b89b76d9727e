/*
 * Loads the application's cached and database data on a BrilezoRunnableTask rather than on the
 * caller's thread. The constructor builds the task and attaches the caller's listener to it.
 * start(), or the static start helper, launches the task.
 */
package info.brilezo.cate.catepadserver.control.thread;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.frame.interfaces.BrilezoBaseListener;
import info.brilezo.frame.threads.BrilezoRunnableTask;

/**
 * @说明：加载缓存数据、数据库数据线程
 */

public class LoadDataThread {

    private MainActivity activity;
    private MainApplication application;
    private BrilezoRunnableTask task;

    public LoadDataThread(MainActivity activity, BrilezoBaseListener onListener) {
        this.activity = activity;
        this.application = activity.getMainApplication();
        this.task = new BrilezoRunnableTask() {
            @Override
            protected void doWork() {
                // These setters run one after another, in this fixed order, on the task's thread.
                // The print setup and order-checking steps therefore run only after all the data
                // setters before them have returned.
                application.setSubbranchFloorDatas();
                application.setSubbranchTableDatas();
                application.setProductMethodDatas();
                application.setProductDatas();
                application.setBookTableTypeDatas();
                application.setMealTime();
                application.setSubbranchBusinessTimeDatas();
                application.setProductPriceDatas();
                application.setDictReasonDatas();
                application.setPayModelDatas();
                application.setPrintDeviceDataHashMap();
                application.setPrintControl();
                application.setCheckOrderThread();
                application.setMemberPointRuleData();

                // Called from inside doWork, right after the last setter returns.
                shutDown();
            }
        };
        // The listener is attached in the constructor, so it is already in place before start()
        // can launch the task.
        this.task.setPostListener(onListener);
    }

    public void start() {
        task.start();
    }

    /**
     * Builds a loader and starts it in one call; the caller keeps no reference to it.
     */
    public static void start(MainActivity activity, BrilezoBaseListener listener) {
        new LoadDataThread(activity, listener).start();
    }
}
