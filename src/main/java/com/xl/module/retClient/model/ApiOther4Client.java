/*
 * Maps string keys such as "am_user" or "feedback" to named constants, with Null (empty string) as
 * the fallback.
 */
package com.xl.module.retClient.model;

public enum ApiOther4Client {
    Null(""),
    AgreementUser("am_user"),
    AgreementPrivacy("am_privacy"),
    Feedback("feedback"),
    News("news"),
    PushList("pushList"),
    PustSet("pustSet"),
    Revoke("revoke");

    private String value;

    private ApiOther4Client(String value) {
        this.value = value;
    }

    /**
     * Matching is exact and case-sensitive, so "News" yields Null; a null argument also yields
     * Null because equals is called on each stored value.
     */
    public static ApiOther4Client valueOf4value(String value) {    //    手写的从String到enum的转换函数
        for (ApiOther4Client e : values()) {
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
