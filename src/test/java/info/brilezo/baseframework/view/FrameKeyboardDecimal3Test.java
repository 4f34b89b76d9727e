/*
 * Drives FrameKeyboardDecimal3 by clicking its buttons, then checks the target EditText, getValue,
 * and the listener, which records the text after every key press.
 */
package info.brilezo.baseframework.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import info.brilezo.baseframework.R;

/** 数字键盘从布局 keyboard_view_3 填充，按键变成它报告的金额 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameKeyboardDecimal3Test {

    @Test
    public void keyPressesBecomeTheAmount() {
        Context context = RuntimeEnvironment.getApplication();
        FrameKeyboardDecimal3 keyboard = new FrameKeyboardDecimal3(context);
        EditText amount = new EditText(context);
        keyboard.setTargetEditext(amount);
        keyboard.setDecimalDigits(2);
        final StringBuilder heard = new StringBuilder();
        keyboard.setKeyboardListener(editText -> heard.append(editText.getText()).append(','));
        // Keys 1, 2, ., 5, 0, 9 and back. The 9 would be a third decimal and is refused, leaving
        // 12.50, and back then removes the 0, giving 12.5.
        int[] keys = {R.id.btn_calculater_one, R.id.btn_calculater_two, R.id.btn_calculater_dot,
                R.id.btn_calculater_five, R.id.btn_calculater_zero, R.id.btn_calculater_nine, R.id.btn_calculater_back};
        for (int key : keys) {
            keyboard.findViewById(key).performClick();
        }
        // 第三位小数被拒绝，回退删掉最后一位
        assertEquals("12.5", amount.getText().toString());
        assertEquals(12.5f, keyboard.getValue(), 0.001f);
        // One entry per press, including the refused 9, which repeats 12.50.
        assertEquals("1,12,12.,12.5,12.50,12.50,12.5,", heard.toString());

        // With a maximum of 100, two backs take 12.5 to "12." and then 12; a 9 would make 129,
        // over the limit, so it is removed and 12 remains.
        keyboard.setMaxNumber(100f);
        keyboard.findViewById(R.id.btn_calculater_back).performClick();
        keyboard.findViewById(R.id.btn_calculater_back).performClick();
        keyboard.findViewById(R.id.btn_calculater_nine).performClick();
        // 超过最大数值的一位被删掉
        assertEquals("12", amount.getText().toString());
    }
}
