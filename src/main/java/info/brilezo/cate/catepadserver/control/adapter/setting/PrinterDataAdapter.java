/*
 * Supplies spinner rows for print devices, each showing the device's name. Whenever the data is
 * set, it puts a synthetic entry labelled as covering all devices at the top.
 */
package info.brilezo.cate.catepadserver.control.adapter.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.PrintDeviceData;

import java.util.List;

public class PrinterDataAdapter extends FrameAdapter<PrintDeviceData> {

    public PrinterDataAdapter(FrameActivity activity, List<PrintDeviceData> datas) {
        super(activity, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PrintDeviceData data = getItem(position);
        ViewHolder viewHolder;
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

    @Override
    public void setDatas(List<PrintDeviceData> datas) {
        this.datas.clear();
        if (datas != null) {
            this.datas.addAll(datas);
        }
        PrintDeviceData printDeviceData = new PrintDeviceData();
        printDeviceData.setName(activity.getString(R.string.label_all_part));
        this.datas.add(0, printDeviceData);
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        public TextView tableName;
    }

}
