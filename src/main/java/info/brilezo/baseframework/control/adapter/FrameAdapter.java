/*
 * Base for list adapters that keeps the hosting FrameActivity, an inflater made from it, and the
 * item list; subclasses still supply getView. Replacing or clearing the list calls
 * notifyDataSetChanged, so the attached view redraws from the new list.
 */
package info.brilezo.baseframework.control.adapter;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import info.brilezo.baseframework.control.activity.FrameActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView、Spinner、GridView的适配器基类
 */
public abstract class FrameAdapter<T> extends BaseAdapter {

    protected FrameActivity activity;

    protected LayoutInflater inflater;

    protected List<T> datas;

    public FrameAdapter(FrameActivity activity, List<T> datas) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids shift when items are inserted or removed.
        return position;
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * 清空列表（不改动原来传入的数据集合）
     */
    public void clear() {
        this.datas = new ArrayList<>();
        notifyDataSetChanged();
    }
}
