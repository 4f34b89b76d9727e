/*
 * Reply payload that adds one member record to the inherited error code and message; memberData is
 * null until setMemberData is called.
 */
package info.brilezo.cate.catepadserver.model.socket4Server;

import info.brilezo.cate.catepadserver.model.table.MemberInfoData;

public class BindEntityCardCallbackData extends BaseActionData {

    private MemberInfoData memberData;

    public MemberInfoData getMemberData() {
        return memberData;
    }

    public void setMemberData(MemberInfoData memberData) {
        this.memberData = memberData;
    }
}
