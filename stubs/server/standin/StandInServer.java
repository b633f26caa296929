/*
 * Stand-in for the merchant platform's servers. The app calls fixed hosts (mapi, papi, alipay and app under
 * shop-service.example; www/mp/t.shop-service.example; ws.cashdesk.example and the few others its code names), which
 * can't be had here. This one server answers all of them on 127.0.0.1, ports 443 (TLS) and 80: the test JVM maps the
 * host names to this machine (target/stand-in/hosts) and trusts its certificate (target/stand-in/truststore.p12), see
 * tools/stand-in-tls.sh. It keeps a small in-memory merchant (Store, seeded from merchant.json beside this file) and
 * answers each call from the request and the store; the *Routes classes hold the endpoints, one area each.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class StandInServer {

    /** One endpoint: answers a call; a String is sent as it is, a MockResponse as it is, anything else as JSON. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** Thrown by a handler to answer with an HTTP error and {"message": ...} (how the platform reports errors). */
    public static class Failure extends RuntimeException {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static StandInServer instance;

    public final Store store = new Store();
    /** Every call answered, oldest first: what the server recorded. */
    public final List<Call> calls = new CopyOnWriteArrayList<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final List<MockWebServer> servers = new ArrayList<>();
    /** MockWebServer logs every request at INFO; kept here so the level holds. */
    private static final Logger MOCK_LOG = Logger.getLogger(MockWebServer.class.getName());

    private StandInServer() {
        AccountRoutes.register(this);
        PayRoutes.register(this);
        DepositRoutes.register(this);
        PrintRoutes.register(this);
        BillRoutes.register(this);
        MemberRoutes.register(this);
        MarketingRoutes.register(this);
        ShopRoutes.register(this);
        WealthRoutes.register(this);
    }

    /** Starts the server once per JVM (ports 443 and 80) and returns it; the store keeps its state until reset(). */
    public static synchronized StandInServer get() throws Exception {
        if (instance == null) {
            StandInServer s = new StandInServer();
            s.store.load();
            s.listen();
            instance = s;
        }
        return instance;
    }

    /** Back to the seeded merchant, with no calls recorded and no tokens handed out. */
    public synchronized void reset() {
        store.load();
        calls.clear();
    }

    /**
     * Key of an endpoint: "service:<name>" for the gateway calls that carry a service parameter, "m:<m>/<a>" for the
     * ThinkPHP-style calls (?g=..&m=..&a=..), else the path without leading slash (e.g. "unipay/OrdersDS"). A key
     * ending in "/" also answers every path under it (e.g. "websocket/notify/" for "websocket/notify/100002/1").
     * Returns the endpoint that was there before, or null.
     */
    public Handler route(String key, Handler handler) {
        return routes.put(key, handler);
    }

    /** The newest recorded call under a key, or null. */
    public Call last(String key) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).key.equals(key)) {
                return calls.get(i);
            }
        }
        return null;
    }

    public int count(String key) {
        int n = 0;
        for (Call c : calls) {
            if (c.key.equals(key)) {
                n++;
            }
        }
        return n;
    }

    private void listen() throws Exception {
        MOCK_LOG.setLevel(Level.WARNING);
        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        };
        String dir = System.getProperty("stand-in.dir", "target/stand-in");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(dir + "/server.p12")) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        MockWebServer https = new MockWebServer();
        https.useHttps(tls12(ctx.getSocketFactory()), false);
        https.setDispatcher(dispatcher);
        https.start(443);
        MockWebServer http = new MockWebServer();
        http.setDispatcher(dispatcher);
        http.start(80);
        servers.add(https);
        servers.add(http);
    }

    /**
     * MockWebServer 2.7.5 fails on a TLSv1.3 request (okhttp's TlsVersion doesn't know it), which clients on the JDK's
     * own TLS (Java-WebSocket, HttpURLConnection) would offer; so the server speaks TLSv1.2 to everyone.
     */
    private static SSLSocketFactory tls12(final SSLSocketFactory f) {
        return new SSLSocketFactory() {
            private Socket on(Socket s) {
                ((SSLSocket) s).setEnabledProtocols(new String[]{"TLSv1.2"});
                return s;
            }

            @Override
            public String[] getDefaultCipherSuites() {
                return f.getDefaultCipherSuites();
            }

            @Override
            public String[] getSupportedCipherSuites() {
                return f.getSupportedCipherSuites();
            }

            @Override
            public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
                return on(f.createSocket(s, host, port, autoClose));
            }

            @Override
            public Socket createSocket(String host, int port) throws IOException {
                return on(f.createSocket(host, port));
            }

            @Override
            public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException {
                return on(f.createSocket(host, port, local, localPort));
            }

            @Override
            public Socket createSocket(InetAddress host, int port) throws IOException {
                return on(f.createSocket(host, port));
            }

            @Override
            public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) throws IOException {
                return on(f.createSocket(host, port, local, localPort));
            }
        };
    }

    private MockResponse answer(RecordedRequest request) {
        Call call;
        try {
            call = new Call(request);
        } catch (Exception e) {
            return json(400, error("bad request: " + e));
        }
        Handler handler = routes.get(call.key);
        for (Map.Entry<String, Handler> r : routes.entrySet()) {
            if (handler == null && r.getKey().endsWith("/") && call.key.startsWith(r.getKey())) {
                handler = r.getValue();
            }
        }
        if (handler == null) {
            System.err.println("[stand-in server] no endpoint for " + call.key + " (" + call.method + " " + call.host + call.path + ")");
            return json(404, error("no such endpoint: " + call.key));
        }
        try {
            synchronized (store) {
                if (call.params.containsKey("token") && !call.params.get("token").isEmpty()
                        && !store.tokens.containsKey(call.params.get("token"))) {
                    throw new Failure(401, "未授权");
                }
                Object out = handler.handle(call);
                calls.add(call);
                if (out instanceof MockResponse) {
                    return (MockResponse) out;
                }
                return json(200, out instanceof String ? (String) out : gson.toJson(out));
            }
        } catch (Failure f) {
            calls.add(call);
            return json(f.code, error(f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            return json(500, error(String.valueOf(e)));
        }
    }

    /** The platform's common answer head: is_success true, result_code SUCCESS and the message. */
    public static Map<String, Object> ok(String message) {
        return Store.row("is_success", true, "result_code", "SUCCESS", "result_msg", message);
    }

    /** The platform's failure answer: is_success false, the result_code (FAIL, PAYING ...) and the message. */
    public static Map<String, Object> fail(String code, String message) {
        return Store.row("is_success", false, "result_code", code, "result_msg", message);
    }

    /**
     * Pushes {"print":1,"orderid":...} to the self-service print sockets (websocket/notify/<merchant>/<cashier>)
     * open for the order's shop, as the platform does when a customer pays a store code. Returns the sockets reached.
     */
    public int pushPrint(String orderNum) throws Exception {
        return PrintRoutes.pushPrint(store, orderNum);
    }

    private String error(String message) {
        Map<String, Object> m = new HashMap<>();
        m.put("message", message);
        return gson.toJson(m);
    }

    private static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }
}
