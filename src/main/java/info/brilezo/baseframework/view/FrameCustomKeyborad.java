/*
 * Subclasses KeyboardView without changing its behavior and exposes only the two constructors used
 * when the view is inflated from XML with attributes.
 */
package info.brilezo.baseframework.view;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * 界面内嵌的自定义键盘，按键布局与输入由 {@link info.brilezo.baseframework.utils.FrameUtilKeyboard} 设置
 */
public class FrameCustomKeyborad extends KeyboardView {

    public FrameCustomKeyborad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameCustomKeyborad(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
