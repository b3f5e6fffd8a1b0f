/*
 * Plain holder whose public fields are set directly. The no-argument constructor leaves all three
 * fields null.
 */
package lib.ads.core.model;

/**
 * Why an ad slot could not be filled.
 */
public class AdError {
    public String slotid;
    public String adError;
    public String extraMessage;

    public AdError() {
    }

    public AdError(String slotid, String adError) {
        this.slotid = slotid;
        this.adError = adError;
    }

    @Override
    public String toString() {
        return "AdError{slotid=" + slotid + ", adError=" + adError + ", extraMessage=" + extraMessage + "}";
    }
}
