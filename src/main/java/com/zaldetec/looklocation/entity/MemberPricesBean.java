/*
 * Gson fills this from the getPrices reply: a code plus an info block holding the plan list, a
 * list of member avatar URLs and the member count pvnum. Prices stay strings, so screens show them
 * exactly as sent, with no rounding.
 */
package com.zaldetec.looklocation.entity;

import java.util.List;

/**
 * The membership plans (personalvip, three of them), some members' avatars and the member count.
 */
public class MemberPricesBean {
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
        // Prints only code. To check prices, log the parts of getInfo() separately.
        return "MemberPricesBean{code=" + code + "}";
    }

    public static class InfoBean {
        private List<PersonalvipBean> personalvip;
        private List<HeadUrlListBean> headUrlList;
        /**
         * An int, so it reads 0 when the reply omits it, because Gson leaves primitive fields at
         * their default.
         */
        private int pvnum;

        public List<PersonalvipBean> getPersonalvip() {
            return personalvip;
        }

        public List<HeadUrlListBean> getHeadUrlList() {
            return headUrlList;
        }

        public int getPvnum() {
            return pvnum;
        }

        public static class PersonalvipBean {
            private int vtype;
            private int day;
            private String daytitle;
            private String mean;
            /**
             * price and wxprice are separate strings, so one plan can list different amounts for
             * the two payment routes.
             */
            private String price;
            private String wxprice;
            private String originalPrice;

            public int getVtype() {
                return vtype;
            }

            public int getDay() {
                return day;
            }

            public String getDaytitle() {
                return daytitle;
            }

            public String getMean() {
                return mean;
            }

            public String getPrice() {
                return price;
            }

            public String getWxprice() {
                return wxprice;
            }

            public String getOriginalPrice() {
                return originalPrice;
            }
        }

        public static class HeadUrlListBean {
            private String headUrl;

            public String getHeadUrl() {
                return headUrl;
            }

            /**
             * Returns the bare URL, so a printed headUrlList reads as a plain list of URLs.
             */
            @Override
            public String toString() {
                return headUrl;
            }
        }
    }
}
