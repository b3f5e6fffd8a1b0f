// Stand-in for the Mobfox ads SDK (kept under app.card where the code names it): interstitial callbacks.
package app.card;

public interface FullscreenAdListener {
    void onFinished();

    void onLoaded(FullscreenAd ad);

    void onFailed(FullscreenAd ad, Exception e);

    void onClosed(FullscreenAd ad);

    void onClicked(FullscreenAd ad);

    void onShown(FullscreenAd ad);
}
