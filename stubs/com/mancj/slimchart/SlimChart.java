// Stand-in for the SlimChart library (not served here): draws its stats as rings.
package com.mancj.slimchart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring chart: each stat (0..100) is an arc from the top, in its colour. */
public class SlimChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = {0xFF888888};
    private float[] stats = {};
    private long duration = 1000;
    private float shown = 1f;

    public SlimChart(Context context) {
        this(context, null);
    }

    public SlimChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setColor(int color) {
        setColors(new int[] {color});
    }

    public void setStats(float[] stats) {
        this.stats = stats;
        invalidate();
    }

    public void setStartAnimationDuration(long duration) {
        this.duration = duration;
    }

    /** Grows the arcs from nothing to their stats. */
    public void playStartAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        animator.addUpdateListener(a -> {
            shown = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = Math.min(getWidth(), getHeight()) / 10f;
        RectF ring = new RectF(width, width, getWidth() - width, getHeight() - width);
        paint.setStrokeWidth(width);
        for (int i = 0; i < stats.length; i++) {
            paint.setColor(colors[i % colors.length]);
            canvas.drawArc(ring, -90f, stats[i] * 3.6f * shown, false, paint);
        }
    }
}
