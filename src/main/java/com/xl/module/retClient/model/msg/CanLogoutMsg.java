/*
 * Message bean that carries one int, open, through its getter and setter.
 */
package com.xl.module.retClient.model.msg;

public class CanLogoutMsg {
    private int open;

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }
}
