package com.google.android.gms.cleaner.model;

import java.io.Serializable;

/**
 * The cleaner's settings: where its server is, its module and ad slots (from the app's init) and the
 * user's choices (auto clean, memory threshold, real user present, title).
 */
public class Config implements Serializable {
    private static final long serialVersionUID = 1L;

    private String domainUrl;
    private String pubid;
    private String pubKey;
    private String pubIv;
    private String moduleid;
    private String slotId;
    private String cleanShortcutSlotId;
    private String fakeSlotId;
    /** 1: clean when the user unlocks; 0: already when the screen turns on. */
    private int useRealUserPresent = 1;
    private boolean autoCleanEnabled = true;
    /** Percent of memory in use; 0 means the server's or the default. */
    private int memoryThreshold;
    /** 0 means the module's own title. */
    private int cleanerTitleResId;

    public String getDomainUrl() {
        return domainUrl;
    }

    public void setDomainUrl(String domainUrl) {
        this.domainUrl = domainUrl;
    }

    public String getPubid() {
        return pubid;
    }

    public void setPubid(String pubid) {
        this.pubid = pubid;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }

    public void setPubIv(String pubIv) {
        this.pubIv = pubIv;
    }

    public String getModuleid() {
        return moduleid;
    }

    public void setModuleid(String moduleid) {
        this.moduleid = moduleid;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getCleanShortcutSlotId() {
        return cleanShortcutSlotId;
    }

    public void setCleanShortcutSlotId(String cleanShortcutSlotId) {
        this.cleanShortcutSlotId = cleanShortcutSlotId;
    }

    public void setFakeSlotId(String fakeSlotId) {
        this.fakeSlotId = fakeSlotId;
    }

    public int getUseRealUserPresent() {
        return useRealUserPresent;
    }

    public void setUseRealUserPresent(int useRealUserPresent) {
        this.useRealUserPresent = useRealUserPresent;
    }

    public boolean isAutoCleanEnabled() {
        return autoCleanEnabled;
    }

    public void setAutoCleanEnabled(boolean autoCleanEnabled) {
        this.autoCleanEnabled = autoCleanEnabled;
    }

    public int getMemoryThreshold() {
        return memoryThreshold;
    }

    public void setMemoryThreshold(int memoryThreshold) {
        this.memoryThreshold = memoryThreshold;
    }

    public int getCleanerTitleResId() {
        return cleanerTitleResId;
    }

    public void setCleanerTitleResId(int cleanerTitleResId) {
        this.cleanerTitleResId = cleanerTitleResId;
    }
}
