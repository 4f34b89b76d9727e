/*
 * Covers dine-in table flows of RestaurantWorker: opening a table, ordering, returning one dish,
 * moving an order to another table and combining tables. Tests work on the cached tables a1 to a3
 * from the base, whose order objects are filled in by founding and orderSubmit. The asserts then
 * reread tables, orders and details through the DAOs to check the stored status numbers, counts
 * and amounts.
 */
package info.brilezo.cate.catepadserver.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import info.brilezo.cate.catepadserver.control.fragment.child.EatFragment;
import info.brilezo.cate.catepadserver.model.data.CallBackResult;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** RestaurantWorker第一部分：开台、点菜、退菜、转台、并台 */
@RunWith(RobolectricTestRunner.class)
public class RestaurantWorkerTableTest extends RestaurantWorkerTestBase {

    @Test
    public void openTableAndOrderTwoDishes() {
        // Founding with 2 people should succeed and send the UI to the order step. The table
        // status becomes 2, and after the order is submitted it becomes 3.
        CallBackResult result = worker.founding(a1, 2, 1, true);
        assertTrue(result.isSuccess());
        assertEquals(EatFragment.GO_2_ORDER, result.getWhat());
        assertEquals(2, app.getSubbranchTableDAO().findDataById(a1.get_id()).getStatus());

        // Uses the local helper because the table is already open; openAndOrder would call
        // founding a second time.
        OrderInfoData order = openAndOrderOn(a1);
        OrderInfoData saved = app.getOrderInfoDAO().findDataById(order.get_id());
        assertEquals("A1", saved.getTableName());
        // The product count is 3 (two fish plus one rice) and the amount is 88.00 (2 x 38.00 +
        // 12.00).
        assertEquals(3, saved.getProductCount());
        assertEquals("88.00", saved.getProductAmount());
        ArrayList<OrderDetailData> details = app.getOrderDetailDAO().getRealOrderDetailByOrderId(order.get_id());
        assertEquals(2, details.size());
        assertEquals(4, details.get(0).getStatus());
        SubbranchTableData savedTable = app.getSubbranchTableDAO().findDataById(a1.get_id());
        assertEquals(3, savedTable.getStatus());
        assertEquals(order.get_id(), savedTable.getOrderId());
    }

    @Test
    public void returnOneDish() {
        OrderInfoData order = openAndOrder(a1);
        ArrayList<OrderInfoData> orders = new ArrayList<>();
        orders.add(order);
        // Expected to be the fish line. Marking one unit for return should leave count 1 and
        // cancel count 1, take 38.00 off (88.00 to 50.00) and drop the product count from 3 to 2.
        OrderDetailData fishDetail = order.getOrderDetailDatas().get(0);
        fishDetail.setApplyCancelCount(1);
        ArrayList<OrderDetailData> selected = new ArrayList<>();
        selected.add(fishDetail);
        worker.cancelProduct(orders, selected, true, "莉莉");

        OrderDetailData saved = app.getOrderDetailDAO().findDataById(fishDetail.get_id());
        assertEquals(1, saved.getCount());
        assertEquals(1, saved.getCancelCount());
        OrderInfoData savedOrder = app.getOrderInfoDAO().findDataById(order.get_id());
        assertEquals(2, savedOrder.getProductCount());
        assertEquals("50.00", savedOrder.getProductAmount());
    }

    @Test
    public void turnTableThenCombineTables() {
        OrderInfoData order = openAndOrder(a1);
        // turnTable returns the target table. The source goes back to status 1, and the target
        // takes status 3 and the order id. The order's table id is rewritten to A2.
        SubbranchTableData moved = worker.turnTable(a1, a2);
        assertEquals(a2.get_id(), moved.get_id());
        assertEquals(1, app.getSubbranchTableDAO().findDataById(a1.get_id()).getStatus());
        assertEquals(3, app.getSubbranchTableDAO().findDataById(a2.get_id()).getStatus());
        assertEquals(order.get_id(), app.getSubbranchTableDAO().findDataById(a2.get_id()).getOrderId());
        assertEquals(a2.get_id(), app.getOrderInfoDAO().findDataById(order.get_id()).getTableId());

        // A3 is opened and ordered so that both tables hold orders when they are combined.
        openAndOrder(a3);
        ArrayList<SubbranchTableData> selected = new ArrayList<>();
        selected.add(a3);
        assertTrue(worker.combineTable(a2, selected));
        assertEquals(a2.get_id(), app.getSubbranchTableDAO().findDataById(a3.get_id()).getCombineId());
        // Checked on the cached A2 object rather than by a DB read: its combine list should hold
        // two entries after merging A3.
        assertEquals(2, a2.getCombineTableDataList().size());
    }

    /**
     * Same as openAndOrder in the base but without founding, for a table the caller has already
     * opened.
     */
    private OrderInfoData openAndOrderOn(SubbranchTableData table) {
        ArrayList<OrderInfoData> orders = new ArrayList<>();
        orders.add(table.getOrderInfoData());
        worker.orderSubmit(true, orders, dishes(), true, true);
        return table.getOrderInfoData();
    }
}
