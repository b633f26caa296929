/*
 * Part of the stand-in for the merchant platform's servers (see StandInServer): money products and withdrawals, the
 * home advert, the Alipay lease orders and the images it hands out.
 */
package standin;

import com.squareup.okhttp.mockwebserver.MockResponse;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import okio.Buffer;

/**
 * Endpoints of the stand-in server: a shop's money products and withdrawals ("wealth": one row per shop with the bank
 * "Yulibao" balance and profits in fen, the Star Pay balance in fen with its limits and fee rate in percent, the HuiFu
 * balance in yuan with its fee as a fraction, the settlement bank card), the fund's daily yields ("yulibao_prices"),
 * its transfers ("yulibao_trans"), withdrawals ("withdrawals"), SMS codes ("sms_codes"), the home advert ("ads"),
 * the Alipay lease orders ("lease_orders") and the images this server hands out (standin/img/...,
 * one solid-colour PNG per name).
 */
final class WealthRoutes {
    private WealthRoutes() {
    }

    static void register(StandInServer s) {
        Store st = s.store;
        s.route("unipay/YulibaoAccountProfitQuery.htm", c -> profit(st, c));
        s.route("unipay/YulibaoPricePuery.htm", c -> prices(st, c));
        s.route("unipay/Sendsmscode.htm", c -> smsCode(st, c));
        s.route("unipay/YulibaoRansom.htm", c -> transferOut(st, c));
        s.route("unipay/YulibaoHistoryTransQuery.htm", c -> transfers(st, c));
        s.route("unipay/YulibaoTransdetailQuery.htm", c -> transfer(st, c));
        s.route("m:PospBank/getBankInfo", c -> {
            Map<String, Object> w = st.find("wealth", "merchant_num", c.get("merchant_num"));
            if (w == null || text(w.get("account_code")).isEmpty()) {
                return StandInServer.fail("FAIL", "未绑定结算银行卡");
            }
            Map<String, Object> out = StandInServer.ok("查询成功");
            out.put("data", Store.row("bank_logo", imageUrl("bank-" + text(w.get("account_code"))), "bank_name", text(w.get("bank_name")),
                    "account_code", text(w.get("account_code"))));
            return out;
        });
        s.route("unipay/StarFundInfo", c -> starInfo(st, c));
        s.route("unipay/StarApplyWithDraw", c -> starSwitch(st, c, "1"));
        s.route("unipay/StarCloseApplyment", c -> starSwitch(st, c, "0"));
        s.route("unipay/StarComGetFund", c -> withdraw(st, c, "star", MemberRoutes.amount(c.get("txn_amt")) / 100));
        s.route("unipay/StarGetFundResult", c -> withdrawals(st, c, "star", c.get("ac_dt")));
        s.route("unipay/HuifAcountBalanceQuery", c -> huifuInfo(st, c));
        s.route("unipay/HuifAcountGetCash", c -> withdraw(st, c, "huifu", MemberRoutes.amount(c.get("cashOutAmt"))));
        s.route("unipay/HuifGetCashQuery", c -> withdrawals(st, c, "huifu", c.get("trans_date")));
        s.route("Home/Ajax/advertisement", c -> advert(st, c));
        s.route("standin/img/", c -> png(c.path));
        s.route("m:RentsOrder/orderList", c -> leaseOrders(st, c));
        s.route("m:RentsOrder/orderDetails", c -> leaseOrder(st, c, null));
        s.route("m:RentsOrder/completeOrder", c -> leaseOrder(st, c, c.get("type")));
    }

    private static String text(Object v) {
        return Store.text(v);
    }

    // ---------------------------------------------------------------- Yulibao (amounts in fen)

    private static Object profit(Store st, Call c) {
        Map<String, Object> w = st.find("wealth", "merchant_num", c.get("merchant_num"));
        if (w == null) {
            return StandInServer.fail("FAIL", "商户未开通余利宝");
        }
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("availableAmount", text(Math.round(Store.num(w.get("yulibao")))));
        out.put("dayProfit", text(Math.round(Store.num(w.get("day_profit")))));
        out.put("totalProfit", text(Math.round(Store.num(w.get("total_profit")))));
        return out;
    }

    private static String compact(Object date) {
        return text(date).replace("-", "");
    }

    /** The fund's daily yields between the dates (yyyyMMdd), newest first. */
    private static Object prices(Store st, Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : st.table("yulibao_prices")) {
            String d = compact(p.get("priceDate"));
            if (d.compareTo(c.get("QueryStartDate")) >= 0 && d.compareTo(c.get("QueryEndDate")) <= 0) {
                rows.add(Store.row("yieldRate", text(p.get("yieldRate")), "tenThousandIncom", text(p.get("tenThousandIncom")), "priceDate", d));
            }
        }
        if (rows.isEmpty()) {
            return StandInServer.fail("FAIL", "查询区间内无收益数据");
        }
        rows.sort((a, b) -> text(b.get("priceDate")).compareTo(text(a.get("priceDate"))));
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("priceDetailInfoList", rows);
        return out;
    }

    /** Sends a 6-digit code to a phone; the next transfer out of the shop must quote it. */
    private static Object smsCode(Store st, Call c) {
        if (!c.get("Mobile").matches("1\\d{10}")) {
            return StandInServer.fail("FAIL", "手机号码格式不正确");
        }
        // No text message is sent here, unlike on the platform this stands in for, which sends the
        // code to the phone. The code is only kept as a row in sms_codes. It is built from the
        // phone number and the store's next serial, which load() sets back to 1000, so the same
        // calls after reset() give the same codes.
        String code = String.format("%06d", Math.abs((c.get("Mobile") + st.next("")).hashCode()) % 1000000);
        st.insert("sms_codes", Store.row("mobile", c.get("Mobile"), "merchant_num", c.get("merchant_num"), "biz_type", c.get("BizType"),
                "code", code, "used", "0", "time", Store.now()));
        return StandInServer.ok("验证码已发送");
    }

    /** Transfer out to the settlement card: Amount in yuan, AuthCode the last code sent for the shop. */
    private static Object transferOut(Store st, Call c) {
        Map<String, Object> w = st.find("wealth", "merchant_num", c.get("merchant_num")), sms = null;
        for (Map<String, Object> r : st.where("sms_codes", "merchant_num", c.get("merchant_num"))) {
            sms = r;
        }
        double fen = Math.round(MemberRoutes.amount(c.get("Amount")) * 100);
        String why = w == null ? "商户未开通余利宝" : !(fen > 0) ? "请输入正确的转出金额"
                : fen > Store.num(w.get("yulibao")) ? "转出金额超过可转出金额"
                : sms == null || "1".equals(text(sms.get("used"))) || !Store.same(sms.get("code"), c.get("AuthCode")) ? "验证码错误" : null;
        if (why != null) {
            return StandInServer.fail("FAIL", why);
        }
        sms.put("used", "1");
        w.put("yulibao", Store.num(w.get("yulibao")) - fen);
        st.insert("yulibao_trans", Store.row("merchant_num", c.get("merchant_num"), "transType", "14", "bussSeqNo", st.next("YLB"),
                "amount", fen, "time", Store.now(), "memo", "转出到" + text(w.get("bank_name")), "status", "success"));
        return StandInServer.ok("转出成功");
    }

    /** The fund's transfers (TransTypes "14" out, "15" in; comma list) between dates, 10 a page. */
    private static Object transfers(Store st, Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<String> types = java.util.Arrays.asList(c.get("TransTypes").split(","));
        for (Map<String, Object> t : st.where("yulibao_trans", "merchant_num", c.get("merchant_num"))) {
            if (types.contains(text(t.get("transType"))) && BillRoutes.within(t.get("time"), c.get("QueryStartDate"), c.get("QueryEndDate"))
                    && BillRoutes.matches(t.get("status"), c.get("TransStatuses"))) {
                rows.add(t);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> t : BillRoutes.page(BillRoutes.newestFirst(rows, "time"), BillRoutes.integer(c.get("PageIndex"), 1), BillRoutes.integer(c.get("PageSize"), 10))) {
            list.add(Store.row("transType", text(t.get("transType")), "bussSeqNo", text(t.get("bussSeqNo")),
                    "amount", text(Math.round(Store.num(t.get("amount")))), "date", text(t.get("time")),
                    "doneDate", text(t.get("time")).replaceAll("[-: ]", ""), "memo", text(t.get("memo"))));
        }
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("transHisList", list);
        return out;
    }

    private static Object transfer(Store st, Call c) {
        Map<String, Object> t = null, w = st.find("wealth", "merchant_num", c.get("merchant_num"));
        for (Map<String, Object> r : st.where("yulibao_trans", "bussSeqNo", c.get("OrderNo"))) {
            t = Store.same(r.get("merchant_num"), c.get("merchant_num")) && BillRoutes.matches(r.get("transType"), c.get("TransType")) ? r : t;
        }
        if (t == null || w == null) {
            return StandInServer.fail("FAIL", "交易不存在");
        }
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("amount", text(Math.round(Store.num(t.get("amount")))));
        out.put("createDate", text(t.get("time")));
        out.put("memo", Store.row("oppoInst", text(w.get("bank_name")), "oppoCardNo", text(w.get("account_code"))));
        return out;
    }

    // ---------------------------------------------------------------- withdrawals (Star Pay in fen, HuiFu in yuan)

    private static Object starInfo(Store st, Call c) {
        Map<String, Object> w = st.find("wealth", "merchant_num", c.get("merchant_num"));
        if (w == null || !"1".equals(text(w.get("star_open")))) {
            return StandInServer.fail("FAIL", "未开通提现功能");
        }
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("respBody", java.util.Collections.singletonList(Store.row("balance", text(Math.round(Store.num(w.get("star_balance")))),
                "pay_day_min", text(w.get("pay_day_min")), "pay_sig_max", text(w.get("pay_sig_max")),
                "opn_bnk_desc", text(w.get("bank_name")), "stl_oac", text(w.get("account_code")), "service_fee", text(w.get("star_fee")))));
        return out;
    }

    private static Object starSwitch(Store st, Call c, String open) {
        Map<String, Object> w = st.find("wealth", "merchant_num", c.get("merchant_num"));
        if (w == null || open.equals(text(w.get("star_open")))) {
            return StandInServer.fail("FAIL", w == null ? "商户未开通星Pay" : "1".equals(open) ? "提现功能已开通" : "提现功能未开通");
        }
        w.put("star_open", open);
        return StandInServer.ok("1".equals(open) ? "开通成功" : "关闭成功");
    }

    private static int todayCount(Store st, String merchant, String channel) {
        int n = 0;
        for (Map<String, Object> r : st.where("withdrawals", "merchant_num", merchant)) {
            n += channel.equals(r.get("channel")) && text(r.get("time")).startsWith(Store.now().substring(0, 10)) ? 1 : 0;
        }
        return n;
    }

    private static Object huifuInfo(Store st, Call c) {
        Map<String, Object> w = st.find("wealth", "merchant_num", c.get("merchant_num"));
        if (w == null || text(w.get("huifu_balance")).isEmpty()) {
            return StandInServer.fail("FAIL", "商户未开通汇付账户");
        }
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("acctInfoList", java.util.Collections.singletonList(Store.row("balanceAmt", Store.yuan(Store.num(w.get("huifu_balance"))))));
        out.put("bank_name", text(w.get("bank_name")));
        out.put("account_code", text(w.get("account_code")));
        out.put("service_fee", text(w.get("huifu_fee")));
        out.put("getcashlog", todayCount(st, c.get("merchant_num"), "huifu"));
        return out;
    }

    /**
     * Takes yuan plus the fee (at least 0.01) off the channel's balance after the amount checks; when the balance can't
     * carry the fee too, the fee comes out of the amount paid out. The record is done at once.
     */
    private static Object withdraw(Store st, Call c, String channel, double yuan) {
        Map<String, Object> w = st.find("wealth", "merchant_num", c.get("merchant_num"));
        boolean star = "star".equals(channel);
        String column = star ? "star_balance" : "huifu_balance";
        double rate = w == null ? 0 : Store.num(w.get(star ? "star_fee" : "huifu_fee")) / (star ? 100 : 1);
        double fee = Math.max(0.01, BillRoutes.round(yuan * rate)), left = w == null ? 0 : Store.num(w.get(column)) / (star ? 100 : 1);
        String why = w == null || star && !"1".equals(text(w.get("star_open"))) || !star && text(w.get(column)).isEmpty() ? "未开通提现功能"
                : !(yuan > 0) ? "提现金额必须大于0"
                : star && yuan * 100 < Store.num(w.get("pay_day_min")) ? "提现金额低于最低提现金额"
                : star && yuan * 100 > Store.num(w.get("pay_sig_max")) ? "提现金额超过单笔限额"
                : !star && todayCount(st, c.get("merchant_num"), channel) >= 3 ? "已达今日取现次数上限"
                : yuan > left + 0.001 ? "提现金额不能大于账户余额" : null;
        if (why != null) {
            return StandInServer.fail("FAIL", why);
        }
        double taken = Math.min(left, yuan + fee);
        w.put(column, star ? Math.round((left - taken) * 100) : BillRoutes.round(left - taken));
        st.insert("withdrawals", Store.row("merchant_num", c.get("merchant_num"), "channel", channel, "ord_no", st.next(star ? "XY" : "HF"),
                "amount", BillRoutes.round(yuan), "fee", fee, "arrive", BillRoutes.round(taken - fee), "status", "S", "time", Store.now()));
        return StandInServer.ok("提现申请成功，预计" + Store.yuan(taken - fee) + "元到账");
    }

    /** The withdrawals of a day ("yyyyMMdd" for Star Pay, "yyyy-MM-dd" for HuiFu). */
    private static Object withdrawals(Store st, Call c, String channel, String day) {
        Map<String, Object> w = st.find("wealth", "merchant_num", c.get("merchant_num"));
        if (w == null || day.isEmpty()) {
            return StandInServer.fail("FAIL", w == null ? "商户未开通提现功能" : "请选择查询日期");
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> r : st.where("withdrawals", "merchant_num", c.get("merchant_num"))) {
            if (channel.equals(r.get("channel")) && BillRoutes.within(r.get("time"), day, day)) {
                double amount = Store.num(r.get("amount")), fee = Store.num(r.get("fee"));
                String sts = text(r.get("status"));
                list.add(0, "star".equals(channel)
                        ? Store.row("ord_no", text(r.get("ord_no")), "txn_amt", text(Math.round(amount * 100)), "transfer_amt", text(Math.round(Store.num(r.get("arrive")) * 100)),
                        "corg_fee", text(Math.round(fee * 100)), "sts", sts, "opn_bnk_desc", text(w.get("bank_name")),
                        "stl_crp_no", text(w.get("account_code")), "upt_tm", text(r.get("time")).replaceAll("[-: ]", ""))
                        : Store.row("merOrdId", text(r.get("ord_no")), "cashOutAmt", Store.yuan(amount), "relCashOutAmt", Store.yuan(Store.num(r.get("arrive"))),
                        "cashOutFee", Store.yuan(fee), "cashOutStat", "S".equals(sts) ? "SUCCESS" : "F".equals(sts) ? "FAIL" : "PROCESSING",
                        "bank_name", text(w.get("bank_name")), "account_code", text(w.get("account_code")), "trans_time", text(r.get("time"))));
            }
        }
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("star".equals(channel) ? "respBody" : "data", list);
        return out;
    }

    // ---------------------------------------------------------------- advert and images

    /** The last advert for the place asked (show_type, position_id) of the business (business_id; "" in a row = every business). */
    private static Object advert(Store st, Call c) {
        Map<String, Object> ad = null;
        for (Map<String, Object> a : st.table("ads")) {
            if ((text(a.get("business_id")).isEmpty() || Store.same(a.get("business_id"), c.get("business_id"))) && Store.same(a.get("show_type"), c.get("show_type"))
                    && Store.same(a.get("position_id"), c.get("position_id"))) {
                ad = a;
            }
        }
        if (ad == null) {
            return Store.row("code", 1001, "msg", "暂无广告", "data", null);
        }
        return Store.row("code", 1000, "msg", "ok", "data", Store.row("pic", imageUrl(text(ad.get("image"))),
                "title", text(ad.get("title")), "url", text(ad.get("url"))));
    }

    /** The URL under which this server answers a named image. */
    static String imageUrl(String name) {
        return "http://t.shop-service.example/standin/img/" + name + ".png";
    }

    /** A 64x32 PNG of one colour taken from the image's path. */
    static MockResponse png(String path) throws IOException {
        int rgb = path.hashCode() & 0xffffff;
        int w = 64, h = 32;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * (1 + w * 3) + 1 + x * 3;
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        while (!deflater.finished()) {
            z.write(chunk, 0, deflater.deflate(chunk));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        d.writeInt(data.length);
        d.writeBytes(type);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    // ---------------------------------------------------------------- Alipay lease (status as the list's tabs send it:
    // 1 待领取 to pick up, 2 待归还 rented, 3 已取消, 4 已完成, 5 已逾期; the detail screen offers 取货 / 完成订单 on
    // order_state 2 with order_take 2 (not taken) / 1 (taken))

    private static Map<String, Object> leaseView(Map<String, Object> o) {
        int status = (int) Store.num(o.get("status")), number = 0;
        double deposit = 0;
        List<Object> items = new ArrayList<>();
        if (o.get("items") instanceof List) {
            for (Object i : (List<?>) o.get("items")) {
                Map<?, ?> item = (Map<?, ?>) i;
                number += (int) Store.num(item.get("number"));
                deposit += Store.num(item.get("deposit")) * Store.num(item.get("number"));
                items.add(Store.row("goods_name", text(item.get("goods_name")), "deposit", Store.yuan(Store.num(item.get("deposit"))),
                        "number", text(item.get("number"))));
            }
        }
        return Store.row("order_num", text(o.get("order_num")), "creat_time", text(o.get("creat_time")), "pay_time", text(o.get("pay_time")),
                "total_deposit", Store.yuan(deposit), "paytypename", text(o.get("paytypename")), "number_total", String.valueOf(number),
                "order_state", String.valueOf(status <= 2 ? 2 : status),
                "order_take", status == 1 || status == 3 ? "2" : "1", "datainfos", items);
    }

    private static Object leaseOrders(Store st, Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : st.table("lease_orders")) {
            if (c.get("orderstatus").isEmpty() || Store.same(o.get("status"), c.get("orderstatus"))) {
                rows.add(o);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> o : BillRoutes.page(BillRoutes.newestFirst(rows, "creat_time"), BillRoutes.integer(c.get("pages"), 1), 10)) {
            list.add(leaseView(o));
        }
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("result_data", Store.row("datainfos", list));
        return out;
    }

    /** Details, or (type pickup: 1 -> 2, complete: 2 -> 4) the step the shop takes on the order. */
    private static Object leaseOrder(Store st, Call c, String type) {
        Map<String, Object> o = c.get("order_num").isEmpty() ? null : st.find("lease_orders", "order_num", c.get("order_num"));
        int status = o == null ? 0 : (int) Store.num(o.get("status"));
        String why = o == null ? "订单不存在" : type == null ? null
                : "pickup".equals(type) ? (status == 1 ? null : "该订单不能取货") : "complete".equals(type) ? (status == 2 ? null : "该订单不能完成")
                : "操作类型错误";
        if (why != null) {
            return StandInServer.fail("FAIL", why);
        }
        if (type != null) {
            o.put("status", "pickup".equals(type) ? 2 : 4);
            o.put("pickup".equals(type) ? "take_time" : "done_time", Store.now());
        }
        Map<String, Object> out = StandInServer.ok(type == null ? "查询成功" : "pickup".equals(type) ? "取货成功" : "订单已完成");
        out.put("result_data", leaseView(o));
        return out;
    }
}
