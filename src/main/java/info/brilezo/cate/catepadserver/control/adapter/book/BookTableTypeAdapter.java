/*
 * Lists table types as radio buttons, showing one page of a full list at a time and remembering
 * the clicked type. initData copies the given list into allDataList, works out the page count and
 * last-page size, and points the shown dataList at a subList view of the first page. next and last
 * move the page and swap that view. Each page change reports to the Listener whether the page is
 * the only, first, middle or final one, so the caller can enable paging controls. Clicks store the
 * type from the row's tag, redraw and call ItemClick.
 */
package info.brilezo.cate.catepadserver.control.adapter.book;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.BookTableTypeData;

import java.util.ArrayList;
import java.util.List;

public class BookTableTypeAdapter extends FrameRecyclerAdapter<BookTableTypeData> {
    private ItemClick itemClick;
    /**
     * Current selection, compared with == during binding; it is kept across page changes, so the
     * row is checked again whenever its page is shown.
     */
    private BookTableTypeData bookTableTypeData;
    private MainActivity activity;
    private Listener listener;


    /**
     * Rounded-up count of pages; 0 for an empty list.
     */
    private int totalPage;//总页数
    /**
     * One-based page index; initData resets it to 1.
     */
    private int curPage;
    /**
     * Must be above zero, since initData divides by it.
     */
    private int pageSize;//每页几个
    /**
     * Items on the final page: the remainder of the total by pageSize, or a full page when it
     * divides evenly.
     */
    private int lastPageSize;//末页大小
    /**
     * Owns the full list; the shown dataList is always a subList view into it, so clearing it in
     * initData also empties the view.
     */
    private ArrayList<BookTableTypeData> allDataList;

    public BookTableTypeAdapter(final MainActivity activity, ArrayList<BookTableTypeData> dataList, int pageSize, Listener listener) {
        super(activity, dataList);
        allDataList = new ArrayList<>();
        this.curPage = 1;
        this.activity = activity;
        this.pageSize = pageSize;
        this.listener = listener;
        onItemClickListener = view -> {
            RadioButton rbTableType = (RadioButton) view.findViewById(R.id.rb_book_table_type);
            bookTableTypeData = (BookTableTypeData) rbTableType.getTag();
            if (bookTableTypeData != null) {
                notifyDataSetChanged();
                if (itemClick != null) {
                    itemClick.click(bookTableTypeData);
                }
            }
        };
        // Runs after listener is stored, so the first paging state is reported from the
        // constructor.
        initData(dataList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(inflater.inflate(R.layout.item_recyclerview_book_table_type, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        BookTableTypeData bookTableTypeData = getItem(position);
        viewHolder.rbTableType.setTag(bookTableTypeData);
        viewHolder.rbTableType.setText(bookTableTypeData.getTableTypeName());
        if (this.bookTableTypeData == bookTableTypeData) {
            viewHolder.rbTableType.setChecked(true);
        } else {
            viewHolder.rbTableType.setChecked(false);
        }
    }

    private class ViewHolder extends FrameRecyclerHolder {
        RadioButton rbTableType;

        private ViewHolder(View itemView) {
            super(itemView);
            rbTableType = (RadioButton) findViewById(R.id.rb_book_table_type);
        }
    }

    public interface ItemClick {
        void click(BookTableTypeData bookTableTypeData);
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public BookTableTypeData getBookTableTypeData() {
        return bookTableTypeData;
    }

    public void setBookTableTypeData(BookTableTypeData bookTableTypeData) {
        this.bookTableTypeData = bookTableTypeData;
    }

    public interface Listener {
        void onlyOnePage();

        void noPrevious();

        void middle();

        void noNext();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void next() {
        // On the final page nothing changes and no callback is made.
        if (curPage < totalPage) {
            curPage++;
            if (curPage >= totalPage) {
                // Reaching the final page uses lastPageSize for the end index. For example, 23
                // items with pageSize 10 show indexes 20 to 22 on page 3.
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

    public void last() {
        // At the first page this only pins curPage to 1, with no redraw or callback.
        if (curPage <= 1) {
            curPage = 1;
        } else {
            curPage--;
            if (listener != null) {
                if (curPage == 1) {
                    listener.noPrevious();
                } else {
                    if (listener != null) {
                        listener.middle();
                    }
                }
            }
            // Every page reached by stepping back is a full page, so curPage * pageSize is the end
            // index; 23 items with pageSize 10 on page 2 give indexes 10 to 19.
            dataList = allDataList.subList((curPage - 1) * pageSize, curPage * pageSize);
            notifyDataSetChanged();
        }
    }

    @Override
    public void setDataList(List<BookTableTypeData> dataList) {
        // Replaces the whole list and returns to page 1 before redrawing.
        initData(dataList);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds paging from scratch. A null list leaves the shown data as the emptied full list and
     * reports a single page.
     */
    public void initData(List<BookTableTypeData> dataList) {
        this.curPage = 1;
        allDataList.clear();
        if (null == dataList) {
            this.dataList = allDataList;
            if (listener != null) {
                listener.onlyOnePage();
            }
        } else {
            allDataList.addAll(dataList);
            // Integer ceiling division: 23 items with pageSize 10 give 3 pages, and 20 items give
            // 2.
            totalPage = (allDataList.size() + pageSize - 1) / pageSize;
            lastPageSize = allDataList.size() % pageSize;
            // With 20 items the remainder is 0 but the last page holds 10; an empty list keeps
            // lastPageSize at 0.
            if (allDataList.size() > 0 && lastPageSize == 0) {//最后一页
                lastPageSize = pageSize;
            }
            if (totalPage > 1) {//多页
                // Several pages start on page 1 with a full page shown and no previous page; one
                // or zero pages show the remaining lastPageSize items, which is none for an empty
                // list.
                this.dataList = allDataList.subList(0, pageSize);
                if (listener != null) {
                    listener.noPrevious();
                }
            } else {//单页
                this.dataList = allDataList.subList(0, lastPageSize);
                if (listener != null) {
                    listener.onlyOnePage();
                }
            }
        }
    }
}
