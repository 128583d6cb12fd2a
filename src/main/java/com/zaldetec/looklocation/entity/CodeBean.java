package com.zaldetec.looklocation.entity;

import java.util.List;

/**
 * The user's unused membership redeem codes.
 */
public class CodeBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String redeemcode;

        public String getRedeemcode() {
            return redeemcode;
        }
    }
}
