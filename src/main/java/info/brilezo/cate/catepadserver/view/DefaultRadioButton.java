/*
 * Plain RadioButton subclass whose three constructors only pass their arguments to the matching
 * RadioButton constructors, adding no behavior of its own.
 */
package info.brilezo.cate.catepadserver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class DefaultRadioButton extends RadioButton {

    public DefaultRadioButton(Context context) {
        super(context);
    }

    public DefaultRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
