/*
 * Lists cloud shop products as short rows of id, logo, name, price and count, which is the id plus
 * a subset of the product detail fields, all as strings.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Products of the cloud shop.
 */
public class ListGoodsResult extends Result {

    private List<Lists> lists;

    public List<Lists> getLists() {
        return lists;
    }

    public static class Lists {

        private String id;
        private String logourl;
        private String name;
        private String price;
        /**
         * num and price are text, so parse them before arithmetic.
         */
        private String num;

        public String getId() {
            return id;
        }

        public String getLogourl() {
            return logourl;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getNum() {
            return num;
        }
    }
}
