/*
 * Part of the stand-in for the merchant platform's servers (see StandInServer): the merchant it keeps in memory, seeded
 * from merchant.json.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in server's merchant: named tables of rows (column name -> value), seeded from merchant.json (each
 * top-level array is a table), plus the tokens handed out at login. Rows are plain maps so that every area can
 * keep what its endpoints need; numbers from the seed file are doubles.
 */
public final class Store {
    public final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    /** token -> user row */
    public final Map<String, Map<String, Object>> tokens = new HashMap<>();
    private long serial;

    synchronized void load() {
        tables.clear();
        tokens.clear();
        serial = 1000;
        try (Reader in = new InputStreamReader(Files.newInputStream(
                Paths.get(System.getProperty("user.dir"), "stubs/server/standin/merchant.json")), StandardCharsets.UTF_8)) {
            Map<String, List<Map<String, Object>>> seed = new Gson().fromJson(in,
                    new TypeToken<Map<String, List<LinkedHashMap<String, Object>>>>() { }.getType());
            for (Map.Entry<String, List<Map<String, Object>>> e : seed.entrySet()) {
                for (Map<String, Object> row : e.getValue()) {
                    for (Map.Entry<String, Object> c : row.entrySet()) {
                        c.setValue(day(c.getValue()));
                    }
                }
                tables.put(e.getKey(), new ArrayList<>(e.getValue()));
            }
        } catch (Exception e) {
            throw new IllegalStateException("merchant.json", e);
        }
        // fixed API tokens the app sends as they stand (e.g. the lease calls)
        for (Map<String, Object> row : table("api_tokens")) {
            tokens.put(text(row.get("token")), row);
        }
    }

    /** Seed dates relative to the day the tests run: "today[-N][ HH:mm:ss]" -> "yyyy-MM-dd[ HH:mm:ss]". */
    static Object day(Object v) {
        Matcher m = v instanceof String ? RELATIVE_DAY.matcher((String) v) : null;
        if (m == null || !m.matches()) {
            return v;
        }
        LocalDate d = LocalDate.now().minusDays(m.group(1) == null ? 0 : Long.parseLong(m.group(1)));
        return d + (m.group(2) == null ? "" : m.group(2));
    }

    private static final Pattern RELATIVE_DAY = Pattern.compile("today(?:-(\\d+))?( \\d\\d:\\d\\d:\\d\\d)?");

    /** A table (created empty when the seed has none). */
    public List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<>();
            tables.put(name, t);
        }
        return t;
    }

    /** The first row whose column equals the value (compared as text), or null. */
    public Map<String, Object> find(String table, String column, Object value) {
        for (Map<String, Object> row : table(table)) {
            if (same(row.get(column), value)) {
                return row;
            }
        }
        return null;
    }

    /** The rows whose column equals the value (compared as text). */
    public List<Map<String, Object>> where(String table, String column, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (same(row.get(column), value)) {
                out.add(row);
            }
        }
        return out;
    }

    public Map<String, Object> insert(String table, Map<String, Object> row) {
        table(table).add(row);
        return row;
    }

    /** A new number, unique in this store: prefix + digits. */
    public synchronized String next(String prefix) {
        return prefix + (++serial);
    }

    /** The user a token was handed to, or null. */
    public Map<String, Object> user(String token) {
        return tokens.get(token);
    }

    /** Text of a value as the app expects it: 12.0 -> "12", null -> "". */
    public static String text(Object v) {
        if (v == null) {
            return "";
        }
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v) && !((Double) v).isInfinite()) {
            return String.valueOf(((Double) v).longValue());
        }
        return String.valueOf(v);
    }

    public static double num(Object v) {
        if (v == null || text(v).isEmpty()) {
            return 0;
        }
        return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(text(v));
    }

    /** The time now as the platform writes it: "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** An amount in yuan with two decimals: 25.5 -> "25.50". */
    public static String yuan(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /**
     * Pay channels by number (dynamic_type, payClient) as the app names them: the bill lists (AdapterOfflineChargeSheet
     * and its icons) and the receipts; 10 is no channel the app names.
     */
    static final String[] CHANNELS = {"", "微信", "支付宝", "百度钱包", "支付宝", "翼支付", "银联", "POS刷卡", "快捷支付", "QQ钱包",
        "", "京东钱包"};

    /** The name of a channel number, "其他" for one the app doesn't name. */
    static String channel(Object dynamicType) {
        int i = (int) num(dynamicType);
        return i > 0 && i < CHANNELS.length && !CHANNELS[i].isEmpty() ? CHANNELS[i] : "其他";
    }

    static boolean same(Object a, Object b) {
        return text(a).equals(text(b));
    }

    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return m;
    }
}
