package com.dallanex.payplugin.bean;

/**
 * 描述:打印参数，以JSON（FastJsonUtils）在服务与插件间传递
 */
public class PrintInfo {

    /** 打印的图片路径，可为空 */
    public String imagePath;

    /** 字体文件，如 simsun.ttc */
    public String fontType;

    /** 行间距 */
    public int lineSpace;

    /** 打印灰度 */
    public int printGary;
}
