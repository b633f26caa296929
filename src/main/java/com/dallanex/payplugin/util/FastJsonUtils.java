package com.dallanex.payplugin.util;

import com.alibaba.fastjson.JSON;

/**
 * 请求与结果在插件和服务之间以JSON传递，这里用fastjson转换（bean 的 public 字段）
 */
public class FastJsonUtils {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * Text that is not JSON for the class throws com.alibaba.fastjson.JSONException, which the handlers catch; null
     * or empty text gives null.
     */
    public static <T> T getSingleBean(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
