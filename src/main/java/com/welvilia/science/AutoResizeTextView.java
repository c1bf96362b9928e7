/*
 * Keeps the size set by code or layout as a ceiling, and after layout shrinks the drawn size one
 * pixel at a time until the wrapped text fits inside the padding. setTextSize resets the ceiling,
 * a text change restores it, and a text or width change marks the view for a new fit.
 */
package com.welvilia.science;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text, from the size it was given down to 8 sp, until the text fits
 * its width and height. The given size comes back when the text changes.
 */
public class AutoResizeTextView extends TextView {

    private float maxSize;
    private boolean needsFit = true;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        maxSize = getTextSize();
        needsFit = true;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // maxSize is still 0 if TextView's constructor sets the first text, so the guard skips the
        // restore then. Calling super bypasses this class's override and leaves the ceiling
        // unchanged.
        if (maxSize > 0 && getTextSize() != maxSize) super.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxSize);
        needsFit = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) needsFit = true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (needsFit) {
            // The flag is cleared before fitting because fit's own size change requests another
            // layout, and that layout must not start a second fit.
            needsFit = false;
            fit();
        }
    }

    private void fit() {
        int w = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int h = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (w <= 0 || h <= 0) return;
        float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
        TextPaint paint = new TextPaint(getPaint());
        float size = maxSize;
        while (size > min && !fits(paint, size, w, h)) size--;
        if (size != getTextSize()) super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private boolean fits(TextPaint paint, float size, int w, int h) {
        paint.setTextSize(size);
        StaticLayout layout = new StaticLayout(getText(), paint, w, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), true);
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineWidth(i) > w) return false;
        }
        return layout.getHeight() <= h;
    }
}
