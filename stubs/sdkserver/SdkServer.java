/*
 * Stand-in for the SDK server (sign-in, billing, role data, rewards, pages): a small HTTP server on
 * this machine. An account per device, another on a switch; role reports kept; rewards for accounts
 * it signed in; orders get an id and are unpaid unless setPaid(true).
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SdkServer {

    private final HttpServer server;
    private final String basePath;
    private final Map<String, Integer> accountByDevice = new ConcurrentHashMap<>();
    private final Map<String, String> userNameByOpenId = new ConcurrentHashMap<>();
    /** What the server received, for a test to read. */
    public final List<Map<String, String>> roleReports = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> orders = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean paid;

    private SdkServer(URI url) throws IOException {
        basePath = url.getPath();
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(basePath, this::handle);
        server.start();
    }

    /** Starts the server at the given base URL, e.g. the app's SUPERSDK_SERVER_URL. */
    public static SdkServer start(String url) throws IOException {
        return new SdkServer(URI.create(url));
    }

    public static void main(String[] args) throws IOException {
        start(args[0]);
        System.out.println("SDK server stand-in at " + args[0]);
    }

    public void stop() {
        server.stop(0);
    }

    /** Billing answers unpaid unless a test sets this. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(basePath.length());
        Map<String, String> params = parse("POST".equals(exchange.getRequestMethod())
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery());
        String openId = params.get("openId");
        switch (path) {
            case "login": {
                String device = params.get("deviceId");
                int index = "true".equals(params.get("switch"))
                        ? accountByDevice.merge(device, 1, Integer::sum) : accountByDevice.computeIfAbsent(device, d -> 0);
                String account = "open_" + index + "_" + device;
                userNameByOpenId.put(account, "player" + index);
                answer(exchange, 200, json("openId", account, "tpUid", "tp" + Math.abs(account.hashCode()),
                        "areaId", "1", "authenticated", "false", "birthday", ""));
                break;
            }
            case "role":
                roleReports.add(params);
                System.out.println("role report: " + params);
                answer(exchange, 200, json("reports", String.valueOf(roleReports.size())));
                break;
            case "reward/bind":
            case "reward/auth":
                if (openId == null || !userNameByOpenId.containsKey(openId)) {
                    answer(exchange, 400, "unknown account");
                } else {
                    answer(exchange, 200, json("userId", openId, "userName", userNameByOpenId.get(openId)));
                }
                break;
            case "order":
                orders.add(params);
                answer(exchange, 200, json("orderId", "order" + orders.size(), "paid", String.valueOf(paid)));
                break;
            case "user":
            case "bonus":
                answer(exchange, 200, "<html><body>" + path + " " + params + "</body></html>");
                break;
            default:
                answer(exchange, 404, "no such API: " + path);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static String json(String... keysAndValues) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.append(i == 0 ? "" : ",").append('"').append(keysAndValues[i]).append("\":\"")
                    .append(keysAndValues[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return json.append('}').toString();
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
