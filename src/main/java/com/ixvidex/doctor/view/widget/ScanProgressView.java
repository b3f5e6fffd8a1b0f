package com.ixvidex.doctor.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.caldador.security.Iface.IProcessChange;
import com.ixvidex.doctor.R;

import app.scan.model.CloudScanModels;

/**
 * The scan progress ring: a faint full circle with an arc for the progress (0..100) in the
 * colour of the security level. Each progress value is handed on to the listener on the main
 * thread, so a scan thread can feed it directly.
 */
public class ScanProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private IProcessChange iProcessChange;
    private float progress;

    public ScanProgressView(Context context) {
        this(context, null);
    }

    public ScanProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = getResources().getDimension(R.dimen.scan_progress_stroke);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x33FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(getResources().getColor(R.color.blue_main));
    }

    public void setiProcessChange(IProcessChange iProcessChange) {
        this.iProcessChange = iProcessChange;
    }

    /**
     * Colours the arc for the level: blue when safe, yellow at risk, red in danger.
     */
    public void setSecurityLevel(CloudScanModels.SecurityLevel level) {
        int colour;
        switch (level) {
            case DANGER:
                colour = R.color.red_main;
                break;
            case RISK:
                colour = R.color.yellow_main;
                break;
            default:
                colour = R.color.blue_main;
                break;
        }
        setArcColor(getResources().getColor(colour));
    }

    /**
     * Sets the arc colour (an ARGB value, e.g. a step of a colour animation).
     */
    public void setArcColor(int colour) {
        arcPaint.setColor(colour);
        invalidate();
    }

    public void onProcessChange(final float process) {
        post(new Runnable() {
            @Override
            public void run() {
                progress = Math.max(0f, Math.min(100f, process));
                invalidate();
                if (iProcessChange != null) {
                    iProcessChange.onProcessChange(process);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = trackPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, arcPaint);
    }
}
