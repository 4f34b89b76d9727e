/*
 * Holds data for starting a duty: a force-choose flag, a list of cashboxes and one separate
 * cashbox, a success flag, a message and an account, a WorkRecordData, and a back amount kept as a
 * String. setSubbranchCashboxData, setSuccess and setMessage return this for chaining. The other
 * setters return void. Apart from forceChoose, which starts false, every field uses Java's
 * defaults until set.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.SubbranchCashboxData;
import info.brilezo.cate.catepadserver.model.table.WorkRecordData;

import java.util.ArrayList;

public class ActionStartDuty {


    /** 等下次上班的时候，强制选择一个钱柜 */
    private boolean forceChoose =false;

    /** 当前系统的钱柜列表 */
   private  ArrayList<SubbranchCashboxData> subbranchCashboxDatas;

    /**
     * This single cashbox is held apart from subbranchCashboxDatas. The class does not check that
     * it is one of the list's entries, and both read null until set.
     */
    private SubbranchCashboxData  subbranchCashboxData;

    private boolean success;
    private String message;
    /**
     * account has no default and reads null until setAccount is called.
     */
    private String account;

    /**
     * Nothing assigns workRecordData until setWorkRecordData is called, so until then it reads
     * null.
     */
    private WorkRecordData workRecordData;
    /**
     * 上回合找零
     */
    private String backAmount;

    public boolean isForceChoose() {
        return forceChoose;
    }

    public void setForceChoose(boolean forceChoose) {
        this.forceChoose = forceChoose;
    }

    public ArrayList<SubbranchCashboxData> getSubbranchCashboxDatas() {
        return subbranchCashboxDatas;
    }

    public void setSubbranchCashboxDatas(ArrayList<SubbranchCashboxData> subbranchCashboxDatas) {
        this.subbranchCashboxDatas = subbranchCashboxDatas;
    }

    public SubbranchCashboxData getSubbranchCashboxData() {
        return subbranchCashboxData;
    }

    public ActionStartDuty setSubbranchCashboxData(SubbranchCashboxData subbranchCashboxData) {
        this.subbranchCashboxData = subbranchCashboxData;
        return this;
    }

    public WorkRecordData getWorkRecordData() {
        return workRecordData;
    }

    public void setWorkRecordData(WorkRecordData workRecordData) {
        this.workRecordData = workRecordData;
    }

    public String getBackAmount() {
        return backAmount;
    }

    public void setBackAmount(String backAmount) {
        this.backAmount = backAmount;
    }

    public boolean isSuccess() {
        return success;
    }

    public ActionStartDuty setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ActionStartDuty setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
