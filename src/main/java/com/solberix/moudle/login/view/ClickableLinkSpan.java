/*
 * Abstract clickable span whose draw state uses the text color, link color and underline choice
 * fixed at construction, leaving the click action to subclasses.
 */
package com.solberix.moudle.login.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击的文字链接（协议、隐私政策），颜色和下划线可自定义
 */
public abstract class ClickableLinkSpan extends ClickableSpan {

    private final int textColor;
    private final int linkColor;
    private final boolean underline;

    /**
     * @param textColor 文字颜色
     * @param linkColor 链接颜色
     * @param underline 是否显示下划线
     */
    public ClickableLinkSpan(int textColor, int linkColor, boolean underline) {
        this.textColor = textColor;
        this.linkColor = linkColor;
        this.underline = underline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.linkColor = linkColor;
        // The visible text takes textColor; linkColor is only stored in the paint's linkColor
        // field.
        ds.setColor(textColor);
        ds.setUnderlineText(underline);
    }

    @Override
    public abstract void onClick(View widget);
}
