/*
 * Wraps a list of orders for upload. The list is handed out and replaced by reference, and it
 * stays null until setOrderList is called.
 */
package info.brilezo.cate.catepadserver.model.upload;

import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.util.ArrayList;

/**
 * 此类描述的是：上传订单
 */
public class UploadOrderData
{
    // 订单
    private ArrayList<OrderInfoData> orderList;

    public ArrayList<OrderInfoData> getOrderList()
    {
        return orderList;
    }

    public void setOrderList(ArrayList<OrderInfoData> orderList)
    {
        this.orderList = orderList;
    }
}
