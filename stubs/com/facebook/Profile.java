// Stand-in for Facebook's Profile: the current profile, set by the stand-in login.
package com.facebook;

import java.util.ArrayList;

public class Profile {
    private static Profile current;
    private final String id, name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    /** Tells the started ProfileTrackers when it changes. */
    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        if (old == profile) return;
        for (ProfileTracker tracker : new ArrayList<>(ProfileTracker.started)) {
            tracker.onCurrentProfileChanged(old, profile);
        }
    }

    public String getId() {
        return id;
    }

    /** The first word of the name. */
    public String getFirstName() {
        return name.split(" ")[0];
    }
}
