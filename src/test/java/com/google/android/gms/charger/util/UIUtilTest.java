/*
 * Checks three gauge binders. Each turns its reading into a percentage, sets it as the progress,
 * and paints both ends of the bar in one colour chosen by which side of its threshold the reading
 * falls. Gauge records the last values the binders pass in, so the asserts can read them back.
 */
package com.google.android.gms.charger.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.google.android.gms.common.util.bind.BatterySubject;
import com.google.android.gms.common.util.bind.MemorySubject;
import com.google.android.gms.common.util.bind.TemperatureSubject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import plugin.power.overlay.module.ui.view.CircleProgressBar;

@RunWith(RobolectricTestRunner.class)
public class UIUtilTest {

    /** Keeps what the binders set. */
    static class Gauge extends CircleProgressBar {
        /**
         * Last progress, start colour and end colour passed by a binder; each override calls the
         * real setter first so the bar itself still updates.
         */
        int progress;
        int start;
        int end;

        Gauge() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void setProgress(int progress) {
            super.setProgress(progress);
            this.progress = progress;
        }

        @Override
        public void setProgressStartColor(int color) {
            super.setProgressStartColor(color);
            start = color;
        }

        @Override
        public void setProgressEndColor(int color) {
            super.setProgressEndColor(color);
            end = color;
        }
    }

    @Test
    public void gaugesShowThePercentageInTheColourOfItsSideOfTheThreshold() {
        Gauge gauge = new Gauge();
        MemorySubject.MemoryInfo memory = new MemorySubject.MemoryInfo();
        memory.total = 4000;
        memory.avail = 1000;
        new UIUtil.MemoryPercentageCircleProgressBarViewBinder(70, Color.RED, Color.GREEN).bind(gauge, memory);
        // 1000 of 4000 free means 3000 in use, or 75%, which is above the threshold of 70, so both
        // ends take the first colour, red.
        assertGauge(gauge, 75, Color.RED);

        BatterySubject.BatteryInfo battery = new BatterySubject.BatteryInfo();
        battery.temperature = 35;
        new UIUtil.BatteryTemperatureCircleProgressBarViewBinder(60, Color.RED, Color.GREEN).bind(gauge, battery);
        // A battery temperature of 35 reads as 50 and is below 60, so the second colour, green, is
        // used.
        assertGauge(gauge, 50, Color.GREEN);

        TemperatureSubject.TemperatureInfo cpu = new TemperatureSubject.TemperatureInfo();
        cpu.cpuTemp = 95;
        new UIUtil.CpuTemperatureCircleProgressBarViewBinder(60, Color.RED, Color.GREEN).bind(gauge, cpu);
        // A CPU temperature of 95 is above 60, so red is used, and the gauge reads 100.
        assertGauge(gauge, 100, Color.RED);
    }

    private static void assertGauge(Gauge gauge, int progress, int color) {
        // Start and end are both checked against the same colour, since a binder sets them alike.
        assertEquals(progress, gauge.progress);
        assertEquals(color, gauge.start);
        assertEquals(color, gauge.end);
    }
}
