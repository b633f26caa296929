/*
 * Part of the stand-in for the merchant platform's servers (see StandInServer): the online shop's goods, categories and
 * brands.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Endpoints of the stand-in server: the online shop's goods (m:Shop/*) of the signed-in user's shop: "products"
 * (shangjia 1 on the shelf, 0 off; images are URLs this server answers with a PNG), "goods_categories" (pid "0" for
 * the first level) and "brands". m:Shop/index takes the multipart form of the add/modify screens (id present =
 * modify) and keeps one image URL per uploaded picture part, and the graphic details as the detail screen reads them.
 */
final class ShopRoutes {
    private ShopRoutes() {
    }

    static void register(StandInServer s) {
        Store st = s.store;
        s.route("m:Shop/productList", c -> list(st, c));
        s.route("m:Shop/productDetail", c -> detail(st, c));
        s.route("m:Shop/productDel", c -> {
            Map<String, Object> p = product(st, c, c.get("id"));
            if (p == null) {
                return StandInServer.fail("FAIL", "商品不存在");
            }
            st.table("products").remove(p);
            return StandInServer.ok("删除成功");
        });
        s.route("m:Shop/toShelves", c -> {
            Map<String, Object> p = product(st, c, c.get("id"));
            if (p == null || "1".equals(BillRoutes.text(p.get("shangjia")))) {
                return StandInServer.fail("FAIL", p == null ? "商品不存在" : "商品已上架");
            }
            p.put("shangjia", "1");
            return StandInServer.ok("上架成功");
        });
        s.route("m:Shop/GetFirstCategory", c -> named(st, c, "goods_categories", "0"));
        s.route("m:Shop/GetSecondCategory", c -> named(st, c, "goods_categories", c.get("pid")));
        s.route("m:Shop/GetBrand", c -> named(st, c, "brands", null));
        s.route("m:Shop/index", c -> save(st, c));
    }

    private static Map<String, Object> product(Store st, Call c, String id) {
        Map<String, Object> user = BillRoutes.user(st, c);
        for (Map<String, Object> p : st.where("products", "id", id)) {
            if (Store.same(p.get("merchant_num"), user.get("merchant_num"))) {
                return p;
            }
        }
        return null;
    }

    private static Object list(Store st, Call c) {
        Map<String, Object> user = BillRoutes.user(st, c);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : st.where("products", "merchant_num", user.get("merchant_num"))) {
            if (BillRoutes.matches(p.get("shangjia"), c.get("shangjia"))) {
                rows.add(0, p);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> p : BillRoutes.page(rows, BillRoutes.integer(c.get("page"), 1), 10)) {
            list.add(Store.row("id", BillRoutes.text(p.get("id")), "logourl", BillRoutes.text(p.get("logourl")),
                    "name", BillRoutes.text(p.get("name")), "price", Store.yuan(Store.num(p.get("price"))), "num", BillRoutes.text(p.get("num"))));
        }
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("lists", list);
        return out;
    }

    private static String nameOf(Store st, String table, Object id) {
        Map<String, Object> r = BillRoutes.text(id).isEmpty() ? null : st.find(table, "id", id);
        return r == null ? "" : BillRoutes.text(r.get("name"));
    }

    private static Object detail(Store st, Call c) {
        Map<String, Object> p = product(st, c, c.get("pid"));
        if (p == null) {
            return StandInServer.fail("FAIL", "商品不存在");
        }
        Map<String, Object> cat = st.find("goods_categories", "id", p.get("catid"));
        boolean second = cat != null && !"0".equals(BillRoutes.text(cat.get("pid")));
        String first = second ? BillRoutes.text(cat.get("pid")) : BillRoutes.text(p.get("catid"));
        List<Object> images = new ArrayList<>(), general = new ArrayList<>();
        for (String url : BillRoutes.text(p.get("images")).split(",")) {
            if (!url.isEmpty()) {
                images.add(Store.row("image", url));
            }
        }
        if (!BillRoutes.text(p.get("general")).isEmpty()) {
            general.add(Store.row("general", BillRoutes.text(p.get("general"))));
        }
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("lists", Store.row("logourl", BillRoutes.text(p.get("logourl")), "name", BillRoutes.text(p.get("name")),
                "price", Store.yuan(Store.num(p.get("price"))), "oprice", Store.yuan(Store.num(p.get("oprice"))),
                "vprice", Store.yuan(Store.num(p.get("vprice"))), "num", BillRoutes.text(p.get("num")),
                "first_cat", first, "first_cat_name", nameOf(st, "goods_categories", first),
                "second_cat", second ? BillRoutes.text(p.get("catid")) : "", "second_cat_name", second ? BillRoutes.text(cat.get("name")) : null,
                "brand_id", BillRoutes.text(p.get("brand_id")), "brand_name", nameOf(st, "brands", p.get("brand_id")),
                "intro_app", BillRoutes.text(p.get("intro")), "sale", BillRoutes.text(p.get("sale")),
                "mailprice", BillRoutes.text(p.get("mailprice")), "img_info", images, "general", general));
        return out;
    }

    /** Categories under a parent ("0" = first level), or all brands (pid null). */
    private static Object named(Store st, Call c, String table, String pid) {
        BillRoutes.user(st, c);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> r : st.table(table)) {
            if (pid == null || Store.same(r.get("pid"), pid)) {
                list.add(Store.row("id", BillRoutes.text(r.get("id")), "name", BillRoutes.text(r.get("name"))));
            }
        }
        if (pid != null && !"0".equals(pid) && st.find(table, "id", pid) == null) {
            return StandInServer.fail("FAIL", "分类不存在");
        }
        Map<String, Object> out = StandInServer.ok("查询成功");
        out.put("lists", list);
        return out;
    }

    /** The fields of a multipart/form-data body; a file part gives its file name, under its field name. */
    static Map<String, String> multipart(Call c) {
        Map<String, String> out = new LinkedHashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(c.contentType);
        if (!b.find()) {
            return out;
        }
        Pattern disposition = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");
        for (String part : c.body.split("--" + Pattern.quote(b.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher d = disposition.matcher(head < 0 ? "" : part.substring(0, head));
            if (d.find()) {
                String value = part.substring(head + 4);
                out.put(d.group(1), d.group(2) != null ? d.group(2) : value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        }
        return out;
    }

    /**
     * The graphic details as the upload screens send them ("|"-joined Base64 texts and "img" + Base64 JPEG pictures),
     * kept as the detail screens read them back (intro_app): the texts, and "img" + the URL this server gives each picture.
     */
    private static String intro(String sent, String id) {
        List<String> parts = new ArrayList<>();
        String[] pieces = sent.split("\\|");
        for (int i = 0; i < pieces.length; i++) {
            if (pieces[i].startsWith("img")) {
                parts.add("img" + WealthRoutes.imageUrl("goods-" + id + "-detail" + i));
            } else {
                parts.add(new String(Base64.getMimeDecoder().decode(pieces[i]), StandardCharsets.UTF_8));
            }
        }
        return String.join("|", parts);
    }

    /** Adds a product, or changes the one named by id; every picture part becomes an image URL. */
    private static Object save(Store st, Call c) {
        Map<String, String> f = multipart(c);
        Map<String, Object> user = st.user(f.getOrDefault("token", ""));
        if (user == null) {
            throw new StandInServer.Failure(401, "未授权");
        }
        c.params.putAll(f);
        Map<String, Object> p = f.containsKey("id") ? product(st, c, f.get("id")) : null;
        double price = MemberRoutes.amount(f.getOrDefault("price", "")), num = MemberRoutes.amount(f.getOrDefault("num", ""));
        String why = f.containsKey("id") && p == null ? "商品不存在" : f.getOrDefault("name", "").trim().isEmpty() ? "请输入商品名称"
                : !(price > 0) ? "请输入正确的售价" : !(num >= 0) || num != Math.floor(num) ? "请输入正确的库存"
                : !f.containsKey("logourl_jpg") && p == null ? "请上传商品图片" : null;
        if (why != null) {
            return StandInServer.fail("FAIL", why);
        }
        if (p == null) {
            p = st.insert("products", Store.row("id", st.next(""), "merchant_num", BillRoutes.text(user.get("merchant_num"))));
        }
        String id = BillRoutes.text(p.get("id"));
        List<String> images = new ArrayList<>();
        for (String field : f.keySet()) {
            if (field.startsWith("upload_img")) {
                images.add(WealthRoutes.imageUrl("goods-" + id + "-" + field));
            }
        }
        if (f.containsKey("logourl_jpg")) {
            p.put("logourl", WealthRoutes.imageUrl("goods-" + id + "-logo"));
        }
        p.put("images", String.join(",", images));
        p.put("name", f.get("name").trim());
        p.put("price", price);
        for (String k : new String[]{"oprice", "vprice", "mailprice"}) {
            double v = MemberRoutes.amount(f.getOrDefault(k, ""));
            p.put(k, v >= 0 ? v : 0.0);
        }
        p.put("num", (long) num);
        for (String k : new String[]{"catid", "general", "brand_id", "sale", "shangjia"}) {
            p.put(k, f.getOrDefault(k, ""));
        }
        // ModifyGoodsActivity sends intro empty unless its details editor was opened again: the stored details stay
        p.put("intro", f.getOrDefault("intro", "").isEmpty() ? BillRoutes.text(p.get("intro")) : intro(f.get("intro"), id));
        p.put("picture_count", images.size() + (f.containsKey("logourl_jpg") ? 1 : 0));
        return StandInServer.ok(f.containsKey("id") ? "商品修改成功" : "商品添加成功");
    }
}
