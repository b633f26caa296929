/*
 * Builds packets for the secondary display. createJson wraps a DataModel name and a data string in
 * a JSON object, and buildOpenApp addresses that JSON to the package returned by
 * DSKernel.getDSDPackageName().
 */
package com.yl.shuazhanggui.sunmi.ds.data;

import org.json.JSONException;
import org.json.JSONObject;

import sunmi.ds.DSKernel;
import sunmi.ds.callback.ISendCallback;
import sunmi.ds.data.DataPacket;

/**
 * 生成发往副屏的数据包：{"dataModel":"...","data":"..."}
 */
public class UPacketFactory {

    public static String createJson(DataModel dataModel, String data) {
        try {
            JSONObject json = new JSONObject();
            // name() gives the constant's text, such as OPEN_APP.
            json.put("dataModel", dataModel.name());
            json.put("data", data);
            return json.toString();
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 打开副屏上的应用 packageName
     */
    public static DataPacket buildOpenApp(String packageName, ISendCallback callback) {
        return new DataPacket(DSKernel.getDSDPackageName(), createJson(DataModel.OPEN_APP, packageName), callback);
    }
}
