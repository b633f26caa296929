/*
 * Stand-in for the card-payment service of the P2000L POS (a device app that is not rebuilt), the service behind
 * com.dallanex.payplugin: it implements UMFAidlInterface.Stub and answers each JSON request at once through the
 * listener given with it. A reply is the request's own fields (amount, order id ...) plus a result code (0 on
 * success, else the one given to setNextReply), a message and this device's own trade data (trade number, date,
 * time, card, merchant). Which listener method carries a success, a failure or an unknown state is as the plugin's
 * handlers read that listener (see the comment of each listener type). A print request reports start and finish and
 * writes the lines it got to standard output, each with the prefix "[P2000L] ", and "[bitmap WxH]" for an image.
 *
 * It is a plain Binder, not an android.app.Service: a test hands it to bindService with Robolectric's
 * ShadowApplication.setComponentNameAndServiceForBindServiceForIntent(new Intent(DallaNex.SERVICE_ACTION)
 * .setPackage(DallaNex.SERVICE_PACKAGE), component, new StandInPayService()), or passes it to a handler as the
 * UMFAidlInterface. setNextReply(FAIL or UNKNOWN, code, message) makes the next request fail or end unknown.
 */
package com.dallanex.payservice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dallanex.payplugin.AuthPayCallBack;
import com.dallanex.payplugin.BankCardPayCallback;
import com.dallanex.payplugin.CancelCallback;
import com.dallanex.payplugin.CardPayQueryListener;
import com.dallanex.payplugin.CardPreAuthReverListener;
import com.dallanex.payplugin.CreditPreauthDownListener;
import com.dallanex.payplugin.CreditPreauthSelectListener;
import com.dallanex.payplugin.IDCardCallback;
import com.dallanex.payplugin.M1CardCallBack;
import com.dallanex.payplugin.PayCancelListener;
import com.dallanex.payplugin.PreauthDoneCallBack;
import com.dallanex.payplugin.PrintCallBack;
import com.dallanex.payplugin.RefundCallback;
import com.dallanex.payplugin.RefundQueryCallback;
import com.dallanex.payplugin.ScanPayCallback;
import com.dallanex.payplugin.ScanQueryCallback;
import com.dallanex.payplugin.ScanRefundQueryCallBack;
import com.dallanex.payplugin.ShopInfoCallBack;
import com.dallanex.payplugin.UMFAidlInterface;
import com.dallanex.payplugin.code.UMCardCode;
import com.dallanex.payplugin.code.UMRefundCode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StandInPayService extends UMFAidlInterface.Stub {

    public static final int SUCCESS = 0;
    public static final int FAIL = 1;
    public static final int UNKNOWN = 2;

    /** This terminal's merchant and the card in its reader. */
    public String merName = "P2000L 测试商户";
    public String merId = "898100000000001";
    public String posId = "10000001";
    public String cardNo = "622848******1234";
    public String bankName = "农业银行";
    public String cardExpiry = "2812";
    public String cardType = "IC";

    private int nextOutcome = SUCCESS;
    private int nextCode;
    private String nextMessage;
    private int seq;

    /** Card-pay callback of the last bankCardPay, answered again by closeSession. */
    private BankCardPayCallback payCallback;
    /** M1 listener of the last search, answered by read, write and auth. */
    private M1CardCallBack m1Callback;

    /** The next request ends with this outcome, code and message; later ones succeed again. */
    public synchronized void setNextReply(int outcome, int code, String message) {
        nextOutcome = outcome;
        nextCode = code;
        nextMessage = message;
    }

    /** One reply: outcome and JSON made from the request. */
    private static class Reply {
        int outcome;
        JSONObject json;

        String text() {
            return json.toJSONString();
        }
    }

    private synchronized Reply reply(String request) {
        Reply reply = new Reply();
        reply.outcome = nextOutcome;
        try {
            reply.json = request == null || request.isEmpty() ? null : JSON.parseObject(request);
        } catch (JSONException e) {
            reply.json = new JSONObject();
            reply.json.put("data", request);
        }
        if (reply.json == null) {
            reply.json = new JSONObject();
        }
        boolean ok = nextOutcome == SUCCESS;
        reply.json.put("code", ok ? 0 : nextCode);
        reply.json.put("message", ok ? "交易成功" : nextMessage);
        Date now = new Date();
        seq++;
        reply.json.put("tradeNo", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(now) + String.format(Locale.US, "%04d", seq));
        reply.json.put("orderDate", new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(now));
        reply.json.put("platTime", new SimpleDateFormat("HHmmss", Locale.CHINA).format(now));
        nextOutcome = SUCCESS;
        return reply;
    }

    /** A card trade also carries the card, the terminal and the trace numbers of this device. */
    private Reply cardReply(String request) {
        Reply reply = reply(request);
        reply.json.put("account", cardNo);
        reply.json.put("payType", cardType);
        reply.json.put("bankName", bankName);
        reply.json.put("cardExpiryDate", cardExpiry);
        reply.json.put("unionPayMerId", merId);
        reply.json.put("unionPayPosId", posId);
        reply.json.put("uPayTrace", String.format(Locale.US, "%06d", seq));
        reply.json.put("authCode", String.format(Locale.US, "%06d", seq * 7 % 1000000));
        reply.json.put("batchId", "000001");
        reply.json.put("paySeq", reply.json.getString("platTime") + String.format(Locale.US, "%06d", seq));
        return reply;
    }

    private static String progress(int code, String message) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("message", message);
        return json.toJSONString();
    }

    // ---- card payment: BankCardPayManager and CardAuthManager read onStart and onProgress as progress steps,
    // onSuccess as the result and onFailure as a failure; the service has no unknown reply, so UNKNOWN ends as a failure.

    @Override
    public void bankCardPay(String s, BankCardPayCallback l) throws RemoteException {
        payCallback = l;
        closeSession(s);
    }

    @Override
    public void closeSession(String s) throws RemoteException {
        BankCardPayCallback l = payCallback;
        if (l == null) {
            return;
        }
        l.onStart(progress(UMCardCode.DOWNLOAD_KEY, UMCardCode.cardInfos.get(UMCardCode.DOWNLOAD_KEY)));
        l.onProgress(progress(UMCardCode.KEY_DOWNLOADED, UMCardCode.cardInfos.get(UMCardCode.KEY_DOWNLOADED)));
        l.onProgress(progress(UMCardCode.PIN_DONE, UMCardCode.cardInfos.get(UMCardCode.PIN_DONE)));
        Reply r = cardReply(s);
        if (r.outcome == SUCCESS) {
            l.onSuccess(r.text());
        } else {
            l.onFailure(r.text());
        }
    }

    @Override
    public void preAuth(String s, AuthPayCallBack l) throws RemoteException {
        Reply r = cardReply(s);
        if (r.outcome == SUCCESS) {
            l.onSuccess(r.text());
        } else {
            l.onFailure(r.text());
        }
    }

    @Override
    public void registerListener(String s, RefundCallback l) throws RemoteException {
        // RefundHandler reads onTimeout as a progress step and onCancel as unknown.
        l.onTimeout(progress(UMRefundCode.DOWNLOAD_KEY, UMRefundCode.refundInfos.get(UMRefundCode.DOWNLOAD_KEY)));
        l.onTimeout(progress(UMRefundCode.KEY_DOWNLOADED, UMRefundCode.refundInfos.get(UMRefundCode.KEY_DOWNLOADED)));
        l.onTimeout(progress(UMRefundCode.PIN_DONE, UMRefundCode.refundInfos.get(UMRefundCode.PIN_DONE)));
        Reply r = cardReply(s);
        if (r.outcome == SUCCESS) {
            l.onResult(r.text());
        } else if (r.outcome == FAIL) {
            l.onError(r.text());
        } else {
            l.onCancel(r.text());
        }
    }

    @Override
    public void registerListener(String s, CardPayQueryListener l) throws RemoteException {
        Reply r = cardReply(s);
        if (r.outcome == SUCCESS) {
            l.onSuccess(r.text());
        } else if (r.outcome == FAIL) {
            l.onFail(r.text());
        } else {
            l.onPaying(r.text());
        }
    }

    @Override
    public void registerListener(String s, CardPreAuthReverListener l) throws RemoteException {
        Reply r = cardReply(s);
        if (r.outcome == SUCCESS) {
            l.onSuccess(r.text());
        } else if (r.outcome == FAIL) {
            l.onFail(r.text());
        } else {
            l.onUnknown(r.text());
        }
    }

    @Override
    public void registerListener(String s, CreditPreauthDownListener l) throws RemoteException {
        Reply r = cardReply(s);
        if (r.outcome == SUCCESS) {
            l.onSuccess(r.text());
        } else if (r.outcome == FAIL) {
            l.onFail(r.text());
        } else {
            l.onUnknown(r.text());
        }
    }

    @Override
    public void registerListener(String s, CreditPreauthSelectListener l) throws RemoteException {
        Reply r = cardReply(s);
        if (r.outcome == SUCCESS) {
            l.onSuccess(r.text());
        } else if (r.outcome == FAIL) {
            l.onFail(r.text());
        } else {
            l.onUnknown(r.text());
        }
    }

    @Override
    public void registerListener(String s, PreauthDoneCallBack l) throws RemoteException {
        // PreauthDownHandler reads onCancel as unknown.
        Reply r = cardReply(s);
        if (r.outcome == SUCCESS) {
            l.onResult(r.text());
        } else if (r.outcome == FAIL) {
            l.onError(r.text());
        } else {
            l.onCancel(r.text());
        }
    }

    @Override
    public void preAuthDoneRever(String s, CancelCallback l) throws RemoteException {
        Reply r = cardReply(s);
        if (r.outcome == SUCCESS) {
            l.onSuccess(r.text());
        } else if (r.outcome == FAIL) {
            l.onFailure(r.text());
        } else {
            l.onUnknown(r.text());
        }
    }

    @Override
    public void registerCallback(PayCancelListener l) throws RemoteException {
        Reply r = reply(null);
        if (r.outcome == SUCCESS) {
            l.onSuccess(r.text());
        } else {
            l.onFail(r.text());
        }
    }

    @Override
    public void registerCallback(ShopInfoCallBack l) throws RemoteException {
        Reply r = reply(null);
        r.json.put("subMerName", merName);
        r.json.put("subMerId", merId);
        if (r.outcome == SUCCESS) {
            l.onResult(r.text());
        } else {
            l.onError(r.text());
        }
    }

    // ---- scan payment and the queries: onStatus is the undecided state (paying / unknown / query error, as each
    // handler reads it).

    @Override
    public void registerListener(String s, ScanPayCallback l) throws RemoteException {
        Reply r = reply(s);
        if (r.outcome == SUCCESS) {
            l.onResult(r.text());
        } else if (r.outcome == FAIL) {
            l.onError(r.text());
        } else {
            l.onStatus(r.text());
        }
    }

    @Override
    public void queryScanPay(String s, ScanQueryCallback l) throws RemoteException {
        Reply r = reply(s);
        if (r.outcome == SUCCESS) {
            l.onResult(r.text());
        } else if (r.outcome == FAIL) {
            l.onError(r.text());
        } else {
            l.onStatus(r.text());
        }
    }

    @Override
    public void queryScanRefund(String s, ScanRefundQueryCallBack l) throws RemoteException {
        Reply r = reply(s);
        if (r.outcome == SUCCESS) {
            l.onResult(r.text());
        } else if (r.outcome == FAIL) {
            l.onError(r.text());
        } else {
            l.onStatus(r.text());
        }
    }

    @Override
    public void registerListener(String s, RefundQueryCallback l) throws RemoteException {
        Reply r = reply(s);
        if (r.outcome == SUCCESS) {
            l.onResult(r.text());
        } else if (r.outcome == FAIL) {
            l.onError(r.text());
        } else {
            l.onStatus(r.text());
        }
    }

    // ---- ID card and M1 card readers

    @Override
    public void registerListener(String s, IDCardCallback l) throws RemoteException {
        Reply r = reply(s);
        r.json.put("msg", r.json.getString("message"));
        if (r.outcome == SUCCESS) {
            l.onResult(r.text());
        } else {
            l.onError(r.text());
        }
    }

    @Override
    public void disconnect() {
    }

    @Override
    public void unbindSession(String s) {
    }

    @Override
    public void registerListener(String s, M1CardCallBack l) throws RemoteException {
        m1Callback = l;
        m1Reply(s);
    }

    @Override
    public void openSession(String s) throws RemoteException {
        m1Reply(s);
    }

    @Override
    public void unregisterListener(String s) throws RemoteException {
        m1Reply(s);
    }

    @Override
    public void removeSession(String s) throws RemoteException {
        m1Reply(s);
    }

    @Override
    public void clearAll() {
        m1Callback = null;
    }

    private void m1Reply(String s) throws RemoteException {
        M1CardCallBack l = m1Callback;
        if (l == null) {
            return;
        }
        Reply r = reply(s);
        if (r.outcome == SUCCESS) {
            l.onResult(r.text());
        } else {
            l.onError(r.text());
        }
    }

    // ---- printer: onProgress carries an error code and message (PrintHandler reads it as onError).

    @Override
    public void submitRequest(String mid, String printInfo, PrintCallBack l) throws RemoteException {
        Reply r = reply(null);
        l.onStart();
        if (r.outcome != SUCCESS) {
            l.onProgress(r.json.getIntValue("code"), r.json.getString("message"));
            return;
        }
        JSONArray lines;
        String imagePath;
        try {
            lines = JSON.parseObject(mid).getJSONArray("spos");
            JSONObject info = printInfo == null || printInfo.isEmpty() ? null : JSON.parseObject(printInfo);
            imagePath = info == null ? null : info.getString("imagePath");
        } catch (JSONException e) {
            l.onProgress(-1, "打印内容格式有误");
            return;
        }
        if (imagePath != null) {
            printBitmap(imagePath);
        }
        for (int i = 0; lines != null && i < lines.size(); i++) {
            JSONObject line = lines.getJSONObject(i);
            if ("feedline".equals(line.getString("content-type"))) {
                for (int n = line.getIntValue("content"); n > 0; n--) {
                    System.out.println("[P2000L] ");
                }
            } else {
                System.out.println("[P2000L] " + line.getString("content"));
            }
        }
        l.onFinish();
    }

    @Override
    public void submitOrder(String mid, String fileDir, String fileName, int offset, PrintCallBack l) throws RemoteException {
        Reply r = reply(null);
        l.onStart();
        if (r.outcome != SUCCESS) {
            l.onProgress(r.json.getIntValue("code"), r.json.getString("message"));
            return;
        }
        if (!printBitmap(new File(fileDir, fileName).getPath())) {
            l.onProgress(-1, "图片不存在");
            return;
        }
        l.onFinish();
    }

    private boolean printBitmap(String path) {
        Bitmap bitmap = new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
        if (bitmap == null) {
            return false;
        }
        System.out.println("[P2000L] [bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]");
        return true;
    }
}
