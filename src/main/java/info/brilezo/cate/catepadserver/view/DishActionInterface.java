/*
 * Declares what a dish-action view must supply: the order detail list, a way to rebuild the order
 * list, the current detail setter, and access to activity, resources and strings.
 */
package info.brilezo.cate.catepadserver.view;

import android.content.res.Resources;

import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;

import java.util.ArrayList;

public interface DishActionInterface {
    ArrayList<OrderDetailData> getOrderDetailDatas();

    void initOrderList();

    MainActivity getMainActivity();

    Resources getResources();

    void setCurOrderDetailData(OrderDetailData orderDetailData);

    String getString(int resId);
}
