package info.brilezo.cate.catepadserver.model.socket4Server;

// 卡券限制使用的门店
public class CouponSubbranch {
}
