/*
 * Immutable description of one ad request, made through the nested Builder, whose chained setters
 * fill fields that the private constructor copies into final fields, so later changes to the
 * builder leave a built request as it was.
 */
package ads.request;

import android.content.Context;
import android.view.ViewGroup;

/**
 * What the app asks of the ad library for one slot: size, preload or show, the look of the
 * drawn native ad (call-to-action background, transparent background) and where to put the ad.
 */
public class AdRequest {
    public final Context context;
    public final String slotId;
    public final int width;
    public final int height;
    /**
     * When true, AdLoader keeps the loaded ad in its cache and never attaches it to
     * parentViewGroup.
     */
    public final boolean preLoad;
    /**
     * Resource id from setCtaBackground, or 0 when it was never set.
     */
    public final int ctaBackground;
    public final boolean transparent;
    /**
     * Null unless set, and AdLoader then places no view itself.
     */
    public final ViewGroup parentViewGroup;

    private AdRequest(Builder builder) {
        context = builder.context;
        slotId = builder.slotId;
        width = builder.width;
        height = builder.height;
        preLoad = builder.preLoad;
        ctaBackground = builder.ctaBackground;
        transparent = builder.transparent;
        parentViewGroup = builder.parentViewGroup;
    }

    public static class Builder {
        private final Context context;
        private final String slotId;
        /**
         * Only context and slot id are required; width and height default to 0 and both flags to
         * false.
         */
        private int width;
        private int height;
        private boolean preLoad;
        private int ctaBackground;
        private boolean transparent;
        private ViewGroup parentViewGroup;

        public Builder(Context context, String slotId) {
            this.context = context;
            this.slotId = slotId;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder isPreLoad(boolean preLoad) {
            this.preLoad = preLoad;
            return this;
        }

        public Builder setCtaBackground(int resId) {
            this.ctaBackground = resId;
            return this;
        }

        public Builder setTransparent(boolean transparent) {
            this.transparent = transparent;
            return this;
        }

        public Builder setParentViewGroup(ViewGroup parent) {
            this.parentViewGroup = parent;
            return this;
        }

        /**
         * May be called more than once, and each call returns a new request with the builder's
         * current values.
         */
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
