/*
 * Row for a booking table type tied to a subbranch, with a sort number and a name. It orders
 * against other rows by the inherited _id rather than by sort.
 */
package info.brilezo.cate.catepadserver.model.table;

public class BookTableTypeData extends CateTableData implements Comparable<BookTableTypeData> {

    private long subbranchId;
    private int sort;
    private String tableTypeName;

    public BookTableTypeData() {
    }

    public long getSubbranchId() {
        return subbranchId;
    }

    public void setSubbranchId(long subbranchId) {
        this.subbranchId = subbranchId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getTableTypeName() {
        return tableTypeName;
    }

    public void setTableTypeName(String tableTypeName) {
        this.tableTypeName = tableTypeName;
    }

    /**
     * Compares by _id only. When the other row's id is larger the result is -1 (this 3, other 7
     * gives -1); otherwise it is 1. Only the same instance yields 0.
     */
    @Override
    public int compareTo(BookTableTypeData another) {
        if (another == this) {
            return 0;
        }
        else {
            if ((another.get_id() - this.get_id()) > 0) {
                return -1;
            }
            else {
                return 1;
            }
        }
    }
}
