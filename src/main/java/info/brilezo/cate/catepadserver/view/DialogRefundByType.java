/*
 * Collects a refund amount and refund method for an order and returns them to a Listener. The
 * amount field takes input only from the on-screen FrameKeyboardDecimal3 and starts at the order's
 * income amount. A text watcher caps any entry above that amount. Confirm rejects an empty field,
 * maps the checked radio button to type 0 or 1, passes type and trimmed amount to the listener if
 * one is set, and dismisses.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.view.FrameKeyboardDecimal3;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;

import java.math.BigDecimal;

public class DialogRefundByType extends Dialog implements View.OnClickListener{

	private MainActivity mainActivity;
	private Button btnCancel,btnConfirm;
	private RadioGroup rg;
	private EditText editText;
	private OrderTradeData orderTradeData;
	private FrameKeyboardDecimal3 keyboard;
	private Listener listener;

	public DialogRefundByType(MainActivity mainActivity, int themeResId, OrderTradeData orderTradeData) {
		super(mainActivity, themeResId);
		this.mainActivity = mainActivity;
		this.orderTradeData = orderTradeData;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_cancel_order_refund);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnConfirm= (Button) findViewById(R.id.btn_confirm);
		rg = (RadioGroup) findViewById(R.id.rg);
		keyboard = (FrameKeyboardDecimal3) findViewById(R.id.keyboard);
		editText = (EditText) findViewById(R.id.et_refund_fee);

		// TYPE_NULL stops the system keyboard from editing the field, which leaves the attached
		// FrameKeyboardDecimal3 as its input source.
		editText.setInputType(InputType.TYPE_NULL);
		keyboard.setTargetEditext(editText);
		keyboard.setDecimalLimit(false);
		keyboard.setDecimalDigits(2);
		// Clicking the first radio child preselects a refund method, so a checked id normally
		// exists when confirm is pressed.
		rg.getChildAt(0).performClick();
		initControls();
		// initData runs after initControls, so its preset text passes through the watcher. That
		// text equals the income amount, so it is never capped.
		initData();
	}

	public void initControls(){
		btnCancel.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				BigDecimal inputAmount = FrameUtilBigDecimal.getBigDecimal(s.toString());
				BigDecimal amount = FrameUtilBigDecimal.getBigDecimal(orderTradeData.getIncomeAmount());
				// compareTo returns 1 only for a larger entry. With an income amount of 50 and an
				// entry of 60, the field is reset to 50 and a toast is shown. That setText fires
				// the watcher again, which now compares equal and stops.
				if(inputAmount.compareTo(amount) == 1){
					editText.setText(FrameUtilBigDecimal.bigDecimal2String_2(amount));
					mainActivity.getFrameToastData()
							.reset()
							.setMessage("退款金额大于实收金额，已修正！");
					mainActivity.showToast();
				}
			}
		});
	}

	public void initData(){
		if(orderTradeData!=null) editText.setText(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(orderTradeData.getIncomeAmount())));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_cancel:
				this.dismiss();
				break;
			case R.id.btn_confirm:
				if(editText.getText().toString().isEmpty()) {
					mainActivity.getFrameToastData()
							.reset()
							.setMessage("请输入退款金额！");
					mainActivity.showToast();
					break;
				}
				// Stays 0 if neither known button is checked.
				int type = 0;
				switch (rg.getCheckedRadioButtonId()){
					case R.id.rb_refund_by_pay:
						type = 0;
						break;
					case R.id.rb_refund_by_cash:
						type = 1;
						break;
				}
				if(listener!=null)listener.confirm(type,editText.getText().toString().trim());
				this.dismiss();
				break;
		}
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public interface Listener{
		public void confirm(int type,String amount);
	}
}
