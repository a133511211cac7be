// Replacement for the app's server (stubs/, not the real server), run on this machine: answers
// GET /info.json with the share settings and texts of stubs/cookbook/server/info.json and records
// the usage events posted to /statistics. The app finds it through the "cookbook.server" setting.
package cookbook.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CookbookServer {

    private static final String INFO_FILE = "stubs/cookbook/server/info.json";

    private final HttpServer server;
    private final List<String> events = new CopyOnWriteArrayList<String>();

    private CookbookServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static CookbookServer start(int port) throws IOException {
        return new CookbookServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Each recorded statistics event as "type:name", in arrival order. */
    public List<String> events() {
        return events;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(method) && "/info.json".equals(path)) {
            byte[] body = Files.readAllBytes(Paths.get(INFO_FILE));
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            reply(exchange, 200, body);
        } else if ("POST".equals(method) && "/statistics".equals(path)) {
            Map<String, String> form = parseForm(new String(
                    exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            events.add(form.get("type") + ":" + form.get("name"));
            reply(exchange, 200, new byte[0]);
        } else {
            reply(exchange, 404, new byte[0]);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        CookbookServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.url());
    }
}
