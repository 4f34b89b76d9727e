/*
 * Shows a product grid in pages of up to nine cells, with each cell's name, price, selected count
 * and code. initData copies the given products into allDataList and shows the first page. next()
 * and last() move the visible datas window and report the first, middle or last page to the
 * Listener, in the same way as the property adapter. getView reuses cells through a tag-held
 * ViewHolder. It picks the price display from the product type and cleans product names with
 * stringFilter.
 */
package info.brilezo.cate.catepadserver.control.adapter.orderCheckout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.ProductData;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class OrderCheckoutProductAdapter extends FrameAdapter<ProductData> {
    private boolean isCodeDish;
    private String key = "";
    /**
     * Holds every product; datas is either this list itself or a subList view over it.
     */
    private ArrayList<ProductData> allDataList = new ArrayList<>();
    private int curPage = 1;
    private int totalPage;
    private int pageSize = 9;
    private int lastPageSize;

    private Listener listener;

    public OrderCheckoutProductAdapter(FrameActivity activity, List<ProductData> dataList, boolean isCodeDish, String key, Listener listener) {
        super(activity, new ArrayList<ProductData>());
        this.listener = listener;
        this.isCodeDish = isCodeDish;
        this.key = key;
        initData(dataList);
    }

    /**
     * Public so callers can reload. A null list gives an empty page and onlyOnePage.
     */
    public void initData(List<ProductData> dataList) {
        curPage = 1;
        allDataList.clear();
        if (dataList == null) {
            datas = allDataList;
            if (listener != null) {
                listener.onlyOnePage();
            }
            return;
        }
        allDataList.addAll(dataList);
        // E.g. 20 products with pageSize 9 gives (20+8)/9 = 3 pages, and 20%9 = 2 on the last. An
        // empty non-null list gives 0 pages and an empty subList(0, 0), and onlyOnePage is
        // reported.
        totalPage = (allDataList.size() + pageSize - 1) / pageSize;
        lastPageSize = allDataList.size() % pageSize;
        if (allDataList.size() > 0 && lastPageSize == 0) {
            lastPageSize = pageSize;
        }
        if (totalPage > 1) {
            datas = allDataList.subList(0, pageSize);
            if (listener != null) {
                listener.noPrevious();
            }
        } else {
            datas = allDataList.subList(0, lastPageSize);
            if (listener != null) {
                listener.onlyOnePage();
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ProductData productData = getItem(position);

        ViewHolder viewHolder;
        // Inflates and looks up child views only for a new cell; recycled cells take their holder
        // from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_recyclerview_order_checkout_product, parent, false);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_product_name);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_product_price);
            viewHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_count_product);
            viewHolder.tvProductCode = (TextView) convertView.findViewById(R.id.tv_product_code);
            viewHolder.tvTimePrice = (TextView) convertView.findViewById(R.id.tv_product_time_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvName.setText(stringFilter(productData.getName()));
        // type 4: priced per weight unit, type 2: priced by time
        if (productData.getType() == 4) {
            // Weight-priced items show the base price to two decimals, followed by "/" and the
            // weight unit.
            viewHolder.tvPrice.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(productData.getBasePrice())) + "/" + productData.getWeightUnit()));
            viewHolder.tvPrice.setVisibility(View.VISIBLE);
            viewHolder.tvTimePrice.setVisibility(View.GONE);
        }else if (productData.getType() == 2){
            viewHolder.tvPrice.setVisibility(View.GONE);
            viewHolder.tvTimePrice.setVisibility(View.VISIBLE);
        }else {
            viewHolder.tvPrice.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(productData.getTruePrice())));
            viewHolder.tvPrice.setVisibility(View.VISIBLE);
            viewHolder.tvTimePrice.setVisibility(View.GONE);
        }
        viewHolder.tvCount.setText(String.valueOf(productData.getSelectedCount()));
        // The count badge background shows whether any of this product is selected.
        if (productData.getSelectedCount() > 0) {
            viewHolder.tvCount.setBackground(activity.getResources().getDrawable(R.drawable.shape_cycle_count_chosed));
        } else {
            viewHolder.tvCount.setBackground(activity.getResources().getDrawable(R.drawable.shape_cycle_count_default));
        }
        // Products with an empty code hide the code view, so a recycled cell never shows a stale
        // code.
        if (productData.getCode().isEmpty()) {
            viewHolder.tvProductCode.setVisibility(View.GONE);
        } else {
            viewHolder.tvProductCode.setText(productData.getCode());
            viewHolder.tvProductCode.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void setIsCodeDish(boolean isCodeDish) {
        this.isCodeDish = isCodeDish;
    }

    /**
     * Replaces the search key and the products, then starts again at page 1.
     */
    public void setDatas(List<ProductData> dataList, String key) {
        this.key = key;
        initData(dataList);
        notifyDataSetChanged();
    }

    /**
     * Moves one page forward and uses lastPageSize for the final, possibly short, page.
     */
    public void next() {
        if (curPage < totalPage) {
            curPage++;
            if (curPage >= totalPage) {
                datas = allDataList.subList((curPage - 1) * pageSize, ((curPage - 1) * pageSize + lastPageSize));
                if (listener != null) {
                    listener.noNext();
                }
            } else {
                datas = allDataList.subList((curPage - 1) * pageSize, curPage * pageSize);
                if (listener != null) {
                    listener.middle();
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Moves one page back and uses a full pageSize slice, since the target page never is the last
     * one.
     */
    public void last() {
        if (curPage <= 1) {
            curPage = 1;
        } else {
            curPage--;
            if (listener != null) {
                if (curPage == 1) {
                    listener.noPrevious();

                } else if (listener != null) {
                    listener.middle();
                }
            }
            datas = allDataList.subList((curPage - 1) * pageSize, curPage * pageSize);
            notifyDataSetChanged();
        }
    }

    /**
     * Turns full-width brackets, exclamation mark, parentheses and enumeration comma into ASCII
     * punctuation. It then removes 『 and 』 and trims, e.g. "【A】（B）" becomes "[A](B)". None of
     * these characters are special in a regex, so replaceAll matches them literally.
     */
    public String stringFilter(String str) throws PatternSyntaxException {
        //清除【】
        String regEx1 = "【";    // 定义【的正则表达式
        String regEx2 = "】";    // 定义】的正则表达式
        String regEx3 = "！";    // 定义！的正则表达式
        String regEx4 = "（";    // 定义（的正则表达式
        String regEx5 = "）";    // 定义）的正则表达式
        String regEx6 = "、";    // 定义、的正则表达式
        String t1 = str.replaceAll(regEx1, "[");
        String t2 = t1.replaceAll(regEx2, "]");
        String t3 = t2.replaceAll(regEx3, "!");
        String t4 = t3.replace(regEx4, "(");
        String t5 = t4.replaceAll(regEx5, ")");
        String t6 = t5.replaceAll(regEx6, ",");

        //清除『』 其它标点未清除
        String regEx = "[『』]";
        // The pattern is compiled again on every call, which runs once per rendered cell.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(t6);
        return m.replaceAll("").trim();
    }

    /**
     * Caches child views for a cell, held in the cell's tag.
     */
    private static class ViewHolder {
        TextView tvName;
        TextView tvPrice;
        TextView tvCount;
        TextView tvTimePrice;
        TextView tvProductCode;
    }

    public interface Listener {
        void middle();

        void noPrevious();

        void noNext();

        void onlyOnePage();
    }
}
