package com.zaldetec.looklocation.entity;

import java.util.List;

/**
 * The user's own uploaded places, oldest first.
 */
public class LocationBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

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
