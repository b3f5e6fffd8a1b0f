/*
 * Wraps an interstitial from one of three networks in one type, so callers can show it without
 * knowing the network. The public constructors accept only those three ad classes and pass them to
 * the private constructor as Object. show logs an event under the slot name and session id, then
 * casts the ad back with instanceof checks and calls the network's own show.
 */
package mobi.melvono.adlibrary.internal.ad;

import android.content.Context;

import com.inmobi.ads.InMobiInterstitial;
import com.loopme.LoopMeInterstitial;

import java.util.UUID;

import app.card.FullscreenAd;
import lib.ads.core.model.AdNode;
import mobi.melvono.adlibrary.internal.dot.DotAdEventsManager;

/**
 * A loaded interstitial of any network; show() shows it.
 */
public class WrapInterstitialAd {
    private final Context context;
    private final Object ad;
    private final AdNode adNode;
    private final int flowIndex;
    /**
     * A new random id for each wrapper, so each loaded interstitial can be told apart in the
     * events.
     */
    private final String mSessionID = UUID.randomUUID().toString();

    public WrapInterstitialAd(Context context, InMobiInterstitial ad, AdNode adNode, int flowIndex) {
        this(context, (Object) ad, adNode, flowIndex);
    }

    public WrapInterstitialAd(Context context, LoopMeInterstitial ad, AdNode adNode, int flowIndex) {
        this(context, (Object) ad, adNode, flowIndex);
    }

    public WrapInterstitialAd(Context context, FullscreenAd ad, AdNode adNode, int flowIndex) {
        this(context, (Object) ad, adNode, flowIndex);
    }

    private WrapInterstitialAd(Context context, Object ad, AdNode adNode, int flowIndex) {
        this.context = context;
        this.ad = ad;
        this.adNode = adNode;
        this.flowIndex = flowIndex;
    }

    public String getSessionID() {
        return mSessionID;
    }

    public AdNode getAdNode() {
        return adNode;
    }

    public int getFlowIndex() {
        return flowIndex;
    }

    /** Shows the network's interstitial. */
    public void show() {
        // The event is sent on every call, before the network shows anything.
        DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_INTERSTITIAL_SHOW",
                "  Ad id:" + adNode.slot_id + " sessionID:" + mSessionID);
        if (ad instanceof InMobiInterstitial) {
            ((InMobiInterstitial) ad).show();
        } else if (ad instanceof LoopMeInterstitial) {
            ((LoopMeInterstitial) ad).show();
        } else if (ad instanceof FullscreenAd) {
            ((FullscreenAd) ad).show();
        }
    }
}
