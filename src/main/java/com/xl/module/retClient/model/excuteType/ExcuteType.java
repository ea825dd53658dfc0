/*
 * Names execution kinds by string key, resolved through valuesOf, which matches exactly and
 * returns Null for unknown keys.
 */
package com.xl.module.retClient.model.excuteType;

public enum ExcuteType {
    Null("null"),
    Ad("ad_cache"),
    AdOld("TrxqAdvertising.ShowAd"),
    Adjust_rangers("Adjust_rangers"),
    SuppleOrder("suppleOrder"),
    Adjust_onesdk("Adjust_onesdk"),
    Adjust_hive("Adjust_hive");
    private String value;

    private ExcuteType(String value) {
        this.value = value;
    }

    /**
     * Null's own key is the literal "null", so valuesOf("null") also returns Null.
     */
    public static ExcuteType valuesOf(String value) {
        for (ExcuteType e : values()) {
            if (e.getValue().equals(value)) {
                return e;
            }
        }
        return Null;
    }
    public String getValue() {
        return this.value;
    }
}
