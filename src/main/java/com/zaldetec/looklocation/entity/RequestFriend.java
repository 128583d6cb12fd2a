package com.zaldetec.looklocation.entity;

/**
 * The server's answer to a friend, contact, location or redeem request: a code (1 is success) and a message.
 */
public class RequestFriend {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "RequestFriend{code=" + code + ", msg=" + msg + "}";
    }
}
