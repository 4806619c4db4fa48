/*
 * Stand-in for the app's backend server (the host CommonMehthod.getTargetPoint and the Remote
 * Config values name). A small HTTP server on this machine, whose endpoints do the server's work
 * on the data files in stubs/data/backend and on the Firestore and Realtime Database stand-ins.
 * Its address is a setting: the system properties backend.address (default 127.0.0.1) and
 * backend.port (default 0, any free port). start() also routes the app's https URLs for that host
 * to it, at the JVM's URL layer, so the app keeps its URLs; no other https host is reachable here.
 */
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Backend {
    /** The host the app's URLs name. */
    public static final String HOST = "service-host.example";
    public static final String BASE = "/ReActivation/MainAppService/";

    /** One endpoint: the request as form fields (or a JSON body under "json"), the reply's body. */
    public interface Endpoint {
        Reply handle(Map<String, String> form, HttpExchange exchange) throws IOException;
    }

    public static final class Reply {
        final int status;
        final String type;
        final String body;

        public Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(Object body) {
            return new Reply(200, "application/json", body.toString());
        }

        /** {"message": text}, the reply the app reads for the outcome of a request. */
        public static Reply message(String text) {
            JsonObject reply = new JsonObject();
            reply.addProperty("message", text);
            return json(reply);
        }

        public static Reply html(String body) {
            return new Reply(200, "text/html", body);
        }
    }

    private static HttpServer server;

    private Backend() {
    }

    /** Starts the server once and routes the app's host to it; returns its port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            String address = System.getProperty("backend.address", "127.0.0.1");
            server = HttpServer.create(new InetSocketAddress(address, Integer.getInteger("backend.port", 0)), 0);
            Endpoints.register(server);
            server.start();
        }
        System.setProperty("backend.address", server.getAddress().getHostString());
        System.setProperty("backend.port", String.valueOf(server.getAddress().getPort()));
        // Once a JVM: a later class loader (a new Robolectric sandbox) finds the route in place,
        // and the route reads the newest server's address from the properties.
        if (System.getProperty("backend.routed") == null) {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new Route() : null);
            System.setProperty("backend.routed", "true");
        }
        return server.getAddress().getPort();
    }

    /** Sends https://HOST/... to the server's http address; the path and query stay. */
    private static final class Route extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            if (!HOST.equals(url.getHost())) {
                throw new UnknownHostException(url.getHost());
            }
            return new URL("http", System.getProperty("backend.address"),
                    Integer.getInteger("backend.port"), url.getFile()).openConnection();
        }
    }

    /** Wraps an endpoint: reads the request, writes the reply. */
    static void serve(HttpServer server, String path, Endpoint endpoint) {
        server.createContext(path, exchange -> {
            Reply reply;
            try {
                reply = endpoint.handle(readForm(exchange), exchange);
            } catch (RuntimeException e) {
                reply = new Reply(500, "text/plain", String.valueOf(e));
            }
            byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply.type + "; charset=utf-8");
            exchange.sendResponseHeaders(reply.status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json")) {
            form.put("json", body);
            body = "";
        }
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** A data file of stubs/data/backend, from the class path. */
    public static JsonElement data(String name) {
        InputStream in = Backend.class.getClassLoader().getResourceAsStream("backend/" + name);
        if (in == null) {
            throw new IllegalStateException("missing backend data " + name);
        }
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }
}
