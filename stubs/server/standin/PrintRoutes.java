/*
 * Part of the stand-in for the merchant platform's servers (see StandInServer): receipts, the self-service print socket
 * and QR pictures.
 */
package standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.ws.WebSocket;
import com.squareup.okhttp.ws.WebSocketListener;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import okio.Buffer;

/**
 * Endpoints of the stand-in server: receipts (checkstand/v3/print renders an order, refund or deposit step of the
 * store as receipt lines), the self-service print socket (websocket/notify/<merchant>/<cashier>, which echoes the
 * client's "❤" heartbeats and carries {"print":1,"orderid":..} pushes, see StandInServer.pushPrint), the socket
 * status report (websocket/echo, kept in the "ws_status" table) and QR pictures (Public/ewm?text=).
 */
final class PrintRoutes {
    private PrintRoutes() {
    }

    /** An open notify socket: merchant, cashier and the socket. */
    private static final class Client {
        final String merchant;
        final String cashier;
        volatile WebSocket socket;

        Client(String merchant, String cashier) {
            this.merchant = merchant;
            this.cashier = cashier;
        }
    }

    private static final List<Client> CLIENTS = new CopyOnWriteArrayList<>();

    static void register(StandInServer s) {
        Store st = s.store;
        s.route("checkstand/v3/print", c -> print(st, c));
        s.route("websocket/notify/", PrintRoutes::notifySocket);
        s.route("websocket/echo", c -> {
            st.insert("ws_status", Store.row("merchant_num", c.get("merchant_num"), "cashier_num", c.get("cashier_num"),
                    "status", c.get("WebSocketClient_staus"), "sn", c.get("SN"), "time", Store.now()));
            return StandInServer.ok("已记录");
        });
    }

    /** The receipt of an order (type 5 payment or refund, 1 deposit, 2 release, 3 deposit payment, 4 deposit refund). */
    private static Object print(Store st, Call c) {
        String num = c.get("orderNum");
        Map<String, Object> refund = num.isEmpty() ? null : st.find("refunds", "sub_order_num", num);
        Map<String, Object> o = refund != null ? st.find("orders", "trace_num", refund.get("trace_num")) : PayRoutes.order(st, num, "");
        if (o == null || !PayRoutes.belongs(st, c.get("merchantNum"), Store.text(o.get("merchant_num")))) {
            return Store.row("resultCode", "FAIL", "resultMsg", "订单不存在", "resultData", null);
        }
        Map<String, Object> shop = st.find("shops", "merchant_num", o.get("merchant_num"));
        Map<String, Object> user = st.find("users", "cashier_num", o.get("cashier_num"));
        String channel = Store.channel(o.get("dynamic_type"));
        String type = c.get("type");
        String title = refund != null ? "退款" : "1".equals(type) ? "预授权" : "2".equals(type) ? "预授权解冻"
                : "3".equals(type) ? "预授权完成" : "4".equals(type) ? "预授权退款" : "收款";
        List<String> lines = new ArrayList<>();
        lines.add("{enlarge}" + (shop == null ? "" : Store.text(shop.get("merchant_name"))));
        lines.add(channel + title + "小票");
        lines.add("--------------------------------");
        lines.add("商户名称:" + (shop == null ? "" : Store.text(shop.get("merchant_name"))));
        lines.add("商户编号:" + Store.text(o.get("merchant_num")));
        lines.add("收银员:" + Store.text(o.get("cashier_num")) + (user == null ? "" : " " + Store.text(user.get("cashier_name"))));
        lines.add("交易类型:" + channel + title);
        lines.add("支付方式:" + channel);
        lines.add("订单编号:" + (refund != null ? Store.text(refund.get("trace_num")) : num));
        if (refund != null) {
            lines.add("退款单号:" + num);
        }
        if (!Store.text(o.get("room_num")).isEmpty()) {
            lines.add("房间号:" + Store.text(o.get("room_num")));
        }
        lines.add("交易时间:" + Store.text(refund != null ? refund.get("trans_time") : o.get("trans_time")));
        lines.add("订单金额(元):" + Store.yuan(Store.num(o.get("total_fee"))));
        if (refund != null) {
            lines.add("退款金额(元):" + Store.yuan(Store.num(refund.get("refund_fee"))));
        } else if (Store.num(o.get("refund_fee")) > 0) {
            lines.add(("1".equals(type) || "2".equals(type) ? "已解冻/支付(元):" : "已退款(元):") + Store.yuan(Store.num(o.get("refund_fee"))));
        }
        if (!Store.text(o.get("remark")).isEmpty()) {
            lines.add("备注:" + Store.text(o.get("remark")));
        }
        lines.add("--------------------------------");
        if ("1".equals(c.get("quickMark"))) {
            lines.add("{qrcode}" + Store.text(o.get("trace_num")));
        }
        lines.add("签名:");
        lines.add("");
        return Store.row("resultCode", "SUCCESS", "resultMsg", "成功", "resultData", Store.row("printstr", String.join("\r\n", lines)));
    }

    /** websocket/notify/<merchant>/<cashier>: upgrades and keeps the socket for pushes. */
    private static Object notifySocket(Call c) {
        String[] parts = c.path.split("/");
        if (parts.length < 5 || parts[3].isEmpty() || parts[4].isEmpty()) {
            throw new StandInServer.Failure(404, "缺少商户号或收银员号");
        }
        final Client client = new Client(parts[3], parts[4]);
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                client.socket = webSocket;
                CLIENTS.add(client);
            }

            @Override
            public void onFailure(IOException e, Response response) {
                CLIENTS.remove(client);
            }

            @Override
            public void onMessage(ResponseBody message) throws IOException {
                String text = message.string();
                if (text.startsWith("❤")) {
                    send(client, text);
                }
            }

            @Override
            public void onPong(Buffer payload) {
            }

            @Override
            public void onClose(int code, String reason) {
                CLIENTS.remove(client);
            }
        });
    }

    private static boolean send(Client client, String text) {
        try {
            synchronized (client) {
                client.socket.sendMessage(RequestBody.create(WebSocket.TEXT, text));
            }
            return true;
        } catch (Exception e) {
            CLIENTS.remove(client);
            return false;
        }
    }

    /** Sends {"print":1,"orderid":..,"msgType":"print"} to the sockets open for the order's shop. */
    static int pushPrint(Store st, String orderNum) {
        Map<String, Object> o;
        synchronized (st) {
            o = st.find("orders", "trace_num", orderNum);
        }
        if (o == null) {
            return 0;
        }
        int n = 0;
        for (Client client : CLIENTS) {
            if (client.merchant.equals(Store.text(o.get("merchant_num")))
                    && send(client, "{\"print\":1,\"orderid\":\"" + orderNum + "\",\"msgType\":\"print\"}")) {
                n++;
            }
        }
        return n;
    }

    /** A PNG picture of a QR code of the text. */
    static MockResponse qrPng(String text) throws Exception {
        if (text.isEmpty()) {
            throw new StandInServer.Failure(400, "缺少text");
        }
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        Buffer png = new Buffer();
        ImageIO.write(img, "png", png.outputStream());
        return new MockResponse().setHeader("Content-Type", MediaType.parse("image/png").toString()).setBody(png);
    }
}
