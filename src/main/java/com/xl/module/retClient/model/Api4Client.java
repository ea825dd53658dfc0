/*
 * Maps integer API codes to named constants, falling back to Null (0) for any code not listed.
 */
package com.xl.module.retClient.model;

public enum Api4Client {
    Null(0),
    CanLogout(1),
    BindConnect(2),
    TipErr(3),
    Dialog(4),
    TipC(5),
    Push(6);
    private int value;

    private Api4Client(int value) {
        this.value = value;
    }

    /**
     * Linear scan of values(); an unknown int such as 99 returns Null, never a null reference.
     */
    public static Api4Client valueOf(int value) {    //    手写的从int到enum的转换函数
        for (Api4Client e : values()) {
            if (e.getValue() == value) {
                return e;
            }
        }
        return Null;
    }
    public int getValue() {
        return this.value;
    }
}
