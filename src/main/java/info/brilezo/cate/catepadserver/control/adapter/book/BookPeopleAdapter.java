/*
 * Shows a list of strings as radio buttons, split into pages of pageSize items. allDataList keeps
 * every item, while the inherited dataList holds the current page, usually as a subList view of
 * allDataList. initData, next and last re-slice it and tell the Listener whether previous or next
 * pages exist. A click stores the clicked string as count, redraws so that only that item is
 * checked, and passes the string to ItemClick.
 */
package info.brilezo.cate.catepadserver.control.adapter.book;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class BookPeopleAdapter extends FrameRecyclerAdapter<String> {

    private MainActivity activity;
    private ItemClick itemClick;
    private String count;
    private Listener listener;
    private int curPage = 1;
    private int totalPage;
    private int pageSize;
    private int lastPageSize;
    /**
     * dataList is usually a view of this list, so it must be re-sliced after any change to this
     * list's size.
     */
    private ArrayList<String> allDataList = new ArrayList<>();

    public BookPeopleAdapter(MainActivity activity, ArrayList<String> datas, int itemSize, Listener listener) {
        super(activity, datas);
        this.activity = activity;
        // pageSize and listener are set before initData, which divides by pageSize and fires the
        // first Listener callback.
        pageSize = itemSize;
        this.listener = listener;
        onItemClickListener = view -> {
            // The tag is the string set in onBindViewHolder, so count holds the same object that
            // later binds compare against.
            count = (String) view.findViewById(R.id.rb_book_table_type).getTag();
            if (count != null) {
                notifyDataSetChanged();
                if (itemClick != null) {
                    itemClick.click(count);
                }
            }
        };
        initData(datas);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_recyclerview_book_people, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        String data = getItem(position);
        viewHolder.rbTableType.setTag(data);
        viewHolder.rbTableType.setText(data);
        // This is a reference comparison, so setCount with an equal but different String leaves
        // the item unchecked.
        if (count == data) {
            viewHolder.rbTableType.setChecked(true);
        } else {
            viewHolder.rbTableType.setChecked(false);
        }
    }

    private class ViewHolder extends FrameRecyclerAdapter<String>.FrameRecyclerHolder {
        RadioButton rbTableType = (RadioButton) findViewById(R.id.rb_book_table_type);

        private ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public ItemClick getItemClick() {
        return itemClick;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect only at the next initData or setDataList; the current page stays as it is.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void next() {
        if (curPage < totalPage) {
            curPage++;
            if (curPage >= totalPage) {
                // The last page holds only lastPageSize items: 10 items with a pageSize of 4 give
                // page 3 as indices 8 and 9.
                dataList = allDataList.subList((curPage - 1) * pageSize, (curPage - 1) * pageSize + lastPageSize);
                if (listener != null) {
                    listener.noNext();
                }
            } else {
                dataList = allDataList.subList((curPage - 1) * pageSize, curPage * pageSize);
                if (listener != null) {
                    listener.middle();
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Moves back one page. Every earlier page is full, so it always slices pageSize items. On page
     * 1 it does nothing.
     */
    public void last() {
        if (curPage <= 1) {
            curPage = 1;
        } else {
            --curPage;
            if (listener != null) {
                if (curPage == 1) {
                    listener.noPrevious();
                } else {
                    if (listener != null) {
                        listener.middle();
                    }
                }
            }
            dataList = allDataList.subList((curPage - 1) * pageSize, curPage * pageSize);
            notifyDataSetChanged();
        }
    }

    @Override
    public void setDataList(List<String> datas) {
        initData(datas);
        notifyDataSetChanged();
    }

    public void initData(List<String> datas) {
        curPage = 1;
        allDataList.clear();
        // A null list empties the adapter and reports a single page.
        if (datas == null) {
            dataList = allDataList;
            if (listener != null) {
                listener.onlyOnePage();
            }
        } else {
            allDataList.addAll(datas);
            // This is ceiling division, so pageSize must be above zero. Example: 10 items at 4 per
            // page give 3 pages, and 10 % 4 = 2 items on the last one.
            totalPage = (allDataList.size() + pageSize - 1) / pageSize;
            lastPageSize = allDataList.size() % pageSize;
            // A remainder of 0 means the last page is full, as with 8 items at 4 per page. An
            // empty list keeps 0, which gives 0 pages and an empty first page.
            if (allDataList.size() > 0 && lastPageSize == 0) {
                lastPageSize = pageSize;
            }
            if (totalPage > 1) {
                dataList = allDataList.subList(0, pageSize);
                if (listener != null) {
                    listener.noPrevious();
                }
            } else {
                dataList = allDataList.subList(0, lastPageSize);
                if (listener != null) {
                    listener.onlyOnePage();
                }
            }

        }
    }

    public interface ItemClick {
        void click(String people);
    }

    public interface Listener {
        void middle();

        void noPrevious();

        void noNext();

        void onlyOnePage();
    }
}
