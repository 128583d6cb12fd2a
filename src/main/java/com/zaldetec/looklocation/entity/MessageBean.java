package com.zaldetec.looklocation.entity;

/**
 * The message list. type "1" is a friend request, whose state is "0" while pending, "1" once
 * agreed and "2" once refused; type "2" is an SOS notice.
 */
public class MessageBean extends ListBean<MessageBean.DataBean> {

    public static class DataBean {
        private String messageid;
        private String content;
        private String time;
        private String type;
        private String state;

        public String getMessageid() {
            return messageid;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public String getType() {
            return type;
        }

        public String getState() {
            return state;
        }
    }
}
