/*
 * Gson fills this from the getMessageNum reply: a code plus a data block holding num and
 * messageInfo, a single message with its id and text. data can be null; toString allows for that
 * by printing num as null.
 */
package com.zaldetec.looklocation.entity;

/**
 * The number of pending friend requests and the oldest of them.
 */
public class MessageNumBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "MessageNumBean{code=" + code + ", num=" + (data == null ? null : data.num) + "}";
    }

    public static class DataBean {
        /**
         * An int, so a missing field leaves it at 0 rather than null.
         */
        private int num;
        private MessageInfoBean messageInfo;

        public int getNum() {
            return num;
        }

        public MessageInfoBean getMessageInfo() {
            return messageInfo;
        }
    }

    public static class MessageInfoBean {
        private String messageid;
        private String content;

        public String getMessageid() {
            return messageid;
        }

        public String getContent() {
            return content;
        }
    }
}
