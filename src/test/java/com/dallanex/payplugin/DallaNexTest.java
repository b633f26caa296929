/*
 * Robolectric tests that route the DallaNex singleton's bindService call to an in-process
 * StandInPayService, then check which callback method each public call reaches and which code it
 * carries. Every test starts from a fresh bind in bindStandIn and ends with unBind, so no
 * connection carries over between tests. Most checks go through CallbackRecorder.assertMapping,
 * which repeats a call once per reply outcome, with codes of 60990000 plus the outcome and 0
 * expected on success.
 */
package com.dallanex.payplugin;

import static com.dallanex.payplugin.CallbackRecorder.assertMapping;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.DeadObjectException;
import android.os.Looper;
import android.os.RemoteException;

import com.dallanex.payplugin.bean.BackShopInfo;
import com.dallanex.payplugin.bean.BankCardPayRequest;
import com.dallanex.payplugin.bean.PrintInfo;
import com.dallanex.payplugin.bean.RefundRequest;
import com.dallanex.payplugin.callback.BasePrintCallback;
import com.dallanex.payplugin.callback.UMBankCardPayCallback;
import com.dallanex.payplugin.callback.UMBindCallBack;
import com.dallanex.payplugin.callback.UMCancelCardCallback;
import com.dallanex.payplugin.callback.UMMerInfoCallBack;
import com.dallanex.payplugin.callback.UMRefundCallback;
import com.dallanex.payplugin.code.PrintCode;
import com.dallanex.payplugin.code.ShopInfoCode;
import com.dallanex.payplugin.code.UMCardCode;
import com.dallanex.payplugin.code.UMRefundCode;
import com.dallanex.payplugin.handle.PrintHandler;
import com.dallanex.payservice.StandInPayService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The app's calls into DallaNex (P2000L) with the stand-in card-payment service bound through bindService, where the
 * app's own tests (CardPaymentTest, ReceiptTest, RefundTest, MainScreenTest) don't reach: the failure and unknown
 * replies of card payment and refund, merchant info, a printer error, stop searching card, and calls after unbind.
 */
@RunWith(RobolectricTestRunner.class)
public class DallaNexTest {

    /**
     * JUnit builds a new test instance for every test method, so each test gets its own service
     * object with no reply left over from another test.
     */
    private final StandInPayService service = new StandInPayService();

    @Before
    public void bindStandIn() {
        Application app = RuntimeEnvironment.getApplication();
        // Registered under the same action and package that DallaNex uses, so the shadow
        // application connects that bindService to this test's service object.
        Intent intent = new Intent(DallaNex.SERVICE_ACTION).setPackage(DallaNex.SERVICE_PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(DallaNex.SERVICE_PACKAGE, StandInPayService.class.getName()), service);
        DallaNex.getInstance().bind(app, new CallbackRecorder().as(UMBindCallBack.class));
        // Runs the queued connection callback so the service is bound before the test body starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void unBind() {
        DallaNex.getInstance().unBind();
    }

    @Test
    public void unbindThenCallsReportReBind() throws Exception {
        // Unbinding inside the test means every later call finds no service.
        DallaNex.getInstance().unBind();

        CallbackRecorder recorder = new CallbackRecorder();
        DallaNex.getInstance().cardPay(new BankCardPayRequest(), recorder.as(UMBankCardPayCallback.class));
        DallaNex.getInstance().getMerInfo(recorder.as(UMMerInfoCallBack.class));
        DallaNex.getInstance().print("{\"spos\":[]}", new PrintInfo(), recorder.as(BasePrintCallback.class));
        DallaNex.getInstance().refund(new RefundRequest(), recorder.as(UMRefundCallback.class));
        DallaNex.getInstance().stopSearchCard(recorder.as(UMCancelCardCallback.class));
        // A null callback must neither throw nor be recorded: six calls are made, but only five
        // onReBind entries are expected.
        DallaNex.getInstance().stopSearchCard(null);
        assertEquals(Arrays.asList("onReBind", "onReBind", "onReBind", "onReBind", "onReBind"), recorder.names);
        // Each handler reports the bind error from its own code class, and both stopSearchCard
        // entries use UMCardCode.
        int[] codes = {UMCardCode.BIND_ERROR, ShopInfoCode.BIND_ERROR, PrintCode.BIND_ERROR, UMRefundCode.BIND_ERROR,
                UMCardCode.BIND_ERROR};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(codes[i], recorder.args.get(i)[0]);
        }
    }

    @Test
    public void cardPayReplies() throws Exception {
        final BankCardPayRequest request = new BankCardPayRequest();
        request.amount = "1250";
        request.orderId = "011700000000000";
        // Card payment has no separate unknown method, so both failure and unknown replies are
        // expected at onPayFail with the reply's code.
        assertMapping(service, UMBankCardPayCallback.class, cb -> DallaNex.getInstance().cardPay(request, cb),
                "onPaySuccess", "onPayFail", "onPayFail");
    }

    @Test
    public void merchantInfo() throws Exception {
        CallbackRecorder recorder = new CallbackRecorder();
        DallaNex.getInstance().getMerInfo(recorder.as(UMMerInfoCallBack.class));
        // With no reply set up, the call is expected to deliver a BackShopInfo carrying the
        // service's merchant name and id.
        BackShopInfo info = (BackShopInfo) recorder.arg(recorder.awaitResult());
        assertEquals(service.merName, info.subMerName);
        assertEquals(service.merId, info.subMerId);
        assertMapping(service, UMMerInfoCallBack.class, cb -> DallaNex.getInstance().getMerInfo(cb),
                "onSuccess", "onError", "onError");
    }

    @Test
    public void printerError() throws Exception {
        // The failure code 60990001 set on the service must reach onError unchanged.
        service.setNextReply(StandInPayService.FAIL, 60990001, "缺纸");
        CallbackRecorder recorder = new CallbackRecorder();
        DallaNex.getInstance().print("{\"spos\":[]}", new PrintInfo(), recorder.as(BasePrintCallback.class));
        assertEquals("onError", recorder.awaitResult());
        assertEquals(60990001, recorder.code("onError"));

        // a failed call into the service is reported too, or the caller waits for ever
        StandInPayService gone = new StandInPayService() {
            @Override
            public void submitRequest(String mid, String printInfo, PrintCallBack l) throws RemoteException {
                throw new DeadObjectException();
            }
        };
        recorder = new CallbackRecorder();
        // PrintHandler is called directly with a service whose submitRequest throws
        // DeadObjectException, and the remote failure must come back as onError with
        // PrintCode.BIND_ERROR.
        PrintHandler.getInstance().printInfo(gone, "{\"spos\":[]}", new PrintInfo(), recorder.as(BasePrintCallback.class));
        assertEquals("onError", recorder.awaitResult());
        assertEquals(PrintCode.BIND_ERROR, recorder.code("onError"));
    }

    @Test
    public void cardRefundReplies() throws Exception {
        final RefundRequest request = new RefundRequest();
        request.amount = "1250";
        request.orderDate = "20240105";
        request.orderId = "011700000000000";
        request.payType = "IC";
        request.tradeNo = "202401051200000001";
        // Unlike card payment, refund keeps the unknown reply apart and expects onRefundUnknown.
        assertMapping(service, UMRefundCallback.class, cb -> DallaNex.getInstance().refund(request, cb),
                "onRefundSuccess", "onRefundFail", "onRefundUnknown");
    }

    @Test
    public void stopSearchCard() throws Exception {
        CallbackRecorder recorder = new CallbackRecorder();
        DallaNex.getInstance().stopSearchCard(recorder.as(UMCancelCardCallback.class));
        // With no reply set, stopping the search is expected to succeed.
        assertEquals("onCancelSuccess", recorder.awaitResult());
        service.setNextReply(StandInPayService.FAIL, 60990001, "正在交易，不能停止");
        recorder = new CallbackRecorder();
        DallaNex.getInstance().stopSearchCard(recorder.as(UMCancelCardCallback.class));
        assertEquals("onCancelFail", recorder.awaitResult());
        // onCancelFail carries a String rather than a response bean, and the reply's code must
        // appear inside it.
        assertTrue(((String) recorder.arg("onCancelFail")).contains("60990001"));
        // A null callback after a real call must not throw.
        DallaNex.getInstance().stopSearchCard(null);
    }
}
