/*
 * Holds names for analytics events, each string equal to its constant's name.
 */
package com.ixvinia.analytics;

public class AnalyticsEvent {
    public static final String FirstOpen = "FirstOpen";
    public static final String Exit = "Exit";
    public static final String Share = "Share";
    /**
     * The only name TrxqAnalytics.StartSend checks for: events with it go to SendPurchase instead
     * of SendAuto.
     */
    public static final String Purchase = "Purchase";
    public static final String AdStart = "AdStart";
    public static final String AdEnd = "AdEnd";
    public static final String TutorialComplete = "TutorialComplete";
    public static final String LevelAchieved = "LevelAchieved";
    public static final String Achievement = "Achievement";

    public static final String AddPaymentInfo = "AddPaymentInfo";
    public static final String CheckoutStart = "CheckoutStart";
    public static final String RegistrationComplete = "RegistrationComplete";
    public static final String SignUp = "SignUp";
    public static final String LoginSuccess = "LoginSuccess";
}
