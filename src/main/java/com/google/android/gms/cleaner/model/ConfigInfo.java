package com.google.android.gms.cleaner.model;

import java.io.Serializable;

/**
 * The module's config from the server (JSON): whether the function is open and its default memory
 * threshold. Defaults hold until the server answers.
 */
public class ConfigInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int functionOpen = 1;
    /** Percent of memory in use; 0 means the module's default. */
    private int memoryThreshold;

    public int getFunctionOpen() {
        return functionOpen;
    }

    public int getMemoryThreshold() {
        return memoryThreshold;
    }
}
