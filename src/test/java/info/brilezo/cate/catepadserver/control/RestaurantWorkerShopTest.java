/*
 * Runs RestaurantWorker's fast-food, takeout, shift handover and queue flows against the store
 * seeded by RestaurantWorkerTestBase, with the online method set to 2. Each test calls the worker
 * in the order a cashier would. It then reads rows back through the DAOs instead of trusting the
 * returned objects, so the asserts check what was actually stored.
 */
package info.brilezo.cate.catepadserver.control;

import static org.junit.Assert.assertEquals;

import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderRefundData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.QueueOrderData;
import info.brilezo.cate.catepadserver.model.table.QueueTableData;
import info.brilezo.cate.catepadserver.model.table.WorkRecordData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** RestaurantWorker第三部分：快餐、外卖、交班、排队（快餐模式门店） */
@RunWith(RobolectricTestRunner.class)
public class RestaurantWorkerShopTest extends RestaurantWorkerTestBase {

    /**
     * Read in seedStore before the setting row is written and the worker is fetched, so every test
     * in this class runs with online method 2 instead of the base default of 1.
     */
    @Override
    protected int onlineMethod() {
        return 2;
    }

    @Test
    public void fastOrderSubmittedConfirmedThenCancelled() {
        // dishes() gives two lines: two fish at 38.00 and one rice at 12.00. That is why two real
        // detail rows and a total of 88.00 are expected.
        OrderInfoData order = worker.fastOrderSubmit(null, false, dishes(), 2, null, staff.get_id(), 2, true);
        assertEquals(1, app.getOrderInfoDAO().findDataById(order.get_id()).getDeliverStatus());
        assertEquals(2, app.getOrderDetailDAO().getRealOrderDetailByOrderId(order.get_id()).size());

        worker.confirmOrder(order, null, staff.get_id());
        assertEquals(2, app.getOrderInfoDAO().findDataById(order.get_id()).getDeliverStatus());
        // The checkout must come before the cancel so there is a trade to void. The amount due,
        // the amount paid and the single cash entry are all 88.00, with zero change.
        OrderTradeData trade = worker.checkOut(checkoutData(order, "88.00", "88.00", "0.00", "cash", "88.00"), "", false);

        worker.newCancelOrder(order, staff);
        // After confirm the deliver status is expected to go from 1 to 2, and after cancelling the
        // paid order it is expected to be 5. The trade status is expected to be 3.
        assertEquals(5, app.getOrderInfoDAO().findDataById(order.get_id()).getDeliverStatus());
        assertEquals(3, app.getOrderTradeDAO().findDataById(trade.get_id()).getTradeStatus());
        // Refunds are looked up by the seeded work record id, so exactly one refund of the full
        // 88.00 must be filed under the current shift.
        ArrayList<OrderRefundData> refunds = app.getOrderRefundDAO().getAllRefundDataDuringDutyByWorkRecordId(work.get_id());
        assertEquals(1, refunds.size());
        assertEquals("88.00", refunds.get(0).getRefundFee());
    }

    @Test
    public void takeOutOrderCompleted() {
        OrderInfoData order = worker.createOrderInfoData();
        order.setNickname("王先生");
        order.setTelephone("13800000000");
        order.setAddress("人民路1号");
        // takeoutOrderSubmit is expected to create the trade itself and store its id on the passed
        // order, which the next line reads back. The new trade has pay status 1 and 88.00 payable.
        worker.takeoutOrderSubmit(order, dishes(), staff);
        OrderTradeData trade = app.getOrderTradeDAO().findDataById(order.getTradeId());
        assertEquals(1, trade.getPayStatus());
        assertEquals("88.00", trade.getPayableAmount());

        // Completing the order should tag it with module key takeOut and deliver status 4. It
        // should also move the trade's pay status from 1 to 3.
        worker.completeOrder(order, trade);
        OrderInfoData saved = app.getOrderInfoDAO().findDataById(order.get_id());
        assertEquals("takeOut", saved.getModuleKey());
        assertEquals(4, saved.getDeliverStatus());
        assertEquals(3, app.getOrderTradeDAO().findDataById(trade.get_id()).getPayStatus());
    }

    @Test
    public void shiftHandedOverWithTotals() {
        OrderInfoData order = worker.fastOrderSubmit(null, true, dishes(), 2, null, staff.get_id(), 2, true);
        // 100.00 is handed over against 88.00 due, leaving 12.00 change. The shift totals below
        // expect 88.00 cash, not the 100.00 received.
        worker.checkOut(checkoutData(order, "88.00", "100.00", "12.00", "cash", "88.00"), "", false);

        // offDuty is expected to fill the work record's trade, cash and order amounts. The
        // handover fields are then saved by hand and the row is reread.
        worker.offDuty(work);
        // 交班页的交班：结束时间、交班人、状态
        work.setEndTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
        work.setHandoverUserId(staff.get_id());
        work.setHandoverStatus(2);
        app.getWorkRecordDAO().update(work);

        WorkRecordData saved = app.getWorkRecordDAO().findDataById(work.get_id());
        assertEquals(2, saved.getHandoverStatus());
        assertEquals("88.00", saved.getTradeAmount());
        assertEquals("88.00", saved.getCashAmount());
        assertEquals("88.00", saved.getOrderAmount());
    }

    @Test
    public void queueNumberTaken() {
        QueueTableData small = new QueueTableData();
        small.setTableType("SMALL");
        small.setCodePrefix("A");
        // The queue table for type SMALL with prefix A must exist before startQueue, because
        // tickets of that type take their prefix from it.
        app.getQueueTableDAO().initData(small);

        // Codes count up: the first ticket gets 1 and the second gets 2, whether or not a phone
        // number is given. Both tickets show up in today's rows.
        QueueOrderData first = worker.startQueue("SMALL", "13800000000", 2, true, 1);
        QueueOrderData second = worker.startQueue("SMALL", "", 4, true, 1);
        assertEquals("A", first.getCodePrefix());
        assertEquals(1, first.getCode());
        assertEquals(2, second.getCode());
        assertEquals(2, app.getQueueOrderDAO().findTodayData().size());
    }
}
