/*
 * Models one product reply: a single Lists object holds the product's scalar fields, such as
 * prices, counts, a category pair and a brand, plus two lists of small wrappers. Img_info and
 * General are nested in the result rather than in Lists, and each wraps one string, so the image
 * and general rows are lists of objects, not of plain strings. All values are strings as received.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * One product of the cloud shop.
 */
public class GoodsDetailsResult extends Result {

    /**
     * A single object despite the plural name, and null if the reply lacks it.
     */
    private Lists lists;

    public Lists getLists() {
        return lists;
    }

    public static class Lists {

        private String logourl;
        private String name;
        private String price;
        private String oprice;
        private String vprice;
        private String num;
        /**
         * Each category level comes as an id next to a display name, and nothing here keeps the
         * two consistent.
         */
        private String first_cat;
        private String first_cat_name;
        private String second_cat;
        private String second_cat_name;
        private String brand_id;
        private String brand_name;
        private String intro_app;
        private String sale;
        private String mailprice;
        /**
         * Either list may be null or empty, and each element wraps one string.
         */
        private List<Img_info> img_info;
        private List<General> general;

        public String getLogourl() {
            return logourl;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getOprice() {
            return oprice;
        }

        public String getVprice() {
            return vprice;
        }

        public String getNum() {
            return num;
        }

        public String getFirst_cat() {
            return first_cat;
        }

        public String getFirst_cat_name() {
            return first_cat_name;
        }

        public String getSecond_cat() {
            return second_cat;
        }

        public String getSecond_cat_name() {
            return second_cat_name;
        }

        public String getBrand_id() {
            return brand_id;
        }

        public String getBrand_name() {
            return brand_name;
        }

        public String getIntro_app() {
            return intro_app;
        }

        public String getSale() {
            return sale;
        }

        public String getMailprice() {
            return mailprice;
        }

        public List<Img_info> getImg_info() {
            return img_info;
        }

        public List<General> getGeneral() {
            return general;
        }
    }

    public static class Img_info {

        private String image;

        public String getImage() {
            return image;
        }
    }

    public static class General {

        private String general;

        public String getGeneral() {
            return general;
        }
    }
}
