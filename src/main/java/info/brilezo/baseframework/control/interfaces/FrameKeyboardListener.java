/*
 * Callback contract that receives the EditText whose keyboard input is being watched.
 */
package info.brilezo.baseframework.control.interfaces;

import android.widget.EditText;

public interface FrameKeyboardListener {
    public void listening(EditText editText); // 键盘监听
}
