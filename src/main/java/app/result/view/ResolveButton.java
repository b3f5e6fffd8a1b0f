package app.result.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text button that fills from the left with its progress while the job it started runs.
 */
public class ResolveButton extends TextView {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double progress;

    public ResolveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setColor(Color.argb(90, 255, 255, 255));
    }

    /** Progress from 0 to 1; values outside are clamped. */
    public void setProgress(double progress) {
        this.progress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress > 0) {
            canvas.drawRect(0, 0, (float) (getWidth() * progress), getHeight(), fill);
        }
        super.onDraw(canvas);
    }
}
