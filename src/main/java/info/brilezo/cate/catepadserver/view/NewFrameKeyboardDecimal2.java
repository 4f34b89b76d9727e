/*
 * Provides a numeric keypad view that edits a bound EditText. It inflates its own button layout
 * and sends most keys through one click handler that branches on each button's string tag. Digit,
 * zero, dot, back and clear keys change the text in place under the decimal-place and
 * maximum-value rules, then notify the keyboard listener. The enter and additional keys instead
 * pass the EditText to their own listeners. Four quick-amount buttons have a separate listener
 * that replaces the whole text. Keys change no text until setTargetEditText is called, and
 * setActivity enables key sounds and activity-styled toasts.
 */
package info.brilezo.cate.catepadserver.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.interfaces.FrameKeyboardListener;
import info.brilezo.cate.catepadserver.R;

/**
 * 简单数字键盘
 * <p>
 * 思路：
 * 1、布局
 * 2、键盘对应的监听UI效果
 * 2.1，布局视图，各种控制键
 * 2.2，绑定的输入对象，EditView
 * 2.3，外部处理的监听器
 */
public class NewFrameKeyboardDecimal2 extends LinearLayout implements View.OnClickListener {

    /**
     * Key buttons found in the inflated layout; initialize tags each one with the text it types or
     * a command word that onClick branches on.
     */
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
     * Quick-amount, additional, enter and double-zero keys; the 10/20/50/100 keys get their own
     * listener rather than onClick.
     */
    private Button btn10 = null;
    private Button btn20 = null;
    private Button btn50 = null;
    private Button btn100 = null;
    private Button btnPrice = null;
    private Button btnEnter = null;
    private Button btn00 = null;

    /**
     * The field the keys edit; while it is null, onClick returns after playing the sound and no
     * text changes.
     */
    private EditText targetEditText = null;
    /**
     * Notified after every key handled by onClick except enter, even when a limit refused the
     * input, and after each quick-amount press that set the text.
     */
    private FrameKeyboardListener keyboardListener = null;
    /**
     * Called by the enter key, at most once per enterInterval milliseconds.
     */
    private FrameKeyboardListener enterListener = null;
    /**
     * Called with the bound EditText by the key tagged additional.
     */
    private FrameKeyboardListener additionalListener = null;

    private int decimalDigits = 1; // 默认保留1位小数
    private float maxNumber = 99999.99f; // 默认最大值99999.99
    private boolean maximumLimit = true; // 默认打开最大数的限制
    private boolean decimalLimit = true; // 默认打开小数位数的限制
    private int sound = -1; // 操作声音默认为关
    /**
     * Supplies the sound pool for key sounds and the toast used for limit messages; when null,
     * limit messages fall back to a plain Toast and no sound plays.
     */
    private FrameActivity activity = null;

    /**
     * Time in milliseconds of the last enter press that reached the listener; rejected presses
     * leave it unchanged.
     */
    private long lastEnterTime = 0;
    private long enterInterval = 1000; // 点击确定的强制间隔（防止快速多猛刷）

    /**
     * Every constructor runs initialize, so the keys are inflated and wired whether the view is
     * built in code or from XML.
     */
    public NewFrameKeyboardDecimal2(Context context) {
        super(context);
        this.initialize();
    }

    public NewFrameKeyboardDecimal2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initialize();
    }

    public NewFrameKeyboardDecimal2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initialize();
    }

    public void setKeyboardListener(FrameKeyboardListener listener) {
        this.keyboardListener = listener;
    }

    public EditText getTargetEditText() {
        return targetEditText;
    }

    /**
     * Later key presses act on whichever field was set most recently.
     */
    public void setTargetEditText(EditText targetEditText) {
        this.targetEditText = targetEditText;
    }

    /**
     * 初始化按键并绑定监听
     * 金额快捷键（10、20、50、100）单独处理，直接替换输入内容
     */
    private void initialize() {

        // 窗口渲染
        LayoutInflater.from(this.getContext()).inflate(R.layout.keyboard_view_2, this);

        // The layout must contain every id looked up here, because each button is tagged and wired
        // below without a null check.
        btnOne = (Button) findViewById(R.id.btn_calculater_one);
        btnTwo = (Button) findViewById(R.id.btn_calculater_two);
        btnThree = (Button) findViewById(R.id.btn_calculater_three);
        btnFour = (Button) findViewById(R.id.btn_calculater_four);
        btnFive = (Button) findViewById(R.id.btn_calculater_five);
        btnSix = (Button) findViewById(R.id.btn_calculater_six);
        btnSeven = (Button) findViewById(R.id.btn_calculater_seven);
        btnEight = (Button) findViewById(R.id.btn_calculater_eight);
        btnNine = (Button) findViewById(R.id.btn_calculater_nine);
        btnZero = (Button) findViewById(R.id.btn_calculater_zero);
        btnDot = (Button) findViewById(R.id.btn_calculater_dot);
        btnBackOne = (Button) findViewById(R.id.btn_calculater_back_one);
        btnReset = (Button) findViewById(R.id.keyboard_button_clear);

        btn10 = (Button) findViewById(R.id.btn_calculater_10);
        btn20 = (Button) findViewById(R.id.btn_calculater_20);
        btn50 = (Button) findViewById(R.id.btn_calculater_50);
        btn100 = (Button) findViewById(R.id.btn_calculater_100);
        btnPrice = (Button) findViewById(R.id.btn_calculater_price);
        btnEnter = (Button) findViewById(R.id.btn_calculater_enter);
        btn00 = (Button) findViewById(R.id.btn_calculater_00);

        // 标记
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

        // onClick compares against these tags, so a renamed tag needs the matching branch changed
        // there; the quick-amount tags are written straight into the field as the new text.
        btn10.setTag("10");
        btn20.setTag("20");
        btn50.setTag("50");
        btn100.setTag("100");
        btnPrice.setTag("additional");
        btnEnter.setTag("enter");
        btn00.setTag("00");

        // The quick-amount buttons are left out here because they get their own listener below.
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

        // 充值按钮需要单独处理
        View.OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A quick-amount key replaces the whole text with its tag, e.g. "12.5" becomes
                // "50", and it acts only while decimalLimit is on; it does not pass through the
                // maximum-value check in onClick.
                if (targetEditText != null && decimalLimit) {
                    targetEditText.setText((String) v.getTag());
                    if (keyboardListener != null) {
                        keyboardListener.listening(targetEditText);
                    }
                }

                // 发声音
                if (activity != null && activity.getFrameApplication().getFrameUtilSoundPool() != null && sound != -1) {
                    activity.getFrameApplication().getFrameUtilSoundPool().play(sound);
                }
            }
        };

        this.btn10.setOnClickListener(clickListener);
        this.btn20.setOnClickListener(clickListener);
        this.btn50.setOnClickListener(clickListener);
        this.btn100.setOnClickListener(clickListener);

    }

    @Override
    public void onClick(View v) {

        // 发声音
        if (activity != null && activity.getFrameApplication().getFrameUtilSoundPool() != null && sound != -1) {
            activity.getFrameApplication().getFrameUtilSoundPool().play(sound);
        }

        if (this.targetEditText == null) {
            return;
        }

        // Every button routed here was given a String tag in initialize, so the cast holds.
        String btnContent = (String) v.getTag();
        Editable e = this.targetEditText.getText();

        boolean needListener = true;

        if (btnContent.equals("back")) {
            int length = e.length();
            // Deletes only the last character; on an empty field nothing changes, but the keyboard
            // listener is still notified.
            if (length > 0) {
                e.delete(length - 1, length);
            }
        } else if (btnContent.equals("clear")) {
            this.targetEditText.setText("");
        } else if (btnContent.equals(".")) {
            // With decimalLimit off the dot key does nothing; with it on, "" becomes "0.", "12"
            // becomes "12." and "12.5" stays as it is.
            if (this.decimalLimit) {
                // 必须限制小数
                if (e.length() == 0) {
                    // 首位，补齐"0."
                    this.targetEditText.setText("0.");
                } else {
                    // 非首位的小数点，重复的小数点就会被忽视掉
                    if (!e.toString().contains(".")) {
                        e.append(".");
                    }
                }
            }
        } else if (btnContent.equals("additional")) {
            // 额外功能
            if (this.additionalListener != null) {
                additionalListener.listening(this.targetEditText);
            }
        } else if (btnContent.equals("enter")) {
            // 确认键，按间隔防止重复触发
            v.setClickable(false); // 禁用按钮
            synchronized (this) {
                long c = System.currentTimeMillis();
                if ((c - this.lastEnterTime) > this.enterInterval) {
                    if (this.enterListener != null) {
                        this.enterListener.listening(this.targetEditText);
                    }
                    this.lastEnterTime = c;
                }
            }
            // Enter skips the keyboard listener, so a confirmation is not also reported as an
            // edit.
            needListener = false;
            v.setClickable(true); // 启用按钮
        } else {
            // 数字分开处理
            if (btnContent.equals("0") || btnContent.equals("00")) {

                // 限制多个"0"出现
                // 大量"0"出现的情况，只允许出现在小数逗号之后
                if (this.decimalLimit) {
                    String content = e.toString().trim();
                    int commaIndex = content.indexOf(".");
                    // An empty field gets "0." rather than a bare zero, so the first zero press
                    // starts the fractional part.
                    if (content.equals("")) {
                        // 等于空的时候，补多一个"0."
                        e.append("0.");
                    } else {
                        // 有小数点时限制小数位数
                        if (commaIndex != -1 && content.length() - commaIndex > this.decimalDigits - btnContent.length() + 1) {
                            if (this.activity != null) {
                                this.activity.getFrameToastData().reset().setMessage("只能保留" + this.decimalDigits + "位小数");
                                this.activity.showToast();
                            } else {
                                Toast.makeText(this.getContext(), "只能保留" + this.decimalDigits + "位小数", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // 没有逗号的时候，0不能重复填一百万次，整数前面出现多个0也是一样的
                            if (!(commaIndex == -1 && Double.valueOf(content) == 0)) {
                                e.append(btnContent);
                            }
                        }
                    }
                } else {
                    // With decimalLimit off, zeros are appended with no checks.
                    e.append(btnContent);
                }

            } else {

                String content = e.toString().trim();
                int commaIndex = content.indexOf(".");

                // 非0系列的数字录入，只需要处理位数限定
                if (commaIndex != -1 && content.length() - commaIndex > this.decimalDigits) {
                    if (this.activity != null) {
                        this.activity.getFrameToastData().reset().setMessage("只能保留" + this.decimalDigits + "位小数");
                        this.activity.showToast();
                    } else {
                        Toast.makeText(this.getContext(), "只能保留" + this.decimalDigits + "位小数", Toast.LENGTH_SHORT).show();
                    }
                } else if (commaIndex == -1 && content.equals("0") && this.decimalLimit) {
                    // 只有一个"0"时直接替换
                    this.targetEditText.setText(btnContent);
                } else {
                    e.append(btnContent);
                }

            }

            // 数字范围内一定要限制范围
            if (this.maximumLimit) {
                // 超过最大值时删除最后录入的字符
                String content = e.toString().trim();
                // Runs after every digit or zero key. When the new value exceeds maxNumber, the
                // key's characters are removed again: with the default 99999.99, typing "9" after
                // "99999" gives 999999, which is over, so the text goes back to "99999".
                int length = e.length();
                float value = Float.valueOf(content);
                if (value > this.maxNumber) {
                    if (this.activity != null) {
                        this.activity.getFrameToastData().reset().setMessage("数值不能超过" + this.maxNumber);
                        this.activity.showToast();
                    } else {
                        Toast.makeText(this.getContext(), "数值不能超过" + this.maxNumber, Toast.LENGTH_SHORT).show();
                    }
                    // Removes as many characters as the key's tag has, so "00" takes off two;
                    // Math.max keeps the start index from going below zero.
                    e.delete(Math.max(0, length - btnContent.length()), length);
                }
            }
        }

        // 通知外部监听器输入已变化
        if (this.keyboardListener != null && needListener) {
            this.keyboardListener.listening(this.targetEditText);
        }
    }

    // ------------------------------------ 属性控制 begin ------------------------------------

    /**
     * 可以控制小数位数
     */
    public void setDecimalDigits(int decimalDigits) {
        // Read on each key press, so a change applies to the next key typed; text already entered
        // is not trimmed.
        this.decimalDigits = decimalDigits;
    }

    /**
     * 可以控制最大值是多大
     */
    public void setMaxNumber(float maxNumber) {
        // Compared as a float after each digit or zero key; a value equal to the maximum is
        // allowed.
        this.maxNumber = maxNumber;
    }

    /**
     * 是否打开最大数过滤，默认打开的
     */
    public void setMaxNumberLimit(boolean maximumLimit) {
        this.maximumLimit = maximumLimit;
    }

    /**
     * 是否打开小数过滤，默认打开的
     */
    public void setDecimalLimit(boolean decimalLimit) {
        // Turning this off also disables the dot key and the quick-amount keys, not only the zero
        // checks.
        this.decimalLimit = decimalLimit;
    }

    /**
     * Sound id passed to the activity's sound pool; -1 keeps the keys silent, and setActivity must
     * also be called for any sound to play.
     */
    public void setSound(int sound) {
        this.sound = sound;
    }

    // ------------------------------------ 属性控制 end ------------------------------------

    /**
     * 这是专门给外部使用的方法
     */
    public float getValue() {
        // Requires a bound field; an empty field reads as 0, and a trailing dot such as "12."
        // still parses, here as 12.
        String content = this.targetEditText.getText().toString().trim();
        if (content.equals("")) {
            return 0;
        } else {
            return Float.valueOf(content);
        }
    }

    public FrameActivity getActivity() {
        return activity;
    }

    public void setActivity(FrameActivity activity) {
        this.activity = activity;
    }

    /**
     * Sets the listener and the enter key's label together, the same as calling setEnterString and
     * the one-argument setEnterListener.
     */
    public void setEnterListener(String text, FrameKeyboardListener enterListener) {
        this.enterListener = enterListener;
        this.btnEnter.setText(text);
    }

    public void setAdditionalListener(FrameKeyboardListener additionalListener) {
        this.additionalListener = additionalListener;
    }

    public void setEnterString(String text) {
        this.btnEnter.setText(text);
    }

    public void setEnterListener(FrameKeyboardListener enterListener) {
        this.enterListener = enterListener;
    }

    /**
     * Minimum gap in milliseconds between enter presses that reach the listener; a press must come
     * strictly more than this long after the last one that fired.
     */
    public void setEnterInterval(long enterInterval) {
        this.enterInterval = enterInterval;
    }

}
