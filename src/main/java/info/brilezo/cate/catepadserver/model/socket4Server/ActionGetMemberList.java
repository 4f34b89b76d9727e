/*
 * Combines a Page and a MemberSearch with a username and two result lists, one of MemberInfoData
 * and one of MemberLevelData. Accessors store and return references without checks.
 */
package info.brilezo.cate.catepadserver.model.socket4Server;

import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.MemberLevelData;

import java.util.ArrayList;

public class ActionGetMemberList {

    /**
     * Starts as an empty string rather than null, so getUsername returns non-null unless null is
     * passed to the setter.
     */
    private String username="";
    private Page page;
    private MemberSearch search;
    /**
     * Both lists start null, unlike walletRecordList in ActionGetMemberWalletRecordList, which
     * starts empty.
     */
    private ArrayList<MemberInfoData> memberList;
    private ArrayList<MemberLevelData> memberLevelList;


    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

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

    public ArrayList<MemberInfoData> getMemberList() {
        return memberList;
    }

    public void setMemberList(ArrayList<MemberInfoData> memberList) {
        this.memberList = memberList;
    }

    public ArrayList<MemberLevelData> getMemberLevelList() {
        return memberLevelList;
    }

    public void setMemberLevelList(ArrayList<MemberLevelData> memberLevelList) {
        this.memberLevelList = memberLevelList;
    }
}
