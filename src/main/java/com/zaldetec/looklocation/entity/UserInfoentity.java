/*
 * Gson fills this from the getUserInfo reply: a code plus an InfoBean with the user's id,
 * nickname, avatar, invitation link, account, phone, membership type and two times, all as fields.
 * Nothing here decodes the phone or parses the times. Callers do that, for example with
 * Base64.decode for phone and SimpleDateFormat("yyyy-MM-dd HH:mm:ss") for dueTime.
 */
package com.zaldetec.looklocation.entity;

/**
 * The signed-in user's profile. phone is Base64-encoded; dueTime and regTime read
 * "yyyy-MM-dd HH:mm:ss".
 */
public class UserInfoentity {
    private int code;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "UserInfoentity{code=" + code + "}";
    }

    public static class InfoBean {
        private String id;
        private String nickname;
        private String headTmg;
        private String invitationUrl;
        private String account;
        private String phone;
        /**
         * An int, so it defaults to 0 when the reply omits it.
         */
        private int vtype;
        private String dueTime;
        private String regTime;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadTmg() {
            return headTmg;
        }

        public String getInvitationUrl() {
            return invitationUrl;
        }

        public String getAccount() {
            return account;
        }

        public String getPhone() {
            return phone;
        }

        public int getVtype() {
            return vtype;
        }

        public String getDueTime() {
            return dueTime;
        }

        public String getRegTime() {
            return regTime;
        }
    }
}
