/*
 * Holds one floor or area of a branch with a parent id, where 0 marks the top level, a linked
 * cashbox and device, a name, a code and a sort value; compareTo orders floors by sort ascending.
 */
package info.brilezo.cate.catepadserver.model.table;

public class SubbranchFloorData extends CateTableData implements Comparable<SubbranchFloorData>{
    private long parentId;//上级编号，0表示一级
    private long cashboxId;//钱箱编号
    private long deviceId;
    private String floorName = "";//楼层名称
    private String floorCode = "";//楼层编码
    private int sort = 0;//排序

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getFloorCode() {
        return floorCode;
    }

    public void setFloorCode(String floorCode) {
        this.floorCode = floorCode;
    }

    public long getCashboxId() {
        return cashboxId;
    }

    public void setCashboxId(long cashboxId) {
        this.cashboxId = cashboxId;
    }

    @Override
    public int compareTo(SubbranchFloorData another) {
        // parentId is not considered, so sorting a mixed list interleaves top-level and child
        // floors by sort alone; equal sort values return 0.
        return Integer.compare(this.sort,another.getSort());
    }

    public long getDeviceId(){
        return deviceId;
    }

    public void setDeviceId(long deviceId){
        this.deviceId=deviceId;
    }
}
