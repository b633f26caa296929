/*
 * Receives the payment terminal's result broadcast and, on success, records the card transaction
 * with the backend as a payment or as a refund. onReceive reads the result extras, keeps
 * terminalId in a field for the request methods, and picks the path from the stored
 * p1_paybycard_or_refund value: 0 posts a payment record, 1 posts a refund record and 2 only shows
 * a settlement message. Both request methods post form parameters through the shared OkHttpHelper
 * and show a toast for success, for a failure reported by the server, or for a failed save. A
 * result code of -1 shows the broadcast's own error message instead.
 */
package com.yl.shuazhanggui.sunmi.p1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.mytools.DateUtils;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 接收service端发过来的广播，处理一些数据的显示，
 * 注意，这里广播的隐式Intent必须服务端的action一致
 */
public class ResultReceiver extends BroadcastReceiver {

    private static final String TAG = "ResultReceiver";
    /**
     * Set again at the start of each onReceive; the request methods depend on it, so they can only
     * run after that assignment.
     */
    private OkHttpHelper mHttpHelper;
    /**
     * Written from the broadcast in onReceive before either request method sends it as
     * terminal_unique_no.
     */
    private String terminalId;

    public ResultReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {



        String action = intent.getAction();
        mHttpHelper = OkHttpHelper.getInstance();
        // Only this action is handled, and it must match the action string that the sending
        // service broadcasts.
        if (action.equals("sunmi.payment.L3.RESULT")) {
            // A missing resultCode defaults to -1 and so takes the error branch.
            int resultCode = intent.getIntExtra("resultCode", -1);
            String transId = intent.getStringExtra("transId");
            // In hundredths of the currency unit, as the division by 100 below shows.
            long amount = intent.getLongExtra("amount", 0);
            long balance = intent.getLongExtra("balance", 0);
            String voucherNo = intent.getStringExtra("voucherNo");
            String referenceNo = intent.getStringExtra("referenceNo");
            String batchNo = intent.getStringExtra("batchNo");
            String cardNo = intent.getStringExtra("cardNo");
            String cardType = intent.getStringExtra("cardType");
            String issue = intent.getStringExtra("issue");
            terminalId = intent.getStringExtra("terminalId");
            String merchantId = intent.getStringExtra("merchantId");
            String merchantName = intent.getStringExtra("merchantName");
            String merchantNameEn = intent.getStringExtra("merchantNameEn");
            int paymentType = intent.getIntExtra("paymentType", -2);
            String transData = intent.getStringExtra("transDate");
            String transTime = intent.getStringExtra("transTime");
            int transNum = intent.getIntExtra("transNum", 0);
            long totalAmount = intent.getLongExtra("totalAmount", 0);
            //错误信息
            int errorCode = intent.getIntExtra("errorCode", 0);
            String errorMsg = intent.getStringExtra("errorMsg");

            switch (resultCode) {
                case 0:

                    // The flag stored in CacheInstance picks the record type; any value other than
                    // 0, 1 or 2 leaves the success case with nothing to do.
                    if(CacheInstance.getInstance().getStoredData(context, "p1_paybycard_or_refund").equals("0")) {
                        // Converts the amount to a decimal string: 1234 becomes "12.34", and 1000
                        // becomes "10.0", because Double's string form keeps one decimal place.
                        String convertAmount = String.valueOf(Double.valueOf(amount) / 100.00).toString().trim();
                        getPayByCardData(context,convertAmount,voucherNo,cardNo);
                    }else if (CacheInstance.getInstance().getStoredData(context, "p1_paybycard_or_refund").equals("1")){
                        String convertAmount = String.valueOf(Double.valueOf(amount) / 100.00).toString().trim();
                        getRefundData(context,convertAmount,voucherNo,cardNo);
                    }else if (CacheInstance.getInstance().getStoredData(context, "p1_paybycard_or_refund").equals("2")){
                        BToast.show("结算完成");
                    }
                    break;

                case -1:
                    // Any exception from showing the toast is swallowed so it cannot escape
                    // onReceive.
                    if (errorMsg != null) {
                        try {
                            BToast.show(errorMsg);
                        } catch (Exception e) {
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    }



    private void getPayByCardData(final Context context, final String amount, String voucherNo, String cardNo) {

        // Payment records go to OrdersDS with total_fee filled in and both refund fields left
        // blank.
        String url = HttpPath.httpPath3() + "unipay/OrdersDS?";

        Map<String, String> params = new HashMap<>();

        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("total_fee", amount);
        params.put("out_transaction_id", voucherNo);
        params.put("trans_card_num", cardNo);
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        params.put("trans_time", DateUtils.getCurrentTime());
        params.put("terminal_unique_no", terminalId);
        params.put("refund_fee", "");
        params.put("refund_id", "");
        // A fixed device type, sent with both payment and refund records.
        params.put("mch_type", "SUNMI-P1");

        Log.d("getPayByCardData", "---" + url);
        mHttpHelper.post(url, params,
                new FBSimpleCallBack<Result>(context) {
                    @Override
                    public void onRequestBefore(Request request) {
                    }

                    @Override
                    public void onSuccess(Response response, Result cartList) {
                        // isSuccess is the server's own verdict; when it is false, the server's
                        // result message is shown as it is.
                        if (cartList.isSuccess()) {
                            BToast.show("收款成功");
                        } else {
                            BToast.show(cartList.getResult_msg());
                        }
                    }

                    @Override
                    public void onError(Response response, int code, String msg, Exception e) {
                        // HTTP errors and network failures show the same message saying the
                        // transaction record could not be saved.
                        BToast.show("交易记录保存失败，请联系管理员！");
                    }

                    @Override
                    public void onFail(Request request, IOException e) {
                        BToast.show("交易记录保存失败，请联系管理员！");
                    }

                });
    }

    private void getRefundData(final Context context,final String amount, String voucherNo, String cardNo) {

        // Refunds go to PlaceOrder with total_fee blank, the amount in refund_fee and the voucher
        // number reused as refund_id.
        String url = HttpPath.httpPath3() + "unipay/PlaceOrder?";

        Map<String, String> params = new HashMap<>();

        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("total_fee", "");
        params.put("out_transaction_id", voucherNo);
        params.put("trans_card_num", cardNo);
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        params.put("trans_time", DateUtils.getCurrentTime());
        params.put("terminal_unique_no", terminalId);
        params.put("refund_fee", amount);
        params.put("refund_id", voucherNo);
        params.put("mch_type", "SUNMI-P1");


        mHttpHelper.post(url, params,
                new FBSimpleCallBack<Result>(context) {
                    @Override
                    public void onRequestBefore(Request request) {
                    }

                    @Override
                    public void onSuccess(Response response, Result cartList) {
                        if (cartList.isSuccess()) {
                            // A toast appears only after the backend confirms the refund record; a
                            // negative answer shows the server's message.
                            BToast.show("退款成功");
                        } else {
                            BToast.show(cartList.getResult_msg());
                        }
                    }

                    @Override
                    public void onError(Response response, int code, String msg, Exception e) {
                        // Shown for both HTTP errors and network failures, asking the user to
                        // check the refund records.
                        BToast.show("退款订单提交失败，请核对退款记录");
                    }

                    @Override
                    public void onFail(Request request, IOException e) {
                        BToast.show("退款订单提交失败，请核对退款记录");
                    }

                });
    }

}
