/*
 * Reply payload that pairs a username with a member record, on top of the error code and message
 * inherited from BaseActionData.
 */
package info.brilezo.cate.catepadserver.model.socket4Server;

import info.brilezo.cate.catepadserver.model.table.MemberInfoData;

public class ActionGetMemberByBarcode extends BaseActionData {

    private String username = "";
    /**
     * Stays null until setMemberData runs, while username starts empty rather than null.
     */
    private MemberInfoData memberData;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public MemberInfoData getMemberData() {
        return memberData;
    }

    public void setMemberData(MemberInfoData memberData) {
        this.memberData = memberData;
    }
}
