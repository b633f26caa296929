/*
 * Part of the stand-in for the merchant platform's servers (see StandInServer): deposits (pre-authorisation) and the
 * remote deposit by SMS link.
 */
package standin;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the stand-in server: deposits (pre-authorisation) on the "orders" table. A deposit row has client_type
 * freeze_0 (waiting) / freeze_1 (frozen) / unfreeze_1 (all released) and trans_status 0; its refund_fee is the part
 * no longer frozen (paid or released). Paying from it adds a freezepay_1 row (trans_status 1, auth_trace = deposit),
 * releasing adds an unfreeze_1 row. A freeze by code ends by the rule of PayRoutes (last digit of the code). Also the
 * remote (SMS link) deposit: short/init and checkstand/v3/sendBatchSms.
 */
final class DepositRoutes {
    private DepositRoutes() {
    }

    static void register(StandInServer s) {
        Store st = s.store;
        s.route("service:Alipay.Fund.Auth.OrderFreeze", c -> freeze(st, c));
        s.route("unipay/OperationQuery", c -> {
            Map<String, Object> o = PayRoutes.order(st, c.get("trace_num"), c.get("merchant_num"));
            return o == null || !Store.text(o.get("client_type")).contains("freeze") ? StandInServer.fail("FAIL", "订单不存在")
                    : freezeResult(PayRoutes.advance(o));
        });
        s.route("service:Alipay.Fund.Auth.FreezeToPay", c -> use(st, c, true));
        s.route("service:Alipay.Fund.Auth.OrderUnfreeze", c -> use(st, c, false));
        s.route("service:Alipay.Fund.Auth.AuthOrderRefund", c -> refund(st, c));
        s.route("unipay/AuthOrders", c -> frozen(st, c));
        s.route("short/init", c -> shortLink(st, c));
        s.route("checkstand/v3/sendBatchSms", c -> sms(st, c));
    }

    /** AlipayPreAuthorizationResult of a deposit. */
    private static Map<String, Object> freezeResult(Map<String, Object> o) {
        String state = PayRoutes.state(o);
        Map<String, Object> out = "SUCCESS".equals(state) ? StandInServer.ok("预授权成功")
                : "PAYING".equals(state) ? StandInServer.fail("PAYING", "等待用户确认授权")
                : StandInServer.fail("FAIL", o.get("fail_msg") == null ? "预授权失败" : Store.text(o.get("fail_msg")));
        for (String f : new String[]{"trace_num", "room_num", "cashier_num", "trans_time", "dynamic_type", "merchant_num"}) {
            out.put(f, Store.text(o.get(f)));
        }
        return out;
    }

    private static Object freeze(Store st, Call c) {
        String code = c.get("dynamic_id").trim();
        double fee = PayRoutes.amount(c.get("total_fee"));
        int ch = PayRoutes.channel(code);
        String why = fee <= 0 ? "金额错误" : ch != 1 && ch != 2 ? "无效的付款码" : PayRoutes.closed(st, c.get("merchant_num"), ch);
        if (why != null) {
            return StandInServer.fail("FAIL", why);
        }
        Map<String, Object> o = PayRoutes.newOrder(st, c, ch, fee, "S1", "freeze_0");
        PayRoutes.number(st, o, ch);
        o.put("trans_subject", "押金");
        o.put("pay_rule", "code");
        o.put("auth_no", st.next(PayRoutes.today("yyyyMMdd") + "1100"));
        PayRoutes.start(o, code);
        return freezeResult(o);
    }

    /** FreezeToPay (pay total_fee from the deposit and release the rest) or OrderUnfreeze (release unfreeze_fee). */
    private static Object use(Store st, Call c, boolean pay) {
        Map<String, Object> o = PayRoutes.order(st, c.get("trace_num"), c.get("merchant_num"));
        double fee = PayRoutes.amount(c.get(pay ? "total_fee" : "unfreeze_fee"));
        double total = o == null ? 0 : Store.num(o.get("total_fee"));
        double left = o == null ? 0 : Math.round((total - Store.num(o.get("refund_fee"))) * 100) / 100.0;
        String why = o == null ? "订单不存在" : !"freeze_1".equals(o.get("client_type")) ? "订单不是冻结状态"
                : fee <= 0 ? "金额错误" : fee > left + 0.001 ? (pay ? "支付金额超过冻结金额" : "解冻金额超过冻结金额") : null;
        if (why != null) {
            return StandInServer.fail("FAIL", why);
        }
        Map<String, Object> sub = PayRoutes.newOrder(st, c, (int) Store.num(o.get("dynamic_type")), fee, "S1", pay ? "freezepay_1" : "unfreeze_1");
        PayRoutes.number(st, sub, o.get("dynamic_type"));
        sub.put("pay_state", "SUCCESS");
        sub.put("trans_status", pay ? 1 : 0);
        sub.put("room_num", o.get("room_num"));
        sub.put("auth_trace", o.get("trace_num"));
        sub.put("trans_subject", pay ? "押金转支付" : "押金解冻");
        double released = pay ? left - fee : fee;
        o.put("refund_fee", pay ? total : Math.round((Store.num(o.get("refund_fee")) + fee) * 100) / 100.0);
        o.put("pay_amount", Store.num(o.get("pay_amount")) + (pay ? fee : 0));
        o.put("unfreeze_amount", Store.num(o.get("unfreeze_amount")) + released);
        if (Store.num(o.get("refund_fee")) >= total - 0.001) {
            o.put("client_type", "unfreeze_1");
        }
        Map<String, Object> out = StandInServer.ok(pay ? "支付成功" : "解冻成功");
        out.put("trace_num", o.get("trace_num"));
        out.put("subOrderNum", sub.get("trace_num"));
        out.put("trans_time", sub.get("trans_time"));
        out.put("total_fee", Store.yuan(total));
        if (pay) {
            out.put("refund_fee", Store.yuan(released));
        }
        out.put("dynamic_type", Store.text(o.get("dynamic_type")));
        out.put("cashier_num", c.get("cashier_num"));
        out.put("merchant_num", Store.text(o.get("merchant_num")));
        return out;
    }

    /** Refund of a payment made from a deposit (a freezepay_1 row). */
    private static Object refund(Store st, Call c) {
        Map<String, Object> o = PayRoutes.order(st, c.get("trace_num"), c.get("merchant_num"));
        double fee = PayRoutes.amount(c.get("refund_amount"));
        String why = o == null ? "订单不存在" : !Store.text(o.get("client_type")).startsWith("freeze") ? "不是预授权订单" : PayRoutes.refundable(o, fee);
        if (why == null) {
            why = PayRoutes.refundRefused(st, c);
        }
        if (why != null) {
            return StandInServer.fail("FAIL", why);
        }
        Map<String, Object> r = PayRoutes.newRefund(st, o, fee, "SUCCESS", c);
        PayRoutes.applyRefund(o, fee);
        o.put("client_type", "freezerefund_1");
        Map<String, Object> out = StandInServer.ok("退款成功");
        out.put("refund_id", r.get("refund_id"));
        out.put("trace_num", o.get("trace_num"));
        out.put("subOrderNum", r.get("sub_order_num"));
        out.put("refund_fee", Store.yuan(fee));
        out.put("dynamic_type", Store.text(o.get("dynamic_type")));
        return out;
    }

    /** Frozen deposits of a shop with something left, newest first, by room number or order number, paged. */
    private static Object frozen(Store st, Call c) {
        List<Map<String, Object>> orders = new ArrayList<>();
        for (Map<String, Object> o : st.where("orders", "client_type", "freeze_1")) {
            double left = Store.num(o.get("total_fee")) - Store.num(o.get("refund_fee"));
            if (PayRoutes.belongs(st, c.get("merchant_num"), Store.text(o.get("merchant_num"))) && Store.num(o.get("trans_status")) == 0 && left > 0.001
                    && (c.get("room_num").isEmpty() || c.get("room_num").equals(Store.text(o.get("room_num"))))
                    && (c.get("trace_num").isEmpty() || c.get("trace_num").equals(o.get("trace_num")) || c.get("trace_num").equals(o.get("auth_no")))) {
                Map<String, Object> shop = st.find("shops", "merchant_num", o.get("merchant_num"));
                Map<String, Object> row = Store.row("trace_num", o.get("trace_num"), "out_trans_no", Store.text(o.get("out_trans_no")),
                        "merchant_num", Store.text(o.get("merchant_num")), "merchant_name", shop == null ? "" : shop.get("merchant_name"),
                        "cashier_num", Store.text(o.get("cashier_num")), "room_num", Store.text(o.get("room_num")),
                        "client_type", o.get("client_type"), "trans_status", Store.num(o.get("trans_status")),
                        "dynamic_type", (int) Store.num(o.get("dynamic_type")), "total_fee", Store.num(o.get("total_fee")),
                        "refund_fee", Store.num(o.get("refund_fee")), "trans_amount", Store.yuan(Store.num(o.get("total_fee"))),
                        "trans_time", o.get("trans_time"), "trans_begin", o.get("trans_time"), "trans_type", o.get("trans_type"),
                        "trans_card_num", Store.text(o.get("trans_card_num")), "trans_subject", Store.text(o.get("trans_subject")));
                if (!Store.text(o.get("pos_freeze_txt")).isEmpty()) {
                    row.put("pos_freeze_txt", o.get("pos_freeze_txt"));
                }
                orders.add(0, row);
            }
        }
        Map<String, Object> out = StandInServer.ok(orders.isEmpty() ? "暂无预授权订单" : "查询成功");
        out.put("count", orders.size());
        out.put("page", c.get("page"));
        out.put("orders", PayRoutes.page(orders, c.get("page"), c.get("size"), 20));
        return out;
    }

    /** longUrl + size (its MD5) -> result_msg = the short link to longUrl (which the customer's browser opens). */
    private static Object shortLink(Store st, Call c) throws Exception {
        String url = c.get("longUrl");
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))));
        if (!url.startsWith("http") || !md5.equals(c.get("size"))) {
            return StandInServer.fail("FAIL", "链接校验失败");
        }
        Map<String, Object> link = st.find("short_links", "long_url", url);
        if (link == null) {
            link = st.insert("short_links", Store.row("code", Long.toString(Long.parseLong(st.next("")) * 7919, 36), "long_url", url));
        }
        return StandInServer.ok("http://" + (c.host.isEmpty() ? "shorturl.example" : c.host) + "/s/" + link.get("code"));
    }

    /** The SMS gateway: RemotePreResult code "OK", or the gateway's error code and message. */
    private static Object sms(Store st, Call c) {
        String phone = c.get("PhoneNumbers").isEmpty() ? c.get("phone") : c.get("PhoneNumbers");
        if (!phone.matches("1\\d{10}")) {
            return Store.row("code", "isv.MOBILE_NUMBER_ILLEGAL", "message", "手机号码格式错误");
        }
        if (c.get("code").isEmpty() || c.get("TemplateCode").isEmpty()) {
            return Store.row("code", "isv.INVALID_PARAMETERS", "message", "参数错误");
        }
        String id = st.next("SMS");
        st.insert("sms", Store.row("biz_id", id, "phone", phone, "code", c.get("code"), "template", c.get("TemplateCode"), "time", Store.now()));
        return Store.row("code", "OK", "message", "OK", "BizId", id);
    }
}
