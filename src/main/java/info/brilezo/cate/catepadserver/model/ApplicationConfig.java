package info.brilezo.cate.catepadserver.model;

import info.brilezo.cate.catepadserver.R;

// 应用界面配置：状态对应的图片和文字
public class ApplicationConfig {

    // 会员钱包记录来源：1-pc 2-手机 3-pad
    public static final String[] MEMBER_RECHARGE_RECORD_TYPE = {"电脑端", "手机端", "平板端"};

    // 打印机状态：0正常 1脱机 2缺纸
    public static final int[] PRINTER_STATUS = {R.mipmap.selected_icon, R.mipmap.close_tip_icon, R.mipmap.tips_red18_icon};

    // 排队来源：1点餐平板 2电话 3微信
    public static final int[] QUEUE_FROM_TYPE = {R.mipmap.pc_icon, R.mipmap.mb_icon, R.mipmap.wechat_icon};

    // 排队状态：1待就餐 2已就餐 9已过期
    public static final String[] QUEUE_STATUS = {"待就餐", "已就餐", "", "", "", "", "", "", "已过期"};

    // 桌台状态背景，按 status：未知、空闲、已开台、就餐中、已预结、已清台
    public static final int[] TABLE_BACK_GROUND_DEFAULT = {R.drawable.shape_button_unclick,
            R.drawable.shape_rectangle_corners_green_background, R.drawable.shape_rectangle_corners_blue_background,
            R.drawable.shape_rectangle_corner_orange, R.drawable.shape_rectangle_deep_red,
            R.drawable.shape_button_corners_gray_};
}
