/*
 * Animates a filled two-colour wave whose surface rises with a progress value. onSizeChanged
 * builds one sine period across the view width. Each onDraw rotates that period into a front copy
 * and a back copy by separate offsets, paints them as vertical column lines up from the bottom
 * edge, advances both offsets and requests another frame, so drawing repeats continuously.
 */
package app.result;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.ixvidex.doctor.R;

import app.card.DisplayUtils;

public class WaveView extends View {


    /**
     * Pixels each offset advances per frame; the front wave moves twice as far as the back one.
     */
    private int frontSpeed;
    private int backSpeed;
    private float[] sourceWave;
    private float[] frontWave;
    private float[] backWave;
    private Paint paint;
    private DrawFilter drawFilter;
    private int waveWidth;
    private int baseline;
    private float angularStep;

    private int frontOffset;
    private int backOffset;

    private int frontColor = 0;
    private int backColor = 0;
    /**
     * Screen height from DisplayUtils; progress equal to maxProgress lifts both waves by this many
     * pixels.
     */
    private int maxWaveHeight = 0;
    private float progress = 0;
    private int maxProgress = 100;


    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frontSpeed = DisplayUtils.dpToPx(context,20);
        backSpeed = DisplayUtils.dpToPx(context,10);
        frontColor = context.getResources().getColor(R.color.wave_color);
        backColor = context.getResources().getColor(R.color.wave_color_two);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(frontColor);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        maxWaveHeight = DisplayUtils.getScreenHeight(context);
    }

    /**
     * The value is not clamped, so anything above maxProgress lifts the wave past the screen
     * height.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }

    /**
     * 绘制两条波浪线
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        // For example, a screen height of 2000 and progress 25 give 2000 * 25 / 100 = 500 pixels
        // of lift; the float progress keeps the division from truncating.
        float extraHeight = (maxWaveHeight * progress / maxProgress);
        updateWaves();
        //从左往右叠加波浪线
        for (int i = 0; i < waveWidth; i++) {
            // The back colour is drawn second in each column, so it covers the front colour
            // wherever its column is at least as tall.
            paint.setColor(frontColor);
            canvas.drawLine(i, baseline - frontWave[i] - extraHeight, i, baseline, paint);
            paint.setColor(backColor);
            canvas.drawLine(i, baseline - backWave[i] - extraHeight, i, baseline, paint);
        }

        frontOffset += frontSpeed;
        backOffset += backSpeed;
        // Offsets wrap to 0 so they stay within 0..waveWidth, the range updateWaves needs for its
        // copy lengths.
        if (frontOffset >= waveWidth) {
            frontOffset = 0;
        }
        if (backOffset > waveWidth) {
            backOffset = 0;
        }
        postInvalidate();
    }

    /**
     * 更新波浪数据
     */
    private void updateWaves() {
        //前方波
        int frontRightWidth = sourceWave.length - frontOffset;
        // Left-rotates sourceWave by the offset: with length 4 and offset 1 the result is s1, s2,
        // s3, s0.
        System.arraycopy(sourceWave, frontOffset, frontWave, 0, frontRightWidth);
        System.arraycopy(sourceWave, 0, frontWave, frontRightWidth, frontOffset);

        //后方波
        int backRightWidth = sourceWave.length - backOffset;
        System.arraycopy(sourceWave, backOffset, backWave, 0, backRightWidth);
        System.arraycopy(sourceWave, 0, backWave, backRightWidth, backOffset);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        waveWidth = width;
        baseline = height;

        // onDraw reads these arrays, so this method must have run before the first draw.
        sourceWave = new float[waveWidth];
        frontWave = new float[waveWidth];
        backWave = new float[waveWidth];

        angularStep = (float) (Math.PI * 2 / waveWidth);
        for (int i = 0; i < waveWidth; i++) {
            // Values range from -10 to 30; at width 360, column 90 gives 20 * sin(pi/2) + 10 = 30.
            sourceWave[i] = (float) (20 * Math.sin(i * angularStep) + 10);
        }
    }
}
