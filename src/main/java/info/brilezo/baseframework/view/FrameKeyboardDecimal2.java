/*
 * Turns taps on an inflated on-screen keypad into edits of a caller-supplied EditText, keeping the
 * text a decimal number with a capped count of decimal places and a capped value. Each button
 * carries a String tag, and onClick picks the edit from that tag and then notifies
 * keyboardListener. The 10, 20, 50 and 100 buttons use a separate listener that overwrites the
 * whole text. The limits, sound, activity and callbacks are plain fields that each tap reads, so
 * setters may be called in any order, but no text changes until setTargetEditText has been called.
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

public class FrameKeyboardDecimal2 extends LinearLayout implements View.OnClickListener {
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
    private Button btnReset;
    /**
     * Quick-amount buttons; their taps go to the separate listener built in initialize, not to
     * onClick.
     */
    private Button btn10 = null;
    private Button btn20 = null;
    private Button btn50 = null;
    private Button btn100 = null;
    /**
     * Tagged "additional"; a tap only forwards the target to additionalListener.
     */
    private Button btnPrice = null;
    private Button btnEnter = null;
    private Button btn00 = null;

    /**
     * While null, a tap only plays the sound and changes no text.
     */
    private EditText targetEditText = null;
    private FrameKeyboardListener keyboardListener = null;
    /**
     * Called on accepted enter taps only, at most once per enterInterval.
     */
    private FrameKeyboardListener enterListener = null;
    private FrameKeyboardListener additionalListener = null;

    /**
     * Read on every tap, so a change applies to the next key press and does not trim text already
     * entered.
     */
    private int decimalDigits = 1;// 保留多少位小数
    private float maxNumber = 99999.99f;// 保存的最大数值
    private boolean maximumLimit = true;// 数值限定
    /**
     * When false, the dot key does nothing, zero keys append without checks, and the quick-amount
     * buttons do nothing.
     */
    private boolean decimalLimit = true;// 小数点限定

    /**
     * -1 means silent; any other value is passed to the application's sound pool, and only when an
     * activity is set.
     */
    private int sound = -1;// 声音
    /**
     * activity 不一定要设置
     */
    private FrameActivity activity = null;
    /**
     * Time of the last enter tap that fired, in milliseconds; ignored taps leave it unchanged.
     */
    private long lastEnterTime = 0;
    private long enterInterval = 1000;// 敲击间隔时间

    public FrameKeyboardDecimal2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public FrameKeyboardDecimal2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public FrameKeyboardDecimal2(Context context) {
        super(context);
        initialize();
    }

    /**
     * 设置监听
     *
     * @param keyboardListener 键盘响应的
     */
    public void setKeyboardListener(FrameKeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public EditText getTargetEditText() {
        return targetEditText;
    }

    public void setTargetEditText(EditText targetEditText) {
        this.targetEditText = targetEditText;
    }

    /**
     * Runs from every constructor, so it must inflate the layout before any button lookup; each
     * lookup expects the id to exist in keyboard_view_2.
     */
    private void initialize() {
        //填充布局
        LayoutInflater.from(this.getContext()).inflate(R.layout.keyboard_view_2, this);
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
        btnBackOne = ((Button) this.findViewById(R.id.btn_calculater_back_one));
        btnReset = ((Button) this.findViewById(R.id.keyboard_button_clear));
        btn10 = ((Button) this.findViewById(R.id.btn_calculater_10));
        btn20 = ((Button) this.findViewById(R.id.btn_calculater_20));
        btn50 = ((Button) this.findViewById(R.id.btn_calculater_50));
        btn100 = ((Button) this.findViewById(R.id.btn_calculater_100));
        btnPrice = ((Button) this.findViewById(R.id.btn_calculater_price));
        btnEnter = ((Button) this.findViewById(R.id.btn_calculater_enter));
        btn00 = ((Button) this.findViewById(R.id.btn_calculater_00));
        // 设置按钮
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
        btnBackOne.setTag("back");
        btnReset.setTag("clear");
        btn10.setTag("10");
        btn20.setTag("20");
        btn50.setTag("50");
        btn100.setTag("100");
        btnPrice.setTag("additional");// 扩展响应
        btnEnter.setTag("enter");
        btn00.setTag("00");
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
        btnReset.setOnClickListener(this);
        btnPrice.setOnClickListener(this);
        btnEnter.setOnClickListener(this);
        btn00.setOnClickListener(this);

        // Replaces the text with the tapped amount, so "37.5" followed by a tap on 50 gives "50".
        // It skips the decimal and maximum checks, and it notifies keyboardListener only when it
        // replaced the text.
        OnClickListener Suggestion = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (targetEditText != null && decimalLimit) {
                    targetEditText.setText((String) v.getTag());// 用按钮的数值替换文本
                    if (keyboardListener != null) {
                        keyboardListener.listening(targetEditText);
                    }
                }
                if (activity != null && activity.getFrameApplication().getFrameUtilSoundPool() != null && sound != -1) {
                    activity.getFrameApplication().getFrameUtilSoundPool().play(sound);
                }
            }
        };
        btn10.setOnClickListener(Suggestion);
        btn20.setOnClickListener(Suggestion);
        btn50.setOnClickListener(Suggestion);
        btn100.setOnClickListener(Suggestion);
    }

    @Override
    public void onClick(View v) {
        // Sound plays before anything else, even when no target is set.
        if (activity != null && activity.getFrameApplication().getFrameUtilSoundPool() != null && sound != -1) {
            activity.getFrameApplication().getFrameUtilSoundPool().play(sound);
        }
        if (targetEditText != null) {
            // Every button routed here was given a String tag in initialize, so the cast holds.
            String btnContent = (String) v.getTag();
            Editable editable = targetEditText.getText();
            int size = 0;
            if (btnContent.equals("back")) {
                size = editable.length();// 用于回退
                if (size > 0) {
                    editable.delete(size - 1, size);// 删除一位
                }
            } else if (btnContent.equals("clear")) {// 清零
                targetEditText.setText("");
            } else if (btnContent.equals(".")) {
                if (decimalLimit) {
                    // Empty text becomes "0.", so the text never starts with a bare dot; a second
                    // dot is ignored.
                    if (editable.length() == 0) {
                        targetEditText.setText("0" + ".");
                    } else if (!editable.toString().contains(".")) {
                        editable.append(".");
                    }
                }
            } else if (btnContent.equals("additional")) {// 扩展回调
                if (additionalListener != null) {
                    additionalListener.listening(targetEditText);
                }
            } else if (btnContent.equals("enter")) {// 加入监听，防止敲击过快
                // Throttle example with enterInterval 1000: a tap at 5000 ms fires, and one at
                // 5600 ms is ignored because 600 is not over 1000. A tap at 6001 ms fires because
                // lastEnterTime is still 5000.
                v.setClickable(false);// 锁
                synchronized (this) {
                    long current = System.currentTimeMillis();
                    if ((current - lastEnterTime) > enterInterval) {
                        if (enterListener != null) {
                            enterListener.listening(targetEditText);
                        }
                        lastEnterTime = current;// 保存敲击时间
                    }
                }
                v.setClickable(true);// 关锁
            } else {
                // Zero keys get their own rules so they cannot stack leading zeros.
                if (btnContent.equals("0") || btnContent.equals("00")) {
                    if (decimalLimit) {
                        // With no dot and an integer part equal to zero, such as "0", the key is
                        // ignored, which stops "00" from forming.
                        String str = editable.toString().trim();
                        // The key's length is subtracted so "00" needs two free places: with
                        // decimalDigits 1 and "5.", the test is 2-1=1 > 1 for "0", which is false
                        // and gives "5.0", but 1 > 0 for "00", which refuses the key.
                        int i = str.indexOf(".");
                        if (str.equals("")) {
                            editable.append("0" + ".");
                        } else if (i != -1 && (str.length() - i) > (decimalDigits - btnContent.length() + 1)) {
                            //如果存在小数点并且小数位数已经大于等于设定的位数时，不能继续输入
                            if (activity != null) {
                                activity.getFrameToastData().reset().setMessage("只能保留" + decimalDigits + "位小数");
                                activity.showToast();// 别把文字写死泪奔
                            } else {
                                Toast.makeText(getContext(), "只能保留" + decimalDigits + "位小数", Toast.LENGTH_SHORT).show();// 别把文字写死泪奔
                            }
                        } else if (i == -1 && Double.valueOf(str) == 0) {// 当存在数字0时
                            // Double不用比较equals ,Double.valueOf() == int 拆箱后比较数值 防止0多个是
                        } else {
                            editable.append(btnContent);
                        }
                    } else {
                        // With no decimal limit, zeros append freely, so "000" is possible.
                        editable.append(btnContent);// 保存到editText中
                    }
                } else {
                    // The decimal-place cap below applies even when decimalLimit is false.
                    String str = editable.toString().trim();
                    int i = str.indexOf(".");
                    // With decimalDigits 1, "5.3" gives 3-1=2 > 1 and refuses the key, while "5."
                    // gives 1 > 1, which is false, so the digit is appended.
                    if (i != -1 && (str.length() - i) > decimalDigits) {
                        //如果存在小数点并且小数位数已经大于等于设定的位数时，不能继续输入
                        if (activity != null) {
                            activity.getFrameToastData().reset().setMessage("只能保留" + decimalDigits + "位小数");
                            activity.showToast();// 别把文字写死泪奔
                        } else {
                            Toast.makeText(getContext(), "只能保留" + decimalDigits + "位小数", Toast.LENGTH_SHORT).show();// 别把文字写死泪奔
                        }
                    } else if (i == -1 && str.equals("0") && decimalLimit) { // 如果小数位数没有超过限制并且之前输入的是0还有小数点限制
                        // A lone "0" followed by 7 becomes "7" rather than "07".
                        targetEditText.setText(btnContent);
                    } else {
                        editable.append(btnContent);// 保存到editText中
                    }
                }
                // 数值
                if (maximumLimit) {// 限定最大数值
                    // This runs after every digit key, on the text as it stands after the append.
                    // With the default 99999.99, "99999" plus "1" gives 999991, which is over the
                    // cap, so the key is undone.
                    String str = editable.toString().trim();
                    int number = editable.length();
                    if (Float.valueOf(str) > maxNumber) {
                        if (activity != null) {
                            activity.getFrameToastData().reset().setMessage("数值不能超过" + maxNumber);
                            activity.showToast();// 别把文字写死泪奔
                        } else {
                            Toast.makeText(getContext(), "数值不能超过" + maxNumber, Toast.LENGTH_SHORT).show();// 别把文字写死泪奔
                        }
                        // Deletes as many trailing characters as the key's tag has, so a rejected
                        // "00" removes both zeros; Math.max keeps the start index at zero or
                        // above.
                        editable.delete(Math.max(0, number - btnContent.length()), number);// 删除最后输入的内容
                    }
                }
            }
            // Fires after every key handled here, including back, clear, enter and additional,
            // even when the text did not change.
            if (keyboardListener != null) {
                keyboardListener.listening(targetEditText);
            }
        }
    }

    /**
     * 设置小数位数
     *
     * @param decimalDigits 小数位数
     */
    public void setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    /**
     * 设置最大数值
     *
     * @param maxNumber 最大数值
     */
    public void setMaxNumber(float maxNumber) {
        // Compared with Float.valueOf of the trimmed text, and only while maximumLimit is true.
        this.maxNumber = maxNumber;
    }

    /**
     * 设置最大数值限定 默认true
     *
     * @param maximumLimit true 限定 false不限定
     */
    public void setMaxNumberLimit(boolean maximumLimit) {
        this.maximumLimit = maximumLimit;
    }

    /**
     * 设置小数点限定
     *
     * @param decimalLimit true 有小数点限定 false 没有小数点限定
     */
    public void setDecimalLimit(boolean decimalLimit) {
        // Also gates the quick-amount buttons, which do nothing while this is false.
        this.decimalLimit = decimalLimit;
    }

    /**
     * 设置键盘声音
     *
     * @param sound 键盘声音
     */
    public void setSound(int sound) {
        this.sound = sound;
    }

    /**
     * Needs a target to have been set. Empty text yields 0, "0." yields 0.0 and "12.5" yields
     * 12.5.
     */
    public float getValue() {
        String str = targetEditText.getText().toString().trim();
        return str.equals("") ? 0 : Float.valueOf(str);
    }

    public FrameActivity getActivity() {
        return activity;
    }

    /**
     * When set, messages go through the activity's toast and key sounds can play; when null, a
     * plain Toast is shown and there is no sound.
     */
    public void setActivity(FrameActivity activity) {
        this.activity = activity;
    }

    /**
     * Does the same as calling setEnterString and then setEnterListener(FrameKeyboardListener).
     */
    public void setEnterListener(String enterString, FrameKeyboardListener enterListener) {
        this.enterListener = enterListener;
        this.btnEnter.setText(enterString);
    }

    public void setAdditionalListener(FrameKeyboardListener additionalListener) {
        this.additionalListener = additionalListener;
    }

    /**
     * 设置确定键的文字
     *
     * @param enterString 提示文字
     */
    public void setEnterString(String enterString) {
        this.btnEnter.setText(enterString);
    }

    /**
     * 设置确定回调
     *
     * @param enterListener 回调
     */
    public void setEnterListener(FrameKeyboardListener enterListener) {
        this.enterListener = enterListener;
    }

    /**
     * 设置确定回调时间间隔
     *
     * @param enterInterval 确定回调间隔（毫秒）
     */
    public void setEnterInterval(long enterInterval) {
        // The gap between accepted taps must be strictly greater than this value.
        this.enterInterval = enterInterval;
    }
}
