/*
 * Overrides only the add animation of DefaultItemAnimator: each added view starts one root-view
 * width to the left and slides to 0, and is tracked in the adding list while it moves. isRunning,
 * endAnimation and endAnimations take that list into account, so RecyclerView waits for these
 * slides and can cut them short just like the base class's own animations.
 */
package com.ixvidex.doctor.utils.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Added items slide in from the left; the rest animates as in DefaultItemAnimator.
 */
public class SlideInLeftAnimator extends DefaultItemAnimator {
    private final List<RecyclerView.ViewHolder> adding = new ArrayList<>();

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        view.animate().cancel();
        // The root view's width is used so the item starts fully off screen even when it is
        // narrower than the list.
        view.setTranslationX(-view.getRootView().getWidth());
        adding.add(holder);
        dispatchAddStarting(holder);
        view.animate().translationX(0).setDuration(getAddDuration()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.animate().setListener(null);
                view.setTranslationX(0);
                // remove returns false for a holder already finished, so add-finished is
                // dispatched once per holder.
                if (adding.remove(holder)) {
                    dispatchAddFinished(holder);
                    // The overall finished signal goes out only once these slides and the base
                    // class's animations are all done.
                    if (!isRunning()) {
                        dispatchAnimationsFinished();
                    }
                }
            }
        }).start();
        // False tells RecyclerView that no runPendingAnimations pass is needed, since the slide
        // has already started.
        return false;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        // Cancelling fires onAnimationEnd, which resets the translation and dispatches finished
        // for an add in progress.
        item.itemView.animate().cancel();
        super.endAnimation(item);
    }

    @Override
    public void endAnimations() {
        // A copy is iterated because each cancel removes its holder from adding through the end
        // listener.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(adding)) {
            holder.itemView.animate().cancel();
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return !adding.isEmpty() || super.isRunning();
    }
}
