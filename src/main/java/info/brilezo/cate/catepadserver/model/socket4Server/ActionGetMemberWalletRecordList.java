/*
 * Holds a Page, a MemberSearch and a list of MemberWalletRecordData behind plain accessors.
 */
package info.brilezo.cate.catepadserver.model.socket4Server;

import info.brilezo.cate.catepadserver.model.table.MemberWalletRecordData;

import java.util.ArrayList;

public class ActionGetMemberWalletRecordList {

    private Page page;
    private MemberSearch search;
    /**
     * Created empty so callers can add to getWalletRecordList without a null check.
     * setWalletRecordList replaces that list entirely, and passing null removes the guarantee.
     */
    private ArrayList<MemberWalletRecordData> walletRecordList=new ArrayList<>();

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public MemberSearch getSearch() {
        return search;
    }

    public void setSearch(MemberSearch search) {
        this.search = search;
    }

    public ArrayList<MemberWalletRecordData> getWalletRecordList() {
        return walletRecordList;
    }

    public void setWalletRecordList(ArrayList<MemberWalletRecordData> walletRecordList) {
        this.walletRecordList = walletRecordList;
    }
}
