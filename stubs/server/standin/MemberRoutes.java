/*
 * Part of the stand-in for the merchant platform's servers (see StandInServer): members, their top-ups, consumption and
 * points, the membership-card trend, and coupon redemption.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the stand-in server: members ("members": WeChat card code cardid, online card card_no, balance in yuan,
 * points score). Top-ups, consumption and points change the member and write "member_records" (kind wx_recharge,
 * wx_pay, wx_points, card_resume, card_score; the seed also holds card_recharge); the operation password (action_pwd)
 * is the operator's refund password. Coupon redemption marks the "coupons" row; the record lists and the member list
 * read them back. The trend counts the cards taken (card_date) a day.
 */
final class MemberRoutes {
    private MemberRoutes() {
    }

    static void register(StandInServer s) {
        Store st = s.store;
        s.route("service:unipay.wxmember.recharge", c -> change(st, c, "wx_recharge", false, 1));
        s.route("service:unipay.wxmember.pay", c -> change(st, c, "wx_pay", false, -1));
        s.route("service:unipay.wxmember.points", c -> change(st, c, "wx_points", true, 1));
        s.route("service:unipay.acquire.resume", c -> change(st, c, "card_resume", false, -1));
        s.route("service:unipay.acquire.recharge", c -> change(st, c, "card_recharge", false, 1));
        s.route("service:unipay.acquire.score", c -> change(st, c, "card_score", true, "1".equals(c.get("score_type")) ? -1 : 1));
        s.route("service:unipay.checkstand.resume", c -> cardRecords(st, c, "card_resume"));
        s.route("service:unipay.checkstand.recharge", c -> cardRecords(st, c, "card_recharge"));
        s.route("service:unipay.checkstand.score", c -> cardRecords(st, c, "card_score"));
        s.route("checkstand/wxMerberRecord", c -> wxRecords(st, c));
        s.route("service:unipay.checkstand.cancellation", c -> redeem(st, c));
        s.route("service:unipay.checkstand.coupon_records", c -> redeemed(st, c));
        s.route("m:WxcardNum/usercount", c -> Store.row("errcode", "200", "result_msg", String.valueOf(members(st, c).size())));
        s.route("m:WxcardNum/userinfo", c -> memberList(st, c));
        s.route("unipay/wxCardTrend", c -> cardTrend(st, c));
    }

    /** The member holding a WeChat card code or an online card number. */
    static Map<String, Object> member(Store st, String card) {
        Map<String, Object> m = card.isEmpty() ? null : st.find("members", "cardid", card);
        return m != null || card.isEmpty() ? m : st.find("members", "card_no", card);
    }

    /** An amount sent as text; NaN when it isn't a number. */
    static double amount(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /**
     * Adds (sign 1) or takes (sign -1) money (total_fee, yuan) or points (score) on a member's card, after the checks
     * the platform makes, and writes the record.
     */
    private static Object change(Store st, Call c, String kind, boolean points, int sign) {
        Map<String, Object> m = member(st, c.get("cardid"));
        Map<String, Object> operator = st.find("users", "cashier_num", c.get("cashier_num"));
        double v = amount(c.get(points ? "score" : "total_fee")), money = points ? 0 : sign * v, score = points ? sign * v : 0;
        String why = m == null ? "会员卡不存在" : !(v > 0) ? (points ? "积分必须大于0" : "金额必须大于0")
                : operator == null || !Store.same(operator.get("merchant_num"), c.get("merchant_num")) ? "收银员不存在"
                : c.params.containsKey("action_pwd") && !Store.same(operator.get("refund_password"), c.get("action_pwd")) ? "操作密码错误"
                : !c.get("pwd").isEmpty() && !Store.same(m.get("pay_pwd"), c.get("pwd")) ? "会员卡密码错误"
                : Store.num(m.get("balance")) + money < -0.001 ? "会员卡余额不足"
                : Store.num(m.get("score")) + score < 0 ? "会员积分不足" : null;
        if (why != null) {
            return StandInServer.fail("FAIL", why);
        }
        m.put("balance", BillRoutes.round(Store.num(m.get("balance")) + money));
        m.put("score", Store.num(m.get("score")) + score);
        st.insert("member_records", Store.row("id", st.next("HY"), "kind", kind, "cardid", c.get("cardid"),
                "merchant_num", c.get("merchant_num"), "cashier_num", c.get("cashier_num"), "money", Math.abs(money),
                "score", score, "balance", m.get("balance"), "paid", "1", "create_time", Store.now()));
        Map<String, Object> out = StandInServer.ok(money > 0 ? "充值成功" : money < 0 ? "消费成功" : score > 0 ? "积分充值成功" : "积分消费成功");
        out.put("balance", Store.yuan(Store.num(m.get("balance"))));
        out.put("score", BillRoutes.text(m.get("score")));
        return out;
    }

    private static List<Map<String, Object>> records(Store st, Call c, String kind) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : st.where("member_records", "kind", kind)) {
            if (BillRoutes.matches(r.get("merchant_num"), c.get("merchant_num"))
                    && BillRoutes.within(r.get("create_time"), c.get("start_date"), c.get("end_date"))) {
                rows.add(r);
            }
        }
        return BillRoutes.newestFirst(rows, "create_time");
    }

    /** The shop's online-card consumption / top-up / points records in the date range. */
    private static Object cardRecords(Store st, Call c, String kind) {
        List<Object> list = new ArrayList<>();
        List<Map<String, Object>> rows = records(st, c, kind);
        for (Map<String, Object> r : BillRoutes.page(rows, BillRoutes.integer(c.get("page"), 1), BillRoutes.integer(c.get("page_size"), 20))) {
            double score = Store.num(r.get("score"));
            list.add(Store.row("number", BillRoutes.text(r.get("cardid")), "price", Store.yuan(Store.num(r.get("money"))),
                    "createtime", BillRoutes.text(r.get("create_time")), "paid", "1".equals(BillRoutes.text(r.get("paid"))) ? "交易成功" : "待付款",
                    "cat", "card_score".equals(kind) ? (score < 0 ? "积分消费" : "积分充值") : "card_resume".equals(kind) ? "会员卡消费" : "会员卡充值", "score", BillRoutes.text(score), "time", BillRoutes.text(r.get("create_time"))));
        }
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("lists", list);
        return out;
    }

    /** The shop's WeChat-card top-ups (datatype "1") and consumption (datatype "0"); with openid, one member's. */
    private static Object wxRecords(Store st, Call c) {
        Map<String, Object> m = c.get("openid").isEmpty() ? null : st.find("members", "openid", c.get("openid"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : st.table("member_records")) {
            String kind = BillRoutes.text(r.get("kind"));
            if (("wx_recharge".equals(kind) || "wx_pay".equals(kind)) && BillRoutes.matches(r.get("merchant_num"), c.get("merchant_num"))
                    && (c.get("openid").isEmpty() || m != null && Store.same(m.get("cardid"), r.get("cardid")))) {
                rows.add(r);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> r : BillRoutes.page(BillRoutes.newestFirst(rows, "create_time"), BillRoutes.integer(c.get("page"), 1), BillRoutes.integer(c.get("page_size"), 20))) {
            boolean recharge = "wx_recharge".equals(r.get("kind"));
            String money = Store.yuan(Store.num(r.get("money")));
            list.add(Store.row("orderid", BillRoutes.text(r.get("id")), "code", BillRoutes.text(r.get("cardid")),
                    "createtime", BillRoutes.text(r.get("create_time")), "cashier_num", BillRoutes.text(r.get("cashier_num")),
                    "cat", recharge ? "会员卡充值" : "会员卡消费", "money", money, "payprice", money, "score", BillRoutes.text(r.get("score")),
                    "scoremoney", "0.00", "paid", BillRoutes.text(r.get("paid")), "datatype", recharge ? "1" : "0",
                    "scoreadd", BillRoutes.text(r.get("score")), "price", money, "rechargeprice", recharge ? money : "0.00"));
        }
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("record_count", rows.size());
        out.put("lists", list);
        return out;
    }

    /** Redeems a coupon code once. */
    private static Object redeem(Store st, Call c) {
        String code = c.get("check_code");
        Map<String, Object> k = code.isEmpty() ? null : st.find("coupons", "code", code);
        String why = code.isEmpty() ? "请输入券码" : k == null ? "券码不存在"
                : "1".equals(BillRoutes.text(k.get("used"))) ? "该券码已核销"
                : !BillRoutes.matches(k.get("merchant_num"), c.get("merchant_num")) ? "该券不能在本店核销" : null;
        if (why != null) {
            return StandInServer.fail("FAIL", why);
        }
        k.put("used", "1");
        k.put("used_at", Store.now());
        k.put("used_merchant", c.get("merchant_num"));
        k.put("used_cashier", c.get("cashier_num"));
        return StandInServer.ok("核销成功");
    }

    /** Coupons of a type redeemed at the shop in the date range. */
    private static Object redeemed(Store st, Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> k : st.where("coupons", "used", "1")) {
            if (Store.same(k.get("type"), c.get("type")) && BillRoutes.matches(k.get("used_merchant"), c.get("merchant_num"))
                    && BillRoutes.within(k.get("used_at"), c.get("start_date"), c.get("end_date"))) {
                rows.add(k);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> k : BillRoutes.page(BillRoutes.newestFirst(rows, "used_at"), BillRoutes.integer(c.get("page"), 1), BillRoutes.integer(c.get("page_size"), 20))) {
            list.add(Store.row("filmname", BillRoutes.text(k.get("title")), "ackcode", BillRoutes.text(k.get("code")),
                    "ackcodetime", BillRoutes.stamp(k.get("used_at")), "alipasstypeinfo", BillRoutes.text(k.get("info"))));
        }
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("lists", list);
        return out;
    }

    /** The members of the signed-in user's shops (the headquarters sees its branches' members too). */
    static List<Map<String, Object>> members(Store st, Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> shop : BillRoutes.groupShops(st, BillRoutes.user(st, c))) {
            out.addAll(st.where("members", "merchant_num", shop.get("merchant_num")));
        }
        return out;
    }

    /** A page of members, or those whose name, phone or card code contains searchvalue. */
    private static Object memberList(Store st, Call c) {
        String q = c.get("searchvalue");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : members(st, c)) {
            if (q.isEmpty() || (BillRoutes.text(m.get("name")) + "|" + BillRoutes.text(m.get("mobile")) + "|"
                    + BillRoutes.text(m.get("cardid")) + "|" + BillRoutes.text(m.get("card_no"))).contains(q)) {
                rows.add(m);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> m : q.isEmpty() ? BillRoutes.page(rows, BillRoutes.integer(c.get("pages"), 1),
                BillRoutes.integer(c.get("page_size"), 20)) : rows) {
            list.add(Store.row("name", BillRoutes.text(m.get("name")), "status", BillRoutes.text(m.get("status")),
                    "balance", Store.yuan(Store.num(m.get("balance"))), "score", BillRoutes.text(m.get("score")),
                    "mobile", BillRoutes.text(m.get("mobile")), "code", BillRoutes.text(m.get("cardid")), "openid", BillRoutes.text(m.get("openid"))));
        }
        return Store.row("errcode", "200", "result_msg", list);
    }

    /**
     * How many members of the shop (merchant_num, "all" for every shop) took their card (card_date) on each of the
     * last seven days, oldest first.
     */
    private static Object cardTrend(Store st, Call c) {
        List<Object> list = new ArrayList<>();
        for (int i = 6; i >= 0; i--) {
            String day = String.valueOf(Store.day("today-" + i));
            int num = 0;
            for (Map<String, Object> m : st.table("members")) {
                num += BillRoutes.matches(m.get("merchant_num"), c.get("merchant_num")) && day.equals(BillRoutes.text(m.get("card_date"))) ? 1 : 0;
            }
            list.add(Store.row("date", day, "num", num));
        }
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("lists", list);
        return out;
    }
}
