/*
 * Shows buyer accounts in a RecyclerView where a shared checked-change listener keeps a single
 * checked row and records the account tagged on that row's CheckBox. Binding detaches the
 * listener, restores each row's check state from the recorded account, then reattaches it, so
 * recycled views match the selection. When a search key is set, its first match in each account's
 * number and phone is colored. setDataList swaps the rows and clears the selection; getSelectData
 * returns the chosen account.
 */
package info.brilezo.cate.catepadserver.control.adapter.order;

import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.BuyerAccountData;

import java.util.ArrayList;
import java.util.List;

public class BuyerAccountAdapter extends FrameRecyclerAdapter<BuyerAccountData>
{
	//已选项目单选回调
	public interface OnChooseListener
	{
		void change(boolean isSelect);
	}
	
	private OnChooseListener onChooseListener = null;
	private CompoundButton selectButton = null;
	private BuyerAccountData selectData = null;
	private String key = "";
	
	/**
	 * Checking a box first unchecks the previous one, which re-enters this listener with isChecked
	 * false, clears selectButton and tells the chooser false; control then returns, the new box is
	 * stored and the chooser gets true, so switching rows yields two calls.
	 */
	private final CompoundButton.OnCheckedChangeListener changeListener =
			(buttonView, isChecked) ->
	{
		if(isChecked)
		{
			if(this.selectButton != null)
				this.selectButton.setChecked(false);
			
			this.selectButton = buttonView;
		}
		else
		{
			// Unchecking the selected box leaves no selection.
			this.selectButton = null;   
		}
		
		// The selection is read from the tag set in binding, so it names the row's data rather
		// than the view.
		this.selectData = this.selectButton == null ? null :
				(BuyerAccountData) this.selectButton.getTag();
		
		if(this.onChooseListener != null)
			this.onChooseListener.change(isChecked);
	};
	
	public BuyerAccountAdapter(FrameActivity activity, ArrayList<BuyerAccountData> dataList)
	{
		super(activity, dataList);
		
		// A tap anywhere on the row clicks its CheckBox, so tapping a checked row again unchecks
		// it.
		this.onItemClickListener = v ->
		{
			CheckBox cbAccountSelect = (CheckBox) v.findViewById(R.id.cb_account_select);
			cbAccountSelect.performClick();
		};
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		return new BuyerAccountHolder(this.inflater.inflate(
				R.layout.item_recyclerview_buyer_account,viewGroup,false));
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		BuyerAccountData accountData = this.getItem(position);
		BuyerAccountHolder accountHolder = (BuyerAccountHolder) viewHolder;
		
		// Without detaching first, setChecked below would fire changeListener and could uncheck
		// the real selection or notify the chooser during scrolling.
		accountHolder.cbAccountSelect.setOnCheckedChangeListener(null);
		accountHolder.cbAccountSelect.setTag(accountData);
		
		// Matched by identity, so only the same object instance counts as selected.
		if(this.selectData != null && accountData == this.selectData)
		{
			accountHolder.cbAccountSelect.setChecked(true);
			this.selectButton = accountHolder.cbAccountSelect;
		}
		else
		{
			accountHolder.cbAccountSelect.setChecked(false);
			// This recycled CheckBox held the selection but now shows another row, so it must stop
			// standing for the selected one.
			if(this.selectButton == accountHolder.cbAccountSelect)
				this.selectButton = null;
		}
		accountHolder.cbAccountSelect.setOnCheckedChangeListener(this.changeListener);
		
		// The index shown is the zero-based adapter position.
		accountHolder.tvAccountIndex.setText(String.valueOf(position));
		
		if(this.key.isEmpty())
		{
			accountHolder.tvAccountNumber.setText(accountData.getNumber());
			accountHolder.tvAccountPhone.setText(accountData.getPhone());
		}
		else
		{
			// Only the first occurrence is colored; for key "12" in number "81212", indexOf gives
			// 1, so characters 1 to 2 turn blue.
			if(accountData.getNumber().contains(this.key))
			{
				SpannableString spannableString =
						new SpannableString(accountData.getNumber());
				spannableString.setSpan(
						new ForegroundColorSpan(this.activity.
								getResources().getColor(R.color.common_blue)),
						accountData.getNumber().indexOf(this.key),
						accountData.getNumber().indexOf(this.key) + this.key.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				accountHolder.tvAccountNumber.setText(spannableString);
			}
			else
			{
				accountHolder.tvAccountNumber.setText(accountData.getNumber());
			}
			
			if(accountData.getPhone().contains(this.key))
			{
				SpannableString spannableString =
						new SpannableString(accountData.getPhone());
				spannableString.setSpan(
						new ForegroundColorSpan(this.activity.
								getResources().getColor(R.color.common_blue)),
						accountData.getPhone().indexOf(this.key),
						accountData.getPhone().indexOf(this.key) + this.key.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				accountHolder.tvAccountPhone.setText(spannableString);
			}
			else
			{
				accountHolder.tvAccountPhone.setText(accountData.getPhone());
			}
		}
		
		// The unit field is always cleared.
		accountHolder.tvAccountUnit.setText("");
		accountHolder.tvAccountName.setText(accountData.getName());
	}
	
	/**
	 * 设置显示数据
	 * */
	public void setDataList(List<BuyerAccountData> dataList, String key)
	{
		// Clearing here does not call onChooseListener, so the caller must refresh any state that
		// depends on the selection.
		this.selectButton = null;
		
		this.selectData = null;
		this.dataList = dataList;
		this.key = key;
		notifyDataSetChanged();
	}
	
	/**
	 * 获取已选账号数据
	 * @return 当前已选账号
	 * */
	public BuyerAccountData getSelectData()
	{
		return this.selectData;
	}
	
	/**
	 * 设置选择改变监听
	 * */
	public void setOnChooseListener(OnChooseListener onChooseListener)
	{
		this.onChooseListener = onChooseListener;
	}
	
	//ViewHolder
	private class BuyerAccountHolder extends FrameRecyclerAdapter<BuyerAccountData>.FrameRecyclerHolder
	{
		private CheckBox cbAccountSelect = (CheckBox)this.findViewById(R.id.cb_account_select);
		
		private TextView tvAccountIndex = (TextView)this.findViewById(R.id.tv_account_index);
		private TextView tvAccountNumber = (TextView)this.findViewById(R.id.tv_account_number);
		private TextView tvAccountUnit = (TextView)this.findViewById(R.id.tv_account_unit);
		private TextView tvAccountName = (TextView)this.findViewById(R.id.tv_pass_authority_account);
		private TextView tvAccountPhone = (TextView)this.findViewById(R.id.tv_account_phone);
		
		private BuyerAccountHolder(View itemView)
		{
			super(itemView);
			
			// Binding reattaches this same listener after restoring check state.
			this.cbAccountSelect.setOnCheckedChangeListener(changeListener);
		}
	}
}
