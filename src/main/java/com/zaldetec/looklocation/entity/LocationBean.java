/*
 * The user's own uploaded places from getMeLocation, oldest first. Each has coordinates, a place
 * name and an upload time as strings. The latest place is the last entry, at index size() − 1.
 */
package com.zaldetec.looklocation.entity;

/**
 * The user's own uploaded places, oldest first.
 */
public class LocationBean extends ListBean<LocationBean.DataBean> {

    public static class DataBean {
        private String latitude;
        private String longitude;
        private String placeName;
        private String addTime;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getPlaceName() {
            return placeName;
        }

        public String getAddTime() {
            return addTime;
        }
    }
}
