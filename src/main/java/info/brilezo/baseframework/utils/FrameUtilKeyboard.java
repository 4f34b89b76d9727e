/*
 * Drives an on-screen KeyboardView as the input for one EditText. The constructor loads the letter
 * and symbol layouts, shows letters first and registers itself as the key listener. onKey edits
 * the field's text at the cursor, toggles shift on the letter layout, swaps layouts on a mode
 * change, and hides the view on done or cancel. The remaining listener callbacks do nothing.
 */
package info.brilezo.baseframework.utils;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import info.brilezo.baseframework.R;

/**
 * 自定义键盘：字母键盘(qwerty)与数字符号键盘(symbols)，输入到指定的输入框
 */
public class FrameUtilKeyboard implements KeyboardView.OnKeyboardActionListener {

    private KeyboardView keyboardView;
    private Keyboard letterKeyboard; // 字母键盘
    private Keyboard symbolKeyboard; // 数字符号键盘
    private EditText editText;

    public FrameUtilKeyboard(Context context, EditText editText, KeyboardView keyboardView) {
        this.editText = editText;
        this.keyboardView = keyboardView;
        letterKeyboard = new Keyboard(context, R.xml.qwerty);
        symbolKeyboard = new Keyboard(context, R.xml.symbols);
        keyboardView.setKeyboard(letterKeyboard);
        keyboardView.setEnabled(true);
        // Turns off the enlarged key preview popup.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(this);
    }

    public void showKeyboard() {
        keyboardView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        keyboardView.setVisibility(View.GONE);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        Editable editable = editText.getText();
        // getSelectionStart is -1 when the field has no selection, which the delete and insert
        // below both guard against.
        int start = editText.getSelectionStart();
        switch (primaryCode) {
            case Keyboard.KEYCODE_DONE: // 完成
            case Keyboard.KEYCODE_CANCEL:
                hideKeyboard();
                break;
            case Keyboard.KEYCODE_DELETE: // 删除
                // Removes the one character before the cursor; at position 0 or -1 nothing is
                // removed.
                if (start > 0) {
                    editable.delete(start - 1, start);
                }
                break;
            case Keyboard.KEYCODE_SHIFT: // 大小写切换
                // Shift lives on the letter keyboard and stays on until pressed again, so it does
                // not turn off after one key.
                letterKeyboard.setShifted(!letterKeyboard.isShifted());
                // Redraws the key labels so they show the new case.
                keyboardView.invalidateAllKeys();
                break;
            case Keyboard.KEYCODE_MODE_CHANGE: // 字母与数字符号切换
                // Shift state survives a switch to symbols and back, because it is stored on
                // letterKeyboard.
                keyboardView.setKeyboard(keyboardView.getKeyboard() == letterKeyboard ? symbolKeyboard : letterKeyboard);
                break;
            default:
                // The key code is used as a character, so code 97 becomes "a".
                String text = String.valueOf((char) primaryCode);
                // Uppercase applies only while the letter layout is showing, so symbols are
                // inserted as typed even with shift on.
                if (keyboardView.getKeyboard() == letterKeyboard && letterKeyboard.isShifted()) {
                    text = text.toUpperCase();
                }
                // Text goes in at the selection start without replacing a selected range, and a -1
                // start inserts at the beginning.
                editable.insert(Math.max(start, 0), text);
                break;
        }
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
