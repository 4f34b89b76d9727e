/*
 * A numeric on-screen keypad view that inflates a fixed layout of ten digit keys plus enter, back
 * and reset keys, and sends every press through one click handler. Each button carries a string
 * tag, and onClick reads it to append a digit, delete the last character, clear the text, or fire
 * the enter callback on the bound EditText. Nothing is edited until setTargetEdiText is called. A
 * key sound plays only when an activity with a sound pool is set and setSound has set a value
 * other than -1. The enter callback is throttled by enterInterval, while the keyboard listener
 * runs after every press.
 */
package info.brilezo.baseframework.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import info.brilezo.baseframework.R;
import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.interfaces.FrameKeyboardListener;

public class FrameKeyboardNumber extends LinearLayout implements
		View.OnClickListener {
	private Button btn_1;
	private Button btn_2;
	private Button btn_3;
	private Button btn_4;
	private Button btn_5;
	private Button btn_6;
	private Button btn_7;
	private Button btn_8;
	private Button btn_9;
	private Button btn_0;
	private Button btnEnter;
	private Button btnBack;
	private Button btnReset;

	private EditText targetEdiText = null;
	private FrameKeyboardListener keyboardListener = null;
	private FrameKeyboardListener enterListener = null;

	private FrameActivity activity = null;
	/**
	 * Time of the last enter press that passed the throttle, in the milliseconds of
	 * System.currentTimeMillis.
	 */
	private long lastEnterTime = 0;
	/**
	 * With the default of 0, an enter press passes as long as at least one millisecond has gone by
	 * since the last accepted one.
	 */
	private long enterInterval = 0;// 敲击间隔时间
	/**
	 * -1 means no sound is played.
	 */
	private int sound = -1;// 声音

	public FrameKeyboardNumber(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initialize();
	}

	public FrameKeyboardNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public FrameKeyboardNumber(Context context) {
		super(context);
		initialize();
	}

	/**
	 * The tags set here must match the strings onClick compares against; any other tag is appended
	 * to the text as typed.
	 */
	private void initialize() {
		// 填充布局
		LayoutInflater.from(this.getContext()).inflate(
				R.layout.keyboard_view_number_1, this);
		btn_1 = ((Button) this.findViewById(R.id.btn_keyboardview_1));
		btn_2 = ((Button) this.findViewById(R.id.btn_keyboardview_2));
		btn_3 = ((Button) this.findViewById(R.id.btn_keyboardview_3));
		btn_4 = ((Button) this.findViewById(R.id.btn_keyboardview_4));
		btn_5 = ((Button) this.findViewById(R.id.btn_keyboardview_5));
		btn_6 = ((Button) this.findViewById(R.id.btn_keyboardview_6));
		btn_7 = ((Button) this.findViewById(R.id.btn_keyboardview_7));
		btn_8 = ((Button) this.findViewById(R.id.btn_keyboardview_8));
		btn_9 = ((Button) this.findViewById(R.id.btn_keyboardview_9));
		btn_0 = ((Button) this.findViewById(R.id.btn_keyboardview_0));
		btnEnter = ((Button) this.findViewById(R.id.btn_keyboardview_enter));
		btnBack = ((Button) this.findViewById(R.id.btn_keyboardview_back));
		btnReset = ((Button) this.findViewById(R.id.btn_keyboardview_reset));
		// 设置按钮
		btn_1.setTag("1");
		btn_2.setTag("2");
		btn_3.setTag("3");
		btn_4.setTag("4");
		btn_5.setTag("5");
		btn_6.setTag("6");
		btn_7.setTag("7");
		btn_8.setTag("8");
		btn_9.setTag("9");
		btn_0.setTag("0");
		btnEnter.setTag("enter");
		btnBack.setTag("back");
		btnReset.setTag("reset");
		// 设置
		btn_1.setOnClickListener(this);
		btn_2.setOnClickListener(this);
		btn_3.setOnClickListener(this);
		btn_4.setOnClickListener(this);
		btn_5.setOnClickListener(this);
		btn_6.setOnClickListener(this);
		btn_7.setOnClickListener(this);
		btn_8.setOnClickListener(this);
		btn_9.setOnClickListener(this);
		btn_0.setOnClickListener(this);
		btnEnter.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnReset.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The sound plays before the target check, so it also sounds when no EditText is bound.
		if (activity != null
				&& activity.getFrameApplication().getFrameUtilSoundPool() != null
				&& sound != -1) {
			activity.getFrameApplication().getFrameUtilSoundPool().play(sound);
		}
		if (targetEdiText != null) {
			// Every button's tag is a String, so this cast holds for all keys wired in initialize.
			String btnContent = (String) v.getTag();
			Editable editable = targetEdiText.getText();
			int size = 0;
			if (btnContent.equals("back")) {
				size = editable.length();// 用于回退
				// Guards against deleting from empty text.
				if (size > 0) {
					editable.delete(size - 1, size);// 删除一位
				}
			} else if (btnContent.equals("reset")) {// 清零
				targetEdiText.setText("");
			} else if (btnContent.equals("enter")) {// 加入监听，防止敲击过快
				long current = System.currentTimeMillis();
				// For example, with an interval of 500, a last press at 1000 and a press at 1300,
				// the gap of 300 is not greater than 500, so the press is ignored and
				// lastEnterTime stays 1000; a press at 1501 then passes.
				if ((current - lastEnterTime) > enterInterval) {
					if (enterListener != null) {
						enterListener.listening(targetEdiText);
					}
					// The time is stored even when no enter listener is set, so the throttle still
					// applies.
					lastEnterTime = current;// 保存敲击时间
				}
			} else {
				editable.append(btnContent);
			}
			// Runs after every key, including enter presses that the throttle rejected.
			if (keyboardListener != null) {
				keyboardListener.listening(targetEdiText);
			}
		}
	}

	/**
	 * 设置键盘回调
	 * 
	 * @param keyboardListener
	 *            键盘响应的
	 */
	public void setKeyboardListener(FrameKeyboardListener keyboardListener) {
		this.keyboardListener = keyboardListener;
	}

	/**
	 * 获取链接的EditText
	 * 
	 * @return targetEdiText
	 */
	public EditText getTargetEdiText() {
		return targetEdiText;
	}

	/**
	 * 设置链接的EditText
	 * 
	 * @param targetEdiText
	 *            需要绑定的EditText
	 */
	public void setTargetEdiText(EditText targetEdiText) {
		this.targetEdiText = targetEdiText;
	}

	/**
	 * 设置键盘声音
	 * 
	 * @param sound
	 *            键盘声音id
	 */
	public void setSound(int sound) {
		this.sound = sound;
	}

	public FrameActivity getActivity() {
		return activity;
	}

	public void setActivity(FrameActivity activity) {
		this.activity = activity;
	}

	/**
	 * 设置确定键的文字并回调
	 * 
	 * @param enterString
	 *            提示文字
	 * @param enterListener
	 *            回调
	 */
	public void setEnterListener(String enterString,
			FrameKeyboardListener enterListener) {
		this.enterListener = enterListener;
		// Besides storing the callback, this replaces the enter key's label.
		this.btnEnter.setText(enterString);
	}

	/**
	 * 设置确定回调时间间隔
	 * 
	 * @param enterInterval
	 *            确定回调间隔
	 */
	public void setEnterInterval(long enterInterval) {
		// Milliseconds, because it is compared against a difference of System.currentTimeMillis
		// values.
		this.enterInterval = enterInterval;
	}

}
