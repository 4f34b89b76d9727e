/*
 * Models a product category as a table row extending CateTableData. parentId points to another
 * category, so rows can form a tree. Two non-serialized lists let code attach child categories and
 * products to an instance after loading. Most string fields default to "", but moduleList has no
 * default and stays null until set.
 */
package info.brilezo.cate.catepadserver.model.table;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class ProductCategoryData extends CateTableData {

    private String name = "";
    /**
     * No initializer, unlike the string fields, so getModuleList returns null until setModuleList
     * is called.
     */
    private List<String> moduleList;
    /**
     * A long reference to another category's id. The default 0 is what an unset parent reads as;
     * this class assigns it no meaning.
     */
    private long parentId;
    private String code = "";
    private int sort;
    private int type;
    private String pyCode = "";
    private int status;
    private String description = "";
    /**
     * Not written to fastjson output. The list starts empty, so callers can add children without a
     * null check unless a setter later replaces it with null.
     */
    @JSONField(serialize = false)
    private ArrayList<ProductCategoryData> categoryDatas = new ArrayList<>();
    /**
     * Also excluded from JSON and created empty. The setter swaps in the caller's list object
     * rather than copying it.
     */
    @JSONField(serialize = false)
    private ArrayList<ProductData> productDatas = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getModuleList() {
        return moduleList;
    }

    public void setModuleList(List<String> moduleList) {
        this.moduleList = moduleList;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPyCode() {
        return pyCode;
    }

    public void setPyCode(String pyCode) {
        this.pyCode = pyCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<ProductCategoryData> getCategoryDatas() {
        return categoryDatas;
    }

    public void setCategoryDatas(ArrayList<ProductCategoryData> categoryDatas) {
        this.categoryDatas = categoryDatas;
    }

    public ArrayList<ProductData> getProductDatas() {
        return productDatas;
    }

    public void setProductDatas(ArrayList<ProductData> productDatas) {
        this.productDatas = productDatas;
    }
}
