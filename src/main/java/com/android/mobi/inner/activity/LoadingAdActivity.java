/*
 * onCreate inflates the page and lets initButtons set the title and buttons. It then asks AdLoader
 * for a 330 by 300 ad of getSlotId() inside the container, with this activity as the load
 * listener. Subclasses change the slot and buttons by overriding those two methods, and the
 * callback events carry the slot in their name.
 */
package com.android.mobi.inner.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.mobi.inner.dot.InnerEventsManager;
import com.ixvidex.doctor.R;

import ads.loader.AdLoader;
import ads.request.AdRequest;
import lib.ads.core.model.AdError;
import mobi.melvono.adlibrary.internal.ad.IAd;
import mobi.melvono.adlibrary.internal.ad.OnAdLoadListener;
import mobi.melvono.adlibrary.internal.ad.WrapInterstitialAd;

/**
 * The splash ad page: shows the ad of slot 00501 (the cached one if any) until closed.
 */
public class LoadingAdActivity extends Activity implements OnAdLoadListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inner_ad_page);
        // Buttons are wired before the ad is requested, so the page can be closed while the ad
        // loads.
        initButtons((TextView) findViewById(R.id.inner_ad_title), findViewById(R.id.inner_ad_cancel),
                findViewById(R.id.inner_ad_exit));
        AdRequest request = new AdRequest.Builder(this, getSlotId()).setWidth(330).setHeight(300)
                .setParentViewGroup((ViewGroup) findViewById(R.id.inner_ad_container)).build();
        AdLoader.getInstance().loadAd(this, request, this);
    }

    protected String getSlotId() {
        return "00501";
    }

    protected void initButtons(TextView title, View cancel, View exit) {
        // The splash page keeps only the cancel button.
        exit.setVisibility(View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onLoad(IAd ad) {
        // E.g. slot 00501 sends innersdk_ad_show_00501.
        InnerEventsManager.getInstance(this).sendEvent("innersdk_ad_show_" + getSlotId(), null, System.currentTimeMillis());
    }

    @Override
    public void onLoadFailed(AdError adError) {
        InnerEventsManager.getInstance(this).sendEvent("innersdk_ad_fail_" + getSlotId(), null, System.currentTimeMillis());
    }

    @Override
    public void onLoadInterstitialAd(WrapInterstitialAd ad) {
        ad.show();
        // An interstitial is counted as a show too; onLoad never reads its argument, so passing
        // null is fine.
        onLoad(null);
    }
}
