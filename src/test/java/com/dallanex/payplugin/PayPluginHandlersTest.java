/*
 * Robolectric tests that call each payplugin handler singleton directly, passing the
 * StandInPayService object itself, so no binding is involved and each handler's mapping of replies
 * is checked on its own. Where a handler takes an argument before the service, null is passed.
 * Most tests use CallbackRecorder.assertMapping, which sends one request per reply outcome and
 * checks both the method reached and the code carried. The last tests check replies that come from
 * the handlers themselves rather than from the service.
 */
package com.dallanex.payplugin;

import static com.dallanex.payplugin.CallbackRecorder.assertMapping;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dallanex.payplugin.bean.AuthRequest;
import com.dallanex.payplugin.bean.AuthReversRequest;
import com.dallanex.payplugin.bean.CardAuthDoneReverRequest;
import com.dallanex.payplugin.bean.CardPayQueryRequest;
import com.dallanex.payplugin.bean.CreditPreauthDownRequest;
import com.dallanex.payplugin.bean.CreditPreauthSelectRequest;
import com.dallanex.payplugin.bean.M1Response;
import com.dallanex.payplugin.bean.PreauthDownRequest;
import com.dallanex.payplugin.bean.RefundQueryRequest;
import com.dallanex.payplugin.bean.ScanPayRequest;
import com.dallanex.payplugin.bean.ScanPayResponse;
import com.dallanex.payplugin.bean.ScanRefundQueryRequest;
import com.dallanex.payplugin.callback.UMAuthPayCallBack;
import com.dallanex.payplugin.callback.UMBankCardPayCallback;
import com.dallanex.payplugin.callback.UMCardPayQueryCallback;
import com.dallanex.payplugin.callback.UMCreditPreauthDownCallBack;
import com.dallanex.payplugin.callback.UMIdCardCallback;
import com.dallanex.payplugin.callback.UMM1CardCallBack;
import com.dallanex.payplugin.callback.UMPreAuthDoneReverCallBack;
import com.dallanex.payplugin.callback.UMPreAuthReversCallBack;
import com.dallanex.payplugin.callback.UMPreauthDownCallBack;
import com.dallanex.payplugin.callback.UMPreauthSelectCallBack;
import com.dallanex.payplugin.callback.UMRefundStateQueryCallback;
import com.dallanex.payplugin.callback.UMScanPayCallback;
import com.dallanex.payplugin.callback.UMScanQueryCallback;
import com.dallanex.payplugin.callback.UMScanRefundQueryCallback;
import com.dallanex.payplugin.handle.BankCardPayManager;
import com.dallanex.payplugin.handle.CardAuthDoneReverManager;
import com.dallanex.payplugin.handle.CardAuthManager;
import com.dallanex.payplugin.handle.CardPayQueryHandler;
import com.dallanex.payplugin.handle.CardPreAuthReverHandler;
import com.dallanex.payplugin.handle.CreditPreauthDownHandler;
import com.dallanex.payplugin.handle.CreditPreauthSelectHandler;
import com.dallanex.payplugin.handle.IdCardHandler;
import com.dallanex.payplugin.handle.M1CardHandler;
import com.dallanex.payplugin.handle.PreauthDownHandler;
import com.dallanex.payplugin.handle.RefundQueryHandler;
import com.dallanex.payplugin.handle.ScanPayHandler;
import com.dallanex.payplugin.handle.ScanPayQueryManager;
import com.dallanex.payplugin.handle.ScanRefundQueryManager;
import com.dallanex.payservice.StandInPayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The library's own handlers as public calls, each answered by the stand-in card-payment service: every handler must
 * map the service's success, failure and unknown replies to the right callback method.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPluginHandlersTest {

    /**
     * JUnit creates a new instance per test method, so every test starts with a fresh service
     * object and no pending reply.
     */
    private final StandInPayService service = new StandInPayService();

    @Test
    public void scanPayAndQuery() throws Exception {
        final ScanPayRequest request = new ScanPayRequest();
        request.mediaNo = "134567890123456789";
        request.amount = "100";
        request.orderId = "02001";
        request.payType = "WECHAT";
        // Scan payment maps unknown to onPayUnknown while the scan query maps it to onPaying, so
        // the two handlers are checked against different mappings.
        assertMapping(service, UMScanPayCallback.class,
                cb -> ScanPayHandler.getInstance().scanPay(null, service, request, cb),
                "onPaySuccess", "onPayFail", "onPayUnknown");
        assertMapping(service, UMScanQueryCallback.class,
                cb -> ScanPayQueryManager.getInstance().startScanQuery(null, service, request, cb),
                "onPaySuccess", "onPayFail", "onPaying");

        // One further payment checks that the response handed to the final callback echoes the
        // request's orderId and payType.
        CallbackRecorder recorder = new CallbackRecorder();
        ScanPayHandler.getInstance().scanPay(null, service, request, recorder.as(UMScanPayCallback.class));
        ScanPayResponse response = (ScanPayResponse) recorder.arg(recorder.awaitResult());
        assertEquals("02001", response.orderId);
        assertEquals("WECHAT", response.payType);
    }

    @Test
    public void refundQueries() throws Exception {
        final RefundQueryRequest request = new RefundQueryRequest();
        request.orderId = "01001";
        // The card refund-state query reports an unknown reply as onQueryError, while the scan
        // refund query has its own onRefundUnknown.
        assertMapping(service, UMRefundStateQueryCallback.class,
                cb -> RefundQueryHandler.getInstance().queryRefund(null, service, request, cb),
                "onRefundSuccess", "onRefundFail", "onQueryError");
        final ScanRefundQueryRequest scanRequest = new ScanRefundQueryRequest();
        scanRequest.orderId = "02001";
        assertMapping(service, UMScanRefundQueryCallback.class,
                cb -> ScanRefundQueryManager.getInstance().startRefundQuery(null, service, scanRequest, cb),
                "onRefundSuccess", "onRefundFail", "onRefundUnknown");
    }

    @Test
    public void cardPayQuery() throws Exception {
        final CardPayQueryRequest request = new CardPayQueryRequest();
        request.orderId = "01001";
        // Unknown replies are expected at onPaying rather than at a failure method.
        assertMapping(service, UMCardPayQueryCallback.class,
                cb -> CardPayQueryHandler.getInstance().query(null, service, request, cb),
                "onPaySuccess", "onPayFail", "onPaying");
    }

    @Test
    public void preAuthAndReversals() throws Exception {
        final AuthRequest auth = new AuthRequest();
        auth.amount = "5000";
        auth.orderId = "03001";
        // The auth call folds unknown into onAuthFail, while both reversal handlers keep a
        // separate onReverUnknown.
        assertMapping(service, UMAuthPayCallBack.class,
                cb -> CardAuthManager.getInstance().auth(null, service, auth, cb),
                "onAuthSuccess", "onAuthFail", "onAuthFail");
        final AuthReversRequest rever = new AuthReversRequest();
        rever.amount = "5000";
        rever.orderId = "03001";
        assertMapping(service, UMPreAuthReversCallBack.class,
                cb -> CardPreAuthReverHandler.getInstance().reverse(null, service, rever, cb),
                "onReverSuccess", "onReverFail", "onReverUnknown");
        final CardAuthDoneReverRequest doneRever = new CardAuthDoneReverRequest();
        doneRever.orderId = "03002";
        assertMapping(service, UMPreAuthDoneReverCallBack.class,
                cb -> CardAuthDoneReverManager.getInstance().doneRever(null, service, doneRever, cb),
                "onReverSuccess", "onReverFail", "onReverUnknown");
    }

    @Test
    public void creditPreauthDownSelectAndDone() throws Exception {
        final CreditPreauthDownRequest down = new CreditPreauthDownRequest();
        down.amount = "5000";
        down.orderId = "04001";
        // Download, select and the second download each keep unknown replies in a method of their
        // own, apart from failure.
        assertMapping(service, UMCreditPreauthDownCallBack.class,
                cb -> CreditPreauthDownHandler.getInstance().download(null, service, down, cb),
                "onPaySuccess", "onPayFail", "onPayUnknown");
        final CreditPreauthSelectRequest select = new CreditPreauthSelectRequest();
        select.orderId = "04001";
        assertMapping(service, UMPreauthSelectCallBack.class,
                cb -> CreditPreauthSelectHandler.getInstance().select(null, service, select, cb),
                "onSelectSuccess", "onSelectFail", "onSelectUnknown");
        final PreauthDownRequest done = new PreauthDownRequest();
        done.amount = "4500";
        done.orderId = "04001";
        assertMapping(service, UMPreauthDownCallBack.class,
                cb -> PreauthDownHandler.getInstance().download(null, service, done, cb),
                "onPaySuccess", "onPayFail", "onPayUnknown");
    }

    @Test
    public void idCardAndM1Card() throws Exception {
        // Neither the ID card search nor the M1 search has an unknown method, so failure and
        // unknown both go to onError.
        assertMapping(service, UMIdCardCallback.class,
                cb -> IdCardHandler.getInstance().search(service, "{\"timeOut\":30}", cb),
                "onSuccess", "onError", "onError");
        // search registers the listener that auth, read and write answer through
        final M1CardHandler m1 = M1CardHandler.getInstance();
        assertMapping(service, UMM1CardCallBack.class, cb -> m1.search(service, 30, cb), "onSuccess", "onError", "onError");
        CallbackRecorder recorder = new CallbackRecorder();
        // One recorder collects the whole sequence; search must come first so that auth, write and
        // read, which take no callback, answer through the listener it registered.
        m1.search(service, 0, recorder.as(UMM1CardCallBack.class));
        m1.auth(service, "A", 4, "FFFFFFFFFFFF", "A1B2C3D4");
        m1.write(0, service, 4, "00112233");
        // Only the read is given a failure reply, and auth and write are expected to succeed.
        service.setNextReply(StandInPayService.FAIL, 60990001, "read failed");
        m1.read(0, service, 4);
        // A single idle delivers every posted callback; awaitResult would return at the first
        // onSuccess, and the order check needs all four calls.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[onSuccess, onSuccess, onSuccess, onError]", recorder.names.toString());
        // code looks up the first onError, which is the read's, and expects the 60990001 set
        // above.
        assertEquals(60990001, recorder.code("onError"));
        // key type must be A or B: refused before the service is asked
        m1.auth(service, "C", 4, "FFFFFFFFFFFF", "A1B2C3D4");
        // The fifth recorded call, at index 4, is read without idling the looper, so the refusal
        // is expected to reach the callback directly during auth.
        assertEquals(60094002, ((M1Response) recorder.args.get(4)[0]).code);
    }

    @Test
    public void localErrorsFailWithoutTheService() throws Exception {
        CallbackRecorder recorder = new CallbackRecorder();
        // A null request is expected to fail with 60020001, the handler's own code rather than one
        // set on the service.
        BankCardPayManager.getInstance().pay(null, service, null, recorder.as(UMBankCardPayCallback.class));
        assertEquals("onPayFail", recorder.awaitResult());
        assertEquals(60020001, recorder.code("onPayFail"));

        recorder = new CallbackRecorder();
        ScanPayRequest noCode = new ScanPayRequest();
        // A request with no fields set, so no mediaNo, is expected to fail with 60010001; only the
        // code is checked, not which method carried it.
        ScanPayHandler.getInstance().scanPay(null, service, noCode, recorder.as(UMScanPayCallback.class));
        assertEquals(60010001, recorder.code(recorder.awaitResult()));
    }
}
