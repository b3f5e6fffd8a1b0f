// Stand-in for the app-lock module's settings: whether the lock is on and which packages are
// locked. The stand-in screen locks nothing, so the lock stays off and the set empty.
package com.supo.applock.mgr;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PreferenceManager {
    private static final PreferenceManager instance = new PreferenceManager();
    private boolean lockEnabled;
    private final Set<String> lockedPackages = new HashSet<>();

    public static PreferenceManager getInstance() {
        return instance;
    }

    public boolean isLockEnabled() {
        return lockEnabled;
    }

    public Set<String> getLockedPackages() {
        return Collections.unmodifiableSet(lockedPackages);
    }
}
