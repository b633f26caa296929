/*
 * Lists app versions as Data entries, each pairing a version string with an APK location; the list
 * stays null if the response omits it.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Newest app version.
 */
public class UpdatedVersionResult extends Result {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String apk_version;
        private String apk_url;

        public String getApk_version() {
            return apk_version;
        }

        public String getApk_url() {
            return apk_url;
        }
    }
}
