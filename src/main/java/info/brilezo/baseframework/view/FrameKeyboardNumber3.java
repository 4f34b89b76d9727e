/*
 * Numeric soft keyboard that edits the EditText handed to setTargetEditext, using ten digit keys,
 * a delete key and a clear key from an inflated layout. All twelve keys share one onClick, which
 * reads the key's string tag to decide whether to delete, clear or append a digit. Before
 * appending it may drop a lone leading zero, and it refuses digits that would push the value past
 * maxValue. A target must be set before clicks do anything, and the listener, if set, is notified
 * after each click that reaches the target.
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

import info.brilezo.baseframework.control.interfaces.FrameKeyboardListener;
import info.brilezo.cate.catepadserver.R;

/**
 * 集成软键盘
 */
public class FrameKeyboardNumber3 extends LinearLayout implements View.OnClickListener {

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
    private Button btnBack;
    private Button btnOpen;

    private EditText targetEditext = null;  // 访问的输入框
    private FrameKeyboardListener keyboardListener = null;  // 监听

    /**
     * When true, a field holding a leading 0 loses that character before the next digit is added,
     * so typing 0 then 5 gives 5 rather than 05.
     */
    private boolean headNotZero = true;
    /**
     * -1 means no upper bound. Any other value caps the integer the field may reach, and onClick
     * checks it before every digit except the first.
     */
    private int maxValue = -1;

    public FrameKeyboardNumber3(Context context) {
        super(context);
        initialize();
    }

    public FrameKeyboardNumber3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public FrameKeyboardNumber3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * 启动
     */
    private void initialize() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.keyboard_view_number_open, this);
        btn_1 = (Button) findViewById(R.id.btn_keyboardview_1);
        btn_2 = (Button) findViewById(R.id.btn_keyboardview_2);
        btn_3 = (Button) findViewById(R.id.btn_keyboardview_3);
        btn_4 = (Button) findViewById(R.id.btn_keyboardview_4);
        btn_5 = (Button) findViewById(R.id.btn_keyboardview_5);
        btn_6 = (Button) findViewById(R.id.btn_keyboardview_6);
        btn_7 = (Button) findViewById(R.id.btn_keyboardview_7);
        btn_8 = (Button) findViewById(R.id.btn_keyboardview_8);
        btn_9 = (Button) findViewById(R.id.btn_keyboardview_9);
        btn_0 = (Button) findViewById(R.id.btn_keyboardview_0);
        btnBack = (Button) findViewById(R.id.btn_keyboardview_back);
        btnOpen = (Button) findViewById(R.id.btn_keyboardview_open);
        // onClick switches on these tags, so the digit tags must stay single digits and the two
        // control tags must match the strings compared there.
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
        btnBack.setTag("back");
        // The key found by btn_keyboardview_open is tagged clear, so it empties the whole field
        // instead of deleting one character.
        btnOpen.setTag("clear");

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
        btnBack.setOnClickListener(this);
        btnOpen.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks before a target is set are dropped, and the listener is not called either.
        if (targetEditext == null) return;
        String btnContent = (String) view.getTag();
        Editable text = targetEditext.getText();
        int length = text.length();
        if (btnContent.equals("back")) {
            if (length > 0) {
                text.delete(length - 1, length);
            }
        } else if (btnContent.equals("clear")) {
            text.clear();
        } else {
            if (headNotZero) {
                // 去除开头的0
                if (length > 0 && text.toString().charAt(0) == "0".charAt(0)) {
                    // When the field is just 0, deleting its last character empties it, so the
                    // pressed digit then replaces the zero.
                    text.delete(length - 1, length);
                }
            }
            // An empty field takes the first digit without any comparison against maxValue.
            if (text.toString().equals("")) {
                text.append(btnContent);
            } else {
                // The value after appending is predicted as the current value times ten plus the
                // digit. With maxValue 100, 10 then 0 gives 100 and is accepted, while 10 then 1
                // gives 101 and the key is silently ignored.
                if (maxValue == -1 || Integer.valueOf(text.toString()) * 10 + Integer.valueOf(btnContent) <= maxValue) {
                    text.append(btnContent);
                }
            }
        }
        // Fires even when the limit caused the press to change nothing.
        if (keyboardListener != null) {
            keyboardListener.listening(targetEditext);
        }
    }

    public void setKeyboardListener(FrameKeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public void setTargetEditext(EditText targetEditext) {
        this.targetEditext = targetEditext;
    }

    public void setHeadNotZero(boolean headNotZero) {
        this.headNotZero = headNotZero;
    }

    /**
     * 最大值
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }
}
