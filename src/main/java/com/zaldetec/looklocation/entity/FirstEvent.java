package com.zaldetec.looklocation.entity;

/**
 * The EventBus message the screens pass to one another; msg names what to do.
 */
public class FirstEvent {
    private final String msg;

    public FirstEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
