package com.zaldetec.looklocation.entity;

/**
 * The user's unused membership redeem codes.
 */
public class CodeBean extends ListBean<CodeBean.DataBean> {

    public static class DataBean {
        private String redeemcode;

        public String getRedeemcode() {
            return redeemcode;
        }
    }
}
