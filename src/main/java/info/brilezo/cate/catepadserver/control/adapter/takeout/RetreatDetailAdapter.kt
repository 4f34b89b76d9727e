/*
 * Binds each order detail row of the takeout return screen, showing the product name, ordered,
 * returned and requested-return counts and the total price, and registers the minus, plus and
 * reason buttons so that clicks reach the adapter's item-child click listener.
 */
package info.brilezo.cate.catepadserver.control.adapter.takeout

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import info.brilezo.cate.catepadserver.R
import info.brilezo.cate.catepadserver.model.table.OrderDetailData

/**
 * 外卖系统：外卖订单 - 退货详情adapter
 */
class RetreatDetailAdapter : BaseQuickAdapter<OrderDetailData, BaseViewHolder>(R.layout.item_recyclerview_of_retreat_detail) {
    /**
     * The row number is the layout position minus the header count plus one, so with one header
     * the first data row, at position 1, shows 1.
     */
    override fun convert(helper: BaseViewHolder, orderDetailData: OrderDetailData) {
        // The row's data is kept on the index view so that code holding only the view can read the
        // item back.
        helper.getView<TextView>(R.id.tvIndex).tag = orderDetailData //储存详情数据
        //序号
        helper.setText(R.id.tvIndex, (helper.layoutPosition - headerLayoutCount + 1).toString())
        //品名
        helper.setText(R.id.tvName, orderDetailData.productName)

        //退货数量
        helper.setText(R.id.tvCancel, orderDetailData.cancelCount.toString())

        //下单数量
        helper.setText(R.id.tvCount, orderDetailData.count.toString())

        //总价格
        helper.setText(R.id.tvAllPrice, "￥%s".format(orderDetailData.trueAmount))

        //申请退货数量
        helper.setText(R.id.tvCancelCount, orderDetailData.applyCancelCount.toString())

        //减一按钮
        helper.addOnClickListener(R.id.btnMinus)

        //加一按钮
        helper.addOnClickListener(R.id.btnAdd)

        //选择退货原因按钮
        helper.addOnClickListener(R.id.btnSelectReason)
    }
}
