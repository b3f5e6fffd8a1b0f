/*
 * Maps a native ad's type number to the name of its show event.
 */
package mobi.melvono.adlibrary.internal.ad;

/**
 * Event names of a shown native ad, indexed by NativeAd.getAdType().
 */
public class AdTypeNames {
    public static final int TYPE_INMOBI = 1;
    public static final int TYPE_MOBFOX = 2;
    public static final int TYPE_VK = 3;
    public static final int TYPE_AVAZU = 16;

    /**
     * Indexed by type: 1, 2, 3 and 16 have network names, while 0 and 4 to 15 give NATIVE_SHOW. A
     * type above 16 is out of range.
     */
    public static final String[] NAMES = {
            "NATIVE_SHOW", "INMOBI_NATIVE_SHOW", "MOBFOX_NATIVE_SHOW", "VK_NATIVE_SHOW",
            "NATIVE_SHOW", "NATIVE_SHOW", "NATIVE_SHOW", "NATIVE_SHOW", "NATIVE_SHOW",
            "NATIVE_SHOW", "NATIVE_SHOW", "NATIVE_SHOW", "NATIVE_SHOW", "NATIVE_SHOW",
            "NATIVE_SHOW", "NATIVE_SHOW", "AVAZU_NATIVE_SHOW"
    };
}
