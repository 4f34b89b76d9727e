/*
 * Shows the lines of an order as rows in a RecyclerView: name, weight and unit price, amount,
 * count, status labels, property and method text, remark and a state icon. onBindViewHolder reads
 * one OrderDetailData per row and sets each view's text, visibility and colors. Highlighting comes
 * from the single selectData, or from curOrderDetailList when that list is set, and setSelected
 * and setDefault apply the colors. changeCount arms a one-shot scale animation on the count text,
 * which setSelected plays once position 0 has been bound three times. Each mutator changes the
 * shared dataList and then redraws every row with notifyDataSetChanged.
 */
package info.brilezo.cate.catepadserver.control.adapter.order;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DetailAdapter extends FrameRecyclerAdapter<OrderDetailData>
{
	/**
	 * Matched with == in onBindViewHolder, so it must be the same instance held in dataList for
	 * its row to highlight.
	 */
	private OrderDetailData selectData = null;
	/**
	 * When non-null, this multi-selection is applied after the single selection and replaces its
	 * colors on every row; contains() matches with equals.
	 */
	private CopyOnWriteArrayList<OrderDetailData> curOrderDetailList;
	private ItemClick itemClick;
	
	//数量变化动画标记，及首项绑定次数
	private boolean isCountAction = false;
	/**
	 * Counts binds of position 0 since the last changeCount and stops at 3; setSelected animates
	 * only once it exceeds 2.
	 */
	private int firstPositionCount = 0;

	public DetailAdapter(MainActivity activity, ArrayList<OrderDetailData> datas)
	{
		super(activity, datas);
		this.mainActivity = activity;
		this.dataList = datas;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		ViewHolder viewHolder = (ViewHolder)holder;
		OrderDetailData orderDetailData = getItem(position);
		
		viewHolder.tvName.setTag(orderDetailData);
		viewHolder.tvName.setText(orderDetailData.getProductName());
		
		// A weight above zero shows the weight and a unit price of timePrice × baseDiscount; for
		// example 20 × 0.8 gives 16, shown with "/" and the weight unit after it.
		if(FrameUtilBigDecimal.getBigDecimal(orderDetailData.getWeight()).compareTo(
				FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0)
		{
			String truePrice = FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(
					orderDetailData.getTimePrice()).multiply(FrameUtilBigDecimal.getBigDecimal(
							orderDetailData.getBaseDiscount())));
			
			viewHolder.tvWeight.setText(orderDetailData.getWeight() + orderDetailData.getWeightUnit());
			viewHolder.tvWeightPrice.setText(
					String.format(mainActivity.getResources().getString(R.string.format_yuan_blank),
							truePrice) + "/" + orderDetailData.getWeightUnit());
			
			viewHolder.tvWeight.setVisibility(View.VISIBLE);
			viewHolder.tvWeightPrice.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.tvWeight.setVisibility(View.GONE);
			viewHolder.tvWeightPrice.setVisibility(View.GONE);
		}
		
		viewHolder.tvNotPrintSplit.setVisibility(
				orderDetailData.isPrintSplitOrder() ? View.GONE : View.VISIBLE);

		// Rows whose isPickProduct equals CateTableData.TRUE show a fixed label string in place of
		// an amount.
		if (orderDetailData.getIsPickProduct() == CateTableData.TRUE)
		{
			viewHolder.tvPrice.setText(mainActivity.getResources().getString(R.string.label_line_line));
		}
		else
		{
			viewHolder.tvPrice.setText(String.format(mainActivity.getResources().getString(R.string.format_rmb_blank),
					FrameUtilBigDecimal.bigDecimal2String_2(orderDetailData.getAmountWithPrivilege())));
		}

		if (orderDetailData.getCouponType() == 2)
		{
			viewHolder.tvGift.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.tvGift.setVisibility(View.GONE);
		}

		if (orderDetailData.getProductType() == 3)
			viewHolder.tvTmpDish.setVisibility(View.VISIBLE);
		else
			viewHolder.tvTmpDish.setVisibility(View.GONE);

		if (orderDetailData.getStatus() == 3)
		{
			viewHolder.tvHandUp.setVisibility(View.VISIBLE);
		}
		else
			viewHolder.tvHandUp.setVisibility(View.GONE);

		// The row stays visible when the map is non-empty, but its text is only set when the built
		// text is non-empty.
		if (orderDetailData.getHashMapProperty().size() > 0)
		{
			viewHolder.tvProperty.setVisibility(View.VISIBLE);

			if (!orderDetailData.createPropertyText().isEmpty())
				viewHolder.tvProperty.setText(String.format("搭配：%s", orderDetailData.createPropertyText()));
		}
		else
		{
			viewHolder.tvProperty.setVisibility(View.GONE);
		}

		if (orderDetailData.getHashMapMethod().size() > 0)
		{
			viewHolder.tvMethod.setVisibility(View.VISIBLE);

			if (!orderDetailData.createMethodText().isEmpty())
				viewHolder.tvMethod.setText(String.format("做法：%s", orderDetailData.createMethodText()));
		}

		else
		{
			viewHolder.tvMethod.setVisibility(View.GONE);
		}

		// The counter is bumped before the selection colors below are applied, so the third bind
		// of position 0 already opens the animation gate in setSelected.
		if (position == 0 && this.firstPositionCount < 3)
			this.firstPositionCount++;

		// A count of zero or less marks the line as returned: the return label shows, the
		// cancelled count is shown instead and the text turns red. setSelected and setDefault run
		// after this and set the same three text colors again.
		if (orderDetailData.getCount() > 0)
		{
			viewHolder.tvIsReturn.setVisibility(View.GONE);
			viewHolder.tvCount.setText(String.valueOf(orderDetailData.getCount()));

			viewHolder.tvName.setTextColor(this.mainActivity.getResources().getColor(R.color.common_text));
			viewHolder.tvCount.setTextColor(this.mainActivity.getResources().getColor(R.color.common_text));
			viewHolder.tvPrice.setTextColor(this.mainActivity.getResources().getColor(R.color.common_text));
		}
		else
		{
			viewHolder.tvIsReturn.setVisibility(View.VISIBLE);
			viewHolder.tvCount.setText(String.valueOf(orderDetailData.getCancelCount()));

			viewHolder.tvName.setTextColor(mainActivity.getResources().getColor(R.color.common_text_red));
			viewHolder.tvCount.setTextColor(mainActivity.getResources().getColor(R.color.common_text_red));
			viewHolder.tvPrice.setTextColor(mainActivity.getResources().getColor(R.color.common_text_red));
		}

		//单选项颜色变化
		if (orderDetailData == selectData)
		{
			setSelected(viewHolder);
		}

		else
		{
			setDefault(viewHolder);
		}

		//多选列表颜色变化
		if (curOrderDetailList != null)
		{
			if (curOrderDetailList.contains(orderDetailData))
			{
				setSelected(viewHolder);
			}
			else
			{
				setDefault(viewHolder);
			}
		}

		//设置套餐子列表样式
		if (orderDetailData.getPackageId() != 0)
		{
			viewHolder.ivDetailType.setVisibility(View.INVISIBLE);

			if(orderDetailData != this.selectData)
			{
				viewHolder.llBackground.setBackgroundColor(
						this.mainActivity.getResources().
								getColor(R.color.text_child_background));

				viewHolder.tvName.setTextColor(this.mainActivity.getResources().getColor(R.color.text_child));
				viewHolder.tvCount.setTextColor(this.mainActivity.getResources().getColor(R.color.text_child));
			}
			
			viewHolder.tvPrice.setVisibility(View.INVISIBLE);
		}
		else
		{
			viewHolder.ivDetailType.setVisibility(View.VISIBLE);
			viewHolder.tvPrice.setVisibility(View.VISIBLE);
		}

		//设置图标
		if (orderDetailData.getOrderId() == 0 || orderDetailData.getCount() == 0)
			viewHolder.ivDetailType.setImageResource(R.mipmap.pending_icon);
		else
			viewHolder.ivDetailType.setImageResource(R.mipmap.submitted_icon);

		// productType 7 clears the icon by setting resource 0, after the choice above.
		if (orderDetailData.getProductType() == 7)
		{
			viewHolder.ivDetailType.setImageResource(0);
		}


		//适配菜品是否打折
		viewHolder.tvNotOrderDiscount.setVisibility(orderDetailData.getIsOrderDiscount() == 1 ? View.GONE : View.VISIBLE);
		
		//适配备注
		if(orderDetailData.getRemark().isEmpty())
		{
			viewHolder.tvRemark.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.tvRemark.setVisibility(View.VISIBLE);
			viewHolder.tvRemark.setText("备注：" + orderDetailData.getRemark());
		}
		
		if(orderDetailData.getIsPackage() == CateTableData.TRUE)
			viewHolder.tvPackage.setVisibility(View.VISIBLE);
		else
			viewHolder.tvPackage.setVisibility(View.GONE);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// attachToRoot is false because RecyclerView attaches the row view itself.
		View view = this.inflater.inflate(R.layout.item_listview_order, parent,false);
		return new DetailAdapter.ViewHolder(view);
	}
	
	/**
	 * The field initializers run after super(itemView) returns, so every lookup happens once per
	 * holder at creation and not at each bind.
	 */
	public class ViewHolder extends FrameRecyclerAdapter<OrderDetailData>.FrameRecyclerHolder
	{
		public TextView tvName = (TextView)this.findViewById(R.id.tv_list_order_table_name);
		public TextView tvCount = (TextView)this.findViewById(R.id.tv_order_count);
		public TextView tvPrice = (TextView)this.findViewById(R.id.tv_list_order_price);
		TextView tvProperty = (TextView) this.findViewById(R.id.tv_order_property);
		TextView tvMethod = (TextView) this.findViewById(R.id.tv_order_method);
		TextView tvGift = (TextView) this.findViewById(R.id.tv_is_gift);
		TextView tvHandUp = (TextView) this.findViewById(R.id.tv_is_hand_up);
		TextView tvTmpDish = (TextView) this.findViewById(R.id.tv_is_tmp_dish);
		TextView tvNotPrintSplit = (TextView)this.findViewById(R.id.tv_detail_not_print_split);
		TextView tvWeight = (TextView)this.findViewById(R.id.tv_detail_weight);
		TextView tvWeightPrice = (TextView)this.findViewById(R.id.tv_detail_weight_price);
		TextView tvRemark = (TextView)this.findViewById(R.id.tv_remark);
		TextView tvPackage = (TextView)this.findViewById(R.id.tv_is_package);
		TextView tvIsReturn = (TextView)this.findViewById(R.id.tv_dish_is_return);
		TextView tvNotOrderDiscount = (TextView)this.findViewById(R.id.tv_detail_not_order_discount);
		ImageView ivCanEdit = (ImageView)this.findViewById(R.id.iv_can_edit);
		public LinearLayout llBackground = (LinearLayout)this.findViewById(R.id.ll_background);
		public ImageView ivDetailType = (ImageView)this.findViewById(R.id.iv_detail_type);

		
		private ViewHolder(View itemView)
		{
			super(itemView);
		}
	}
	
	//增删改查
	public OrderDetailData getSelectData()
	{
		return selectData;
	}

	public void setSelectData(OrderDetailData selectData)
	{
		this.selectData = selectData;
	}

	public void setCurOrderDetailList(CopyOnWriteArrayList<OrderDetailData> curOrderDetailList)
	{
		this.curOrderDetailList = curOrderDetailList;
	}

	/**
	 * Resets the first-row counter and redraws all rows, so the count animation plays only after
	 * position 0 has been bound three more times.
	 */
	public void changeCount()
	{
		isCountAction = true;
		firstPositionCount = 0;
		this.notifyDataSetChanged();
	}
	//设置不同背景颜色
	public void setSelected(ViewHolder viewHolder)
	{
		// isCountAction is cleared after the first animated row, so at most one count animates per
		// changeCount call.
		if (isCountAction && firstPositionCount > 2)
		{
			viewHolder.tvCount.animate().scaleX(2.4f).scaleY(2.4f)
					.setListener(new Animator.AnimatorListener()
					{
						@Override
						public void onAnimationStart(Animator animation)
						{
						}

						@Override
						public void onAnimationEnd(Animator animation)
						{
							// The listener is cleared before scaling back to 1, so the end of that
							// second animation does not call this method again.
							viewHolder.tvCount.animate().setListener(null).scaleX(1f).scaleY(1f).start();
						}

						@Override
						public void onAnimationCancel(Animator animation)
						{
						}

						@Override
						public void onAnimationRepeat(Animator animation)
						{
						}
					}).start();
			isCountAction = false;
		}

		// White text on the blue background marks a selected row; setDefault restores the normal
		// text and a transparent background.
		viewHolder.tvName.setTextColor(this.mainActivity.getResources().getColor(R.color.white));
		viewHolder.tvCount.setTextColor(this.mainActivity.getResources().getColor(R.color.white));
		viewHolder.tvPrice.setTextColor(this.mainActivity.getResources().getColor(R.color.white));
		viewHolder.llBackground.setBackgroundColor(this.mainActivity.getResources().getColor(R.color.common_blue));
	}

	public void setDefault(ViewHolder viewHolder)
	{
		viewHolder.tvName.setTextColor(this.mainActivity.getResources().getColor(R.color.common_text));
		viewHolder.tvCount.setTextColor(this.mainActivity.getResources().getColor(R.color.common_text));
		viewHolder.tvPrice.setTextColor(this.mainActivity.getResources().getColor(R.color.common_text));
		viewHolder.llBackground.setBackgroundColor(this.mainActivity.getResources().getColor(R.color.transparent));
	}

	/**
	 * Each mutator changes dataList directly and redraws every row rather than notifying a single
	 * position.
	 */
	public void addData(OrderDetailData obj)
	{
		this.dataList.add(obj);
		this.notifyDataSetChanged();
	}
	public void removeData(OrderDetailData obj)
	{
		// remove(Object) matches with equals and removes only the first matching element.
		this.dataList.remove(obj);
		this.notifyDataSetChanged();
	}
	public void removeData(int location)
	{
		// List.remove(int) throws IndexOutOfBoundsException when the index is outside the list.
		this.dataList.remove(location);
		this.notifyDataSetChanged();
	}
	@Override
	public void setDataList(List<OrderDetailData> datas)
	{
		// Stores the caller's list itself, so later changes made through it show up at the next
		// redraw.
		this.dataList = datas;
		this.notifyDataSetChanged();
	}

	/**
	 * Callback that receives the OrderDetailData of a row; it is stored through setItemClick.
	 */
	public interface ItemClick
	{
		void click(OrderDetailData orderDetailData);
	}

	public void setItemClick(ItemClick itemClick)
	{
		this.itemClick = itemClick;
	}

	/**
	 * Set in the constructor and used for every resource lookup of strings and colors.
	 */
	MainActivity mainActivity;
}
