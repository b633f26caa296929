package com.yl.shuazhanggui.mytools;

/**
 * 蓝牙打印（WorkService）的命令号、消息号和提示文字。
 * 命令经 WorkService.workThread.handleCmd(命令号, Bundle) 发出，处理完后向已注册的 Handler
 * 发送消息：what = 命令号 + 1，arg1 = 1 成功 / 0 失败。
 */
public class Global {
    // 写原始数据：bytespara1 数据，intpara1 起始位置，intpara2 长度
    public static final int CMD_WRITE = 100100;
    public static final int MSG_WRITE_RESULT = 100101;
    // 打印文字：strpara1 文字，strpara2 编码，intpara1 横向位置，intpara2/3 宽/高倍数，intpara4 字体，intpara5 字形
    public static final int CMD_TEXT_OUT = 100110;
    public static final int MSG_TEXT_OUT_RESULT = 100111;
    // 对齐方式：intpara1 0 左 / 1 中 / 2 右
    public static final int CMD_ALIGN = 100112;
    // 行高：intpara1 点数
    public static final int CMD_LINE_HEIGHT = 100114;
    // 字符右间距：intpara1 点数
    public static final int CMD_RIGHT_SPACE = 100116;
    // 字符集和代码页：intpara1 字符集，intpara2 代码页
    public static final int CMD_CHARSET = 100118;
    // 打印图片：parce1 Bitmap，intpara1 打印宽度（点），intpara2 模式（只有 0 普通）
    public static final int CMD_PRINT_PICTURE = 100306;
    // 蓝牙连接结果（workThread.connectBt）：arg1 = 1 成功 / 0 失败
    public static final int MSG_CONNECT_BT_RESULT = 100002;

    public static final String toast_success = "打印成功";
    public static final String toast_fail = "打印失败";
    public static final String toast_notconnect = "请先连接蓝牙打印机";
}
