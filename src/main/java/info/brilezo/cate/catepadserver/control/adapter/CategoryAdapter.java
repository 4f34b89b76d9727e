/*
 * Feeds an expandable list with product categories. Groups are the parent categories taken from
 * the application, and each group's children are its getCategoryDatas list. Selection is a single
 * ProductCategoryData held in selectData and matched by reference, so only that exact object is
 * highlighted. A group with no children acts as a selectable leaf, while a group with children
 * shows an arrow that reflects whether it is expanded. setSelectData only stores the value, so
 * callers must follow it with notifyDataSetChanged, which also reloads the categories from the
 * application before redrawing.
 */
package info.brilezo.cate.catepadserver.control.adapter;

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

public class CategoryAdapter extends BaseExpandableListAdapter {
    private MainActivity activity = null;
    private LayoutInflater layoutInflater = null;
    /**
     * Holds a copy of the application's parent-category list, refreshed only by the constructor
     * and notifyDataSetChanged. Later changes in the application stay hidden until one of those
     * runs.
     */
    private ArrayList<ProductCategoryData> categoryDataArrayList = new ArrayList<>();
    private ProductCategoryData selectData = null;

    public CategoryAdapter(MainActivity activity) {
        this.activity = activity;
        categoryDataArrayList.clear();
        categoryDataArrayList.addAll(activity.getMainApplication().getParentProductCategory());
        layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getGroupCount() {
        return categoryDataArrayList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each category's getCategoryDatas must be non-null, or counting and drawing throw.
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
        // IDs are plain positions, and child IDs repeat across groups, which is why hasStableIds
        // reports false.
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
        ViewHolderGroup viewHolder = null;
        // Rows are recycled, so every branch below resets text color, background and arrow
        // visibility. Otherwise a row could keep the blue highlight or hidden arrow of an earlier
        // category.
        if (convertView == null) {
            viewHolder = new ViewHolderGroup();
            convertView = layoutInflater.inflate(R.layout.item_listview_category, parent, false);
            viewHolder.cName = (TextView) convertView
                    .findViewById(R.id.tv_category_name);
            viewHolder.imgCategoryStatus = (ImageView) convertView.findViewById(R.id.img_category_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderGroup) convertView.getTag();
        }
        viewHolder.cName.setText(categoryData.getName());
        // A group with children is never drawn as selected; its text turns blue only while it is
        // expanded.
        if(categoryData.getCategoryDatas().size() > 0){
            convertView.setBackgroundColor(activity.getResources().getColor(R.color.common_transparent));
            viewHolder.imgCategoryStatus.setVisibility(View.VISIBLE);
            if (isExpanded) {
                viewHolder.imgCategoryStatus.setImageResource(R.mipmap.arrow_up);
                viewHolder.cName.setTextColor(activity.getResources().getColor(R.color.common_blue));
            } else {
                viewHolder.imgCategoryStatus.setImageResource(R.mipmap.arrow_down);
                viewHolder.cName.setTextColor(activity.getResources().getColor(R.color.common_text));
            }
        }else {
            viewHolder.imgCategoryStatus.setVisibility(View.INVISIBLE);
            // Childless groups are selectable themselves, so they get the same white-on-blue
            // selected look as child rows.
            if(categoryData == selectData){
                viewHolder.cName.setTextColor(activity.getResources().getColor(R.color.common_white));
                convertView.setBackgroundColor(activity.getResources().getColor(R.color.common_blue));
            } else {
                viewHolder.cName.setTextColor(activity.getResources().getColor(R.color.common_text));
                convertView.setBackgroundColor(activity.getResources().getColor(R.color.common_transparent));
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ProductCategoryData categoryData = getChild(groupPosition, childPosition);
        ViewHolderChild viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolderChild();
            convertView = layoutInflater.inflate(R.layout.item_listview_child_category, parent, false);
            viewHolder.cName = (TextView) convertView.findViewById(R.id.tv_category_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderChild) convertView.getTag();
        }
        viewHolder.cName.setText(categoryData.getName());
        // This is a reference comparison, so an equal but different ProductCategoryData instance
        // is not treated as selected.
        if(categoryData == selectData){
            viewHolder.cName.setTextColor(activity.getResources().getColor(R.color.common_white));
            convertView.setBackgroundColor(activity.getResources().getColor(R.color.common_blue));
        } else {
            viewHolder.cName.setTextColor(activity.getResources().getColor(R.color.common_text));
            convertView.setBackgroundColor(activity.getResources().getColor(R.color.common_transparent));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets every child row be clicked.
        return true;
    }

    private static class ViewHolderGroup {
        TextView cName;
        ImageView imgCategoryStatus;
    }

    private static class ViewHolderChild {
        TextView cName;
        ImageView imgCategoryStatus;
    }

    public ProductCategoryData getSelectData() {
        return selectData;
    }

    /**
     * Does not redraw; call notifyDataSetChanged afterwards to move the highlight.
     */
    public void setSelectData(ProductCategoryData selectData) {
        this.selectData = selectData;
    }

    @Override
    public void notifyDataSetChanged() {
        // Reloads the list before notifying, so the rows drawn next match the application's
        // current categories.
        categoryDataArrayList.clear();
        categoryDataArrayList.addAll(activity.getMainApplication().getParentProductCategory());
        super.notifyDataSetChanged();
    }
}
