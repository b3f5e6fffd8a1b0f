/*
 * Shows a two-sided card about the charger feature that flips once when tapped, turning on the
 * charger lock screen and swapping its front layout for its back. bindView fills the styled
 * content text, builds a 180-degree animator lasting one second, sets a far camera distance and
 * registers the tap handler. The first tap starts the flip, enables the locker through ChargerSdk,
 * marks the card as flipped and reports a statistic; later taps do nothing. When the animation
 * ends, the FlipListener given to the constructor is notified.
 */
package app.card;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvidex.doctor.R;
import com.google.android.gms.charger.ChargerSdk;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import mobi.norlevio.browserlibrary.LibConstants;

public class SmartChargerCard extends BaseCard<FastChargerCardData> {
    private LinearLayout startLayout;
    private LinearLayout endLayout;
    private TextView contentText;
    private LinearLayout endContentLayout;
    /**
     * Set true on the first tap, so the flip, the locker enabling and the report happen at most
     * once per card.
     */
    private boolean flipped = false;
    /**
     * Called from onAnimationEnd, so it must be non-null by the time the flip finishes.
     */
    FlipListener flipListener;

    public interface FlipListener {
        void onFlipEnd();
    }

    public SmartChargerCard(Context context, FastChargerCardData data, FlipListener flipListener) {
        super(context, data);
        this.flipListener = flipListener;
    }

    @Override
    protected void onInit() {

    }

    @Override
    protected void onRecycle() {

    }

    @Override
    public void bindView() {
        startLayout = (LinearLayout) view.findViewById(R.id.ll_card_start);
        endLayout = (LinearLayout) view.findViewById(R.id.ll_card_end);
        contentText = (TextView) view.findViewById(com.common.lib.R.id.tv_content);
        endContentLayout = (LinearLayout) view.findViewById(R.id.ll_card_end_content);
        fillContentText();
        // ofFloat with a single value animates from 0 up to 180.
        final ValueAnimator flipAnimator = ValueAnimator.ofFloat(180);
        flipAnimator.setDuration(1000);
        flipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Up to 90 degrees the front simply rotates; at 45 the view is turned 45 degrees.
                if ((Float) animation.getAnimatedValue() <= 90) {
                    view.setRotationY((Float) animation.getAnimatedValue());
                } else {
                    // past the half turn the back side replaces the front
                    if (endLayout.getVisibility() != View.VISIBLE) {
                        startLayout.setVisibility(View.GONE);
                        endLayout.setVisibility(View.VISIBLE);
                    }
                    // Adding 180 keeps the back layout from showing mirrored. At 135 the view is
                    // set to 315, the same as -45, and at 180 it reaches 360, flat again and
                    // facing the viewer.
                    view.setRotationY(180 + (Float) animation.getAnimatedValue());
                }
            }
        });
        flipAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                flipListener.onFlipEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        applyCameraDistance();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flipped) {
                    flipAnimator.start();
                    // The locker is enabled at the moment of the tap, not when the animation ends.
                    ChargerSdk.setLockerEnabled(true);
                    flipped = true;
                    StatsReporter.reportDealResult(LibConstants.AnalyseDealResultEnum.FAST_CHARGE);
                }
            }
        });
    }

    @Override
    protected void inflateView(ViewGroup container) {
        view = inflater.inflate(R.layout.item_card_smart_charger, container, false);
    }

    private void fillContentText() {
        String prefix = context.getResources().getString(R.string.card_smart_charger_part_one);
        String featureName = context.getResources().getString(R.string.card_smart_charger_part_two);
        // The index where the feature name starts, so only that part gets the
        // card_fast_charger_txt style.
        int sepIndex = prefix.length();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(prefix + featureName);
        stringBuilder.setSpan(new TextAppearanceSpan(context, R.style.card_fast_charger_txt), sepIndex, sepIndex + featureName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText.setText(stringBuilder);
    }

    // a far camera keeps the flipped card from being distorted
    private void applyCameraDistance() {
        int distance = 6000;
        // The distance is scaled by screen density so the effect looks alike across displays; at
        // density 2.0 it becomes 12000.
        float scale = context.getResources().getDisplayMetrics().density * distance;
        view.setCameraDistance(scale);
    }

}
