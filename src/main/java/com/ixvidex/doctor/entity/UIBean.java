/*
 * Describes navigation list entries: an enum of entry kinds and an item holding a kind, title and
 * description resource ids, and dimmed and enabled flags. The item's fields are private with
 * getters only, so it cannot change after construction.
 */
package com.ixvidex.doctor.entity;

public class UIBean {
    public enum NavigateItemType{
        Batter,
        Booster,
        PhoneBooster,
        SdScan,
        OneTap,
        Setting,
        FeedBack,
        Share,
        Update,
        CPUCOOL,
        APPLOCKER,
        NOTIFICATION_CLEANER,
        PAY_PROTECTED
    }

    public static class NavigateItem{
        private NavigateItemType type;

        private int titleRes;
        private int descRes;
        private boolean dimmed = false;
        private boolean enabled = false;

        /**
         * Each constructor fixes the flags differently. This one sets dimmed and forces enabled
         * off, the two-id one turns both off, and the boolean-first one sets enabled while dimmed
         * stays off, so no item is both dimmed and enabled.
         */
        public NavigateItem(NavigateItemType type, int titleRes, int descRes, boolean dimmed){
            this.type = type;
            this.titleRes = titleRes;
            this.descRes = descRes;
            this.dimmed = dimmed;
            this.enabled = false;
        }

        public NavigateItem(NavigateItemType type, int titleRes, int descRes){
            this.type = type;
            this.titleRes = titleRes;
            this.descRes = descRes;
            this.dimmed = false;
            this.enabled = false;
        }

        public NavigateItem(NavigateItemType type, boolean enabled, int titleRes, int descRes){
            this.type = type;
            this.titleRes = titleRes;
            this.descRes = descRes;
            this.dimmed = false;
            this.enabled = enabled;
        }

        public boolean isDimmed() {
            return dimmed;
        }

        public NavigateItemType getType() {
            return type;
        }

        public int getTitleRes() {
            return titleRes;
        }

        public int getDescRes() {
            return descRes;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}
