// Stand-in for Play Games' achievements client: unlocked ids are kept in a list for tests.
package com.google.android.gms.games;

import java.util.ArrayList;
import java.util.List;

public class AchievementsClient {
    /** Every achievement id unlocked in this process, in order. */
    public static final List<String> unlocked = new ArrayList<>();

    public void unlock(String id) {
        unlocked.add(id);
    }
}
