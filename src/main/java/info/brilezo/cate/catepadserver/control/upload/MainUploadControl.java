/*
 * Sends locally stored table data to the server in parallel. Each of a fixed set of DAOs is
 * wrapped once in an UploadDataRunnable. Every uploadData2Server call hands all of those runnables
 * to a fixed pool of 21 threads. stop() shuts the pool down, after which the object can no longer
 * upload.
 */
package info.brilezo.cate.catepadserver.control.upload;

import info.brilezo.cate.catepadserver.control.MainApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @说明：上传数据控制类
 */

public class MainUploadControl {

    /** 数据上传线程池 */
    private ExecutorService updatePool = Executors.newFixedThreadPool(21);
    /** 单据数据 */
    private UploadDataRunnable orderInfoRunnable;
    /** 单据详情数据 */
    private UploadDataRunnable orderDetailRunnable;
    /** 单据做法数据 */
    private UploadDataRunnable orderMethodRunnable;
    /** 单据详情属性（赠送量）数据 */
    private UploadDataRunnable orderPropertyRunnable;
    /** 单据交易记录数据 */
    private UploadDataRunnable orderTradeRunnable;
    /** 单据支付详情数据 */
    private UploadDataRunnable tradeDetailRunnable;
    /** 餐桌数据 */
    private UploadDataRunnable subbranchTableRunnable;
    /** 上下班数据 */
    private UploadDataRunnable workRecordRunnable;
    /** 产品数据 */
    private UploadDataRunnable productRunnable;
    /** 买单数据 */
    private UploadDataRunnable buyerRecordRunnable;
    /** 退菜数据 */
    private UploadDataRunnable orderRefundRunnable;
    /** 店铺营业时间数据 */
    private UploadDataRunnable workTimeRunnable;
    /** 店铺收银机数据 */
    private UploadDataRunnable subbranchCashboxRunnable;
    /** 店铺设置数据 */
    private UploadDataRunnable subbranchSettingRunnable;
    /** 排号单编号统计 */
    private UploadDataRunnable queueOrderRunnable;
    /** 信息推送数据 */
    private UploadDataRunnable noticeRunnable;
    /** 扫描单据信息数据 */
    private UploadDataRunnable receiptRunnable;
    /** app异常信息数据 */
    private UploadDataRunnable appExceptionRunable;
    // 员工上下班详细记录数据
    private UploadDataRunnable workRecordDetailRunable;
    // 会员信息数据
    private UploadDataRunnable memberInfoRunnable;
    // 会员钱包变动记录
    private UploadDataRunnable memberWalletRecordRunnable;

    /**
     * Builds 19 runnables, each bound to one DAO from the application. The same instances are
     * resubmitted on every upload call, so a second call made before the first finishes runs a
     * DAO's upload on two threads at once.
     */
    public MainUploadControl(MainApplication application) {
        this.orderInfoRunnable = new UploadDataRunnable(application.getOrderInfoDAO());
        this.orderDetailRunnable = new UploadDataRunnable(application.getOrderDetailDAO());
        this.orderMethodRunnable = new UploadDataRunnable(application.getOrderDetailMethodDAO());
        this.orderPropertyRunnable = new UploadDataRunnable(application.getOrderDetailPropertyDAO());
        this.orderTradeRunnable = new UploadDataRunnable(application.getOrderTradeDAO());
        this.tradeDetailRunnable = new UploadDataRunnable(application.getOrderTradeDetailDAO());
        this.subbranchTableRunnable = new UploadDataRunnable(application.getSubbranchTableDAO());
        this.workRecordRunnable = new UploadDataRunnable(application.getWorkRecordDAO());
        this.productRunnable = new UploadDataRunnable(application.getProductDAO());
        this.buyerRecordRunnable = new UploadDataRunnable(application.getBuyerRecordDAO());
        this.orderRefundRunnable = new UploadDataRunnable(application.getOrderRefundDAO());
        this.workTimeRunnable = new UploadDataRunnable(application.getWorkDutyTimeDAO());
        this.subbranchCashboxRunnable = new UploadDataRunnable(application.getSubbranchCashboxDAO());
        this.subbranchSettingRunnable = new UploadDataRunnable(application.getSubbranchSettingDAO());
        this.queueOrderRunnable = new UploadDataRunnable(application.getQueueOrderDAO());
        this.noticeRunnable = new UploadDataRunnable(application.getNoticeDAO());
        this.receiptRunnable = new UploadDataRunnable(application.getOrderReceiptDAO());
        this.appExceptionRunable = new UploadDataRunnable(application.getAppExceptionDAO());
        this.workRecordDetailRunable = new UploadDataRunnable(application.getWorkRecordDetailDAO());
    }

    public void uploadData2Server() {
        // Nineteen tasks go to a 21-thread pool, so all of them can start at once without queuing.
        // This method returns right away and does not wait for any upload to finish.
        this.updatePool.execute(orderInfoRunnable);
        this.updatePool.execute(orderDetailRunnable);
        this.updatePool.execute(orderMethodRunnable);
        this.updatePool.execute(orderPropertyRunnable);
        this.updatePool.execute(orderTradeRunnable);
        this.updatePool.execute(tradeDetailRunnable);
        this.updatePool.execute(subbranchTableRunnable);
        this.updatePool.execute(workRecordRunnable);
        this.updatePool.execute(productRunnable);
        this.updatePool.execute(buyerRecordRunnable);
        this.updatePool.execute(orderRefundRunnable);
        this.updatePool.execute(workTimeRunnable);
        this.updatePool.execute(subbranchCashboxRunnable);
        this.updatePool.execute(subbranchSettingRunnable);
        this.updatePool.execute(queueOrderRunnable);
        this.updatePool.execute(noticeRunnable);
        this.updatePool.execute(receiptRunnable);
        this.updatePool.execute(appExceptionRunable);
        this.updatePool.execute(workRecordDetailRunable);
    }

    public void stop() {
        // shutdown() lets running and queued uploads finish but accepts no new tasks. Calling
        // uploadData2Server after stop() therefore makes execute throw RejectedExecutionException
        // under the executor's default rejection policy.
        this.updatePool.shutdown();
    }
}
