/*
 * Part of the stand-in for the merchant platform's servers (see StandInServer): collecting money and refunds, bank-card
 * bookings, quick pay and the store payment codes.
 */
package standin;

import com.squareup.okhttp.mockwebserver.MockResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the stand-in server: collecting money and refunds on the "orders" table (code payment, QR payment,
 * query, refund and its query, bank-card bookings, UnionPay quick pay, store payment codes). Refunds go to the
 * "refunds" table and add to the order's refund_fee. trans_status: 0 waiting, 1 paid, 2 closed (failed), 3 fully
 * refunded; pay_state (PAYING / SUCCESS / FAIL) and queries drive the rules below.
 *
 * How a payment ends, so that a test can reach every state:
 * - createandpay (and Alipay.Fund.Auth.OrderFreeze) by the last digit of the customer's code (dynamic_id):
 *   0 fails at once (余额不足); 7 stays PAYING for ever; 8 is PAYING and fails on its 2nd query (用户取消);
 *   9 is PAYING and succeeds on its 2nd query; any other digit succeeds at once. The channel comes from the code's
 *   first digits: 10-15 WeChat (1), 25-30 Alipay (2), 62 UnionPay (6), 91 QQ (9); any other code is refused.
 * - precreate (QR shown to the customer): the customer pays before the first query, so the order is paid on its
 *   first query, unless the amount ends in .99 (the customer never scans: PAYING for ever).
 * - refund: a WeChat order's refund is PAYING until its first queryrefund; other channels refund at once.
 */
final class PayRoutes {
    private PayRoutes() {
    }

    static void register(StandInServer s) {
        Store st = s.store;
        s.route("service:unipay.acquire.createandpay", c -> createAndPay(st, c));
        s.route("service:unipay.acquire.precreate", c -> precreate(st, c));
        s.route("service:unipay.acquire.query", c -> {
            Map<String, Object> o = order(st, c.get("trace_num"), c.get("merchant_num"));
            return o == null ? StandInServer.fail("FAIL", "订单不存在") : payResult(st, advance(o));
        });
        s.route("service:unipay.acquire.refund", c -> refund(st, c));
        s.route("service:unipay.acquire.queryrefund", c -> queryRefund(st, c));
        s.route("unipay/preCreateOrder", c -> preCreateOrder(st, c));
        s.route("unipay/OrdersDS", c -> bookCard(st, c));
        s.route("unipay/PlaceOrder", c -> "000".equals(c.get("create_status")) ? preCreateOrder(st, c) : bookCard(st, c));
        s.route("unipay/StarQryCardPay", c -> {
            Map<String, Object> o = resolve(st, c.get("trace_num"), c.get("merchant_num"));
            return o == null ? StandInServer.fail("FAIL", "交易不存在")
                    : paid(o) ? StandInServer.ok("交易成功") : StandInServer.fail("NOTPAY", "交易未完成");
        });
        s.route("unipay/synchronorder", c -> bookDeposit(st, c));
        s.route("unipay/synchronorder2", c -> bookDeposit(st, c));
        s.route("unipay/synorders", c -> cardDeposits(st, c));
        s.route("unipay/UnionMchConfig", c -> unionConfig(st, c));
        s.route("unipay/PayCardInfoServlet", c -> payCards(st, c));
        s.route("service:union.Order.unionpay", c -> unionPay(st, c));
        s.route("unipay/unionpay/pay", c -> {
            Map<String, Object> o = order(st, c.get("trace_num"), "");
            if (o == null || paid(o)) {
                return html(o == null ? "订单不存在" : "订单已支付");
            }
            settle(o);
            return html("支付成功 ￥" + Store.yuan(Store.num(o.get("total_fee"))));
        });
        s.route("m:CashierPayfreeApi/codePay", c -> {
            if (st.find("shops", "merchant_num", c.get("merchant_num")) == null) {
                return StandInServer.fail("FAIL", "商户不存在");
            }
            Map<String, Object> out = StandInServer.ok("获取成功");
            out.put("result_data", Store.row("img", qrImage(c.host, payLink(c.host, c.get("merchant_num"), "", ""))));
            return out;
        });
        s.route("m:FixedEwm/getListInfo", c -> fixedCodes(st, c));
        s.route("m:FixedEwm/getInfoById", c -> fixedCode(st, c));
        s.route("m:FixedEwm/Add", c -> addFixedCode(st, c));
        s.route("Public/ewm", c -> PrintRoutes.qrPng(c.get("text")));
    }

    /** A page the customer's browser opens (text/html). */
    static MockResponse html(String text) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody("<html><body>" + text + "</body></html>");
    }

    // ---- orders ------------------------------------------------------------------------------------------------

    static String today(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** A new order number: channel digit, date, serial (e.g. "1202406011001"); card orders carry the time too. */
    static String newTrace(Store st, Object channel) {
        String ch = Store.text(channel);
        return st.next(ch + today("7".equals(ch) ? "yyyyMMddHHmmss" : "yyyyMMdd"));
    }

    /** The order with this number, if it belongs to the shop (or the shop's group, or no shop is given). */
    static Map<String, Object> order(Store st, String traceNum, String merchant) {
        Map<String, Object> o = traceNum.isEmpty() ? null : st.find("orders", "trace_num", traceNum);
        return o != null && belongs(st, merchant, Store.text(o.get("merchant_num"))) ? o : null;
    }

    /** Whether a shop may see a row of another: the same shop, or the headquarters of its group. */
    static boolean belongs(Store st, String merchant, String rowMerchant) {
        if (merchant.isEmpty() || merchant.equals(rowMerchant)) {
            return true;
        }
        Map<String, Object> hq = st.find("shops", "merchant_num", merchant);
        Map<String, Object> shop = st.find("shops", "merchant_num", rowMerchant);
        return hq != null && shop != null && "0".equals(Store.text(hq.get("parentid"))) && Store.same(hq.get("id"), shop.get("parentid"));
    }

    /** An order named by the app in one of its forms: its number, merchant number + number, or the bank reference. */
    static Map<String, Object> resolve(Store st, String ref, String merchant) {
        if (ref.isEmpty()) {
            return null;
        }
        Map<String, Object> o = order(st, ref, merchant);
        if (o == null && !merchant.isEmpty() && ref.startsWith(merchant)) {
            o = order(st, ref.substring(merchant.length()), merchant);
        }
        if (o == null) {
            o = st.find("orders", "out_trans_no", ref);
        }
        return o;
    }

    static boolean paid(Map<String, Object> o) {
        return "SUCCESS".equals(state(o));
    }

    /** PAYING, SUCCESS or FAIL; seeded rows without a pay_state go by trans_status (0 waiting, 2 closed). */
    static String state(Map<String, Object> o) {
        if (o.get("pay_state") != null) {
            return Store.text(o.get("pay_state"));
        }
        if (Store.num(o.get("trans_status")) == 2) {
            return "FAIL";
        }
        return Store.num(o.get("trans_status")) == 0 && !Store.text(o.get("client_type")).matches("freeze_[13]|unfreeze_1") ? "PAYING" : "SUCCESS";
    }

    /** Marks an order paid; a deposit waiting for its freeze becomes frozen (freeze_1, trans_status stays 0). */
    static void settle(Map<String, Object> o) {
        o.put("pay_state", "SUCCESS");
        if ("freeze_0".equals(o.get("client_type"))) {
            o.put("client_type", "freeze_1");
        } else {
            o.put("trans_status", 1);
        }
        if (Store.text(o.get("out_trans_no")).isEmpty()) {
            o.put("out_trans_no", (Store.same(o.get("dynamic_type"), 1) ? "42000" : "2088") + o.get("trace_num"));
        }
    }

    /** Counts a query of a waiting order and applies the rule of its code (see the class comment). */
    static Map<String, Object> advance(Map<String, Object> o) {
        if (!"PAYING".equals(o.get("pay_state"))) {
            return o;
        }
        int n = (int) Store.num(o.get("queries")) + 1;
        o.put("queries", n);
        String code = Store.text(o.get("dynamic_id"));
        if (code.isEmpty()) {
            if (!Store.yuan(Store.num(o.get("total_fee"))).endsWith(".99")) {
                settle(o);
            }
        } else if (n >= 2 && code.endsWith("9")) {
            settle(o);
        } else if (n >= 2 && code.endsWith("8")) {
            fail(o, "用户取消支付");
        }
        return o;
    }

    /** A payment that failed: closed (trans_status 2) with the reason. */
    static void fail(Map<String, Object> o, String why) {
        o.put("pay_state", "FAIL");
        o.put("fail_msg", why);
        o.put("trans_status", 2);
    }

    /** The start state of a code payment by the last digit of the code. */
    static void start(Map<String, Object> o, String code) {
        o.put("pay_state", "PAYING");
        if (code.endsWith("0")) {
            fail(o, "用户余额不足");
        } else if (!code.endsWith("7") && !code.endsWith("8") && !code.endsWith("9")) {
            settle(o);
        }
    }

    /** Channel of a customer's payment code, 0 when it is no code the platform knows. */
    static int channel(String code) {
        if (!code.matches("\\d{16,24}")) {
            return 0;
        }
        int p = Integer.parseInt(code.substring(0, 2));
        return p >= 10 && p <= 15 ? 1 : p >= 25 && p <= 30 ? 2 : p == 62 ? 6 : p == 91 ? 9 : 0;
    }

    /** Why a shop can't take money on a channel, or null when it can. */
    static String closed(Store st, String merchant, int channel) {
        Map<String, Object> shop = st.find("shops", "merchant_num", merchant);
        if (shop == null) {
            return "商户不存在";
        }
        if (channel == 1 && Store.num(shop.get("weixin")) != 1) {
            return "商户未开通微信支付";
        }
        return channel == 2 && Store.num(shop.get("alipay")) != 1 ? "商户未开通支付宝支付" : null;
    }

    static double amount(String v) {
        try {
            return v.isEmpty() ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, Object> newOrder(Store st, Call c, int channel, double fee, String transType, String clientType) {
        return st.insert("orders", Store.row("trace_num", "", "order_num", "", "out_trans_no", "",
                "merchant_num", c.get("merchant_num"), "cashier_num", c.get("cashier_num"), "total_fee", fee, "refund_fee", 0.0,
                "dynamic_type", channel, "trans_type", transType, "trans_status", 0, "client_type", clientType,
                "trans_time", Store.now(), "trans_subject", "商品", "remark", "", "room_num", c.get("room_num"),
                "terminal_unique_no", c.get("terminal_unique_no"), "dynamic_id", c.get("dynamic_id"), "pay_state", "PAYING",
                "queries", 0));
    }

    static void number(Store st, Map<String, Object> o, Object channel) {
        String t = newTrace(st, channel);
        o.put("trace_num", t);
        o.put("order_num", t);
    }

    /** PayResult of an order. */
    static Map<String, Object> payResult(Store st, Map<String, Object> o) {
        String state = state(o);
        Map<String, Object> out = "SUCCESS".equals(state) ? StandInServer.ok("支付成功")
                : "PAYING".equals(state) ? StandInServer.fail("PAYING", "等待用户付款")
                : StandInServer.fail("FAIL", o.get("fail_msg") == null ? "支付失败" : Store.text(o.get("fail_msg")));
        double fee = Store.num(o.get("total_fee"));
        String code = Store.text(o.get("dynamic_id"));
        Map<String, Object> shop = st.find("shops", "merchant_num", o.get("merchant_num"));
        out.put("trace_num", Store.text(o.get("trace_num")));
        out.put("total_fee", Store.yuan(fee));
        out.put("trans_amount", String.valueOf(Math.round(fee * 100)));
        out.put("trans_time", Store.text(o.get("trans_time")));
        out.put("trans_type", Store.text(o.get("trans_type")));
        out.put("trans_card_num", code.length() > 8 ? code.substring(0, 4) + "****" + code.substring(code.length() - 4) : Store.text(o.get("trans_card_num")));
        out.put("merchant_name", shop == null ? "" : Store.text(shop.get("merchant_name")));
        out.put("dynamic_type", Store.text(o.get("dynamic_type")));
        return out;
    }

    private static Object createAndPay(Store st, Call c) {
        String code = c.get("dynamic_id").trim();
        double fee = amount(c.get("total_fee"));
        int ch = channel(code);
        if (fee <= 0) {
            return StandInServer.fail("FAIL", "金额错误");
        }
        if (ch == 0) {
            return StandInServer.fail("FAIL", "无效的付款码");
        }
        String why = closed(st, c.get("merchant_num"), ch);
        if (why != null) {
            return StandInServer.fail("FAIL", why);
        }
        Map<String, Object> o = newOrder(st, c, ch, fee, "S1", c.get("client_type"));
        number(st, o, ch);
        o.put("pay_rule", "code");
        start(o, code);
        return payResult(st, o);
    }

    private static Object precreate(Store st, Call c) {
        double fee = amount(c.get("total_fee"));
        int ch = (int) amount(c.get("dynamic_type"));
        if (fee <= 0) {
            return StandInServer.fail("FAIL", "金额错误");
        }
        if (ch != 1 && ch != 2) {
            return StandInServer.fail("FAIL", "不支持的支付方式");
        }
        String why = closed(st, c.get("merchant_num"), ch);
        if (why != null) {
            return StandInServer.fail("FAIL", why);
        }
        Map<String, Object> o = newOrder(st, c, ch, fee, "S4", c.get("client_type"));
        number(st, o, ch);
        o.put("pay_rule", "qr");
        Map<String, Object> out = StandInServer.ok("下单成功");
        out.put("qr_code", (ch == 1 ? "weixin://wxpay/bizpayurl?pr=" : "https://qr.alipay.com/") + o.get("trace_num"));
        out.put("trace_num", o.get("trace_num"));
        out.put("total_fee", Store.yuan(fee));
        return out;
    }

    // ---- refunds -----------------------------------------------------------------------------------------------

    /** Why this user may not refund with this password, or null; level 0 needs no refund password. */
    static String refundRefused(Store st, Call c) {
        Map<String, Object> user = st.user(c.get("token"));
        if (user == null) {
            user = st.find("users", "cashier_num", c.get("cashier_num"));
        }
        if (user == null) {
            return "操作员不存在";
        }
        return Store.num(user.get("user_level")) != 0 && !Store.same(user.get("refund_password"), c.get("refund_pwd")) ? "退款密码错误" : null;
    }

    /** Why an amount can't be refunded from an order, or null. */
    static String refundable(Map<String, Object> o, double fee) {
        if (!paid(o) || Store.num(o.get("trans_status")) == 0) {
            return "订单未支付，不能退款";
        }
        if (fee <= 0) {
            return "退款金额错误";
        }
        return fee > Store.num(o.get("total_fee")) - Store.num(o.get("refund_fee")) + 0.001 ? "退款金额超过可退金额" : null;
    }

    /** Adds a refund to its order: refund_fee grows, trans_status 3 once nothing is left. */
    static void applyRefund(Map<String, Object> o, double fee) {
        double done = Store.num(o.get("refund_fee")) + fee;
        o.put("refund_fee", Math.round(done * 100) / 100.0);
        if (done >= Store.num(o.get("total_fee")) - 0.001) {
            o.put("trans_status", 3);
        }
    }

    static Map<String, Object> newRefund(Store st, Map<String, Object> o, double fee, String state, Call c) {
        return st.insert("refunds", Store.row("refund_id", st.next("RF" + today("yyyyMMdd")), "sub_order_num", st.next("TK" + today("yyyyMMdd")),
                "trace_num", o.get("trace_num"), "merchant_num", o.get("merchant_num"), "cashier_num", c.get("cashier_num"),
                "refund_fee", fee, "dynamic_type", o.get("dynamic_type"), "state", state, "trans_time", Store.now()));
    }

    private static Object refund(Store st, Call c) {
        Map<String, Object> o = order(st, c.get("trace_num"), c.get("merchant_num"));
        double fee = amount(c.get("refund_amount"));
        String why = o == null ? "订单不存在" : refundable(o, fee);
        if (why == null) {
            why = refundRefused(st, c);
        }
        if (why != null) {
            return StandInServer.fail("FAIL", why);
        }
        boolean wait = Store.same(o.get("dynamic_type"), 1);
        Map<String, Object> r = newRefund(st, o, fee, wait ? "PAYING" : "SUCCESS", c);
        applyRefund(o, fee);
        Map<String, Object> out = wait ? StandInServer.fail("PAYING", "退款处理中") : StandInServer.ok("退款成功");
        out.put("refund_id", r.get("refund_id"));
        out.put("trace_num", o.get("trace_num"));
        out.put("subOrderNum", r.get("sub_order_num"));
        out.put("trans_time", r.get("trans_time"));
        out.put("refund_fee", Store.yuan(fee));
        out.put("dynamic_type", Store.text(o.get("dynamic_type")));
        return out;
    }

    /** The refund's state as a PayResult; a waiting refund is done by the time it is first queried. */
    private static Object queryRefund(Store st, Call c) {
        Map<String, Object> r = c.get("refund_id").isEmpty() ? null : st.find("refunds", "refund_id", c.get("refund_id"));
        if (r == null || !belongs(st, c.get("merchant_num"), Store.text(r.get("merchant_num")))) {
            return StandInServer.fail("FAIL", "退款单不存在");
        }
        if ("PAYING".equals(r.get("state"))) {
            r.put("state", "SUCCESS");
        }
        Map<String, Object> out = "SUCCESS".equals(r.get("state")) ? StandInServer.ok("退款成功") : StandInServer.fail("FAIL", "退款失败");
        out.put("trace_num", Store.text(r.get("trace_num")));
        out.put("total_fee", Store.yuan(Store.num(r.get("refund_fee"))));
        out.put("trans_amount", String.valueOf(Math.round(Store.num(r.get("refund_fee")) * 100)));
        out.put("trans_time", r.get("trans_time"));
        out.put("trans_type", "S2");
        out.put("dynamic_type", Store.text(r.get("dynamic_type")));
        return out;
    }

    // ---- bank cards --------------------------------------------------------------------------------------------

    /**
     * A new order number before the card app runs (answer out_transaction_id). trans_status 3 makes a refund of
     * the order named by out_transaction_id (kept in "refunds" as PENDING until booked); payType freezepay_0 /
     * unfreeze_0 completes or releases a card deposit; freeze_0 / alipay_freeze_0 start one; else a card payment.
     */
    static Object preCreateOrder(Store st, Call c) {
        double fee = amount(c.get("total_fee"));
        String type = c.get("payType");
        Map<String, Object> ref = resolve(st, c.get("out_transaction_id"), c.get("merchant_num"));
        if (st.find("shops", "merchant_num", c.get("merchant_num")) == null) {
            return StandInServer.fail("FAIL", "商户不存在");
        }
        if (fee <= 0) {
            return StandInServer.fail("FAIL", "金额错误");
        }
        Map<String, Object> out = StandInServer.ok("下单成功");
        if ("3".equals(c.get("trans_status")) && !type.startsWith("unfreeze")) {
            String why = ref == null ? "原交易不存在" : refundable(ref, fee);
            if (why == null && !c.get("refund_pwd").isEmpty()) {
                why = refundRefused(st, c);
            }
            if (why != null) {
                return StandInServer.fail("FAIL", why);
            }
            Map<String, Object> r = newRefund(st, ref, fee, "PENDING", c);
            r.put("sub_order_num", newTrace(st, 7));
            out.put("out_transaction_id", r.get("sub_order_num"));
            return out;
        }
        if ((type.equals("freezepay_0") || type.equals("unfreeze_0")) && ref == null) {
            return StandInServer.fail("FAIL", "原预授权不存在");
        }
        boolean alipay = type.equals("alipay_freeze_0");
        Map<String, Object> o = newOrder(st, c, alipay ? 2 : 7, fee, "S1", type.isEmpty() ? "pos" : alipay ? "freeze_0" : type);
        number(st, o, alipay ? 2 : 7);
        o.put("phone", c.get("phone"));
        o.put("auth_trace", ref == null ? "" : ref.get("trace_num"));
        out.put("out_transaction_id", o.get("trace_num"));
        return out;
    }

    /** Books what the card app did: a payment (total_fee) or, when refund_fee is given, a refund. */
    private static Object bookCard(Store st, Call c) {
        String merchant = c.get("merchant_num");
        String time = c.get("trans_time").isEmpty() ? Store.now() : c.get("trans_time");
        if (!c.get("refund_fee").isEmpty()) {
            double fee = amount(c.get("refund_fee"));
            Map<String, Object> r = c.get("outOrderNo").isEmpty() ? null : st.find("refunds", "sub_order_num", c.get("outOrderNo"));
            Map<String, Object> o = r != null ? order(st, Store.text(r.get("trace_num")), "") : resolve(st, c.get("outOrderNo"), merchant);
            if (o == null && r == null) {
                o = resolve(st, c.get("out_transaction_id"), merchant);
            }
            if (r != null && "SUCCESS".equals(r.get("state"))) {
                return StandInServer.ok("退款已同步");
            }
            String why = o == null ? "原交易不存在" : refundable(o, fee);
            if (why != null) {
                return StandInServer.fail("FAIL", why);
            }
            if (r == null) {
                r = newRefund(st, o, fee, "SUCCESS", c);
            }
            r.put("state", "SUCCESS");
            r.put("refund_fee", fee);
            r.put("refund_id", c.get("refund_id").isEmpty() ? r.get("refund_id") : c.get("refund_id"));
            r.put("trans_time", time);
            applyRefund(o, fee);
            return StandInServer.ok("退款成功");
        }
        Map<String, Object> o = order(st, c.get("outOrderNo"), merchant);
        if (o != null && paid(o)) {
            return StandInServer.ok("订单已同步");
        }
        double fee = amount(c.get("total_fee"));
        if (fee <= 0 && o == null) {
            return StandInServer.fail("FAIL", "金额错误");
        }
        if (st.find("shops", "merchant_num", merchant) == null) {
            return StandInServer.fail("FAIL", "商户不存在");
        }
        if (o == null) {
            o = newOrder(st, c, 7, fee, "S1", "pos");
            number(st, o, 7);
        }
        if (fee > 0) {
            o.put("total_fee", fee);
        }
        o.put("out_trans_no", c.get("out_transaction_id"));
        o.put("trans_card_num", c.get("trans_card_num"));
        o.put("trans_time", time);
        o.put("mch_type", c.get("mch_type"));
        settle(o);
        return StandInServer.ok("交易成功");
    }

    /**
     * Books a card deposit step (client_type 1 freeze, 2 complete, 3 cancel the freeze, 4 cancel the completion) on
     * the order created by preCreateOrder (out_trade_no) and the deposit it belongs to.
     */
    private static Object bookDeposit(Store st, Call c) {
        String merchant = c.get("merchant_num");
        String kind = c.get("client_type");
        double fee = amount(c.get("consume_fee").isEmpty() ? c.get("total_fee") : c.get("consume_fee"));
        String time = c.get("trans_time").isEmpty() ? Store.now() : c.get("trans_time");
        Map<String, Object> r = c.get("out_trade_no").isEmpty() ? null : st.find("refunds", "sub_order_num", c.get("out_trade_no"));
        Map<String, Object> o = r != null ? order(st, Store.text(r.get("trace_num")), "") : order(st, c.get("out_trade_no"), merchant);
        if (!kind.matches("[1-4]")) {
            return StandInServer.fail("FAIL", "交易类型错误");
        }
        if (o == null) {
            if (fee <= 0) {
                return StandInServer.fail("FAIL", "金额错误");
            }
            o = newOrder(st, c, 7, fee, "S1", "freeze_0");
            number(st, o, 7);
        }
        Map<String, Object> parent = o.get("auth_trace") == null || Store.text(o.get("auth_trace")).isEmpty() ? null
                : order(st, Store.text(o.get("auth_trace")), "");
        o.put("trans_card_num", c.get("trans_card_num"));
        o.put("out_trans_no", c.get("out_transaction_id"));
        o.put("trans_time", time);
        o.put("pay_state", "SUCCESS");
        if (kind.equals("1")) {
            o.put("client_type", "freeze_1");
            o.put("total_fee", fee > 0 ? fee : o.get("total_fee"));
            o.put("pos_freeze_txt", c.get("message").replaceAll("\\s", ""));
        } else if (kind.equals("2")) {
            o.put("client_type", "freezepay_1");
            o.put("trans_status", 1);
            o.put("total_fee", fee);
            if (parent != null) {
                parent.put("trans_status", 3);
                parent.put("refund_fee", Math.max(0, Store.num(parent.get("total_fee")) - fee));
            }
        } else if (kind.equals("3")) {
            o.put("client_type", "freeze_3");
            if (parent != null) {
                parent.put("client_type", "freeze_3");
                parent.put("refund_fee", parent.get("total_fee"));
            }
        } else {
            if (r != null) {
                r.put("state", "SUCCESS");
                r.put("trans_time", time);
            }
            o.put("client_type", "freezerefund_3");
            o.put("refund_fee", o.get("total_fee"));
            o.put("trans_status", 3);
        }
        return StandInServer.ok("同步成功");
    }

    /** Card deposits (dynamic_type 7, freeze_1 / freeze_3) of a shop between two days, paged. */
    private static Object cardDeposits(Store st, Call c) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> o : st.where("orders", "dynamic_type", 7)) {
            String day = Store.text(o.get("trans_time"));
            day = day.length() >= 10 ? day.substring(0, 10) : day;
            if (belongs(st, c.get("merchant_num"), Store.text(o.get("merchant_num")))
                    && ("freeze_1".equals(o.get("client_type")) || "freeze_3".equals(o.get("client_type")))
                    && day.compareTo(c.get("start_time")) >= 0 && (c.get("end_time").isEmpty() || day.compareTo(c.get("end_time")) <= 0)
                    && (c.get("trace_num").isEmpty() || c.get("trace_num").equals(o.get("trace_num")))) {
                Map<String, Object> shop = st.find("shops", "merchant_num", o.get("merchant_num"));
                items.add(0, Store.row("merchant_name", shop == null ? "" : shop.get("merchant_name"), "cashier_num", o.get("cashier_num"),
                        "client_type", o.get("client_type"), "trans_status", (int) Store.num(o.get("trans_status")),
                        "total_fee", Store.num(o.get("total_fee")), "refund_fee", Store.num(o.get("refund_fee")),
                        "out_trans_no", Store.text(o.get("out_trans_no")), "trans_card_num", Store.text(o.get("trans_card_num")),
                        "trans_time", o.get("trans_time")));
            }
        }
        Map<String, Object> out = StandInServer.ok(items.isEmpty() ? "暂无记录" : "查询成功");
        out.put("items", page(items, c.get("page"), c.get("page_size"), 10));
        return out;
    }

    /** Rows of a 1-based page. */
    static <T> List<T> page(List<T> rows, String page, String size, int defaultSize) {
        int n = Math.max(1, (int) amount(page));
        int sz = amount(size) > 0 ? (int) amount(size) : defaultSize;
        int from = Math.min(rows.size(), (n - 1) * sz);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + sz)));
    }

    // ---- UnionPay quick pay --------------------------------------------------------------------------------------

    /** type=select: the quick-pay channels; SELECT: the shop's settlement card; ADD / UPDATE: set it. */
    private static Object unionConfig(Store st, Call c) {
        String merchant = c.get("merchant_num");
        Map<String, Object> card = st.find("settle_cards", "merchant_num", merchant);
        switch (c.get("type")) {
            case "select": {
                Map<String, Object> out = StandInServer.ok("查询成功");
                out.put("channel", st.table("pay_channels"));
                return out;
            }
            case "SELECT": {
                Map<String, Object> out = StandInServer.ok(card == null ? "未添加结算卡" : "查询成功");
                out.put("merchantConfig", card);
                return out;
            }
            case "ADD":
            case "UPDATE": {
                String why = c.get("settleName").isEmpty() ? "户名不能为空" : !c.get("settleCardNo").matches("\\d{16,19}") ? "结算卡号错误"
                        : !c.get("settleMobile").matches("1\\d{10}") ? "手机号错误" : !c.get("settleIdCard").matches("\\d{17}[\\dXx]") ? "身份证号错误"
                        : "ADD".equals(c.get("type")) && card != null ? "已添加结算卡" : "UPDATE".equals(c.get("type")) && card == null ? "未添加结算卡" : null;
                if (why != null) {
                    return StandInServer.fail("FAIL", why);
                }
                if (card == null) {
                    card = st.insert("settle_cards", Store.row("merchant_num", merchant));
                }
                for (String f : new String[]{"settleName", "settleIdCard", "settleCardNo", "settleMobile"}) {
                    card.put(f, c.get(f));
                }
                card.put("settleBankName", bank(c.get("settleCardNo")));
                return StandInServer.ok("ADD".equals(c.get("type")) ? "添加成功" : "修改成功");
            }
            default:
                return StandInServer.fail("FAIL", "不支持的操作");
        }
    }

    static String bank(String cardNo) {
        return cardNo.startsWith("6225") ? "招商银行" : cardNo.startsWith("6222") ? "工商银行" : cardNo.startsWith("4367") ? "建设银行" : "银联卡";
    }

    /** type=select / add / delete the quick-pay credit cards of a shop's cashier (user_source). */
    private static Object payCards(Store st, Call c) {
        String merchant = c.get("merchant_num");
        switch (c.get("type")) {
            case "select": {
                List<Map<String, Object>> cards = new ArrayList<>();
                for (Map<String, Object> card : st.where("pay_cards", "merchant_num", merchant)) {
                    if (c.get("user_source").isEmpty() || Store.same(card.get("user_source"), c.get("user_source"))) {
                        cards.add(Store.row("id", (int) Store.num(card.get("id")), "bankName", card.get("bankName"), "payCardNo", card.get("payCardNo"),
                                "cnv", card.get("cnv"), "mobile", card.get("mobile"), "union_id", card.get("union_id")));
                    }
                }
                Map<String, Object> out = StandInServer.ok(cards.isEmpty() ? "暂无快捷支付卡" : "查询成功");
                out.put("cards", cards);
                return out;
            }
            case "add": {
                String why = c.get("accountName").isEmpty() ? "持卡人姓名不能为空" : !c.get("payCardNo").matches("\\d{15,19}") ? "信用卡号错误"
                        : !c.get("mobile").matches("1\\d{10}") ? "手机号错误" : !c.get("cnv").matches("\\d{3}") ? "CVN错误"
                        : !c.get("IdCard").matches("\\d{17}[\\dXx]") ? "身份证号错误" : null;
                for (Map<String, Object> card : st.where("pay_cards", "merchant_num", merchant)) {
                    if (why == null && Store.same(card.get("payCardNo"), c.get("payCardNo"))) {
                        why = "该卡已添加";
                    }
                }
                if (why != null) {
                    return StandInServer.fail("FAIL", why);
                }
                String id = st.next("");
                st.insert("pay_cards", Store.row("id", id, "merchant_num", merchant, "user_source", c.get("user_source"),
                        "accountName", c.get("accountName"), "IdCard", c.get("IdCard"), "payCardNo", c.get("payCardNo"),
                        "effectiveMonth", c.get("effectiveMonth"), "effectiveYear", c.get("effectiveYear"), "cnv", c.get("cnv"),
                        "mobile", c.get("mobile"), "bankName", bank(c.get("payCardNo")), "union_id", "U" + id));
                return StandInServer.ok("添加成功");
            }
            case "delete": {
                Map<String, Object> card = st.find("pay_cards", "id", c.get("id"));
                if (card == null || !Store.same(card.get("merchant_num"), merchant)) {
                    return StandInServer.fail("FAIL", "卡不存在");
                }
                st.table("pay_cards").remove(card);
                return StandInServer.ok("删除成功");
            }
            default:
                return StandInServer.fail("FAIL", "不支持的操作");
        }
    }

    /** A quick-pay order (dynamic_type 8) paid when the payer opens qr_code (unipay/unionpay/pay). */
    private static Object unionPay(Store st, Call c) {
        double fee = amount(c.get("total_fee"));
        Map<String, Object> card = null;
        for (Map<String, Object> k : st.where("pay_cards", "union_id", c.get("union_id"))) {
            card = Store.same(k.get("merchant_num"), c.get("merchant_num")) ? k : card;
        }
        Map<String, Object> channel = st.find("pay_channels", "partner_id", c.get("partner_id"));
        String why = fee <= 0 ? "金额错误" : card == null ? "快捷支付卡不存在" : channel == null ? "收款通道不存在"
                : st.find("settle_cards", "merchant_num", c.get("merchant_num")) == null ? "未添加结算卡" : null;
        if (why != null) {
            return StandInServer.fail("FAIL", why);
        }
        Map<String, Object> o = newOrder(st, c, 8, fee, "S1", "union");
        number(st, o, 8);
        o.put("trans_card_num", card.get("payCardNo"));
        o.put("partner_id", c.get("partner_id"));
        Map<String, Object> out = StandInServer.ok("下单成功");
        out.put("qr_code", "https://" + (c.host.isEmpty() ? "papi.shop-service.example" : c.host) + "/unipay/unionpay/pay?trace_num=" + o.get("trace_num"));
        return out;
    }

    // ---- store payment codes -----------------------------------------------------------------------------------

    /** The page a customer opens from a store code (with a fixed amount for fixed codes). */
    static String payLink(String host, String merchant, String money, String id) {
        return "https://" + (host.isEmpty() ? "alipay.shop-service.example" : host) + "/?g=Wap&m=CashierPayfreeApi&a=index&merchant_num=" + merchant
                + (money.isEmpty() ? "" : "&money=" + money + "&id=" + id);
    }

    /** URL of the picture of a QR code (served by Public/ewm). */
    static String qrImage(String host, String text) throws Exception {
        return "https://" + (host.isEmpty() ? "alipay.shop-service.example" : host) + "/Public/ewm?text=" + java.net.URLEncoder.encode(text, "UTF-8");
    }

    private static Object fixedCodes(Store st, Call c) {
        Map<String, Object> user = st.user(c.get("token"));
        if (user == null) {
            return StandInServer.fail("FAIL", "未登录");
        }
        List<Map<String, Object>> lists = new ArrayList<>();
        for (Map<String, Object> f : st.where("fixed_codes", "merchant_num", user.get("merchant_num"))) {
            lists.add(Store.row("id", Store.text(f.get("id")), "name", f.get("name"), "money", Store.yuan(Store.num(f.get("money")))));
        }
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("lists", page(lists, c.get("pages"), c.get("limitRows"), 100));
        return out;
    }

    private static Object fixedCode(Store st, Call c) throws Exception {
        Map<String, Object> user = st.user(c.get("token"));
        Map<String, Object> f = user == null || c.get("id").isEmpty() ? null : st.find("fixed_codes", "id", c.get("id"));
        if (f == null || !Store.same(f.get("merchant_num"), user.get("merchant_num"))) {
            return StandInServer.fail("FAIL", "收款码不存在");
        }
        String money = Store.yuan(Store.num(f.get("money")));
        String link = payLink(c.host, Store.text(f.get("merchant_num")), money, Store.text(f.get("id")));
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("data", Store.row("ewm", qrImage(c.host, link), "href_url", link, "money", money, "name", Store.text(f.get("name"))));
        return out;
    }

    private static Object addFixedCode(Store st, Call c) {
        Map<String, Object> user = st.user(c.get("token"));
        double money = amount(c.get("money"));
        Map<String, Object> f = c.get("id").isEmpty() ? null : st.find("fixed_codes", "id", c.get("id"));
        String why = user == null ? "未登录" : money <= 0 ? "请输入正确的金额" : !c.get("id").isEmpty() && f == null ? "收款码不存在" : null;
        if (why != null) {
            return StandInServer.fail("FAIL", why);
        }
        if (f == null) {
            f = st.insert("fixed_codes", Store.row("id", st.next(""), "merchant_num", Store.text(user.get("merchant_num"))));
        }
        f.put("name", c.get("name"));
        f.put("money", money);
        return StandInServer.ok(c.get("id").isEmpty() ? "添加成功" : "修改成功");
    }
}
