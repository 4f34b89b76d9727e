/*
 * Groups package details under a title with min/max limits and a sort key, and orders the groups
 * in ascending sort order.
 */
package info.brilezo.cate.catepadserver.model.table;

import java.util.List;

public class PackageGroupData extends CateTableData implements Comparable<PackageGroupData> {

    private int type;
    private String title = "";
    private int max;
    private int min;
    private int sort;
    private List<PackageDetailData> detailList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public List<PackageDetailData> getDetailList() {
        return detailList;
    }

    /**
     * Besides storing the list, points each detail back at this group. Details added to the list
     * later through getDetailList do not get the back-reference. A null list is stored without
     * error.
     */
    public void setDetailList(List<PackageDetailData> detailList) {
        this.detailList = detailList;
        if (detailList != null) {
            for (PackageDetailData data : detailList) {
                data.setPackageGroupData(this);
            }
        }
    }

    @Override
    public int compareTo(PackageGroupData another) {
        // Sorts ascending by sort: sort 1 compared with sort 3 gives -2, so the first group comes
        // earlier. Equal sort values return 0.
        return sort - another.sort;
    }
}
