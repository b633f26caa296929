/*
 * Part of the stand-in for the merchant platform's servers (see StandInServer): sign-in, the login password, the shops
 * and cashiers of a merchant group, push aliases, feedback and the app version with its download.
 */
package standin;

import com.squareup.okhttp.mockwebserver.MockResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okio.Buffer;

/**
 * Endpoints of the stand-in server: sign-in (unipay.checkstand.login against the "users" table, handing out a token),
 * the password change (unipay.checkstand.modify_password), the shops and cashiers of a merchant group (unipay.checkstand.shops), push alias registration (unipay/aliDevice),
 * feedback (m:Api/add_callback_info) and the app version (m:Login/updataApp, "app_versions" table) and its apk (Uploads/apk/).
 */
final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(StandInServer s) {
        Store st = s.store;
        s.route("service:unipay.checkstand.login", c -> login(st, c));
        s.route("service:unipay.checkstand.modify_password", c -> modifyPassword(st, c));
        s.route("service:unipay.checkstand.shops", c -> shops(st, c));
        s.route("unipay/aliDevice", c -> aliDevice(st, c));
        s.route("m:Api/add_callback_info", c -> feedback(st, c));
        // the file at the apk_url of "app_versions": a tiny one (an empty zip archive) in the place of the new apk
        s.route("Uploads/apk/", c -> new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                .setBody(new Buffer().write(new byte[]{'P', 'K', 5, 6}).write(new byte[18])));
        s.route("m:Login/updataApp", c -> {
            Map<String, Object> out = StandInServer.ok("最新版本");
            out.put("data", st.table("app_versions"));
            return out;
        });
    }

    /** username + password of a user row; the answer is that user (LoginResult) with a fresh token. */
    private static Object login(Store st, Call c) {
        if (c.get("username").isEmpty() || c.get("password").isEmpty()) {
            return StandInServer.fail("FAIL", "用户名和密码不能为空");
        }
        Map<String, Object> user = st.find("users", "username", c.get("username"));
        if (user == null || !Store.text(user.get("password")).equals(c.get("password"))) {
            return StandInServer.fail("FAIL", "用户名或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        st.tokens.put(token, user);
        Map<String, Object> out = StandInServer.ok("登录成功");
        out.putAll(entry(st, user));
        out.put("token", token);
        return out;
    }

    /** Username + old_password of a user row; the row's password becomes new_password. */
    private static Object modifyPassword(Store st, Call c) {
        Map<String, Object> user = st.find("users", "username", c.get("username"));
        if (user == null || !Store.text(user.get("password")).equals(c.get("old_password"))) {
            return StandInServer.fail("FAIL", "原密码不正确");
        }
        user.put("password", c.get("new_password"));
        return StandInServer.ok("修改成功");
    }

    /** The fields of a LoginResult for a user row, with the open channels of its shop. */
    private static Map<String, Object> entry(Store st, Map<String, Object> user) {
        Map<String, Object> shop = st.find("shops", "merchant_num", user.get("merchant_num"));
        Map<String, Object> open = Store.row();
        for (String ch : new String[]{"alipay", "weixin", "baidu", "yizhifu", "qq"}) {
            open.put(ch, shop == null ? 0 : (int) Store.num(shop.get(ch)));
        }
        Map<String, Object> out = Store.row();
        for (String f : new String[]{"id", "serial_no", "cashier_num", "cashier_name", "company_name", "open_jukecrm",
                "parentid", "is_admin", "merchant_name", "merchant_num", "merchant_img", "brandid", "mstatus"}) {
            out.put(f, Store.text(user.get(f)));
        }
        out.put("user_level", (int) Store.num(user.get("user_level")));
        out.put("open_state", open);
        return out;
    }

    /** The group's shops (the one whose id is parentid, then its branches) and the cashiers of those shops. */
    private static Object shops(Store st, Call c) {
        String group = c.get("parentid");
        if (group.isEmpty()) {
            return StandInServer.fail("FAIL", "缺少参数parentid");
        }
        List<Map<String, Object>> merchant = new ArrayList<>();
        List<Map<String, Object>> cashiers = new ArrayList<>();
        for (Map<String, Object> shop : st.table("shops")) {
            if (Store.same(shop.get("id"), group) || Store.same(shop.get("parentid"), group)) {
                merchant.add(Store.row("id", Store.text(shop.get("id")), "merchant_num", Store.text(shop.get("merchant_num")),
                        "merchant_name", shop.get("merchant_name"), "parentid", Store.text(shop.get("parentid")),
                        "company_name", shop.get("company_name"), "mstatus", "1", "token", shopToken(st, shop, group)));
                for (Map<String, Object> user : st.where("users", "merchant_num", shop.get("merchant_num"))) {
                    cashiers.add(entry(st, user));
                }
            }
        }
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("merchant", merchant);
        out.put("cashiers", cashiers);
        return out;
    }

    /**
     * The token a group admin works with after choosing a shop (SelectShopActivity keeps the entry's token): a
     * session of the group's level-0 user acting for that shop, one per shop.
     */
    private static String shopToken(Store st, Map<String, Object> shop, String group) {
        for (Map.Entry<String, Map<String, Object>> e : st.tokens.entrySet()) {
            if (Store.same(e.getValue().get("acting_for"), shop.get("merchant_num"))) {
                return e.getKey();
            }
        }
        Map<String, Object> admin = null;
        for (Map<String, Object> u : st.where("users", "parentid", group)) {
            admin = admin == null && Store.num(u.get("user_level")) == 0 ? u : admin;
        }
        Map<String, Object> session = new LinkedHashMap<>(admin == null ? Store.row() : admin);
        session.put("merchant_num", Store.text(shop.get("merchant_num")));
        session.put("merchant_name", shop.get("merchant_name"));
        session.put("acting_for", Store.text(shop.get("merchant_num")));
        String token = UUID.randomUUID().toString().replace("-", "");
        st.tokens.put(token, session);
        return token;
    }

    /** type=add&dev=2&token=..&appkey=..: binds the push alias (token + cashier number) of the signed-in user. */
    private static Object aliDevice(Store st, Call c) {
        Map<String, Object> user = st.user(c.get("token"));
        if (user == null || !"add".equals(c.get("type"))) {
            return StandInServer.fail("FAIL", user == null ? "未登录" : "不支持的操作");
        }
        String alias = c.get("token") + Store.text(user.get("cashier_num"));
        if (st.find("devices", "alias", alias) == null) {
            st.insert("devices", Store.row("alias", alias, "token", c.get("token"), "dev", c.get("dev"), "appkey", c.get("appkey"),
                    "merchant_num", Store.text(user.get("merchant_num")), "cashier_num", Store.text(user.get("cashier_num")),
                    "time", Store.now()));
        }
        return StandInServer.ok("绑定成功");
    }

    private static Object feedback(Store st, Call c) {
        String text = c.get("feedback_info").trim();
        if (text.isEmpty()) {
            return StandInServer.fail("FAIL", "反馈内容不能为空");
        }
        st.insert("feedback", Store.row("feedback_info", text, "time", Store.now()));
        return StandInServer.ok("提交成功，感谢您的反馈！");
    }
}
