/*
 * Lists products with a name, thumbnail and checkbox, and lets the user select one of them. A
 * click reads the product from the tag on the name view that onBindViewHolder sets. It stores that
 * product as productData and redraws, so only the row holding that same object shows as checked.
 * Callers can preset or read the selection through setProductData and getProductData.
 */
package info.brilezo.cate.catepadserver.control.adapter.orderCheckout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.utils.ImageLoader;

import java.util.ArrayList;

public class OrderCheckoutProductSelectAdapter extends FrameRecyclerAdapter<ProductData> {
    private MainActivity mainActivity;
    private ProductData productData;

    public OrderCheckoutProductSelectAdapter(MainActivity activity, ArrayList<ProductData> productDataArrayList) {
        super(activity, productDataArrayList);
        mainActivity = activity;
        // A view with no tag leaves the selection unchanged and causes no redraw.
        onItemClickListener = view -> {
            productData = (ProductData) view.findViewById(R.id.tv_product_name).getTag();
            if (productData != null) {
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Stores the selection without redrawing, so the caller must refresh the list to show it.
     */
    public void setProductData(ProductData productData){
        this.productData = productData;
    }

    public ProductData getProductData() {
        return productData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return new ProductViewHolder(inflater.inflate(R.layout.item_recyclerview_order_checkout_product_select,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductViewHolder proHolder = (ProductViewHolder) holder;
        final ProductData productData = getItem(position);
        proHolder.tvName.setText(productData.getName());
        proHolder.tvName.setTag(productData);
        // Matches by reference, so the preset object must be one of the list items to show as
        // checked.
        if (productData == this.productData) {
            proHolder.cbSelected.setChecked(true);
        } else {
            proHolder.cbSelected.setChecked(false);
        }
        // Loads the thumbnail from the image host prefix joined with the thumbnail path, with
        // no_photo as the default image.
        ImageLoader.load(mainActivity, "http://images.example/" + productData.getThumbnail(), proHolder.ivProduct, R.mipmap.no_photo);
    }

    private class ProductViewHolder extends FrameRecyclerAdapter<ProductData>.FrameRecyclerHolder{
        TextView tvName;
        CheckBox cbSelected;
        ImageView ivProduct;

        private ProductViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) findViewById(R.id.tv_product_name);
            cbSelected = (CheckBox) findViewById(R.id.cb_selected);
            ivProduct = (ImageView) findViewById(R.id.iv_product);
        }
    }
}
