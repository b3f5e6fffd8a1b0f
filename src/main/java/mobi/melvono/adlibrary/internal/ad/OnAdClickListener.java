package mobi.melvono.adlibrary.internal.ad;

/**
 * Told when the user taps an ad.
 */
public interface OnAdClickListener {
    void onAdClicked();
}
