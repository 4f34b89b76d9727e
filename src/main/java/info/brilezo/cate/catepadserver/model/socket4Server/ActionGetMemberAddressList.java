/*
 * Pairs one MemberInfoData with a list of MemberAddressData entries. Both fields start null, and
 * the accessors pass references straight through.
 */
package info.brilezo.cate.catepadserver.model.socket4Server;

import info.brilezo.cate.catepadserver.model.table.MemberAddressData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;

import java.util.ArrayList;

public class ActionGetMemberAddressList {

    private MemberInfoData memberData;
    /**
     * No check here ties the list's entries to memberData; whoever fills this object keeps them
     * consistent.
     */
    private ArrayList<MemberAddressData> addressList;

    public MemberInfoData getMemberData() {
        return memberData;
    }

    public void setMemberData(MemberInfoData memberData) {
        this.memberData = memberData;
    }

    public ArrayList<MemberAddressData> getAddressList() {
        return addressList;
    }

    public void setAddressList(ArrayList<MemberAddressData> addressList) {
        this.addressList = addressList;
    }
}
