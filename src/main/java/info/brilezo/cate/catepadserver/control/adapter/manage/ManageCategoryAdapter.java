/*
 * Reuses CategoryAdapter for the product management screen, adding only a setter that asks for a
 * redraw.
 */
package info.brilezo.cate.catepadserver.control.adapter.manage;

import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.CategoryAdapter;
import info.brilezo.cate.catepadserver.model.table.ProductCategoryData;

import java.util.ArrayList;

/**
 * 菜品管理的分类列表：同点菜的分类列表（一级分类为组，二级分类为子项；没有子分类的一级分类可直接选中）
 */
public class ManageCategoryAdapter extends CategoryAdapter {

    public ManageCategoryAdapter(MainActivity activity) {
        super(activity);
    }

    /**
     * 列表总是门店的一级分类：刷新时重新读取
     */
    public void setCategoryDataArrayList(ArrayList<ProductCategoryData> categoryDataArrayList) {
        // The passed list is not stored here; the method only calls notifyDataSetChanged.
        notifyDataSetChanged();
    }
}
