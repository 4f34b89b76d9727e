/*
 * Converts a dp length to whole pixels using the display's density factor.
 */
package info.brilezo.cate.catepadserver.utils;

import android.content.Context;

/**
 * 屏幕密度换算工具
 */
public class DensityUtils {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The added 0.5 rounds to nearest for non-negative inputs. For example, 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5.0, so the result is 5 instead of the truncated 4.
        return (int) (dpValue * scale + 0.5f);
    }
}
