/*
 * Each setter stores its value and calls invalidate. onDraw refits the oval to the view's current
 * size, paints the background disc, then paints the wedge.
 */
package app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The inner disc of the deep scan: a faint circle filled clockwise, like a pie, as the
 * progress runs up to the maximum.
 */
public class InnerProgressView extends View {

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int maxProgress = 100;
    private float progress;

    public InnerProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint.setColor(0x22FFFFFF);
        fillPaint.setColor(0x66FFFFFF);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(float progress) {
        // Clamped against the max in force now; e.g. with max 100, 130 becomes 100 and -5 becomes
        // 0.
        this.progress = Math.max(0f, Math.min(progress, maxProgress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        oval.set(0, 0, getWidth(), getHeight());
        canvas.drawOval(oval, backPaint);
        // Skips the wedge when the max is zero or less, avoiding a division by zero.
        if (maxProgress > 0) {
            // -90 degrees is twelve o'clock, and useCenter true makes a pie wedge. E.g. progress
            // 25 of 100 sweeps 90 degrees, to three o'clock.
            canvas.drawArc(oval, -90, 360f * progress / maxProgress, true, fillPaint);
        }
    }
}
