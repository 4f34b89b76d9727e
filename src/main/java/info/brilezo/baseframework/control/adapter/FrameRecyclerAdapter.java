/*
 * Base RecyclerView adapter holding the activity, an inflater and the data list; subclasses create
 * and bind the holders. The inner FrameRecyclerHolder attaches the adapter's shared click listener
 * to its item view when constructed. It also offers a findViewById that casts to the caller's
 * type.
 */
package info.brilezo.baseframework.control.adapter;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import info.brilezo.baseframework.control.activity.FrameActivity;

import java.util.List;

/**
 * RecyclerView的适配器基类，子类的ViewHolder继承 {@link FrameRecyclerHolder}
 */
public abstract class FrameRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected FrameActivity activity;

    protected LayoutInflater inflater;

    protected List<T> dataList;

    protected View.OnClickListener onItemClickListener; // 列表项的点击监听，创建ViewHolder前设置

    public FrameRecyclerAdapter(FrameActivity activity, List<T> dataList) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items.
        return dataList == null ? 0 : dataList.size();
    }

    public T getItem(int position) {
        return dataList.get(position);
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Holders copy the listener in their constructor, so a listener set later does not reach
     * holders already created.
     */
    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * A non-static inner class, so its constructor can read the enclosing adapter's
     * onItemClickListener; a holder must therefore be created from an adapter instance.
     */
    public class FrameRecyclerHolder extends RecyclerView.ViewHolder {

        public FrameRecyclerHolder(View itemView) {
            super(itemView);
            // With no listener set, the item view keeps whatever click handling it already had.
            if (onItemClickListener != null) {
                itemView.setOnClickListener(onItemClickListener);
            }
        }

        @SuppressWarnings("unchecked")
        public <E extends View> E findViewById(@IdRes int id) {
            return (E) itemView.findViewById(id);
        }
    }
}
