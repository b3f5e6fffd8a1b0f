/*
 * Draws a circular gauge. Each onDraw fits a square ring to the smaller view side, paints a faint
 * full track, then an arc from 12 o'clock whose sweep is the progress share of 360 degrees.
 * Setters store the value and call invalidate, so the next draw uses it. The gradient shader is
 * rebuilt on every draw from the current colours and centre.
 */
package plugin.power.overlay.module.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring gauge: a grey track and an arc from the top, clockwise, for progress 0..100, shaded from
 * the start colour to the end colour.
 */
public class CircleProgressBar extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;
    private int mStartColor = Color.GREEN;
    private int mEndColor = Color.GREEN;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        // White at alpha 0x33, giving a translucent track under the progress arc.
        mTrackPaint.setColor(0x33FFFFFF);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        // Round caps let the arc ends stick out by half a stroke past the swept angle.
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(int progress) {
        // Clamps to 0..100: 150 becomes 100 and -5 becomes 0, so the sweep stays within one full
        // circle.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setProgressStartColor(int color) {
        mStartColor = color;
        invalidate();
    }

    public void setProgressEndColor(int color) {
        mEndColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a twelfth of the side, and the radius is pulled in by half a stroke so the
        // thick line stays inside the view: a 120 px side gives stroke 10 and radius 55.
        float stroke = size / 12f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = (size - stroke) / 2f;
        mOval.set(cx - r, cy - r, cx + r, cy + r);
        mTrackPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeWidth(stroke);
        SweepGradient shader = new SweepGradient(cx, cy, mStartColor, mEndColor);
        Matrix rotate = new Matrix();
        // SweepGradient starts at 3 o'clock; turning it -90 degrees about the centre makes the
        // colour run start at 12 o'clock, where the arc begins.
        rotate.setRotate(-90, cx, cy);
        shader.setLocalMatrix(rotate);
        mProgressPaint.setShader(shader);
        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        // Progress 25 sweeps 90 degrees, from -90 to 0, which is 12 o'clock to 3 o'clock.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100f, false, mProgressPaint);
    }
}
