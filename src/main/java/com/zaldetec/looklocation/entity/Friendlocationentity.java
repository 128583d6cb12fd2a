/*
 * Entries for the map tab. Each holds a friend's nickname, avatar, place name and time, plus a
 * nested PlaceInfoBean with latitude and longitude as strings. Callers check getPlaceInfo() for
 * null before reading coordinates.
 */
package com.zaldetec.looklocation.entity;

/**
 * Each friend with the latest place; placeInfo is null for a friend with no upload.
 */
public class Friendlocationentity extends ListBean<Friendlocationentity.DataBean> {

    public static class DataBean {
        private String placeName;
        private String nickname;
        private String headUrl;
        private String time;
        private PlaceInfoBean placeInfo;

        public DataBean(String placeName, String nickname, String headUrl, String time, PlaceInfoBean placeInfo) {
            this.placeName = placeName;
            this.nickname = nickname;
            this.headUrl = headUrl;
            this.time = time;
            this.placeInfo = placeInfo;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public PlaceInfoBean getPlaceInfo() {
            return placeInfo;
        }

        @Override
        public String toString() {
            // Leaves out headUrl and placeInfo, so logs show only the name, place and time.
            return "DataBean{nickname=" + nickname + ", placeName=" + placeName + ", time=" + time + "}";
        }

        public static class PlaceInfoBean {
            /**
             * Coordinates stay strings as sent. Code that converts one, for example
             * Double.parseDouble("39.9"), has to handle a blank or malformed value, which throws
             * NumberFormatException.
             */
            private String latitude;
            private String longitude;

            public PlaceInfoBean(String latitude, String longitude) {
                this.latitude = latitude;
                this.longitude = longitude;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }
        }
    }
}
