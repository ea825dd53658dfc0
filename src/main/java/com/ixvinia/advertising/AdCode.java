package com.ixvinia.advertising;

/**
 * Rewarded-ad status codes sent to the game as "code".
 */
public class AdCode {
    public static final int Open = 1;
    public static final int Close = 2;
    public static final int Finish = 3;
    public static final int LoadFail = 4;
    public static final int PlayFail = 5;
    public static final int OrderCreateFail = 6;
}
