/*
 * Table row for a product method. It holds a parent id, a type int, a name, a sort order, and a
 * list of ProductMethodChooseData options.
 */
package info.brilezo.cate.catepadserver.model.table;

import java.util.List;

public class ProductMethodData extends CateTableData {

    private long parentId;
    private int type;
    private String methodName = "";
    private int sort;
    /**
     * No initializer, so getChooseList returns null until setChooseList runs. Callers iterating it
     * must handle that null.
     */
    private List<ProductMethodChooseData> chooseList;

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public List<ProductMethodChooseData> getChooseList() {
        return chooseList;
    }

    public void setChooseList(List<ProductMethodChooseData> chooseList) {
        this.chooseList = chooseList;
    }
}
