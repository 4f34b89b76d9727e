/*
 * A Button subclass that only forwards the three standard view constructors, so it can be named in
 * layouts while its look comes entirely from layout attributes.
 */
package info.brilezo.cate.catepadserver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 页面顶部操作栏的按钮（图标+文字，样式由布局决定）
 */
public class HeadButton extends Button {

    public HeadButton(Context context) {
        super(context);
    }

    public HeadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
