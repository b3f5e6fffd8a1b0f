package lib.ads.core.model;

/**
 * A loaded native ad of any network; its type indexes AdTypeNames.
 */
public abstract class NativeAd {
    private int adType;
    private boolean showed;

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setIsShowed() {
        showed = true;
    }

    public boolean isShowed() {
        return showed;
    }
}
