/*
 * Drives a smaller decimal keypad of digits, dot and backspace that edits a caller-supplied
 * EditText, capping both the decimal places and the numeric value. Each button's String tag
 * selects a branch in onClick, and keyboardListener is notified after every handled tap. Limits,
 * sound and the optional activity are plain fields read on each tap, so a setter takes effect from
 * the next key press.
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
import android.widget.Toast;

import info.brilezo.baseframework.R;
import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.interfaces.FrameKeyboardListener;

public class FrameKeyboardDecimal3 extends LinearLayout implements
		View.OnClickListener {
	private Button btnOne;
	private Button btnTwo;
	private Button btnThree;
	private Button btnFour;
	private Button btnFive;
	private Button btnSix;
	private Button btnSeven;
	private Button btnEight;
	private Button btnNine;
	private Button btnZero;
	private Button btnDot;
	private Button btnBackOne;

	/**
	 * While null, taps only play the sound.
	 */
	private EditText targetEditext = null;
	private FrameKeyboardListener keyboardListener = null;

	/**
	 * Read on each tap; lowering it does not trim text already typed.
	 */
	private int decimalDigits = 1;// 保留多少位小数
	private float maxNumber = 99999.99f;// 保存的最大数值
	private boolean maximumLimit = true;// 数值限定
	/**
	 * When false, the dot key does nothing and the zero key appends without checks.
	 */
	private boolean decimalLimit = true;// 小数点限定

	/**
	 * -1 disables sound; sound also needs an activity whose sound pool is non-null.
	 */
	private int sound = -1;// 声音
	/**
	 * activity 不一定要设置
	 */
	private FrameActivity activity = null;

	public FrameKeyboardDecimal3(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public FrameKeyboardDecimal3(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public FrameKeyboardDecimal3(Context context) {
		super(context);
		initialize();
	}

	/**
	 * 设置监听
	 * 
	 * @param keyboardListener
	 *            键盘响应的
	 */
	public void setKeyboardListener(FrameKeyboardListener keyboardListener) {
		this.keyboardListener = keyboardListener;
	}

	public EditText getTargetEditext() {
		return targetEditext;
	}

	public void setTargetEditext(EditText targetEditext) {
		this.targetEditext = targetEditext;
	}

	/**
	 * Called from every constructor; the layout must define each id looked up here, including
	 * btn_calculater_back.
	 */
	private void initialize() {
		// 填充布局
		LayoutInflater.from(this.getContext()).inflate(
				R.layout.keyboard_view_3, this);
		btnOne = ((Button) this.findViewById(R.id.btn_calculater_one));
		btnTwo = ((Button) this.findViewById(R.id.btn_calculater_two));
		btnThree = ((Button) this.findViewById(R.id.btn_calculater_three));
		btnFour = ((Button) this.findViewById(R.id.btn_calculater_four));
		btnFive = ((Button) this.findViewById(R.id.btn_calculater_five));
		btnSix = ((Button) this.findViewById(R.id.btn_calculater_six));
		btnSeven = ((Button) this.findViewById(R.id.btn_calculater_seven));
		btnEight = ((Button) this.findViewById(R.id.btn_calculater_eight));
		btnNine = ((Button) this.findViewById(R.id.btn_calculater_nine));
		btnZero = ((Button) this.findViewById(R.id.btn_calculater_zero));
		btnDot = ((Button) this.findViewById(R.id.btn_calculater_dot));
		btnBackOne = ((Button) this.findViewById(R.id.btn_calculater_back));
		// 设置按钮标记
		btnOne.setTag("1");
		btnTwo.setTag("2");
		btnThree.setTag("3");
		btnFour.setTag("4");
		btnFive.setTag("5");
		btnSix.setTag("6");
		btnSeven.setTag("7");
		btnEight.setTag("8");
		btnNine.setTag("9");
		btnZero.setTag("0");
		btnDot.setTag(".");
		// onClick compares against these exact strings.
		btnBackOne.setTag("back");
		// 设置
		btnOne.setOnClickListener(this);
		btnTwo.setOnClickListener(this);
		btnThree.setOnClickListener(this);
		btnFour.setOnClickListener(this);
		btnFive.setOnClickListener(this);
		btnSix.setOnClickListener(this);
		btnSeven.setOnClickListener(this);
		btnEight.setOnClickListener(this);
		btnNine.setOnClickListener(this);
		btnZero.setOnClickListener(this);
		btnDot.setOnClickListener(this);
		btnBackOne.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Sound plays first, whether or not a target is set.
		if (activity != null
				&& activity.getFrameApplication().getFrameUtilSoundPool() != null
				&& sound != -1) {
			activity.getFrameApplication().getFrameUtilSoundPool().play(sound);
		}
		if (targetEditext != null) {
			String btnContent = (String) v.getTag();
			Editable editable = targetEditext.getText();
			int size = 0;
			if (btnContent.equals("back")) {
				size = editable.length();// 用于回退
				if (size > 0) {
					editable.delete(size - 1, size);// 删除一位
				}
			} else if (btnContent.equals(".")) {
				if (decimalLimit) {
					// Empty text becomes "0." and a second dot is ignored, so at most one dot
					// exists.
					if (editable.length() == 0) {
						targetEditext.setText("0" + ".");
					} else if (!editable.toString().contains(".")) {
						editable.append(".");
					}
				}
			} else {
				// "0" is checked apart so leading zeros cannot stack; "0" on empty text gives
				// "0.".
				if (btnContent.equals("0")) {
					if (decimalLimit) {
						String str = editable.toString().trim();
						// With decimalDigits 1, "5." gives 2-1=1 > 1, which is false, so the
						// result is "5.0"; "5.0" gives 2 > 1, which refuses the key. With no dot
						// and a zero integer part, the key is ignored.
						int i = str.indexOf(".");
						if (str.equals("")) {
							editable.append("0" + ".");
						} else if (i != -1
								&& (str.length() - i) > (decimalDigits)) {
							// 如果存在小数点并且小数位数已经大于等于设定的位数时，不能继续输入
							if (activity != null) {
								activity.getFrameToastData()
										.reset().setMessage(
												"只能保留" + decimalDigits + "位小数");
								activity.showToast();// 别把文字写死泪奔
							} else {
								Toast.makeText(getContext(),
										"只能保留" + decimalDigits + "位小数",
										Toast.LENGTH_SHORT).show();// 别把文字写死泪奔
							}
						} else if (i == -1 && Float.valueOf(str) == 0) {// 当存在数字0时
							// Float不用比较equals ,Float.valueOf() == int 拆箱后比较数值 防止0多个是
						} else {
							editable.append(btnContent);
						}
					} else {
						editable.append(btnContent);// 保存到editText中
					}
				} else {
					String str = editable.toString().trim();
					int i = str.indexOf(".");
					// This cap holds even when decimalLimit is false; with decimalDigits 1, "5.3"
					// refuses any further digit.
					if (i != -1 && (str.length() - i) > (decimalDigits)) {
						// 如果存在小数点并且小数位数已经大于等于设定的位数时，不能继续输入
						if (activity != null) {
							activity.getFrameToastData()
									.reset().setMessage(
											"只能保留" + decimalDigits + "位小数");
							activity.showToast();// 别把文字写死泪奔
						} else {
							Toast.makeText(getContext(),
									"只能保留" + decimalDigits + "位小数",
									Toast.LENGTH_SHORT).show();// 别把文字写死泪奔
						}
					} else if (i == -1 && str.equals("0") && decimalLimit) { // 如果小数位数没有超过限制并且之前输入的是0还有小数点限制
						// Replaces a lone "0", so tapping 0 and then 4 gives "4".
						targetEditext.setText(btnContent);
					} else {
						editable.append(btnContent);// 保存到editText中
					}
				}
				// 数值
				if (maximumLimit) {// 限定最大数值
					// Checked after each digit key on the updated text: with the default 99999.99,
					// "99999" plus "9" exceeds the cap, and the last character is removed again.
					String str = editable.toString().trim();
					int number = editable.length();
					if (Float.valueOf(str) > maxNumber) {
						if (activity != null) {
							activity.getFrameToastData()
									.reset().setMessage(
											"数值不能超过" + maxNumber);
							activity.showToast();// 别把文字写死泪奔
						} else {
							Toast.makeText(getContext(), "数值不能超过" + maxNumber,
									Toast.LENGTH_SHORT).show();// 别把文字写死泪奔
						}
						editable.delete(number - 1, number);// 删除最后一位
					}
				}
			}
			// Runs after every handled tap, including backspace and refused keys.
			if (keyboardListener != null) {
				keyboardListener.listening(targetEditext);
			}
		}
	}

	/**
	 * 设置小数位数
	 * 
	 * @param decimalDigits
	 *            小数位数
	 */
	public void setDecimalDigits(int decimalDigits) {
		this.decimalDigits = decimalDigits;
	}

	/**
	 * 设置最大数值
	 * 
	 * @param maxNumber
	 *            最大数值
	 */
	public void setMaxNumber(float maxNumber) {
		this.maxNumber = maxNumber;
	}

	/**
	 * 设置最大数值限定 默认true
	 * 
	 * @param maximumLimit
	 *            true 限定 false不限定
	 */
	public void setMaxNumberLimit(boolean maximumLimit) {
		this.maximumLimit = maximumLimit;
	}

	/**
	 * 设置小数点限定
	 * 
	 * @param decimalLimit
	 *            true 有小数点限定 false 没有小数点限定
	 */
	public void setDecimalLimit(boolean decimalLimit) {
		this.decimalLimit = decimalLimit;
	}

	/**
	 * 设置键盘声音
	 * 
	 * @param sound
	 *            键盘声音
	 */
	public void setSound(int sound) {
		this.sound = sound;
	}

	/**
	 * Needs a target to have been set; empty text returns 0, otherwise the trimmed text is parsed
	 * as a float.
	 */
	public float getValue() {
		String str = targetEditext.getText().toString().trim();
		return str.equals("") ? 0 : Float.valueOf(str);
	}

	public FrameActivity getActivity() {
		return activity;
	}

	/**
	 * When null, messages fall back to a plain Toast and no sound plays.
	 */
	public void setActivity(FrameActivity activity) {
		this.activity = activity;
	}
}
