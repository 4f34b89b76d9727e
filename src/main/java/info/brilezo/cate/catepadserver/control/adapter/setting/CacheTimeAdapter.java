/*
 * Supplies list or spinner rows for CacheStatusData items, each row showing only the item's name
 * in one text view. Rows are recycled through a view-holder stored as the view's tag, so the text
 * view is looked up once per inflated row.
 */
package info.brilezo.cate.catepadserver.control.adapter.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.data.CacheStatusData;

import java.util.List;

public class CacheTimeAdapter extends FrameAdapter<CacheStatusData> {

    public CacheTimeAdapter(FrameActivity activity, List<CacheStatusData> datas) {
        super(activity, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CacheStatusData data = getItem(position);
        ViewHolder viewHolder;
        // A null convertView means no row is available for reuse, so one is inflated and its
        // holder attached. Otherwise the holder saved at that earlier inflate is read back from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_listview_dish_name_spinner, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tableName = (TextView) convertView.findViewById(R.id.tv_spinner_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tableName.setText(data.getName());
        return convertView;
    }

    private static class ViewHolder {
        public TextView tableName;
    }

}
