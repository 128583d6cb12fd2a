/*
 * Gson fills this from the alipay reply. Only code and orderString have getters. msg is visible
 * only through toString.
 */
package com.zaldetec.looklocation.entity;

/**
 * An Alipay order: the order string for PayTask.payV2.
 */
public class Alipayentity {
    private int code;
    private String msg;
    private String orderString;

    public int getCode() {
        return code;
    }

    public String getOrderString() {
        return orderString;
    }

    @Override
    public String toString() {
        return "Alipayentity{code=" + code + ", msg=" + msg + ", orderString=" + orderString + "}";
    }
}
