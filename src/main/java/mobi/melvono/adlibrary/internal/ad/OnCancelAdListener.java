package mobi.melvono.adlibrary.internal.ad;

/**
 * Told when the user closes an ad.
 */
public interface OnCancelAdListener {
    void cancelAd();
}
