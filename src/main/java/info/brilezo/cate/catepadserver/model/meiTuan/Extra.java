/*
 * Carries extra values as plain fields with getters and setters: a type, a reduction fee, a send
 * time, two charge shares and a remark. Which fields apply depends on type, and nothing here
 * checks one field against another.
 */
package info.brilezo.cate.catepadserver.model.meiTuan;

//额外信息，type参与方式，根据具体条件取对应的参数
public class Extra {

    /**
     * A plain int that is neither an enum nor range-checked, so any value is accepted, and an
     * unset instance reads 0, which is neither listed value.
     */
    private int type;//1.百分比  2.固定金额

    private float reduce_fee;//负：满减特价 正：特价


    private float avg_send_time;//动态送达时间

    private float mt_charge; //美团承担

    public float getMt_charge() {
        return mt_charge;
    }

    public void setMt_charge(float mt_charge) {
        this.mt_charge = mt_charge;
    }

    public float getPoi_charge() {
        return poi_charge;
    }

    public void setPoi_charge(float poi_charge) {
        this.poi_charge = poi_charge;
    }

    /**
     * Declared below its accessors, which Java allows. Like the other floats it reads 0 until set.
     */
    private float poi_charge ;//商家承担
    /**
     * Starts empty, so getRemark returns non-null unless null is passed to setRemark.
     */
    private String remark="";//备注

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getReduce_fee() {
        return reduce_fee;
    }

    public void setReduce_fee(float reduce_fee) {
        this.reduce_fee = reduce_fee;
    }

    public float getAvg_send_time() {
        return avg_send_time;
    }

    public void setAvg_send_time(float avg_send_time) {
        this.avg_send_time = avg_send_time;
    }
}
