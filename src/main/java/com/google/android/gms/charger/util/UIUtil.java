/*
 * Turns battery, memory, CPU-temperature and torch data into view updates through
 * Binder.ViewBinder implementations, plus two small layout helpers. Each of the three
 * CircleProgressBar binders keeps a threshold and two colours set once in its constructor. On each
 * bind call it reduces its data object to a percentage and passes it to setCircleProgressBar,
 * which sets the progress and picks the colour. The two torch binders switch an image or text
 * resource on the torch's on flag. px2dip and checkDismissKeyguardFlag are standalone helpers that
 * share no state with the binders.
 */
package com.google.android.gms.charger.util;

import android.content.Context;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.util.TemperatureUtil;
import com.google.android.gms.common.util.bind.BatterySubject;
import com.google.android.gms.common.util.bind.Binder;
import com.google.android.gms.common.util.bind.MemorySubject;
import com.google.android.gms.common.util.bind.TemperatureSubject;

import plugin.power.overlay.module.ui.view.CircleProgressBar;
import plugin.power.overlay.module.ui.view.Torch;

public class UIUtil extends com.google.android.gms.common.util.UIUtil {

    public static class BatteryTemperatureCircleProgressBarViewBinder implements Binder.ViewBinder<CircleProgressBar,
            BatterySubject.BatteryInfo> {

        /**
         * The bar switches to highColor only when the percentage is strictly above this value.
         */
        final int threshold;
        final int highColor;
        final int lowColor;

        public BatteryTemperatureCircleProgressBarViewBinder(int threshold, int highColor, int lowColor) {
            this.threshold = threshold;
            this.highColor = highColor;
            this.lowColor = lowColor;
        }

        @Override
        public void bind(CircleProgressBar view, BatterySubject.BatteryInfo object) {
            // The temperature is truncated to an int before conversion, so a reading of 38.9 is
            // passed as 38.
            int percentage = TemperatureUtil.calcBatteryPercentage((int) object.temperature);
            setCircleProgressBar(view, percentage, threshold, highColor, lowColor);
        }
    }

    public static class MemoryPercentageCircleProgressBarViewBinder implements Binder.ViewBinder<CircleProgressBar,
            MemorySubject.MemoryInfo> {

        final int threshold;
        final int highColor;
        final int lowColor;

        public MemoryPercentageCircleProgressBarViewBinder(int threshold, int highColor, int lowColor) {
            this.threshold = threshold;
            this.highColor = highColor;
            this.lowColor = lowColor;
        }

        @Override
        public void bind(CircleProgressBar view, MemorySubject.MemoryInfo object) {
            // Shows used memory rather than free memory: with avail 1024 and total 4096, 1024 *
            // 100 / 4096 = 25, so the bar shows 75.
            int percentage = 100 - (int) (object.avail * 100L / object.total);
            setCircleProgressBar(view, percentage, threshold, highColor, lowColor);
        }
    }

    public static class CpuTemperatureCircleProgressBarViewBinder implements Binder.ViewBinder<CircleProgressBar,
            TemperatureSubject.TemperatureInfo> {

        final int threshold;
        final int highColor;
        final int lowColor;

        public CpuTemperatureCircleProgressBarViewBinder(int threshold, int highColor, int lowColor) {
            this.threshold = threshold;
            this.highColor = highColor;
            this.lowColor = lowColor;
        }

        @Override
        public void bind(CircleProgressBar view, TemperatureSubject.TemperatureInfo object) {
            // Unlike the battery binder, the CPU temperature is passed to the conversion without a
            // cast.
            int percentage = TemperatureUtil.calcCpuPercentage(object.cpuTemp);
            setCircleProgressBar(view, percentage, threshold, highColor, lowColor);
        }
    }

    public static class TorchSurfaceViewOpenImageViewViewBinder<T extends ImageView>
            implements Binder.ViewBinder<T, Torch.TorchInfo> {
        final int mOnResImageId;
        final int mOffResImageId;

        public TorchSurfaceViewOpenImageViewViewBinder(int onResImageId, int offResImageId) {
            mOnResImageId = onResImageId;
            mOffResImageId = offResImageId;
        }

        @Override
        public void bind(T view, Torch.TorchInfo object) {
            // A null TorchInfo leaves the image as it was instead of falling back to the off
            // image.
            if (object != null) {
                view.setImageResource(object.on ? mOnResImageId : mOffResImageId);
            }
        }
    }

    public static class TorchSurfaceViewOpenTextViewViewBinder<T extends TextView>
            implements Binder.ViewBinder<T, Torch.TorchInfo> {
        final int mOnTextResId;
        final int mOffTextResId;

        public TorchSurfaceViewOpenTextViewViewBinder(int onTextResId, int offTextResId) {
            mOnTextResId = onTextResId;
            mOffTextResId = offTextResId;
        }

        @Override
        public void bind(T view, Torch.TorchInfo object) {
            // As with the image binder, a null TorchInfo leaves the current text unchanged.
            if (object != null) {
                view.setText(object.on ? mOnTextResId : mOffTextResId);
            }
        }
    }


    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest dip: 31 px at
        // density 2 gives 15.5 + 0.5 = 16.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 是否需要解锁键盘
     */
    public static WindowManager.LayoutParams checkDismissKeyguardFlag(WindowManager.LayoutParams params, boolean lockScreen) {
        // Only the dismiss-keyguard bit is set or cleared; every other flag is kept, and the same
        // params object is changed in place and returned.
        if (lockScreen) {
            params.flags = params.flags | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        } else {
            params.flags = params.flags & ~WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        }
        return params;
    }

    public static void setCircleProgressBar(CircleProgressBar view, int percentage, int threshold, int highColor, int lowColor) {
        view.setProgress(percentage);
        // Both gradient ends get the same colour, so the bar is one solid colour. With threshold
        // 80, a value of 80 gets lowColor and 81 gets highColor.
        view.setProgressStartColor(
                percentage > threshold ? highColor : lowColor);
        view.setProgressEndColor(
                percentage > threshold ? highColor : lowColor);
    }
}
