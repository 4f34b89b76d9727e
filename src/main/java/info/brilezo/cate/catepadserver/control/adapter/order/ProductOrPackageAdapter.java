/*
 * Shows the orderable products as grid cells, dropping every entry whose status is 3 when the list
 * is handed in through the constructor or setDatas. Each call to getView picks a price layout from
 * the product type and a sold-out label from the status. It also reads a stored big-font
 * preference: when set, a cell shows only a large name; otherwise it shows the image, the normal
 * name and the product code. The search key passed with the list is coloured inside the product
 * code, and the isCodeDish flag decides whether that code is shown.
 */
package info.brilezo.cate.catepadserver.control.adapter.order;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.utils.ImageLoader;
import info.brilezo.cate.catepadserver.view.DialogProductImage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ProductOrPackageAdapter extends FrameAdapter<ProductData> {

    /**
     * When true, the product code label is visible in normal-font mode; in big-font mode the code
     * is always hidden.
     */
    private boolean isCodeDish = false;

    /**
     * Substring of the product code that getView colours; it is replaced on every setDatas call.
     */
    private String key = "";

    public ProductOrPackageAdapter(FrameActivity activity, ArrayList<ProductData> datas, boolean isCodeDish, String key) {
        super(activity, datas);
        // The base class keeps the passed list first; it is then replaced with a fresh filtered
        // copy, so the caller's list is only read and never changed.
        this.datas = new ArrayList<>();
        // products with status 3 are not listed
        for (ProductData productData : datas) {
            if (productData.getStatus() != 3) {
                this.datas.add(productData);
            }
        }
        this.isCodeDish = isCodeDish;
        this.key = key;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductData data = getItem(position);
        ViewHolder viewHolder;

        // Row views are recycled: a new row inflates the layout once and caches its child views in
        // a holder stored as the tag, and a reused row takes its holder from that tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_gridview_product, parent, false);

            viewHolder.tvNormalName = (TextView) convertView.findViewById(R.id.tv_product_normal_name);
            viewHolder.tvBigName = (TextView) convertView.findViewById(R.id.tv_product_big_name);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_product_price);
            viewHolder.tvTimePrice = (TextView) convertView.findViewById(R.id.tv_product_time_price);
            viewHolder.tvDiscountPrice = (TextView) convertView.findViewById(R.id.tv_product_discount_price);
            viewHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_count_product);
            viewHolder.tvProductCode = (TextView) convertView.findViewById(R.id.tv_product_code);
            viewHolder.tvSaleOut = (TextView) convertView.findViewById(R.id.tv_sale_out);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_product_image);
            viewHolder.rlImg = (RelativeLayout) convertView.findViewById(R.id.rl_img);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // type 4: priced per weight unit; type 2: shows the time price
        if (data.getType() == 4) {
            viewHolder.tvPrice.setVisibility(View.VISIBLE);
            // Shows the base price with two decimals, a slash and the weight unit, instead of the
            // true price.
            viewHolder.tvPrice.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(data.getBasePrice())) + "/" + data.getWeightUnit()));
            viewHolder.tvDiscountPrice.setVisibility(View.GONE);
            viewHolder.tvTimePrice.setVisibility(View.GONE);
        } else {
            if (data.getType() == 2) {
                // Only the time-price label is made visible here; its text is not set in this
                // method.
                viewHolder.tvPrice.setVisibility(View.GONE);
                viewHolder.tvDiscountPrice.setVisibility(View.GONE);
                viewHolder.tvTimePrice.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvPrice.setVisibility(View.VISIBLE);
                viewHolder.tvPrice.setText(String.format(activity.getResources().getString(R.string.format_rmb_blank), FrameUtilBigDecimal.bigDecimal2String_2(data.getTruePrice())));
                // The discount label appears only when the base price and the true price differ by
                // compareTo, so 10.0 and 10.00 count as equal and show no label.
                viewHolder.tvDiscountPrice.setVisibility(FrameUtilBigDecimal.getBigDecimal(data.getBasePrice()).compareTo(data.getTruePrice()) != 0 ? View.VISIBLE : View.GONE);
                viewHolder.tvTimePrice.setVisibility(View.GONE);
            }
        }
        viewHolder.tvCount.setText(String.valueOf(data.getSelectedCount()));
        // The count badge always shows the selected count; its background changes only between
        // zero and any positive count.
        if (data.getSelectedCount() > 0) {
            viewHolder.tvCount.setBackground(activity.getResources().getDrawable(R.drawable.shape_cycle_count_chosed));
        } else {
            viewHolder.tvCount.setBackground(activity.getResources().getDrawable(R.drawable.shape_cycle_count_default));
        }

        // The sold-out label is turned to a diagonal and shifted up and left by half its layout
        // width; for example, a width of 80 gives a shift of -40 on both axes. Integer division
        // drops the half for odd widths.
        int width = viewHolder.tvSaleOut.getLayoutParams().width;
        viewHolder.tvSaleOut.setRotation(-45);
        viewHolder.tvSaleOut.setTranslationX(-width / 2);
        viewHolder.tvSaleOut.setTranslationY(-width / 2);
        // status 2 shows the sold-out label
        if (data.getStatus() == 2) {
            viewHolder.tvSaleOut.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSaleOut.setVisibility(View.GONE);
        }

        // The big-font preference is read again for every cell, so a change takes effect as rows
        // are rebound.
        if (((MainActivity) activity).getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse("switch_order_big_font")) {
            viewHolder.rlImg.setVisibility(View.GONE);
            viewHolder.tvBigName.setVisibility(View.VISIBLE);
            viewHolder.tvNormalName.setVisibility(View.GONE);
            viewHolder.tvBigName.setText(stringFilter(data.getName()));
            viewHolder.tvProductCode.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.rlImg.setVisibility(View.VISIBLE);
            viewHolder.tvBigName.setVisibility(View.GONE);
            viewHolder.tvNormalName.setVisibility(View.VISIBLE);
            viewHolder.tvNormalName.setText(stringFilter(data.getName()));
            // An empty thumbnail path gets the placeholder image directly; otherwise the path is
            // added to a fixed base URL, and the same placeholder is passed to the loader.
            if (data.getThumbnail().isEmpty()) {
                viewHolder.imageView.setImageResource(R.mipmap.no_photo);
            } else {
                ImageLoader.load(activity, "http://cdn.example/" + data.getThumbnail(), viewHolder.imageView, R.mipmap.no_photo);
            }

            // A new click listener replaces the old one each time the view is bound, so a recycled
            // cell opens the dialog for its current product.
            viewHolder.imageView.setOnClickListener(v -> {
                DialogProductImage dialogProductImage = new DialogProductImage(activity, R.style.DialogTheme, "http://cdn.example/" + data.getThumbnail(), data.getName());
                dialogProductImage.show();
            });

            // Only the first occurrence is coloured, because indexOf returns the first match; for
            // example, code "A123" with key "12" colours the characters from index 1 up to 3.
            if(data.getCode().contains(key)){
                SpannableString number = new SpannableString(data.getCode());
                number.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.text_card_price)), data.getCode().indexOf(key), data.getCode().indexOf(key) + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.tvProductCode.setText(number);
            }else{
                viewHolder.tvProductCode.setText(data.getCode());
            }

            // INVISIBLE rather than GONE keeps the code's space in the layout, so cells keep the
            // same height whether or not codes are shown.
            viewHolder.tvProductCode.setVisibility(isCodeDish ? View.VISIBLE : View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Changing the flag does not refresh the grid; it applies only when rows are next bound.
     */
    public void setIsCodeDish(boolean isCodeDish) {
        this.isCodeDish = isCodeDish;
    }

    /**
     * Applies the same status-3 filter as the constructor, stores the new key and then redraws the
     * grid.
     */
    public void setDatas(List<ProductData> datas, String key) {
        this.key = key;
        this.datas = new ArrayList<>();// 传入的可能就是 setDatas(List) 后共用的列表，不能先清空
        for (ProductData productData : datas) {
            if (productData.getStatus() != 3) {
                this.datas.add(productData);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Turns the full-width brackets, exclamation mark, parentheses and enumeration comma into
     * ASCII characters, removes the corner quote marks and trims the result; for example, "【A】（B）"
     * becomes "[A](B)".
     */
    public String stringFilter(String str) throws PatternSyntaxException {
        str = str
                .replaceAll("【", "[")
                .replaceAll("】", "]")
                .replaceAll("！", "!")
                .replace("（", "(")
                .replaceAll("）", ")")
                .replaceAll("、", ",");

        String regEx = "[『』]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * Holds the child views of one inflated cell, so findViewById runs only when a cell is first
     * created.
     */
    private static class ViewHolder {

        TextView tvNormalName;
        TextView tvBigName;
        TextView tvPrice;
        TextView tvTimePrice;
        TextView tvDiscountPrice;
        TextView tvCount;
        TextView tvSaleOut;
        TextView tvProductCode;
        ImageView imageView;
        RelativeLayout rlImg;

    }
}
