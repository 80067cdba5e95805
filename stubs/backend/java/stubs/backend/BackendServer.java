// Stand-in for the shop's backend: an HTTP server on this machine serving the app's Rest.APIInterface.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class BackendServer {
    /** One endpoint: takes the request, answers the JSON body. */
    interface Handler {
        JsonElement handle(Req r) throws Exception;
    }

    /** A path of the interface with its handler; args are the String parameters (kind, name) in order. */
    private record Route(String name, Pattern path, List<String> vars, List<String[]> args, Handler h) {}

    public static final int DEFAULT_PORT = 18080;
    private static final String API = "com.cs.bakeryco.Rest.APIInterface";
    private final HttpServer http;
    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    private BackendServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        Map<String, Handler> h = new HashMap<>();
        AccountApi.register(h);
        ShopApi.register(h);
        OrderApi.register(h);
        MoreApi.register(h);
        h.forEach(this::addRoute);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
    }

    /** The server this JVM started last and has not stopped: a new start on its port replaces it. */
    private static BackendServer current;

    public static synchronized BackendServer start(int port) throws IOException {
        if (current != null && current.port() == port) current.stop();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        BackendServer s = new BackendServer(http, Store.load());
        s.store.baseUrl = "http://127.0.0.1:" + s.port() + "/";
        http.start();
        return current = s;
    }

    public synchronized void stop() {
        http.stop(0);
        if (current == this) current = null;
    }

    public boolean isRunning() {
        return current == this;
    }

    /** Puts the store back to its seed data (for tests). */
    public void reset() {
        store.reset();
    }

    public Store store() {
        return store;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public static void main(String[] a) throws IOException {
        BackendServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : DEFAULT_PORT);
        System.out.println("[backend] listening on http://127.0.0.1:" + s.port() + "/");
    }

    /** The path and String parameters come from the app's interface annotations; else the method name. */
    private void addRoute(String name, Handler h) {
        String path = name;
        List<String[]> args = new ArrayList<>();
        try {
            for (Method m : Class.forName(API).getMethods()) {
                if (!m.getName().equals(name)) continue;
                for (Annotation an : m.getAnnotations())
                    if (an.annotationType().getSimpleName().matches("GET|POST|PUT|DELETE|PATCH")) path = value(an);
                for (Annotation[] ps : m.getParameterAnnotations())
                    for (Annotation an : ps) {
                        String kind = an.annotationType().getSimpleName();
                        if (kind.matches("Header|Query|Path")) args.add(new String[] {kind, value(an)});
                    }
            }
        } catch (ReflectiveOperationException | LinkageError e) {
            // the app's classes are not on the class path: serve each endpoint under its method name
        }
        if (name.equals("getTrafficTime")) path = "maps/" + path;
        path = path.replaceFirst("^/", "");
        List<String> vars = new ArrayList<>();
        Matcher v = Pattern.compile("\\{(\\w+)}").matcher(path);
        while (v.find()) vars.add(v.group(1));
        String regex = Pattern.quote(path).replaceAll("\\{\\w+}", "\\\\E([^/]+)\\\\Q");
        routes.add(new Route(name, Pattern.compile("/?" + regex), vars, args, h));
    }

    private static String value(Annotation an) throws ReflectiveOperationException {
        return (String) an.annotationType().getMethod("value").invoke(an);
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            answer(ex);
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/images/")) {
                byte[] upload = store.files.get(path.substring("/images/".length()));
                send(ex, 200, "image/png", upload != null ? upload : image(path));
                return;
            }
            if (path.startsWith("/pages/")) {
                send(ex, 200, "text/html; charset=utf-8", page(path.substring("/pages/".length())));
                return;
            }
            Map<String, String> params = query(ex.getRequestURI().getRawQuery());
            for (Route r : routes) {
                Matcher m = r.path.matcher(path);
                if (!m.matches()) continue;
                for (int i = 0; i < r.vars.size(); i++) params.put(r.vars.get(i), decode(m.group(i + 1)));
                String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                JsonObject body = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
                List<String> args = new ArrayList<>();
                for (String[] a : r.args)
                    args.add(a[0].equals("Header") ? ex.getRequestHeaders().getFirst(a[1]) : params.getOrDefault(a[1], ""));
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                String token = auth == null ? null : auth.replaceFirst("(?i)^Bearer\\s+", "").trim();
                JsonElement out;
                synchronized (store) {
                    out = r.h.handle(new Req(store, body, params, args, token));
                }
                sendJson(ex, 200, out);
                return;
            }
            sendJson(ex, 404, Json.fail("No such endpoint: " + path, "غير موجود"));
        } catch (Req.Fail f) {
            sendJson(ex, f.code, Json.fail(f.getMessage(), f.getMessage()));
        } catch (Exception e) {
            System.out.println("[backend] " + path + " failed: " + e);
            sendJson(ex, 500, Json.fail(String.valueOf(e.getMessage()), "خطأ"));
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String p : raw.split("&")) {
                int eq = p.indexOf('=');
                if (eq > 0) q.put(decode(p.substring(0, eq)), decode(p.substring(eq + 1)));
            }
        return q;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void sendJson(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** The shop's information pages (terms, privacy, FAQ, ...): a plain page titled by its name. */
    private static byte[] page(String name) {
        boolean ar = name.endsWith("_ar");
        String title = name.replaceFirst("_ar$", "").replace('_', ' ');
        title = title.isEmpty() ? "" : Character.toUpperCase(title.charAt(0)) + title.substring(1);
        String html = "<!DOCTYPE html><html lang=\"" + (ar ? "ar\" dir=\"rtl" : "en") + "\"><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + (ar ? "هذه الصفحة من المتجر." : "This page is served by the shop.") + "</p></body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    /** Every image name gets a small plain picture in a colour of its own. */
    private static byte[] image(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.9f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
