/*
 * Entry type for the friend list. Each entry carries the friend's group digit, uid, nickname,
 * avatar URL, time, phone and place, all as strings. The full constructor lets code build entries
 * by hand as well as through Gson.
 */
package com.zaldetec.looklocation.entity;

/**
 * The friend list. friendGroup holds the tab digits: "1" friends, "2" family, "3" partner.
 */
public class FriendBean extends ListBean<FriendBean.DataBean> {

    public static class DataBean {
        /**
         * This is a string digit, not an int, so compare it with "1".equals(getFriendGroup()) and
         * similar.
         */
        private String friendGroup;
        private String beinvitedUid;
        private String nickname;
        private String headUrl;
        /**
         * Shown as is in the home row; nothing here parses it.
         */
        private String time;
        private String beinvitedPhone;
        private String placeName;

        public DataBean(String friendGroup, String beinvitedUid, String nickname, String headUrl, String time,
                        String beinvitedPhone, String placeName) {
            this.friendGroup = friendGroup;
            this.beinvitedUid = beinvitedUid;
            this.nickname = nickname;
            this.headUrl = headUrl;
            this.time = time;
            this.beinvitedPhone = beinvitedPhone;
            this.placeName = placeName;
        }

        public String getFriendGroup() {
            return friendGroup;
        }

        public String getBeinvitedUid() {
            return beinvitedUid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getTime() {
            return time;
        }

        public String getBeinvitedPhone() {
            return beinvitedPhone;
        }

        public String getPlaceName() {
            return placeName;
        }
    }
}
