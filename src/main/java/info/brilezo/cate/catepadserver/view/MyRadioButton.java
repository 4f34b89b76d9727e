/*
 * Radio button that draws a red circular badge with a number in its top-right corner. Each
 * constructor calls init, which builds the two paints. setNotificationsCount stores the count and
 * requests a redraw; onDraw then paints the normal button, then the circle and the centred count
 * on top.
 */
package info.brilezo.cate.catepadserver.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RadioButton;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.utils.DensityUtils;

public class MyRadioButton extends RadioButton {

    // 角标个数
    private int notificationsCount = 0;
    // 角标大小
    private int notificationsSize = 22;

    Paint backgroundPaint;
    Paint paint;

    public MyRadioButton(Context context) {
        super(context);
        init();
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        // 获取角标的默认像素
        notificationsSize = DensityUtils.dip2px(getContext(), notificationsSize);
        // 创建画笔
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        // 背景色
        backgroundPaint.setColor(getContext().getResources().getColor(R.color.common_text_red));

        // 创建画笔
        paint = new Paint();
        paint.setAntiAlias(true);
        // 字体颜色
        paint.setColor(Color.WHITE);
        // 设置字体大小
        paint.setTextSize(toSp(getResources(), 14));
        // 设置绘制时起始点为中心
        paint.setTextAlign(Paint.Align.CENTER);
        // 设置实心
        paint.setStyle(Paint.Style.FILL);

    }

    /**
     * @return 像素值
     */
    public static int toSp(Resources res, int dp) {
        // The value is treated as sp, so the pixel result follows the user's font scale.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dp,
                res.getDisplayMetrics());
    }

    public void setNotificationsCount(int count) {
        notificationsCount = count;
        // postInvalidate is used so the count can be set from any thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 获取绘制的最大宽度
        int width = getMeasuredWidth();
        // 右上角的角标区域
        RectF r = new RectF(width - DensityUtils.dip2px(getContext(), 20.0F), 0, width, DensityUtils.dip2px(getContext(), 20.0F));
        // 画圆形背景
        canvas.drawOval(r, backgroundPaint);
        // 计算baseline
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // top is negative and bottom is positive, so subtracting their mean centres the glyphs
        // vertically. For example, with centerY 30, top -40 and bottom 10, the baseline is 30 + 20
        // - 5 = 45.
        int baseLineY = (int) (r.centerY() - top / 2 - bottom / 2);
        // The circle and the number are drawn for every count, including 0.
        canvas.drawText(String.valueOf(notificationsCount), r.centerX(), baseLineY, paint);

    }
}
