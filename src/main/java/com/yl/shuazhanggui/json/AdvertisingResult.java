package com.yl.shuazhanggui.json;

/**
 * Advertisement reply: code 1000 means success; data holds the picture, title and link.
 */
public class AdvertisingResult {

    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private String pic;
        private String title;
        private String url;

        public String getPic() {
            return pic;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
