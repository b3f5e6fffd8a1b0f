/*
 * Builds the clean screen as a FrameLayout: the constructor inflates the layout, applies the
 * optional background and the title, and wires the close button to the listener. The first time
 * the view is attached to a window, it reads memory, stops background apps through Cleaner and
 * reads memory again. It then animates the used percentage from the first reading to the second,
 * while a result line states both percentages and the bytes freed. The ad is separate: the owner
 * calls loadAd, which asks the ad loader to fill the container for the slot id.
 */
package com.google.android.gms.cleaner.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.cleaner.Cleaner;
import com.google.android.gms.cleaner.R;
import com.google.android.gms.cleaner.model.Config;
import com.google.android.gms.cleaner.model.ConfigInfo;
import com.google.android.gms.common.util.bind.MemorySubject;

import lib.ads.core.model.AdError;
import ads.loader.AdLoader;
import ads.request.AdRequest;
import mobi.melvono.adlibrary.internal.ad.IAd;
import mobi.melvono.adlibrary.internal.ad.OnAdLoadListener;
import mobi.melvono.adlibrary.internal.ad.WrapInterstitialAd;

/**
 * The clean screen: stops the background apps when shown, counts the memory in use down from before
 * to after, and shows the slot's ad below. Close hands back to the listener.
 */
public class CleanerView extends FrameLayout {
    private final String mSlotId;
    private final CleanerViewListener mListener;
    private final TextView mMemory;
    private final TextView mResult;
    private final ViewGroup mAdContainer;
    /**
     * Set on the first attach, so detaching and reattaching the view neither stops apps again nor
     * restarts the count.
     */
    private boolean mBoosted;

    public CleanerView(Context context, boolean shortcut, String slotId, Config config, ConfigInfo configInfo,
                       Bitmap background, CleanerViewListener listener) {
        super(context);
        mSlotId = slotId;
        mListener = listener;
        LayoutInflater.from(context).inflate(R.layout.cleanersdk_view_cleaner, this, true);
        if (background != null) {
            setBackground(new BitmapDrawable(getResources(), background));
        }
        // A title resource id of 0 means the config gives none, and the module's default title is
        // used.
        int titleResId = config.getCleanerTitleResId();
        ((TextView) findViewById(R.id.cleanersdk_title)).setText(titleResId != 0 ? titleResId : R.string.cleanersdk_title);
        mMemory = (TextView) findViewById(R.id.cleanersdk_memory);
        mResult = (TextView) findViewById(R.id.cleanersdk_result);
        mAdContainer = (ViewGroup) findViewById(R.id.cleanersdk_ad_container);
        findViewById(R.id.cleanersdk_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.closeViewCallback();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mBoosted) {
            return;
        }
        mBoosted = true;
        // The two readings bracket the stop call, so their difference is what stopping background
        // apps freed. The before value is shown first so the animation starts from it.
        final MemorySubject.MemoryInfo before = MemorySubject.read(getContext());
        Cleaner.stopBackgroundApps(getContext());
        final MemorySubject.MemoryInfo after = MemorySubject.read(getContext());
        mMemory.setText(getContext().getString(R.string.cleanersdk_memory_percent, before.usedPercentage()));
        // Counts from the before percentage to the after one over 1.5 seconds, e.g. 72 down to 64,
        // each step rewriting the same text.
        ValueAnimator animator = ValueAnimator.ofInt(before.usedPercentage(), after.usedPercentage());
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMemory.setText(getContext().getString(R.string.cleanersdk_memory_percent, (Integer) animation.getAnimatedValue()));
            }
        });
        animator.start();
        // Clamped at 0 because available memory can fall between the two readings, and a negative
        // difference would otherwise be formatted as a negative size.
        String freed = Formatter.formatShortFileSize(getContext(), Math.max(0, after.avail - before.avail));
        mResult.setText(getContext().getString(R.string.cleanersdk_result, before.usedPercentage(), after.usedPercentage(), freed));
    }

    /**
     * Loads the slot's ad; the ad library fills the container.
     */
    public void loadAd() {
        // Asks for a 320 by 250 ad placed into the container for this slot.
        AdRequest request = new AdRequest.Builder(getContext(), mSlotId)
                .setParentViewGroup(mAdContainer)
                .setWidth(320)
                .setHeight(250)
                .build();
        AdLoader.getInstance().loadAd(getContext(), request, new OnAdLoadListener() {
            @Override
            public void onLoad(IAd ad) {
                // A null ad hides the container; any other ad leaves it visible with what the
                // library put into it.
                mAdContainer.setVisibility(ad != null ? VISIBLE : GONE);
            }

            @Override
            public void onLoadFailed(AdError adError) {
                // On failure, any views left in the container are removed before it is hidden.
                mAdContainer.removeAllViews();
                mAdContainer.setVisibility(GONE);
            }

            @Override
            public void onLoadInterstitialAd(WrapInterstitialAd ad) {
                // An interstitial result is shown at once instead of being placed in the
                // container.
                ad.show();
            }
        });
    }

    /**
     * Receives the close tap; the view takes no other action on close.
     */
    public interface CleanerViewListener {
        void closeViewCallback();
    }
}
