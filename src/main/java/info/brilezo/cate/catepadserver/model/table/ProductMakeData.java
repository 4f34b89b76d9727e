/*
 * Table row for a product make entry. It has a name, code and description as empty-default
 * strings, a sort int, and a parentId long that links it to another row's id.
 */
package info.brilezo.cate.catepadserver.model.table;

public class ProductMakeData extends CateTableData {

    private String makeName = "";
    /**
     * parentId is a raw long with no check here. The default 0 is what an unset link reads as.
     */
    private long parentId;
    private String code = "";
    private int sort;
    private String description = "";

    public String getMakeName() {
        return makeName;
    }

    public void setMakeName(String makeName) {
        this.makeName = makeName;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
