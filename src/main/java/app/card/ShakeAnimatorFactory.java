package app.card;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * A sideways shake that repeats until it is cancelled.
 */
public class ShakeAnimatorFactory {

    /**
     * @param duration one shake, in ms
     * @param offsets  the horizontal offsets of one shake, in px
     */
    public static ObjectAnimator create(View target, int duration, float... offsets) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX", offsets);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }
}
