/*
 * A text view that can paint a vertical teal gradient bar under its text, toggled by
 * setBottomLineShow. It reserves room for the bar by adding the bar height to whatever bottom
 * padding is set, and draws the bar first so the text is painted over it.
 */
package com.solberix.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

public class UnderlineTextView extends AppCompatTextView {

    private final Paint mPaint = new Paint();
    private boolean isShow;
    /**
     * Bar height in pixels. It stays 0 until init runs, so any setPadding call made during the
     * superclass constructor reserves no extra space.
     */
    private int mUnderlineHeight = 0;

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public UnderlineTextView(Context context) {
        this(context, null);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        // Converts 4 dp to pixels, for example 8 px at a density of 2.0; the cast drops any
        // fraction.
        mUnderlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        // Re-applies the current padding now that the bar height is known, so the bottom padding
        // grows by the bar height once.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    /**
     * Every call adds the bar height on top of the given bottom, so callers pass padding without
     * the bar; passing getPaddingBottom() back in would add it again.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom + mUnderlineHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isShow) {
            TextPaint paint = getPaint();
            int baselineShift = paint.baselineShift;
            String text = getText().toString();
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // bounds.bottom is how far the drawn glyphs reach below the baseline, used to lift the
            // bar by that amount.
            int bottom = bounds.bottom;

            mPaint.setColor(Color.RED);
            Shader mShader = new LinearGradient(0, getHeight() - mUnderlineHeight - bottom, 0, getHeight() - bottom,
                    Color.rgb(0, 191, 179), Color.rgb(0, 231, 192), Shader.TileMode.CLAMP);

            mPaint.setShader(mShader);

            // The bar spans the full width and runs from height minus bar minus descent to height
            // minus descent; with height 100, bar 8 and descent 5 it covers y 87 to 95.
            canvas.drawRect(0, getHeight() - mUnderlineHeight - bottom, getWidth(), getHeight() - bottom, mPaint);
        }
        // Called after the bar so the text appears on top of it.
        super.onDraw(canvas);
    }

    /**
     * 显示隐藏
     *
     * @param isShow true显示false隐藏
     */
    public void setBottomLineShow(boolean isShow) {
        this.isShow = isShow;
        // postInvalidate requests a redraw from any thread, so the bar's visibility changes on the
        // next frame.
        postInvalidate();
    }

}
