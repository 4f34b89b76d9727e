/*
 * View that draws a dashed line along the longer side of its padded area, taking dash length, gap
 * length and color from XML attributes. onMeasure chooses the orientation, stroke thickness and
 * end coordinate from the padded size. onDraw reads those fields to lay dashes from the start
 * padding up to the end, so drawing depends on a measure pass having set them first.
 */
package info.brilezo.cate.catepadserver.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import info.brilezo.cate.catepadserver.R;

public class DottedLine extends View {
    private int startX;
    private int startY;
    private int lineEndPosition;
    private int orientation;
    private int dashCape;
    private int dashWidth;
    private int lineColor;
    private Paint mPaint;

    public DottedLine(Context context) {
        this(context, null);
    }

    public DottedLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DottedLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DottedLine);
        // Only attributes actually present in XML are visited, so the fallback values in the
        // getter calls are not reached and an absent attribute leaves its field at 0. The case
        // numbers are positions in the DottedLine styleable array.
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case 0:
                    this.dashCape = (int) typedArray.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 5, getResources().getDisplayMetrics()));
                    break;
                case 1:
                    this.dashWidth = (int) typedArray.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 5, getResources().getDisplayMetrics()));
                    break;
                case 2:
                    this.lineColor = typedArray.getColor(attr, getResources().getColor(R.color.common_border_line));
                    break;
                default:
                    break;
            }
        }
        typedArray.recycle();
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(this.lineColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int realWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int realHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        this.startX = getPaddingLeft();
        this.startY = getPaddingTop();
        if (realWidth >= realHeight) {
            mPaint.setStrokeWidth(realHeight);
            this.orientation = 0;
            this.lineEndPosition = this.startX + realWidth;
            return;
        }
        mPaint.setStrokeWidth(realWidth);
        this.orientation = 1;
        this.lineEndPosition = this.startY + realHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.orientation == 0) {
            int x = this.startX;
            // Requiring dash plus gap to be positive keeps x advancing so the loop ends. With dash
            // 5, gap 5 and end 23, dashes cover 0-5 and 10-15, then x reaches 20, which is not
            // below 18, so the loop stops.
            while (this.dashWidth + this.dashCape > 0 && x < this.lineEndPosition - this.dashWidth) {
                canvas.drawLine(x, 0, x + this.dashWidth, 0, mPaint);
                x = x + this.dashWidth + this.dashCape;
            }
            // Draws the remaining stretch up to the end, which comes out shorter than a full dash.
            // When both lengths are 0 it draws the whole line solid.
            canvas.drawLine(x, 0, this.lineEndPosition, 0, mPaint);
        } else {
            int y = this.startY;
            // Same stepping and guard as the horizontal case, measured along y.
            while (this.dashWidth + this.dashCape > 0 && y < this.lineEndPosition - this.dashWidth) {
                canvas.drawLine(0, y, 0, y + this.dashWidth, mPaint);
                y = y + this.dashWidth + this.dashCape;
            }
            canvas.drawLine(0, y, 0, this.lineEndPosition, mPaint);
        }
    }
}
