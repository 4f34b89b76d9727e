/*
 * Checks that every int constant in the hand-written baseframework R equals the same-named
 * constant in the app's generated R. Except for styleable entries, it also checks that the id
 * resolves to that same type and name in the runtime resource table. The nested classes are read
 * by reflection, so a nested type with no counterpart in the app's R makes Class.forName throw.
 */
package info.brilezo.baseframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** 手写的 baseframework R 的每个 id 都指向 aapt 生成的资源表里同名同类型的资源 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinnedIdsTest {

    @Test
    public void everyHandWrittenIdResolvesToItsResource() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            String name = type.getSimpleName();
            Class<?> app = Class.forName("info.brilezo.cate.catepadserver.R$" + name);
            for (Field f : type.getFields()) {
                // int[] fields are styleable arrays, not single ids, so they are skipped.
                if (f.getType() == int[].class) {
                    continue;
                }
                int id = f.getInt(null);
                assertEquals(name + "/" + f.getName(), app.getField(f.getName()).getInt(null), id);
                // styleable int fields are attribute indices within an array, not resource ids, so
                // getResourceName does not apply to them.
                if (!name.equals("styleable")) {
                    assertEquals("info.brilezo.cate.catepadserver:" + name + "/" + f.getName(), res.getResourceName(id));
                }
                checked++;
            }
        }
        // The count must exceed 250, so the test cannot pass without checking anything, for
        // example if R had no nested classes.
        assertTrue("checked " + checked, checked > 250);
    }
}
