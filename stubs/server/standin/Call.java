/*
 * Part of the stand-in for the merchant platform's servers (see StandInServer): one request as the server saw it (host,
 * path, parameters).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request as the stand-in server saw it: host, path, and the query, form or JSON parameters merged. */
public final class Call {
    public final String method;
    public final String host;
    public final String path;
    public final String key;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** The raw body (multipart uploads keep their parts here). */
    public final String body;
    public final String contentType;

    Call(RecordedRequest r) throws Exception {
        method = r.getMethod();
        String h = r.getHeader("Host") != null ? r.getHeader("Host") : r.getHeader(":authority");
        host = h == null ? "" : h.replaceFirst(":\\d+$", "");
        HttpUrl url = HttpUrl.parse("http://x" + r.getPath());
        path = url.encodedPath();
        for (String name : url.queryParameterNames()) {
            if (name.isEmpty()) {
                continue;
            }
            String v = url.queryParameter(name);
            params.put(name, v == null ? "" : v);
        }
        body = r.getBody().readUtf8();
        contentType = r.getHeader("Content-Type") == null ? "" : r.getHeader("Content-Type");
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(k, v);
            }
        } else if (contentType.startsWith("application/json") && body.trim().startsWith("{")) {
            JsonObject o = new Gson().fromJson(body, JsonObject.class);
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        key = keyOf(path, params);
    }

    private static String keyOf(String path, Map<String, String> params) {
        if (params.containsKey("service")) {
            return "service:" + params.get("service");
        } else if (params.containsKey("m")) {
            return "m:" + params.get("m") + "/" + (params.containsKey("a") ? params.get("a") : "");
        }
        return path.startsWith("/") ? path.substring(1) : path;
    }

    /** A parameter, or "" when absent. */
    public String get(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public double money(String name) {
        String v = get(name);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    @Override
    public String toString() {
        return method + " " + host + path + " " + params;
    }
}
