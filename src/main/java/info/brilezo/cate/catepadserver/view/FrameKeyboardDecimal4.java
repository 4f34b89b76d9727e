/*
 * Decimal soft keyboard that edits the EditText given to setTargetEditText, with digit, dot,
 * delete and clear keys plus three quick-amount keys. The regular keys share onClick. It plays the
 * configured sound, interprets the key's tag and enforces the decimal-place count and the maximum
 * value. When a limit blocks input, it warns through the activity's toast if an activity is set,
 * otherwise through a plain Toast. The quick-amount keys use a separate listener that replaces the
 * whole text. A target must be set for keys to edit anything, and the listener, if set, is
 * notified from both click paths.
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
 * 数字小数键盘
 */
public class FrameKeyboardDecimal4 extends LinearLayout implements View.OnClickListener {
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
    private Button btn20 = null;
    private Button btn50 = null;
    private Button btn100 = null;

    private EditText targetEditText = null;
    private FrameKeyboardListener keyboardListener = null;

    /**
     * Maximum digits after the dot, compared in onClick against the text following an existing
     * dot.
     */
    private int decimalDigits = 1;        // 小数位数
    private float maxNumber = 99999.99f;  // 最大数值
    private boolean maximumLimit = true;  // 是否限制最大数值
    /**
     * When false, the dot key and the quick-amount keys leave the text unchanged. Zero keys then
     * append without the leading-zero and decimal-place checks, and a lone 0 is no longer replaced
     * by the next digit.
     */
    private boolean decimalLimit = true;
    /**
     * Sound id passed to the application's sound pool; -1 keeps the keys silent.
     */
    private int sound = -1;

    private FrameActivity activity = null;
    private long lastEnterTime = 0;

    private long enterInterval = 1000;

    public FrameKeyboardDecimal4(Context context) {
        super(context);
        initialize();
    }

    public FrameKeyboardDecimal4(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public FrameKeyboardDecimal4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.keyboard_view_4, this);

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
        btn20 = (Button) findViewById(R.id.btn_calculater_20);
        btn50 = (Button) findViewById(R.id.btn_calculater_50);
        btn100 = (Button) findViewById(R.id.btn_calculater_100);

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
        btn20.setTag("20");
        btn50.setTag("50");
        btn100.setTag("100");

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

        // Quick-amount keys overwrite the field with their tag, so pressing 50 replaces whatever
        // was typed, and they skip the maxNumber check. They edit only while decimalLimit is true
        // but play the sound either way.
        OnClickListener btnListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (targetEditText != null) {
                    if (decimalLimit) {
                        targetEditText.setText((String) view.getTag());
                        if (keyboardListener != null) {
                            keyboardListener.listening(targetEditText);
                        }
                    }
                }
                if (activity != null && activity.getFrameApplication().getFrameUtilSoundPool() != null) {
                    if (sound != -1) {
                        activity.getFrameApplication().getFrameUtilSoundPool().play(sound);
                    }
                }
            }
        };
        btn20.setOnClickListener(btnListener);
        btn50.setOnClickListener(btnListener);
        btn100.setOnClickListener(btnListener);

    }

    @Override
    public void onClick(View view) {
        // 加入声音
        if (activity != null && activity.getFrameApplication().getFrameUtilSoundPool() != null) {
            if (sound != -1) {
                activity.getFrameApplication().getFrameUtilSoundPool().play(sound);
            }
        }
        if (targetEditText == null) return;
        String btnContent = (String) view.getTag();
        Editable text = targetEditText.getText();

        if (btnContent.equals("back")) {
            int length = text.length();
            if (length > 0) {
                text.delete(length - 1, length);
            }
        } else if (btnContent.equals("clear")) {
            targetEditText.setText("");
        } else if (btnContent.equals(".")) {
            // An empty field becomes 0. so the value never starts with a bare dot. A second dot is
            // ignored.
            if (decimalLimit){
                if (text.length() == 0) {
                    targetEditText.setText("0.");
                } else if (!text.toString().contains(".")) {
                    text.append(".");
                }
            }

        } else {
            String textStr;
            int index;
            // Zero keys get their own rules so the integer part cannot gain extra leading zeros. A
            // 00 tag appends two characters, which is why the check below subtracts the tag's
            // length.
            if (btnContent.equals("0") || btnContent.equals("00")) {
                if (decimalLimit){
                    String zeroTextStr = text.toString().trim();
                    int dotIndex = zeroTextStr.indexOf(".");
                    // An empty field gets 0. in one press rather than a bare 0.
                    if (zeroTextStr.equals("")) {
                        text.append("0.");
                    } else if (dotIndex != -1 && zeroTextStr.length() - dotIndex > decimalDigits - btnContent.length() + 1) {
                        if (activity != null) {
                            activity.getFrameToastData().reset().setMessage("只能保留" + decimalDigits + "位小数");
                            activity.showToast();
                        } else {
                            Toast.makeText(getContext(), "只能保留" + decimalDigits + "位小数", Toast.LENGTH_SHORT).show();
                        }
                    } else if (dotIndex != -1 || Double.valueOf(zeroTextStr) != 0) {
                        text.append(btnContent);
                    }
                } else {
                    text.append(btnContent);
                }
            } else {
                textStr = text.toString().trim();
                index = textStr.indexOf(".");
                // Same decimal-place rule for one digit. With decimalDigits 2, 1.2 gives 3 - 1 =
                // 2, which is not above 2, so the digit is appended. 1.23 gives 3 and is refused
                // with a toast.
                if (index != -1 && textStr.length() - index > decimalDigits) {
                    if (activity != null) {
                        activity.getFrameToastData().reset().setMessage("只能保留" + decimalDigits + "位小数");
                        activity.showToast();
                    } else {
                        Toast.makeText(getContext(), "只能保留" + decimalDigits + "位小数", Toast.LENGTH_SHORT).show();
                    }
                } else if (index == -1 && textStr.equals("0") && decimalLimit) {
                    targetEditText.setText(btnContent);
                } else {
                    text.append(btnContent);
                }
            }

            // The limit is enforced after appending: if the new value exceeds maxNumber, the last
            // character is deleted again. For example, with maxNumber 100, 10 followed by 1 parses
            // as 101, shows the warning and returns to 10. Here index holds the text length, not a
            // dot position.
            if (maximumLimit) {
                textStr = text.toString().trim();
                index = text.length();
                if (Float.valueOf(textStr) > maxNumber) {
                    if (activity != null) {
                        activity.getFrameToastData().reset().setMessage("数值不能超过" + maxNumber);
                        activity.showToast();
                    } else {
                        Toast.makeText(getContext(), "数值不能超过" + maxNumber, Toast.LENGTH_SHORT).show();
                    }
                    text.delete(index - 1, index);
                }
            }
        }
        // Called after every click that reached the target, even when a limit rejected the key.
        if (keyboardListener != null) {
            keyboardListener.listening(targetEditText);
        }
    }


    /**
     * 设置小数位数
     */
    public void setDecimalDigits(int i) {
        decimalDigits = i;
    }

    /**
     * 设置最大值
     */
    public void setMaxNumber(float maxNumber) {
        this.maxNumber = maxNumber;
    }

    /**
     * 是否限制最大数值
     */
    public void setMaxNumberLimit(boolean limit) {
        maximumLimit = limit;
    }

    /**
     * 是否允许输入小数
     */
    public void setDecimalLimit(boolean limit){
        decimalLimit = limit;
    }

    /**
     * 设置声音
     */
    public void setSound(int soundId) {
        sound = soundId;
    }

    /**
     * 获取当前键盘数值
     */
    public float getValue() {
        // Needs a target to have been set. An empty field counts as 0, and any other text is
        // parsed as a float.
        String valueStr = targetEditText.getText().toString().trim();
        return valueStr.equals("") ? 0 : Float.valueOf(valueStr);
    }

    public FrameActivity getActivity() {
        return activity;
    }

    public void setActivity(FrameActivity activity) {
        this.activity = activity;
    }

    /**
     * 设置间隔
     */
    public void setEnterInterval(long enterInterval) {
        this.enterInterval = enterInterval;
    }

    public EditText getTargetEditText() {
        return targetEditText;
    }

    public void setTargetEditText(EditText targetEditText) {
        this.targetEditText = targetEditText;
    }

    public void setKeyboardListener(FrameKeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }
}
