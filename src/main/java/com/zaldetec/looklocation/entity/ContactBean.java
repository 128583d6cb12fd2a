package com.zaldetec.looklocation.entity;

/**
 * The emergency contacts; userid identifies a contact for deletion.
 */
public class ContactBean extends ListBean<ContactBean.DataBean> {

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
