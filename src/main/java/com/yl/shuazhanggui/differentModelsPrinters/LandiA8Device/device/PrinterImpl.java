/*
 * Wraps the terminal's printer API as a queue of print steps. init creates the list, and the add,
 * feed and cut methods append Printer.Step objects that run only later. start hands them all to a
 * Printer.Progress job, whose callbacks empty the list on finish or crash, report the result
 * through displayInfo using getDescribe, and forward crashes to onDeviceServiceCrash. startPrint
 * and the no-argument feedLine run jobs of their own, and each job replaces the shared progress
 * field.
 */
package com.yl.shuazhanggui.differentModelsPrinters.LandiA8Device.device;

import android.content.Context;
import android.graphics.Bitmap;

import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.utils.QrCode;

import java.util.ArrayList;
import java.util.List;

public abstract class PrinterImpl extends BaseDevice {

    /**
     * Pending steps for the next job. It is null until init runs and is shared by every add
     * method, start and startPrint.
     */
    private List<Printer.Step> stepList;
    /**
     * Holds the most recent job; start, startPrint and feedLine() each overwrite it.
     */
    private Printer.Progress progress;

    public PrinterImpl(Context context) {
        super(context);
    }

    /**
     * Queries the device directly, not through the step queue. A RequestException yields 255,
     * which getDescribe has no case for, so it maps to the default unknown-error message.
     */
    public int getPrinterStatus() {
        int results=255;
        try {
            results=Printer.getInstance().getStatus();
        } catch (RequestException e) {
            e.printStackTrace();
            results=255;
        }
        return results;
    }

    @Override
    public void init() {
        // Must run before queueing. addText, addText2, addText3, addQR and addBR append without a
        // null check, while the other queueing methods report an uninitialised printer and return
        // false.
        stepList = new ArrayList<>();
    }

    /**
     * Uses the same 24-dot, 1x1 format as addText. The format is set inside the step itself, so
     * each line carries its own settings whatever earlier steps set.
     */
    public boolean addText3(final String s) {
        stepList.add(new Printer.Step() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);
                // 设置字体格式
                Printer.Format fmt = new Printer.Format();
                fmt.setAscScale(Printer.Format.ASC_SC1x1);
                fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                fmt.setHzScale(Printer.Format.HZ_SC1x1);
                fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                printer.setFormat(fmt);
                printer.printText(Printer.Alignment.LEFT, s);
            }
        });
        return true;
    }

    /**
     * Like addText, but with the 32-dot ASCII and Chinese sizes and the 2x1 Chinese scale, so
     * these lines print differently from addText and addText3 lines.
     */
    public boolean addText2(final String s) {
        stepList.add(new Printer.Step() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);
                // 设置字体格式
                Printer.Format fmt = new Printer.Format();
                fmt.setAscScale(Printer.Format.ASC_SC1x1);
                fmt.setAscSize(Printer.Format.ASC_DOT32x12);
                fmt.setHzScale(Printer.Format.HZ_SC2x1);
                fmt.setHzSize(Printer.Format.HZ_DOT32x24);
                printer.setFormat(fmt);
                printer.printText(Printer.Alignment.LEFT, s);
            }
        });
        return true;
    }

    /**
     * The string is captured when queued and printed only when a job runs; always returns true.
     */
    public boolean addText(final String s) {
        stepList.add(new Printer.Step() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);
                // 设置字体格式
                Printer.Format fmt = new Printer.Format();
                fmt.setAscScale(Printer.Format.ASC_SC1x1);
                fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                fmt.setHzScale(Printer.Format.HZ_SC1x1);
                fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                printer.setFormat(fmt);
                printer.printText(Printer.Alignment.LEFT, s);
            }
        });
        return true;
    }

    public boolean addBitmap(final Bitmap bmp) {
        return true;
    }

    /**
     * The QrCode object is built only when the job runs the step, not at queue time.
     */
    public boolean addQR(final String qr) {
        stepList.add(new Printer.Step() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                QrCode mQrCode = new QrCode(qr, 1);
                printer.printQrCode(0, mQrCode, 240);
            }
        });
        return true;
    }

    /**
     * Queues a barcode of the caller's text; it needs init first and always returns true.
     */
    public boolean addBR(final String qr) {
        stepList.add(new Printer.Step() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.printBarCode(qr);
            }
        });
        return true;
    }

    /**
     * Steps stay in stepList until the job finishes, crashes or fails to start. Calling start() again before then
     * queues and prints them a second time.
     */
    public void start() {
        // A fresh Progress for each call. Its own doPrint is empty, so the job prints only the
        // queued steps.
        progress = new Printer.Progress() {

            @Override
            public void onCrash() {
                stepList.clear();
                onDeviceServiceCrash();
            }

            @Override
            public void doPrint(Printer printer) throws Exception {

            }

            @Override
            public void onFinish(int error) {
                // Clearing on every finish, successful or not, lets the next add calls start from
                // an empty queue. Error 0 is success; any other code is shown through getDescribe,
                // so 240 shows the out-of-paper message.
                stepList.clear();
                if (error == 0) {
                    displayInfo("print success");
                } else {
                    displayInfo("打印出错：" + getDescribe(error)+"");
                }
            }
        };
        // Steps are handed to the job in the order they were queued.
        for (Printer.Step step : stepList) {
            progress.addStep(step);
        }
        // The list is cleared by the callbacks, or here if start throws.
        try {
            progress.start();
        } catch (Exception e) {
            e.printStackTrace();
            stepList.clear();
            displayInfo("打印出错：" + e.getMessage());
        }
    }

    /**
     * Queues a barcode of a fixed value rather than caller input; returns false and queues nothing
     * if init has not run.
     */
    public boolean addBarcode() {
        if (stepList == null)
            displayInfo("printer has not inited!");
        else {
            stepList.add(new Printer.Step() {
                @Override
                public void doPrint(Printer printer) throws Exception {
                    printer.printBarCode("1234567890");
                }
            });
            return true;
        }
        return false;
    }

    /*
     * 打印QRCODE
     *
     */
    public boolean addQRcode() {

        // Queues a centred QR code of fixed text and ignores caller data; returns false when init
        // has not run.
        if (stepList == null)
            displayInfo("printer has not inited!");
        else {
            stepList.add(new Printer.Step() {
                @Override
                public void doPrint(Printer printer) throws Exception {
                    printer.printQrCode(Printer.Alignment.CENTER, new QrCode("福建联迪商用设备有限公司", 2), 200);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Queues a feed of the given number of lines; false means nothing was queued because init has
     * not run.
     */
    public boolean feedLine(final int line) {
        if (stepList == null)
            displayInfo("printer has not inited!");
        else {
            stepList.add(new Printer.Step() {
                @Override
                public void doPrint(Printer printer) throws Exception {
                    printer.feedLine(line);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Starts a standalone job that feeds four lines and bypasses stepList. Queued steps are
     * neither printed nor cleared, crashes leave the queue intact, and finish errors are ignored.
     * Returns true even when start throws.
     */
    public boolean feedLine() {
        progress = new Printer.Progress() {

            @Override
            public void onCrash() {
                onDeviceServiceCrash();
            }

            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.feedLine(4);
            }

            @Override
            public void onFinish(int error) {

            }
        };
        try {
            progress.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Queues a paper cut after everything added before it; returns false if init has not run.
     */
    public boolean cutPage() {
        if (stepList == null)
            displayInfo("printer has not inited!");
        else {
            stepList.add(new Printer.Step() {
                @Override
                public void doPrint(Printer printer) throws Exception {
                    printer.cutPaper();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Prints the given string through the job's own doPrint, in the 24-dot format that addText
     * uses, and also hands over any queued steps. Without init it only reports the error.
     */
    public void startPrint(final String string) {

        if (stepList == null)
            displayInfo("printer has not inited!");
        else {
            progress = new Printer.Progress() {

                @Override
                public void onCrash() {
                    stepList.clear();
                    onDeviceServiceCrash();
                }

                @Override
                public void doPrint(Printer printer) throws Exception {
                    printer.setAutoTrunc(false);
                    // 设置字体格式
                    Printer.Format fmt = new Printer.Format();
                    fmt.setAscScale(Printer.Format.ASC_SC1x1);
                    fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                    fmt.setHzScale(Printer.Format.HZ_SC1x1);
                    fmt.setHzSize(Printer.Format.HZ_DOT24x24);

                    printer.setFormat(fmt);
                    printer.printText(string);
                }

                @Override
                public void onFinish(int error) {
                    // Same cleanup and reporting as the job in start, so the queue is emptied
                    // whether the string printed or not.
                    stepList.clear();
                    if (error == 0) {
                        displayInfo("print success");
                    } else {
                        displayInfo("打印出错：" + getDescribe(error)+"");
                    }
                }
            };
            for (Printer.Step step : stepList) {
                progress.addStep(step);
            }
            try {
                progress.start();
            } catch (RequestException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a printer status or job error code to a Chinese message; for example, 238 gives the
     * paper-jam text. Codes with no case fall to the default unknown-error text.
     */
    public String getDescribe(int value) {
        String message = "";
        switch (value) {
            case 0:
                message = "正常状态，无错误";
                break;
            case 224:
                message = "打印头抬起 (自助热敏打印机特有返回值)";
                break;
            case 225:
                message = "低压保护";
                break;
            case 226:
                message = "切纸刀不在原位 (自助热敏打印机特有返回值)";
                break;
            case 227:
                message = "低温保护或AD出错 (自助热敏打印机特有返回值)";
                break;
            case 229:
                message = "手座机状态正常，但通讯失败 (520针打特有返回值)";
                break;
            case 230:
                message = "打印机电源处于打开状态";
                break;
            case 238:
                message = "卡纸";
                break;
            case 240:
                message = "缺纸，不能打印";
                break;
            case 242:
                message = "硬件错误";
                break;
            case 243:
                message = "打印头过热";
                break;
            case 244:
                message = "纸张将要用尽，还允许打印 (单步进针打特有返回值)";
                break;
            case 245:
                message = "缓冲模式下所操作的位置超出范围";
                break;
            case 246:
                message = "没有找到黑标";
                break;
            case 247:
                message = "打印机处于忙状态";
                break;
            case 248:
                message = "黑标探测器检测到黑色信号";
                break;
            case 251:
                message = "打印机芯故障(过快或者过慢)";
                break;
            case 252:
                message = "自动定位没有找到对齐位置,纸张回到原来位置";
                break;
            default:
                message = "未知错误";
                break;
        }
        return message;
    }

}
