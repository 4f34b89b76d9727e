package info.brilezo.cate.catepadserver.control.adapter.manage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.ProductCategoryData;

import java.util.ArrayList;

/**
 * 菜品管理的分类列表：一级分类为组，二级分类为子项；没有子分类的一级分类可直接选中
 */
public class ManageCategoryAdapter extends BaseExpandableListAdapter {
    private MainActivity activity;
    private LayoutInflater layoutInflater;
    private ArrayList<ProductCategoryData> categoryDataArrayList = new ArrayList<>();
    private ProductCategoryData selectData = null;

    public ManageCategoryAdapter(MainActivity activity) {
        this.activity = activity;
        this.layoutInflater = LayoutInflater.from(activity);
        categoryDataArrayList.addAll(activity.getMainApplication().getParentProductCategory());
    }

    public void setCategoryDataArrayList(ArrayList<ProductCategoryData> categoryDataArrayList) {
        this.categoryDataArrayList.clear();
        this.categoryDataArrayList.addAll(categoryDataArrayList);
        notifyDataSetChanged();
    }

    public void setSelectData(ProductCategoryData selectData) {
        this.selectData = selectData;
    }

    @Override
    public int getGroupCount() {
        return categoryDataArrayList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return categoryDataArrayList.get(groupPosition).getCategoryDatas().size();
    }

    @Override
    public ProductCategoryData getGroup(int groupPosition) {
        return categoryDataArrayList.get(groupPosition);
    }

    @Override
    public ProductCategoryData getChild(int groupPosition, int childPosition) {
        return categoryDataArrayList.get(groupPosition).getCategoryDatas().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ProductCategoryData categoryData = getGroup(groupPosition);
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_listview_category, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_category_name);
        ImageView imgStatus = (ImageView) convertView.findViewById(R.id.img_category_status);
        tvName.setText(categoryData.getName());
        if (categoryData.getCategoryDatas().size() > 0) {
            imgStatus.setVisibility(View.VISIBLE);
            imgStatus.setImageResource(isExpanded ? R.mipmap.arrow_up : R.mipmap.arrow_down);
            tvName.setTextColor(activity.getResources().getColor(isExpanded ? R.color.common_blue : R.color.common_text));
            convertView.setBackgroundColor(activity.getResources().getColor(R.color.common_transparent));
        } else {
            imgStatus.setVisibility(View.INVISIBLE);
            bindSelected(convertView, tvName, categoryData);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_listview_child_category, parent, false);
        }
        ProductCategoryData categoryData = getChild(groupPosition, childPosition);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_category_name);
        tvName.setText(categoryData.getName());
        bindSelected(convertView, tvName, categoryData);
        return convertView;
    }

    private void bindSelected(View convertView, TextView tvName, ProductCategoryData categoryData) {
        boolean selected = categoryData == selectData;
        tvName.setTextColor(activity.getResources().getColor(selected ? R.color.common_white : R.color.common_text));
        convertView.setBackgroundColor(activity.getResources().getColor(selected ? R.color.common_blue : R.color.common_transparent));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
