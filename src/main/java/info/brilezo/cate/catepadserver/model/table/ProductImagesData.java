/*
 * Table row for one product image. It holds the owning product's id, a sort value, and the image
 * and title strings, which start empty.
 */
package info.brilezo.cate.catepadserver.model.table;

public class ProductImagesData extends CateTableData {

    private int sort;
    /**
     * Long reference to the product this image belongs to. The default 0 means it was never set.
     */
    private long productId;
    private String image = "";
    private String title = "";

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
