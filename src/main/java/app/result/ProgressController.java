package app.result;

import android.os.Handler;
import android.os.Looper;

import com.caldador.security.Iface.IProcessChange;

import java.util.LinkedList;

/**
 * Moves a progress value in whole steps on the main thread. Each leg runs from its start value
 * (not reported again) to its end value over the given time; a leg started while another runs
 * waits for it, so the chained legs 0-5, 5-75, 75-90, 90-100 report every value once.
 */
public class ProgressController {

    private final IProcessChange listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Waiting legs: {from, durationMs, to}. */
    private final LinkedList<long[]> legs = new LinkedList<long[]>();
    private long[] leg;
    private long value;

    public ProgressController(IProcessChange listener) {
        this.listener = listener;
    }

    public void startProgress(long from, long durationMs, long to) {
        final long[] next = new long[]{from, durationMs, to};
        handler.post(new Runnable() {
            @Override
            public void run() {
                legs.add(next);
                if (leg == null) {
                    nextLeg();
                }
            }
        });
    }

    /** Stops the running leg and drops the waiting ones. */
    public void cancel() {
        handler.removeCallbacksAndMessages(null);
        legs.clear();
        leg = null;
    }

    private void nextLeg() {
        leg = legs.poll();
        if (leg == null) {
            return;
        }
        value = leg[0];
        handler.postDelayed(tick, stepDelay());
    }

    /** A leg with no distance reports its end value once, after its time. */
    private long stepDelay() {
        long steps = Math.abs(leg[2] - leg[0]);
        return steps == 0 ? leg[1] : leg[1] / steps;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (leg == null) {
                return;
            }
            long[] current = leg;
            value += Long.signum(current[2] - value);
            boolean done = value == current[2];
            if (done) {
                leg = null;
            } else {
                handler.postDelayed(tick, stepDelay());
            }
            listener.onProcessChange(value);
            if (done) {
                nextLeg();
            }
        }
    };
}
