/*
 * Reply payload that carries a member record and a card record beside the inherited error code and
 * message.
 */
package info.brilezo.cate.catepadserver.model.socket4Server;

import info.brilezo.cate.catepadserver.model.table.CardInfoData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;

public class GetCardInfoDataCallback extends BaseActionData {

    private MemberInfoData memberData;
    /**
     * Holds a CardInfoData under the couponData property name; like memberData it is null until
     * set.
     */
    private CardInfoData couponData;

    public MemberInfoData getMemberData() {
        return memberData;
    }

    public void setMemberData(MemberInfoData memberData) {
        this.memberData = memberData;
    }

    public CardInfoData getCouponData() {
        return couponData;
    }

    public void setCouponData(CardInfoData couponData) {
        this.couponData = couponData;
    }
}
