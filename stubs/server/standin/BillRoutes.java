/*
 * Part of the stand-in for the merchant platform's servers (see StandInServer): bills and reports, the online orders,
 * the hand ledger and the per-store trading data.
 */
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;

/**
 * Endpoints of the stand-in server: bills and reports, all computed from the "orders" table (and the refunds
 * recorded beside it): today's figures and the v3 order list/detail/types (checkstand/v3/*), the daily statement,
 * the old record list (checkstand/unipayRecords), store/cashier/new-member statistics, the online orders of the
 * four industries ("online_orders"), the hand ledger ("ledger") and the per-store trading data (m:Trace/*).
 */
final class BillRoutes {
    private BillRoutes() {
    }

    static void register(StandInServer s) {
        Store st = s.store;
        s.route("checkstand/v3/orderStat", c -> orderStat(st, c));
        for (String p : new String[]{"checkstand/v3/", "/checkstand/v3/"}) {
            s.route(p + "orderlist", c -> orderList(st, c));
            s.route(p + "ordertpyeslist", c -> orderTypes(st, c));
            s.route(p + "orderdetail", c -> orderDetail(st, c));
        }
        s.route("checkstand/v3/updateRemark", c -> updateOrder(st, c.get("orderNum"), "remark", c.get("remark")));
        s.route("checkstand/v3/changeRoomNum", c -> updateOrder(st, c.get("traceNum"), "room_num", c.get("roomNum")));
        s.route("checkstand/v3/orderdaylist", c -> dayList(st, c));
        s.route("checkstand/unipayRecords", c -> records(st, c));
        s.route("unipay/unipayRecords", c -> records(st, c));
        s.route("unipay/statswithMerchant", c -> storeStats(st, c));
        s.route("unipay/wxCardRecord", c -> newMembers(st, c));
        s.route("unipay/querycashier", c -> cashierStats(st, c));
        s.route("m:OrderApi/orderlist", c -> onlineOrders(st, c));
        s.route("m:OrderApi/orderinfo", c -> onlineOrder(st, c));
        s.route("m:Accounting/listAccounting", c -> ledgerList(st, c));
        s.route("m:Accounting/addAccounting", c -> ledgerAdd(st, c));
        s.route("m:Accounting/updateAccounting", c -> ledgerUpdate(st, c));
        s.route("m:Accounting/delAccounting", c -> ledgerDelete(st, c));
        s.route("m:Trace/merchantList", c -> storesTrading(st, c));
        s.route("m:Trace/getPayDetails", c -> storeTradingDetails(st, c));
    }

    // ---------------------------------------------------------------- shared helpers (other areas use them too)

    static String text(Object v) {
        return Store.text(v);
    }

    /** A date bound as "yyyy-MM-dd HH:mm:ss": "yyyyMMdd" and "yyyy-MM-dd" get 00:00:00 (start) or 23:59:59 (end). */
    static String bound(String d, boolean end) {
        d = d.trim();
        if (d.matches("\\d{8}.*")) {
            d = d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6);
        }
        return d.length() == 10 ? d + (end ? " 23:59:59" : " 00:00:00") : d;
    }

    /** Whether a "yyyy-MM-dd HH:mm:ss" time lies in [from, to]; an empty bound is open. */
    static boolean within(Object time, String from, String to) {
        String t = text(time);
        return (from.isEmpty() || t.compareTo(bound(from, false)) >= 0) && (to.isEmpty() || t.compareTo(bound(to, true)) <= 0);
    }

    static int integer(String v, int otherwise) {
        try {
            return v.trim().isEmpty() ? otherwise : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Page (from 1) of a list. */
    static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
    }

    /** Rows sorted newest first by a "yyyy-MM-dd HH:mm:ss" column. */
    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, String column) {
        rows.sort((a, b) -> text(b.get(column)).compareTo(text(a.get(column))));
        return rows;
    }

    /** A filter value that means "any": empty or "all". */
    static boolean any(String v) {
        return v.isEmpty() || "all".equals(v);
    }

    static boolean matches(Object column, String filter) {
        return any(filter) || Store.same(column, filter);
    }

    /** The user behind a token, or a failure answer the caller handles as an error. */
    static Map<String, Object> user(Store st, Call c) {
        Map<String, Object> u = st.user(c.get("token"));
        if (u == null) {
            throw new StandInServer.Failure(401, "未授权");
        }
        return u;
    }

    /** The shops of a group: the user's shop and, for the headquarters, its branches. */
    static List<Map<String, Object>> groupShops(Store st, Map<String, Object> user) {
        Map<String, Object> own = st.find("shops", "merchant_num", user.get("merchant_num"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> shop : st.table("shops")) {
            if (shop == own || (own != null && Store.num(user.get("user_level")) == 0 && Store.same(shop.get("parentid"), own.get("id")))) {
                out.add(shop);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- the orders as the bills see them

    /**
     * The payment orders and, as rows of their own (trans_type "S3", numbered by sub_order_num), the refunds recorded
     * in the "refunds" table (trace_num there names the paid order; state SUCCESS / PAYING / FAIL).
     */
    static List<Map<String, Object>> orders(Store st) {
        List<Map<String, Object>> out = new ArrayList<>(st.table("orders"));
        for (Map<String, Object> r : st.table("refunds")) {
            Map<String, Object> paid = st.find("orders", "trace_num", r.get("trace_num"));
            String state = text(r.get("state"));
            out.add(Store.row("trace_num", text(r.get("sub_order_num")), "order_num", text(r.get("refund_id")),
                    "refund_trace_num", text(r.get("trace_num")), "merchant_num", text(r.get("merchant_num")),
                    "cashier_num", text(r.get("cashier_num")), "total_fee", Store.num(r.get("refund_fee")), "refund_fee", 0.0,
                    "dynamic_type", r.get("dynamic_type"), "trans_type", "S3",
                    "trans_status", "SUCCESS".equals(state) ? 1 : "FAIL".equals(state) ? 2 : 0,
                    "client_type", paid == null ? "" : text(paid.get("client_type")), "trans_time", text(r.get("trans_time")),
                    "trans_subject", "退款", "remark", text(r.get("remark")), "room_num", paid == null ? "" : text(paid.get("room_num")),
                    "out_trans_no", paid == null ? "" : text(paid.get("out_trans_no")),
                    "order_type", paid != null && orderType(st, paid) == 7 ? 8 : 2));
        }
        out.sort(Comparator.comparing(o -> text(o.get("trans_time"))));
        return out;
    }

    static boolean isRefund(Map<String, Object> o) {
        return "S3".equals(text(o.get("trans_type")));
    }

    static String traceNum(Map<String, Object> o) {
        return text(o.get("trace_num"));
    }

    /** The paid order a refund row belongs to. */
    static String refundOf(Map<String, Object> o) {
        return text(o.get("refund_trace_num"));
    }

    static double fee(Map<String, Object> o) {
        return Store.num(o.get("total_fee"));
    }

    /**
     * v3 order type: 1 payment, 2 refund, 4 deposit freeze (the deposit row: freeze_0 / freeze_1 / unfreeze_1), 5 its
     * release (unfreeze_1 rows with auth_trace) and 7 a payment from it (freezepay_1 / freezerefund_*), 6 a cancelled
     * freeze (freeze_2 / freeze_3), 8 the refund of a deposit payment; a row's order_type column wins.
     */
    static int orderType(Store st, Map<String, Object> o) {
        String ct = text(o.get("client_type"));
        if (!text(o.get("order_type")).isEmpty()) {
            return (int) Store.num(o.get("order_type"));
        } else if (isRefund(o)) {
            return 2;
        } else if (!text(o.get("auth_trace")).isEmpty()) {
            return ct.startsWith("unfreeze") ? 5 : 7;
        }
        return ct.equals("freeze_2") || ct.equals("freeze_3") ? 6 : ct.startsWith("freezepay") || ct.startsWith("freezerefund") ? 7
                : ct.startsWith("freeze") || ct.startsWith("unfreeze") ? 4 : 1;
    }

    /**
     * v3 status: 0 unpaid, 2 success, 6 closed, 8 failed; from trans_status (0 unpaid, 1 paid, 2 closed, 3 refunded),
     * for deposit rows from the client_type (freeze_0 waiting, else done).
     */
    static int status(Map<String, Object> o) {
        if (text(o.get("client_type")).contains("freeze") && !isRefund(o)) {
            return text(o.get("client_type")).endsWith("_0") ? 0 : 2;
        }
        switch (text(o.get("trans_status"))) {
            case "0":
                return 0;
            case "1":
            case "3":
                return 2;
            case "2":
                return 6;
            default:
                return 8;
        }
    }

    /** A paid payment (type 1, or 7 from a deposit): what takings add up. */
    static boolean income(Store st, Map<String, Object> o) {
        int type = orderType(st, o);
        return paid(o) && (type == 1 || type == 7);
    }

    static boolean paid(Map<String, Object> o) {
        return status(o) == 2;
    }

    static String title(Store st, Map<String, Object> o) {
        // a card order's title says 刷卡 (channel 7, POS刷卡): the app tells card orders by it (ConfirmRefundActivity)
        String ch = Store.channel(o.get("dynamic_type"));
        switch (orderType(st, o)) {
            case 2:
                return ch + "退款";
            case 4:
                return ch + "预授权";
            case 5:
                return ch + "预授权解冻";
            case 6:
                return ch + "预授权撤销";
            case 7:
                return ch + "预授权支付";
            case 8:
                return ch + "预授权退款";
            default:
                return ch + "支付";
        }
    }

    static boolean selfService(Map<String, Object> o) {
        return text(o.get("cashier_num")).startsWith("auto");
    }

    /**
     * The token an order carries for its refund call: the session it was taken under when the row keeps one and that
     * session is still open, else "" (the refund is then checked by cashier_num and refund_pwd alone).
     */
    static String token(Store st, Map<String, Object> o) {
        return st.tokens.containsKey(text(o.get("token"))) ? text(o.get("token")) : "";
    }

    /** Orders of a shop/cashier ("" or "all" for any) in a time range. */
    static List<Map<String, Object>> scope(Store st, String merchant, String cashier, String from, String to) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : orders(st)) {
            if (matches(o.get("merchant_num"), merchant) && matches(o.get("cashier_num"), cashier) && within(o.get("trans_time"), from, to)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Sums of the paid orders by v3 type: {"1": {"totalFee": .., "orderCount": ..}, "2": ...}. */
    private static Map<String, Object> typeStat(Store st, List<Map<String, Object>> rows) {
        Map<String, Object> out = new TreeMap<>();
        for (Map<String, Object> o : rows) {
            if (paid(o)) {
                @SuppressWarnings("unchecked")
                Map<String, Object> t = (Map<String, Object>) out.computeIfAbsent(String.valueOf(orderType(st, o)),
                        k -> Store.row("totalFee", 0.0, "orderCount", "0"));
                t.put("totalFee", Double.parseDouble(Store.yuan((Double) t.get("totalFee") + fee(o))));
                // the app parses the count as an int from its text: "2", not 2.0
                t.put("orderCount", String.valueOf(Integer.parseInt((String) t.get("orderCount")) + 1));
            }
        }
        return out;
    }

    private static Map<String, Object> v3(Store st, Map<String, Object> o) {
        return Store.row("orderNum", traceNum(o), "merchantNum", text(o.get("merchant_num")), "orderType", orderType(st, o),
                "payClient", (int) Store.num(o.get("dynamic_type")), "totalFee", Store.yuan(fee(o)),
                "transStart", text(o.get("trans_time")), "status", status(o), "orderTitle", title(st, o));
    }

    private static Map<String, Object> v3Answer(boolean ok, String msg, Object data) {
        return Store.row("resultCode", ok ? "SUCCESS" : "FAIL", "resultMsg", msg, "resultData", data);
    }

    // ---------------------------------------------------------------- checkstand/v3

    private static Object orderStat(Store st, Call c) {
        String from = c.get("startTime"), to = c.get("endTime");
        List<Map<String, Object>> rows = scope(st, c.get("merchantNum"), c.get("cashierNum"), from, to);
        int members = 0, cards = 0;
        double recharge = 0;
        for (Map<String, Object> m : st.table("members")) {
            members += matches(m.get("merchant_num"), c.get("merchantNum")) && within(m.get("create_time"), from, to) ? 1 : 0;
        }
        for (Map<String, Object> k : st.table("coupons")) {
            cards += matches(k.get("merchant_num"), c.get("merchantNum")) && "1".equals(text(k.get("used")))
                    && within(k.get("used_at"), from, to) ? 1 : 0;
        }
        for (Map<String, Object> r : st.table("member_records")) {
            if (text(r.get("kind")).endsWith("recharge") && matches(r.get("merchant_num"), c.get("merchantNum"))
                    && matches(r.get("cashier_num"), c.get("cashierNum")) && within(r.get("create_time"), from, to)) {
                recharge += Store.num(r.get("money"));
            }
        }
        Map<String, Object> stat = typeStat(st, rows);
        return v3Answer(true, "查询成功", Store.row("typeStat", stat, "orderStat", stat,
                "memberStat", Store.row("memberCount", members, "cardCount", cards, "memberRecharge", Double.parseDouble(Store.yuan(recharge)))));
    }

    private static Object orderList(Store st, Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : scope(st, c.get("merchantNum"), c.get("cashierNum"), c.get("startTime"), c.get("endTime"))) {
            if ((c.get("orderType").isEmpty() || c.get("orderType").equals(String.valueOf(orderType(st, o))))
                    && matches(o.get("dynamic_type"), c.get("payClient"))
                    && (c.get("status").isEmpty() || c.get("status").equals(String.valueOf(status(o))))
                    && matches(o.get("room_num"), c.get("transBizCode"))
                    && (c.get("orderNum").isEmpty() || traceNum(o).contains(c.get("orderNum")))) {
                rows.add(0, o);
            }
        }
        if (rows.isEmpty() && !c.get("orderNum").isEmpty()) {
            // a search by order number that finds nothing is refused (the app shows the message)
            return v3Answer(false, "订单编号不存在！", null);
        }
        Matcher m = Pattern.compile("(\\d+)").matcher(c.get("attach"));
        int from = m.find() ? Integer.parseInt(m.group(1)) : 0, size = integer(c.get("size"), 10);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> o : rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))) {
            list.add(v3(st, o));
        }
        Map<String, Object> stat = typeStat(st, rows);
        return v3Answer(true, "查询成功", Store.row("orderList", list, "typeStat", stat, "orderStat", stat, "memberStat", null,
                "attach", Store.row("offset", Math.min(from + size, rows.size()))));
    }

    /** "全部" then the channels the shop has open or has taken money through; value is the payClient sent back. */
    private static Object orderTypes(Store st, Call c) {
        TreeMap<Integer, String> codes = new TreeMap<>();
        Map<String, Object> shop = st.find("shops", "merchant_num", c.get("merchantNum"));
        String[][] open = {{"weixin", "1"}, {"alipay", "2"}, {"baidu", "3"}, {"yizhifu", "5"}, {"qq", "9"}};
        for (String[] ch : open) {
            if (shop != null && Store.num(shop.get(ch[0])) == 1) {
                codes.put(Integer.parseInt(ch[1]), Store.channel(ch[1]));
            }
        }
        for (Map<String, Object> o : scope(st, c.get("merchantNum"), "", "", "")) {
            codes.put((int) Store.num(o.get("dynamic_type")), Store.channel(o.get("dynamic_type")));
        }
        List<Object> list = new ArrayList<>();
        list.add(Store.row("name", "全部", "value", ""));
        for (Map.Entry<Integer, String> e : codes.entrySet()) {
            list.add(Store.row("name", e.getValue(), "value", String.valueOf(e.getKey())));
        }
        return v3Answer(true, "查询成功", list);
    }

    private static Map<String, Object> findOrder(Store st, String num) {
        for (Map<String, Object> o : orders(st)) {
            if (!num.isEmpty() && (num.equals(traceNum(o)) || num.equals(text(o.get("order_num"))))) {
                return o;
            }
        }
        return null;
    }

    private static Object orderDetail(Store st, Call c) {
        Map<String, Object> o = findOrder(st, c.get("orderNum"));
        if (o == null) {
            return v3Answer(false, "订单不存在", null);
        }
        Map<String, Object> order = v3(st, o);
        order.put("cashierNum", text(o.get("cashier_num")));
        order.put("refundFee", Store.yuan(Store.num(o.get("refund_fee"))));
        order.put("remark", text(o.get("remark")));
        order.put("transBizCode", text(o.get("room_num")));
        order.put("posFreezeTxt", text(o.get("pos_freeze_txt")));
        List<Object> related = new ArrayList<>();
        Map<String, Object> self = v3(st, o);
        self.put("token", token(st, o));
        related.add(self);
        for (Map<String, Object> r : orders(st)) {
            if (r != o && isRefund(r) && traceNum(o).equals(refundOf(r))) {
                Map<String, Object> v = v3(st, r);
                v.put("token", "");
                related.add(v);
            }
        }
        return v3Answer(true, "查询成功", Store.row("order", order, "orderRelateList", related));
    }

    private static Object updateOrder(Store st, String num, String column, String value) {
        Map<String, Object> o = findOrder(st, num);
        if (o == null) {
            return Store.row("resultCode", "FAIL", "resultMsg", "订单不存在");
        }
        Map<String, Object> refund = st.find("refunds", "sub_order_num", traceNum(o));
        (isRefund(o) && refund != null ? refund : o).put(column, value);
        return Store.row("resultCode", "SUCCESS", "resultMsg", "修改成功");
    }

    /** Daily statement: received money per channel, self-service per channel, member figures and the print text. */
    private static Object dayList(Store st, Call c) {
        String from = c.get("startDate"), to = c.get("endDate");
        Map<String, double[]> byClient = new TreeMap<>(), bySelf = new TreeMap<>();
        double total = 0;
        int count = 0;
        for (Map<String, Object> o : scope(st, c.get("merchantNum"), c.get("cashierNum"), from, to)) {
            if (income(st, o)) {
                total += fee(o);
                count++;
                add(byClient, text(o.get("dynamic_type")), fee(o));
                String ch = text(o.get("dynamic_type"));
                if (selfService(o) && ("1".equals(ch) || "2".equals(ch) || "4".equals(ch))) {
                    add(bySelf, "1".equals(ch) ? "wx" : "alipay", fee(o));
                }
            }
        }
        double[] member = memberFigures(st, c.get("merchantNum"), c.get("cashierNum"), from, to);
        List<Object> modules = new ArrayList<>();
        modules.add(module("payclient", "payclient", byClient, total, count));
        modules.add(module("paySelf", "paySelf", bySelf, sum(bySelf, 0), (int) sum(bySelf, 1)));
        StringBuilder p = new StringBuilder("日结单\n开始时间：" + bound(from, false) + "\n结束时间：" + bound(to, true) + "\n{split}");
        p.append("收款合计：").append(Store.yuan(total)).append("元 ").append(count).append("笔\n");
        for (Map.Entry<String, double[]> e : byClient.entrySet()) {
            p.append(Store.channel(e.getKey())).append("：").append(Store.yuan(e.getValue()[0])).append("元 ").append((int) e.getValue()[1]).append("笔\n");
        }
        p.append("{split}会员消费：").append(Store.yuan(member[0])).append("元\n会员充值：").append(Store.yuan(member[1]))
                .append("元\n积分充值：").append(text(member[2])).append("分\n");
        return v3Answer(true, "查询成功", Store.row("module", modules,
                "memberInfo", Store.row("memberpay", Store.yuan(member[0]), "memberRecharge", Store.yuan(member[1]), "score", text(member[2])),
                "orderPrint", java.util.Collections.singletonList(Store.row("printstr", p.toString()))));
    }

    private static void add(Map<String, double[]> m, String k, double v) {
        double[] a = m.computeIfAbsent(k, x -> new double[2]);
        a[0] += v;
        a[1]++;
    }

    private static double sum(Map<String, double[]> m, int i) {
        double s = 0;
        for (double[] a : m.values()) {
            s += a[i];
        }
        return s;
    }

    private static Map<String, Object> module(String code, String key, Map<String, double[]> m, double money, int count) {
        List<Object> details = new ArrayList<>();
        for (Map.Entry<String, double[]> e : m.entrySet()) {
            details.add(Store.row(key, e.getKey(), "money", Store.yuan(e.getValue()[0]), "count", (int) e.getValue()[1]));
        }
        return Store.row("modeCode", code, "money", Store.yuan(money), "count", count, "detaillist", details);
    }

    /** Member consumption, member top-up (yuan) and points top-up in a range, from "member_records". */
    static double[] memberFigures(Store st, String merchant, String cashier, String from, String to) {
        double[] out = new double[3];
        for (Map<String, Object> r : st.table("member_records")) {
            if (matches(r.get("merchant_num"), merchant) && matches(r.get("cashier_num"), cashier) && within(r.get("create_time"), from, to)) {
                String kind = text(r.get("kind"));
                if (kind.endsWith("pay") || kind.endsWith("resume")) {
                    out[0] += Store.num(r.get("money"));
                } else if (kind.endsWith("recharge")) {
                    out[1] += Store.num(r.get("money"));
                } else if (Store.num(r.get("score")) > 0) {
                    out[2] += Store.num(r.get("score"));
                }
            }
        }
        return out;
    }

    /**
     * The old record list: orders of the shop/cashier in the range, by channel (pay_type), trans_status (paytrace_status:
     * "1" paid, "0" unpaid, "3" refunded, "2" done: paid, refunded or frozen), trans_type (refunds only for "S3"), room, trace number;
     * POS card deposits only with showPosfreeze=true; totals over all pages.
     */
    private static Object records(Store st, Call c) {
        String status = c.get("paytrace_status");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : scope(st, c.get("merchant_num"), c.get("cashier_num"), c.get("start_date"), c.get("end_date"))) {
            String ts = text(o.get("trans_status"));
            if ((c.get("pay_type").isEmpty() || "0".equals(c.get("pay_type")) || Store.same(o.get("dynamic_type"), c.get("pay_type")))
                    && (any(status) || ("2".equals(status) ? paid(o) : status.equals(ts)))
                    && (c.get("trans_type").isEmpty() ? !isRefund(o) : c.get("trans_type").equals(text(o.get("trans_type"))))
                    && ("true".equals(c.get("showPosfreeze")) || orderType(st, o) != 4 || !"7".equals(text(o.get("dynamic_type"))))
                    && matches(o.get("room_num"), c.get("room_num"))
                    && (c.get("trace_num").isEmpty() || traceNum(o).contains(c.get("trace_num")))) {
                rows.add(0, o);
            }
        }
        double total = 0, refund = 0, s1 = 0, s4 = 0, card = 0;
        for (Map<String, Object> o : rows) {
            if (income(st, o)) {
                total += fee(o);
                refund += Store.num(o.get("refund_fee"));
                s1 += "S1".equals(text(o.get("trans_type"))) ? fee(o) : 0;
                s4 += "S4".equals(text(o.get("trans_type"))) ? fee(o) : 0;
                card += "7".equals(text(o.get("dynamic_type"))) ? fee(o) : 0;
            } else if (isRefund(o) && paid(o)) {
                refund += fee(o);
            }
        }
        List<Object> list = new ArrayList<>();
        int i = 0;
        for (Map<String, Object> o : page(rows, integer(c.get("page"), 1), integer(c.get("page_size"), 20))) {
            Map<String, Object> r = new LinkedHashMap<>();
            for (String k : new String[]{"cashier_num", "client_type", "out_trans_no", "merchant_num", "trans_card_num",
                "trans_subject", "trans_time", "trans_type", "pos_freeze_txt"}) {
                r.put(k, o.get(k) == null ? (k.equals("pos_freeze_txt") ? null : "") : text(o.get(k)));
            }
            r.put("trace_num", traceNum(o));
            r.put("trans_begin", text(o.get("trans_time")));
            r.put("ali_trade_no", "2".equals(text(o.get("dynamic_type"))) ? text(o.get("out_trans_no")) : "");
            r.put("out_transaction_id", text(o.get("out_trans_no")));
            r.put("total_fee", fee(o));
            r.put("allmoney", fee(o));
            r.put("refund_fee", isRefund(o) ? fee(o) : Store.num(o.get("refund_fee")));
            r.put("refundmoney", Store.num(o.get("refund_fee")));
            r.put("discount_fee", 0);
            r.put("discount_var", "");
            r.put("is_fwc", 0);
            r.put("dynamic_type", (int) Store.num(o.get("dynamic_type")));
            r.put("trans_status", (int) Store.num(o.get("trans_status")));
            r.put("trace_id", integer(text(o.get("id")), ++i));
            r.put("token", token(st, o));
            r.put("orderType", String.valueOf(orderType(st, o)));
            r.put("orderTitle", title(st, o));
            list.add(r);
        }
        double[] member = memberFigures(st, c.get("merchant_num"), c.get("cashier_num"), c.get("start_date"), c.get("end_date"));
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("lists", list);
        out.put("record_count", rows.size());
        out.put("total_amount", round(total));
        out.put("refund_amount", round(refund));
        out.put("income_amount", round(total - refund));
        out.put("s1_amount", round(s1));
        out.put("s4_amount", round(s4));
        out.put("card_fee", round(card));
        out.put("member_fee", round(member[0]));
        return out;
    }

    static double round(double v) {
        return Double.parseDouble(Store.yuan(v));
    }

    /** Paid money (less refunds) and count of paid orders of a shop in a range. */
    private static double[] takings(Store st, Object merchant, String from, String to, Boolean online) {
        double[] out = new double[2];
        for (Map<String, Object> o : scope(st, text(merchant), "", from, to)) {
            if (income(st, o) && (online == null || online == selfService(o))) {
                out[0] += fee(o) - Store.num(o.get("refund_fee"));
                out[1]++;
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- statistics

    private static Object storeStats(Store st, Call c) {
        Map<String, Object> user = st.find("users", "serial_no", c.get("serial_no"));
        if (user == null) {
            return StandInServer.fail("FAIL", "设备未绑定商户");
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> shop : page(groupShops(st, user), integer(c.get("page"), 1), integer(c.get("page_size"), 10))) {
            double[] t = takings(st, shop.get("merchant_num"), c.get("start_time"), c.get("end_time"), null);
            list.add(Store.row("merchant_name", text(shop.get("merchant_name")), "total_fee", Store.yuan(t[0]), "total_count", text(t[1])));
        }
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("list", list);
        return out;
    }

    /** Members who joined today (of the shop, or of every shop for "all"). */
    private static Object newMembers(Store st, Call c) {
        String today = Store.now().substring(0, 10);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : st.table("members")) {
            if (matches(m.get("merchant_num"), c.get("merchant_num")) && text(m.get("create_time")).startsWith(today)) {
                rows.add(m);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> m : page(rows, integer(c.get("page"), 1), integer(c.get("page_size"), 10))) {
            list.add(Store.row("name", text(m.get("name")), "status", text(m.get("status"))));
        }
        return Store.row("recordcount", rows.size(), "lists", list);
    }

    /** Today's paid orders per cashier of the shop. */
    private static Object cashierStats(Store st, Call c) {
        List<Object> all = new ArrayList<>();
        String today = Store.now().substring(0, 10);
        for (Map<String, Object> u : st.where("users", "merchant_num", c.get("merchant_num"))) {
            double sum = 0;
            int n = 0;
            for (Map<String, Object> o : scope(st, c.get("merchant_num"), text(u.get("cashier_num")), today, today)) {
                if (income(st, o)) {
                    sum += fee(o) - Store.num(o.get("refund_fee"));
                    n++;
                }
            }
            all.add(Store.row("cashier", text(u.get("cashier_name")) + "(" + text(u.get("cashier_num")) + ")",
                    "totalAmount", Store.yuan(sum), "recordCount", String.valueOf(n)));
        }
        return Store.row("list", page(all, integer(c.get("page"), 1), integer(c.get("page_size"), 10)));
    }

    private static Object storesTrading(Store st, Call c) {
        Map<String, Object> user = st.find("users", "cashier_num", c.get("serial_no"));
        if (user == null) {
            return StandInServer.fail("FAIL", "收银员不存在");
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> shop : page(groupShops(st, user), integer(c.get("page"), 1), integer(c.get("page_size"), 20))) {
            double[] t = takings(st, shop.get("merchant_num"), c.get("data_time"), c.get("data_time"), null);
            list.add(Store.row("merchant_name", text(shop.get("merchant_name")), "merchant_num", text(shop.get("merchant_num")),
                    "total_fee", Store.yuan(t[0]), "total_count", text(t[1])));
        }
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("lists", list);
        return out;
    }

    /** One shop's day: all, online (self-service codes) and offline (at the till). */
    private static Object storeTradingDetails(Store st, Call c) {
        if (st.find("shops", "merchant_num", c.get("merchant_num")) == null) {
            return StandInServer.fail("FAIL", "门店不存在");
        }
        String day = c.get("data_time");
        double[] all = takings(st, c.get("merchant_num"), day, day, null), on = takings(st, c.get("merchant_num"), day, day, true),
                off = takings(st, c.get("merchant_num"), day, day, false);
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("data", Store.row("income_amount", Store.yuan(all[0]), "record_count", text(all[1]),
                "income_amount1_s", Store.yuan(on[0]), "record_count_s", text(on[1]),
                "income_amount_x", Store.yuan(off[0]), "record_count_x", text(off[1])));
        return out;
    }

    // ---------------------------------------------------------------- online orders (from = repast, hotels, store, liverepast)

    private static List<Map<String, Object>> onlineRows(Store st, Call c) {
        Map<String, Object> user = user(st, c);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : st.where("online_orders", "from", c.get("from"))) {
            if (Store.same(o.get("merchant_num"), user.get("merchant_num"))
                    && (c.get("takeaway").isEmpty() || "100".equals(c.get("takeaway")) || Store.same(o.get("takeaway"), c.get("takeaway")))
                    && (c.get("orderid").isEmpty() || Store.same(o.get("orderid"), c.get("orderid")))
                    && (c.get("tel").isEmpty() || Store.same(o.get("tel"), c.get("tel")))) {
                rows.add(o);
            }
        }
        return newestFirst(rows, "time");
    }

    /** "yyyy-MM-dd HH:mm:ss" as seconds since 1970 ("0" when empty). */
    static String stamp(Object time) {
        try {
            return text(time).isEmpty() ? "0"
                    : String.valueOf(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text(time)).getTime() / 1000);
        } catch (java.text.ParseException e) {
            return "0";
        }
    }

    private static Object onlineOrders(Store st, Call c) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> o : page(onlineRows(st, c), integer(c.get("page"), 1), integer(c.get("page_size"), 10))) {
            list.add(Store.row("orderid", text(o.get("orderid")), "name", text(o.get("name")), "price", Store.yuan(Store.num(o.get("price"))),
                    "paid", text(o.get("paid")), "isuse", text(o.get("isuse")), "sent", text(o.get("sent")),
                    "time", text(o.get("time")), "usetime", stamp(o.get("usetime"))));
        }
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("lists", list);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Object onlineOrder(Store st, Call c) {
        Map<String, Object> user = user(st, c), o = null;
        for (Map<String, Object> r : st.where("online_orders", "orderid", c.get("id"))) {
            o = Store.same(r.get("from"), c.get("from")) && Store.same(r.get("merchant_num"), user.get("merchant_num")) ? r : o;
        }
        if (o == null) {
            return Store.row("status", 0, "info", null);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : o.entrySet()) {
            if (!(e.getValue() instanceof List)) {
                info.put(e.getKey(), text(e.getValue()));
            }
        }
        for (String k : "orderid paid isuse shiptype takeaway nums name tel address tablenames paymode housename startdate enddate channel_way sent handled truename sellermsg".split(" ")) {
            info.putIfAbsent(k, "");
        }
        info.put("price", Store.yuan(Store.num(o.get("price"))));
        info.put("time", stamp(o.get("time")));
        info.put("sendtime", stamp(o.get("sendtime")));
        List<Map<String, Object>> items = o.get("items") instanceof List ? (List<Map<String, Object>>) o.get("items") : new ArrayList<>();
        List<Object> lines = new ArrayList<>();
        int nums = 0;
        for (Map<String, Object> i : items) {
            nums += (int) Store.num(i.get("num"));
            Map<String, Object> line = Store.row("name", text(i.get("name")), "price", Store.yuan(Store.num(i.get("price"))),
                    "num", text(i.get("num")), "vprice", Store.yuan(Store.num(i.get("vprice"))), "count", text(i.get("num")));
            line.put("detail", java.util.Collections.singletonList(Store.row("price", line.get("price"), "vprice", line.get("vprice"),
                    "count", line.get("count"))));
            lines.add(line);
        }
        info.put("dishlist", Store.row("list", lines));
        info.put("listinfo", lines);
        info.put("total", String.valueOf(nums));
        return Store.row("status", 1, "info", info);
    }

    // ---------------------------------------------------------------- hand ledger

    private static Object ledgerList(Store st, Call c) {
        List<Object> list = new ArrayList<>();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : st.where("ledger", "merchant_num", c.get("merchant_num"))) {
            if (within(r.get("create_time"), c.get("start_time"), c.get("end_time"))) {
                rows.add(r);
            }
        }
        for (Map<String, Object> r : page(newestFirst(rows, "create_time"), integer(c.get("pages"), 1), integer(c.get("listRows"), 100))) {
            list.add(Store.row("id", text(r.get("id")), "category_id", text(r.get("category_id")), "money", Store.yuan(Store.num(r.get("money"))),
                    "remark", text(r.get("remark")), "create_time", text(r.get("create_time"))));
        }
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("result_data", list);
        return out;
    }

    private static String badMoney(String money, String category) {
        try {
            return Double.parseDouble(money) <= 0 ? "金额必须大于0" : integer(category, 0) < 1 || integer(category, 0) > 11 ? "记账类型错误" : null;
        } catch (NumberFormatException e) {
            return "金额格式错误";
        }
    }

    private static Object ledgerAdd(Store st, Call c) {
        Map<?, ?>[] items;
        try {
            items = new Gson().fromJson(c.get("parameter"), Map[].class);
        } catch (RuntimeException e) {
            items = null;
        }
        if (c.get("merchant_num").isEmpty() || items == null || items.length == 0) {
            return StandInServer.fail("FAIL", "请输入金额");
        }
        for (Map<?, ?> i : items) {
            String bad = badMoney(text(i.get("money")), text(i.get("category_id")));
            if (bad != null) {
                return StandInServer.fail("FAIL", bad);
            }
        }
        for (Map<?, ?> i : items) {
            st.insert("ledger", Store.row("id", st.next(""), "merchant_num", c.get("merchant_num"), "category_id", text(i.get("category_id")),
                    "money", Double.parseDouble(text(i.get("money"))), "money_type", c.get("money_type"), "remark", c.get("remark"),
                    "create_time", Store.now()));
        }
        return StandInServer.ok("记账成功");
    }

    private static Map<String, Object> ledgerRow(Store st, Call c) {
        for (Map<String, Object> r : st.where("ledger", "id", c.get("id"))) {
            if (Store.same(r.get("merchant_num"), c.get("merchant_num"))) {
                return r;
            }
        }
        return null;
    }

    private static Object ledgerUpdate(Store st, Call c) {
        Map<String, Object> r = ledgerRow(st, c);
        String bad = badMoney(c.get("money"), c.get("category_id"));
        if (r == null || bad != null) {
            return StandInServer.fail("FAIL", r == null ? "记录不存在" : bad);
        }
        r.put("category_id", c.get("category_id"));
        r.put("money", Double.parseDouble(c.get("money")));
        r.put("remark", c.get("remark"));
        return StandInServer.ok("修改成功");
    }

    private static Object ledgerDelete(Store st, Call c) {
        Map<String, Object> r = ledgerRow(st, c);
        if (r == null) {
            return StandInServer.fail("FAIL", "记录不存在");
        }
        st.table("ledger").remove(r);
        return StandInServer.ok("删除成功");
    }
}
