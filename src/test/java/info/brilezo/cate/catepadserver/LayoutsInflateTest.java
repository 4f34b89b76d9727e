/*
 * Inflates every layout in R.layout with a MainActivity context and fails, naming the layout, on
 * the first one that throws.
 */
package info.brilezo.cate.catepadserver;

import static org.junit.Assert.fail;

import android.app.Application;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import info.brilezo.cate.catepadserver.control.activity.MainActivity;

/** R.layout 里的每个布局都能填充：类名、属性和引用的资源都是对的 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        // 只建不启动：ListenableButton 等控件要求上下文是 MainActivity
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Each public static int field of R.layout is a layout id, read with getInt(null).
        for (Field field : R.layout.class.getFields()) {
            try {
                // A throwaway parent lets root layout params resolve; attachToRoot is false so
                // nothing is added.
                inflater.inflate(field.getInt(null), new FrameLayout(activity), false);
            } catch (RuntimeException e) {
                // fail ends the test at the first broken layout.
                fail("layout/" + field.getName() + ": " + e);
            }
        }
    }
}
