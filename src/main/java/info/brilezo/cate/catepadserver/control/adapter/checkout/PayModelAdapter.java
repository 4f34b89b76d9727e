/*
 * Renders one tile per payment method on the checkout screen and colours it by how much has been
 * paid with that method and whether it is the selected one. Each bind in convert first calls
 * controlEnable, then asks the HadPayListener for that method's amount, then sets text, colours,
 * background and icon from that amount. State is shared through two fields, the selected item and
 * the cash-and-union-only flag. Their setters only store the value, so rows show a change the next
 * time convert runs for them. Combined WeChat/Alipay mode needs both the branch setting and a
 * stored preference, and it is tested again at each place it matters.
 */
package info.brilezo.cate.catepadserver.control.adapter.checkout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.PayModelData;

import java.math.BigDecimal;
import java.util.HashMap;

public class PayModelAdapter extends BaseQuickAdapter<PayModelData, BaseViewHolder> {
    /**
     * When true, controlEnable disables every tile except cash and union. It is read again on
     * every bind.
     */
    private boolean onlyEnableCashAndUnion = false;
    /**
     * The selected payment method. convert compares it by reference (==), so an equal but separate
     * instance does not count as selected.
     */
    PayModelData payModelData;
    MainActivity mainActivity;
    /**
     * Supplies the amount already paid for each method, and is queried fresh on every bind.
     */
    HadPayListener hadPayListener;

    public PayModelAdapter(MainActivity mainActivity, HadPayListener hadPayListener) {
        super(R.layout.item_recyclerview_pay_model);
        this.mainActivity = mainActivity;
        this.hadPayListener = hadPayListener;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder helper, PayModelData item) {
        helper.setText(R.id.tv_pay_model_name, item.getPayName());
        // Hidden first on every bind so that a recycled row never keeps the marker. The icon
        // section at the end shows it again only for wx in combined mode.
        helper.setVisible(R.id.ll_pay_type_special, false);
        // Tapping the background goes to the adapter's child-click handling, not a plain item
        // click.
        helper.addOnClickListener(R.id.ll_background);

        LinearLayout llBackground = helper.getView(R.id.ll_background);
        TextView tvAmount = helper.getView(R.id.tv_amount);
        // Starts at zero so that "free", whose branch sets nothing, always renders as having no
        // amount.
        BigDecimal amount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
        // Runs before the amount logic so that the enabled state is reset on every bind, recycled
        // rows included.
        controlEnable(llBackground, item.getPayType());
        switch (item.getPayType()) {
            case "cash":
                amount = hadPayListener.getCash();
                break;
            case "credit":
                amount = hadPayListener.getCredit();
                break;
            case "member_wallet":
                amount = hadPayListener.getMemberPay();
                break;
            case "union":
                amount = hadPayListener.getUnion();
                break;
            case "wx":
                // In combined mode the wx tile takes the WeChat amount if it is positive,
                // otherwise the Alipay amount. For example, wx 0 and ali 12.50 gives 12.50. If
                // both are zero, amount stays zero.
                if (MainApplication.getSubbranchSettingData().getIsUseAlipay() == CateTableData.TRUE
                        && mainActivity.getMainApplication().getFrameUtilSharePreferences()
                        .getDataBooleanFalse("switch_combine_wx_and_ali")) {
                    BigDecimal wx = hadPayListener.getWx();
                    BigDecimal ali = hadPayListener.getAli();
                    if (wx.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                        amount = wx;
                    } else if (ali.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                        amount = ali;
                    }
                } else {
                    amount = hadPayListener.getWx();
                }
                break;
            case "alipay":
                // If the branch does not use Alipay directly, "alipay" is looked up in the
                // third-party map like a custom method. A missing key gives zero.
                if (MainApplication.getSubbranchSettingData().getIsUseAlipay() == CateTableData.TRUE) {
                    amount = hadPayListener.getAli();
                } else {
                    HashMap<String, BigDecimal> thirdPayMap = hadPayListener.getThirdPay();
                    if (thirdPayMap.get(item.getPayType()) != null) {
                        amount = thirdPayMap.get(item.getPayType());
                    } else {
                        amount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                    }
                }

                break;
            case "free":
                break;
            default:
                // 用户自定义支付方式
                HashMap<String, BigDecimal> thirdPayMap = hadPayListener.getThirdPay();
                // A custom method with no entry in the map shows as unpaid rather than failing on
                // a null amount.
                if (thirdPayMap.get(item.getPayType()) != null) {
                    amount = thirdPayMap.get(item.getPayType());
                } else {
                    amount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
                }
                break;
        }
        // A positive amount shows the amount text and the check mark. Zero or negative hides both.
        if (amount.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            // 特判一下逻辑
            if (item.getPayType().equals("wx") &&
                    MainApplication.getSubbranchSettingData().getIsUseAlipay() == CateTableData.TRUE &&
                    mainActivity.getMainApplication().getFrameUtilSharePreferences()
                            .getDataBooleanFalse("switch_combine_wx_and_ali")) {

                BigDecimal wx = hadPayListener.getWx();
                BigDecimal ali = hadPayListener.getAli();
                if (wx.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                    tvAmount.setText(String.format("微信：￥%s",
                            FrameUtilBigDecimal.bigDecimal2String_2(amount)));
                } else if (ali.compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                    tvAmount.setText(String.format("支付宝：￥%s",
                            FrameUtilBigDecimal.bigDecimal2String_2(amount)));
                }
            } else {
                tvAmount.setText(String.format(mainActivity.getResources().getString(R.string.format_rmb_blank),
                        FrameUtilBigDecimal.bigDecimal2String_2(amount)));
            }
            tvAmount.setVisibility(View.VISIBLE);
            helper.setVisible(R.id.iv_selected, true);
            // Selected and paid gives white text on the normal selector in its selected state.
            if (payModelData == item) {
                //已选中,反白
                llBackground.setBackground(mainActivity.getResources().getDrawable(R.drawable.selector_pay_model));
                llBackground.setSelected(true);
                helper.setTextColor(R.id.tv_pay_model_name, mainActivity.getResources().getColor(R.color.common_white));
                helper.setTextColor(R.id.tv_amount, mainActivity.getResources().getColor(R.color.common_white));
            } else {
                //有钱了,这里改为拥有支付类型的背景
                llBackground.setBackground(mainActivity.getResources().getDrawable(R.drawable.selector_pay_model_has_amount));
                llBackground.setSelected(false);
                helper.setTextColor(R.id.tv_pay_model_name, mainActivity.getResources().getColor(R.color.common_text_red));
                helper.setTextColor(R.id.tv_amount, mainActivity.getResources().getColor(R.color.common_text_red));
            }
        } else {
            //没钱,非反色
            llBackground.setBackground(mainActivity.getResources().getDrawable(R.drawable.selector_pay_model));
            tvAmount.setVisibility(View.GONE);
            helper.setVisible(R.id.iv_selected, false);
            if (payModelData == item) {
                llBackground.setSelected(true);
                helper.setTextColor(R.id.tv_pay_model_name, mainActivity.getResources().getColor(R.color.common_white));
                helper.setTextColor(R.id.tv_amount, mainActivity.getResources().getColor(R.color.common_white));
            } else {
                //未选中,蓝色字体
                llBackground.setSelected(false);
                helper.setTextColor(R.id.tv_pay_model_name, mainActivity.getResources().getColor(R.color.common_blue));
                helper.setTextColor(R.id.tv_amount, mainActivity.getResources().getColor(R.color.common_blue));
            }
        }

        // 处理第三方支付的图标
        if (item.getPayType().equals("wx")) {
            helper.setVisible(R.id.iv_pay_type, true);
            helper.setImageResource(R.id.iv_pay_type, R.mipmap.wechat_icon);
            if (MainApplication.getSubbranchSettingData().getIsUseAlipay() == CateTableData.TRUE &&
                    mainActivity.getMainApplication().getFrameUtilSharePreferences()
                            .getDataBooleanFalse("switch_combine_wx_and_ali")) {
                helper.setVisible(R.id.ll_pay_type_special, true);
            } else {
                helper.setVisible(R.id.ll_pay_type_special, false);
            }
        } else if (item.getPayType().equals("alipay")) {
            helper.setImageResource(R.id.iv_pay_type, R.mipmap.alipay_origin_icon);
            helper.setVisible(R.id.iv_pay_type, true);
        } else {
            helper.setVisible(R.id.iv_pay_type, false);
        }

    }

    /**
     * 变更模式
     * true: 只启用现金和银联支付
     * false:所有支付方式都启用
     */
    public void controlEnable(LinearLayout llBackground, String payType) {
        // Every path sets the enabled state explicitly, so a tile disabled in restricted mode is
        // enabled again once the flag is cleared and the row is rebound.
        if (onlyEnableCashAndUnion) {
            if (payType.equals("cash") || payType.equals("union")) {
                llBackground.setEnabled(true);
            } else {
                //其他是false
                llBackground.setEnabled(false);
            }
        } else {
            llBackground.setEnabled(true);
        }
    }


    public void setOnlyEnableCashAndUnion(boolean onlyEnableCashAndUnion) {
        this.onlyEnableCashAndUnion = onlyEnableCashAndUnion;
    }

    public PayModelData getPayModelData() {
        return payModelData;
    }

    /**
     * Setting this alone does not repaint any row; the previous and new selections update when
     * they are next bound.
     */
    public void setPayModelData(PayModelData payModelData) {
        this.payModelData = payModelData;
    }
}
