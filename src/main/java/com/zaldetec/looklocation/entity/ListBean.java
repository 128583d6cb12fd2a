package com.zaldetec.looklocation.entity;

import java.util.List;

/**
 * A server answer that carries a code (1 is success) and a list of entries.
 */
public class ListBean<T> {
    private int code;
    private List<T> data;

    public int getCode() {
        return code;
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", data=" + data + "}";
    }
}
