package com.zaldetec.looklocation.entity;

import java.util.List;

/**
 * The emergency contacts; userid identifies a contact for deletion.
 */
public class ContactBean {
    private int code;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ContactBean{code=" + code + ", data=" + data + "}";
    }

    public static class DataBean {
        private String userid;
        private String phone;

        public String getUserid() {
            return userid;
        }

        public String getPhone() {
            return phone;
        }
    }
}
