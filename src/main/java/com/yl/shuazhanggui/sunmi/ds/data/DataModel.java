package com.yl.shuazhanggui.sunmi.ds.data;

/**
 * 副屏（SUNMI T1 客显）数据包的内容类型，写在包 json 的 "dataModel" 字段里。
 */
public enum DataModel {
    QRCODE,   // 显示已发送的二维码图片和文字
    OPEN_APP  // 在副屏上打开指定应用（打开 sunmi.dsd 即清屏）
}
