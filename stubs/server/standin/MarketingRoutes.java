/*
 * Part of the stand-in for the merchant platform's servers (see StandInServer): customer management (fans, their
 * categories, cards, coupons and messages sent to them).
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Endpoints of the stand-in server: customer management (m:Oder/*, m:Odernew/newsendMessage, m:GetOrderinfo/*) for
 * the signed-in user's shops. Fans ("fans") fall into the customer categories below (0-3 from the fan and the members
 * table, the rest from the fan's "categories" ids); cards and coupons to send are "cards" (kind wxcard, friendcard,
 * voucher), messages "messages" (type text, mpnews), Alipay (JuBao) customers "ali_fans" (flags) and coupons
 * "ali_coupons". Every sending is written to "sends" (what, to which group and openids, how many) and a card's stock
 * (total) goes down by the number of fans reached.
 */
final class MarketingRoutes {
    private MarketingRoutes() {
    }

    /** The customer categories by position (the screens read positions 4-7, 9-15, 16-22 and 23-30); a category's id is its position + 1. */
    static final String[] CATEGORIES = {"全部粉丝", "会员", "非会员", "新关注", "消费1次", "消费2次", "消费3次", "消费4次及以上", "未消费",
        "0-50元", "50-100元", "100-200元", "200-500元", "500-1000元", "1000-2000元", "2000元以上",
        "7天内消费", "15天内消费", "30天内消费", "60天内消费", "90天内消费", "180天内消费", "180天以上未消费",
        "0-6点", "6-9点", "9-12点", "12-14点", "14-17点", "17-19点", "19-21点", "21-24点"};

    static void register(StandInServer s) {
        Store st = s.store;
        s.route("m:Oder/indexCountCategory", c -> categories(st, c));
        s.route("m:Oder/getFans", c -> fans(st, c));
        s.route("m:Oder/getCateInfo", c -> groupSends(st, c));
        s.route("m:Oder/getWxCard", c -> fanCard(st, c));
        s.route("m:Oder/sendCardNum", c -> sendCounts(st, c));
        s.route("m:Oder/cardList", c -> cards(st, c, "wxcard"));
        s.route("m:Oder/friendcardList", c -> cards(st, c, "friendcard"));
        s.route("m:Oder/voucherCard", c -> cards(st, c, "voucher"));
        s.route("m:Oder/textList", c -> messages(st, c, "text"));
        s.route("m:Oder/imgList", c -> messages(st, c, "mpnews"));
        s.route("m:Oder/sendMessage", c -> send(st, c, c.get("type")));
        s.route("m:Odernew/newsendMessage", c -> send(st, c, "voucherCard".equals(c.get("type")) ? "voucher" : c.get("type")));
        s.route("m:GetOrderinfo/index", c -> aliFans(st, c));
        s.route("m:GetOrderinfo/getAliCardCouponsList", c -> aliCoupons(st, c));
        s.route("m:GetOrderinfo/tosendAllali", c -> aliSend(st, c));
    }

    /** The rows of a table that belong to the signed-in user's shops. */
    private static List<Map<String, Object>> mine(Store st, Call c, String table) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> shop : BillRoutes.groupShops(st, BillRoutes.user(st, c))) {
            out.addAll(st.where(table, "merchant_num", shop.get("merchant_num")));
        }
        return out;
    }

    private static Set<Integer> categoriesOf(Store st, Map<String, Object> fan) {
        Set<Integer> out = new LinkedHashSet<>(Arrays.asList(0, st.find("members", "openid", fan.get("openid")) == null ? 2 : 1));
        if (BillRoutes.within(fan.get("subscribe_time"), Store.now().substring(0, 8) + "01", "")) {
            out.add(3);
        }
        for (String id : BillRoutes.text(fan.get("categories")).split(",")) {
            out.add(BillRoutes.integer(id, 0));
        }
        return out;
    }

    private static List<Map<String, Object>> fansIn(Store st, Call c, int category) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : mine(st, c, "fans")) {
            if (categoriesOf(st, f).contains(category)) {
                out.add(f);
            }
        }
        return out;
    }

    private static Object categories(Store st, Call c) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < CATEGORIES.length; i++) {
            list.add(Store.row("category_id", String.valueOf(i + 1), "category_name", CATEGORIES[i],
                    "category_num", String.valueOf(fansIn(st, c, i).size()), "category_state", "1"));
        }
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("category", list);
        return out;
    }

    private static Object fans(Store st, Call c) {
        List<Map<String, Object>> rows = fansIn(st, c, BillRoutes.integer(c.get("category_id"), 1) - 1);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> f : BillRoutes.page(rows, BillRoutes.integer(c.get("pages"), 1), BillRoutes.integer(c.get("listRows"), 10))) {
            list.add(Store.row("openid", BillRoutes.text(f.get("openid")), "nickname", BillRoutes.text(f.get("nickname")),
                    "headimgurl", BillRoutes.text(f.get("headimgurl")), "sex", BillRoutes.text(f.get("sex")),
                    "subscribe_time", BillRoutes.stamp(f.get("subscribe_time")), "is_subscribe", BillRoutes.text(f.get("is_subscribe"))));
        }
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("record_count", String.valueOf(rows.size()));
        out.put("data", list);
        return out;
    }

    private static boolean isCard(Object type) {
        return !"text".equals(type) && !"mpnews".equals(type);
    }

    /** This month's sendings of the user's shops (newest first). */
    private static List<Map<String, Object>> sentThisMonth(Store st, Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : mine(st, c, "sends")) {
            if (BillRoutes.text(r.get("time")).startsWith(Store.now().substring(0, 7))) {
                out.add(0, r);
            }
        }
        return out;
    }

    private static Object groupSends(Store st, Call c) {
        int cards = 0, news = 0;
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> r : sentThisMonth(st, c)) {
            if (Store.same(r.get("category_id"), c.get("category_id"))) {
                cards += isCard(r.get("type")) ? 1 : 0;
                news += isCard(r.get("type")) ? 0 : 1;
                list.add(Store.row("type", "voucher".equals(r.get("type")) || "friendcard".equals(r.get("type")) ? "wxcard" : r.get("type"),
                        "title", BillRoutes.text(r.get("title"))));
            }
        }
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("card_num", String.valueOf(cards));
        out.put("mpnews_num", String.valueOf(news));
        out.put("lists", list);
        return out;
    }

    /** The membership card of a fan (by openid). */
    private static Object fanCard(Store st, Call c) {
        Map<String, Object> m = c.get("openid").isEmpty() ? null : st.find("members", "openid", c.get("openid"));
        if (m == null) {
            return StandInServer.fail("FAIL", "该粉丝未领取会员卡");
        }
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("data", Store.row("balance", Store.yuan(Store.num(m.get("balance"))), "score", BillRoutes.text(m.get("score")),
                "mobile", BillRoutes.text(m.get("mobile")), "code", BillRoutes.text(m.get("cardid")), "openid", BillRoutes.text(m.get("openid"))));
        return out;
    }

    /** Card sendings this month to the purchase-time (buy), amount (price), frequency (num) and cycle groups. */
    private static Object sendCounts(Store st, Call c) {
        int[] n = new int[4];
        for (Map<String, Object> r : sentThisMonth(st, c)) {
            int cat = BillRoutes.integer(BillRoutes.text(r.get("category_id")), 0) - 1;
            if (isCard(r.get("type")) && cat >= 4) {
                n[cat >= 23 ? 0 : cat >= 16 ? 3 : cat >= 9 ? 1 : 2]++;
            }
        }
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("buy", String.valueOf(n[0]));
        out.put("price", String.valueOf(n[1]));
        out.put("num", String.valueOf(n[2]));
        out.put("circle", String.valueOf(n[3]));
        return out;
    }

    private static Object cards(Store st, Call c, String kind) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> k : mine(st, c, "cards")) {
            if (kind.equals(k.get("kind"))) {
                rows.add(k);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> k : BillRoutes.page(rows, BillRoutes.integer(c.get("pages"), 1), BillRoutes.integer(c.get("listRows"), 10))) {
            list.add(Store.row("id", BillRoutes.text(k.get("id")), "card_id", BillRoutes.text(k.get("card_id")), "title", BillRoutes.text(k.get("title")),
                    "card_type", BillRoutes.text(k.get("card_type")), "total", BillRoutes.text(k.get("total")), "is_check", BillRoutes.text(k.get("is_check")),
                    "count", BillRoutes.text(k.get("count")), "usetime", BillRoutes.text(k.get("usetime")),
                    "is_expire", BillRoutes.within(Store.now(), "", BillRoutes.text(k.get("end_date"))) ? "0" : "1"));
        }
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("data", list);
        return out;
    }

    private static Object messages(Store st, Call c, String type) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : mine(st, c, "messages")) {
            if (type.equals(m.get("type"))) {
                rows.add(m);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> m : BillRoutes.page(rows, BillRoutes.integer(c.get("pages"), 1), BillRoutes.integer(c.get("listRows"), 10))) {
            list.add(Store.row("id", BillRoutes.text(m.get("id")), "title", BillRoutes.text(m.get("title"))));
        }
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("data", list);
        return out;
    }

    /** Sends a card (wxcard, friendcard, voucher) or a message (text, mpnews) to open_ids, else to the group category_id. */
    private static Object send(Store st, Call c, String type) {
        Map<String, Object> user = BillRoutes.user(st, c), item = null;
        boolean card = isCard(type);
        for (Map<String, Object> r : mine(st, c, card ? "cards" : "messages")) {
            item = Store.same(r.get("id"), c.get("id")) && type.equals(r.get(card ? "kind" : "type")) ? r : item;
        }
        List<String> to = new ArrayList<>();
        if (!c.get("open_ids").trim().isEmpty()) {
            to.addAll(Arrays.asList(c.get("open_ids").trim().split("\\s*,\\s*")));
        } else if (!c.get("category_id").isEmpty()) {
            for (Map<String, Object> f : fansIn(st, c, BillRoutes.integer(c.get("category_id"), 0) - 1)) {
                to.add(BillRoutes.text(f.get("openid")));
            }
        }
        String why = item == null ? (card ? "卡券不存在" : "消息不存在") : to.isEmpty() ? "没有可发送的粉丝"
                : card && !BillRoutes.within(Store.now(), "", BillRoutes.text(item.get("end_date"))) ? "卡券已过期"
                : card && Store.num(item.get("total")) < to.size() ? "卡券库存不足" : null;
        if (why != null) {
            return StandInServer.fail("FAIL", why);
        }
        if (card) {
            item.put("total", Store.num(item.get("total")) - to.size());
            item.put("count", Store.num(item.get("count")) + to.size());
        }
        st.insert("sends", Store.row("id", st.next("FS"), "type", type, "item_id", c.get("id"), "title", item.get("title"),
                "category_id", c.get("category_id"), "open_ids", String.join(",", to), "count", to.size(),
                "merchant_num", BillRoutes.text(user.get("merchant_num")), "time", Store.now()));
        return StandInServer.ok("发送成功，共发送" + to.size() + "人");
    }

    private static List<Map<String, Object>> aliFansOf(Store st, Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> f : mine(st, c, "ali_fans")) {
            if (Arrays.asList(BillRoutes.text(f.get("flags")).split(",")).contains(c.get("flag"))) {
                rows.add(f);
            }
        }
        return rows;
    }

    private static Object aliFans(Store st, Call c) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> f : BillRoutes.page(aliFansOf(st, c), BillRoutes.integer(c.get("firstRow"), 1),
                BillRoutes.integer(c.get("recoed_count"), 20))) {
            list.add(Store.row("nick_name", BillRoutes.text(f.get("nick_name")), "avatar", BillRoutes.text(f.get("avatar")),
                    "last_consume_time", BillRoutes.text(f.get("last_consume_time"))));
        }
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("lists", list);
        return out;
    }

    private static Object aliCoupons(Store st, Call c) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> k : BillRoutes.page(mine(st, c, "ali_coupons"), BillRoutes.integer(c.get("firstRow"), 1),
                BillRoutes.integer(c.get("recoed_count"), 20))) {
            list.add(Store.row("id", BillRoutes.text(k.get("id")), "title", BillRoutes.text(k.get("title")),
                    "start_time", BillRoutes.text(k.get("start_time")), "end_time", BillRoutes.text(k.get("end_time"))));
        }
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("lists", list);
        return out;
    }

    /** Sends an Alipay coupon to the JuBao customers of a flag; this call's success code is "0". */
    private static Object aliSend(Store st, Call c) {
        Map<String, Object> user = BillRoutes.user(st, c), coupon = null;
        for (Map<String, Object> k : mine(st, c, "ali_coupons")) {
            coupon = Store.same(k.get("id"), c.get("id")) ? k : coupon;
        }
        List<Map<String, Object>> to = aliFansOf(st, c);
        String why = coupon == null ? "卡券不存在" : to.isEmpty() ? "没有可发送的顾客"
                : !BillRoutes.within(Store.now(), "", BillRoutes.text(coupon.get("end_time"))) ? "卡券已过期" : null;
        if (why != null) {
            return StandInServer.fail("FAIL", why);
        }
        List<String> names = new ArrayList<>();
        for (Map<String, Object> f : to) {
            names.add(BillRoutes.text(f.get("user_id")));
        }
        st.insert("sends", Store.row("id", st.next("FS"), "type", "alicard", "item_id", c.get("id"), "title", coupon.get("title"),
                "category_id", "ali" + c.get("flag"), "open_ids", String.join(",", names), "count", to.size(),
                "merchant_num", BillRoutes.text(user.get("merchant_num")), "time", Store.now()));
        Map<String, Object> out = StandInServer.ok("发送成功，共发送" + to.size() + "人");
        out.put("result_code", "0");
        return out;
    }
}
