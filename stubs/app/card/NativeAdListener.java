// Stand-in for the Mobfox ads SDK (kept under app.card where the code names it): native ad callbacks.
package app.card;

public interface NativeAdListener {
    void onNativeReady(NativeAdLoader loader, NativeAdResponse response, NativeAdItem item);

    void onNativeError(Exception e);

    void onNativeClick(NativeAdItem item);
}
