// Stand-in for Facebook's ProfileTracker: told of profile changes while started.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
    /** The started trackers; tests may clear it. */
    public static final List<ProfileTracker> started = new ArrayList<>();

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        started.add(this);
    }

    public void stopTracking() {
        started.remove(this);
    }
}
