/*
 * A RadioButton that draws two extra layers over its normal content: a translucent highlight
 * rectangle whose strength follows setIconAlpha, and a round count badge in the top-right corner
 * whenever setNotificationsCount stores a positive number. Both setters store the value and call
 * postInvalidate, so they may be called off the UI thread and the change shows on the next onDraw.
 * Every constructor calls init, which builds the three paints once.
 */
package info.brilezo.cate.catepadserver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RadioButton;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.utils.DensityUtils;

/**
 * 主界面左侧菜单项：可叠加高亮层（setIconAlpha）和右上角的未处理数量角标
 */
public class NavigationBar extends RadioButton {

    // 角标个数，0 时不画
    private int notificationsCount = 0;
    // 高亮层透明度 0~1
    private float iconAlpha = 0.0f;

    private Paint badgePaint;
    private Paint textPaint;
    private Paint highlightPaint;

    public NavigationBar(Context context) {
        super(context);
        init();
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Paints are built here rather than in onDraw so drawing allocates none; the text is 12dp
     * converted to pixels and centered so drawText's x can be the badge center.
     */
    private void init() {
        badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        badgePaint.setColor(getResources().getColor(R.color.common_text_red));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtils.dip2px(getContext(), 12));
        textPaint.setTextAlign(Paint.Align.CENTER);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(getResources().getColor(R.color.common_blue));
    }

    public int getNotificationsCount() {
        return notificationsCount;
    }

    public void setNotificationsCount(int count) {
        notificationsCount = count;
        postInvalidate();
    }

    public void setIconAlpha(float alpha) {
        iconAlpha = alpha;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();

        if (iconAlpha > 0) {
            // Scales 0..1 to an alpha of 0..80 out of 255, e.g. iconAlpha 0.5 gives 40, so the
            // highlight tints the button without hiding it.
            highlightPaint.setAlpha((int) (iconAlpha * 80));
            canvas.drawRect(0, 0, width, getHeight(), highlightPaint);
        }

        if (notificationsCount > 0) {
            // The badge is a 20dp circle whose bounding square touches the top and right edges.
            float size = DensityUtils.dip2px(getContext(), 20);
            RectF r = new RectF(width - size, 0, width, size);
            canvas.drawOval(r, badgePaint);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Centers the text vertically: top is negative and bottom positive, so subtracting
            // their average moves the glyph box midpoint onto the circle center, e.g. centerY 10,
            // top -12, bottom 3 gives 10 + 6 - 1.5 = 14.5.
            float baseLineY = r.centerY() - fontMetrics.top / 2 - fontMetrics.bottom / 2;
            // Counts above 99 show "99+" so the text fits inside the fixed-size circle.
            canvas.drawText(notificationsCount > 99 ? "99+" : String.valueOf(notificationsCount), r.centerX(), baseLineY, textPaint);
        }
    }
}
