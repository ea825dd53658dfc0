/*
 * Result codes for client messages: Success is 0, Fail 1, FailBind 2, and valueOf returns Null
 * (-1) for any other integer.
 */
package com.xl.module.retClient.model;

public enum CodeStar {
    Null(-1),
    Success(0),
    Fail(1),
    FailBind(2);
    private int value;

    private CodeStar(int value) {
        this.value = value;
    }

    public static CodeStar valueOf(int value) {    //    手写的从int到enum的转换函数
        for (CodeStar e : values()) {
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
