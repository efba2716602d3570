package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Backend stand-in: the app's backend as a small real server for the tests and the start. HTTPS on
 * :443 and HTTP on :80 of -Dstub.ip (127.0.0.1 by default), which the hosts file given to the JVM
 * (-Djdk.net.hosts.file) names for every host of the code and the data. The TLS key is the PKCS12
 * file that the build makes with keytool and that the JVM also trusts (-Djavax.net.ssl.trustStore).
 * Routes come from the *Routes classes of this package; a GET that no route takes is a static file:
 * stubs/server/data/files/PATH when it is there, else a generated one-colour PNG for image paths.
 * State is kept in memory for the run.
 */
public final class StubServer {

    /** A route's answer to one call: a JsonElement or object (sent as JSON), a String, or a Reply. */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** Thrown for a token that the stand-in never gave or has ended: the answer is HTTP 401. */
    public static class Unauthorized extends RuntimeException {
    }

    /** An answer with its own status and content type. */
    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    static final String MARK = "backend stand-in";
    private static StubServer running;

    public final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> prefixRoutes = new HashMap<>();
    private final JsonArray users = SeedData.load("users").getAsJsonArray();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private int issued;

    /**
     * Starts the stand-in once per JVM. When the ports are taken by a stand-in already, that one is
     * used; when something else holds them, this fails.
     */
    public static synchronized void start() throws Exception {
        if (running != null) {
            return;
        }
        String ip = System.getProperty("stub.ip", "127.0.0.1");
        StubServer server = new StubServer();
        for (JsonElement user : server.users) {
            if (user.getAsJsonObject().has("token")) {
                server.sessions.put(user.getAsJsonObject().get("token").getAsString(), user.getAsJsonObject());
            }
        }
        server.registerRoutes();
        HttpServer http = null;
        HttpsServer https;
        try {
            http = HttpServer.create(new InetSocketAddress(ip, 80), 50);
            https = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
        } catch (BindException e) {
            if (http != null) {
                // an HttpServer lets go of its port only once started
                http.start();
                http.stop(0);
            }
            if (isStandIn(ip)) {
                System.err.println(MARK + ": already running on " + ip + ", using it");
                running = server;
                return;
            }
            throw new IllegalStateException("port 443 or 80 of " + ip + " is held by something that is not the "
                    + MARK + "; free it or run with -Dstub.ip=127.0.0.N", e);
        }
        https.setHttpsConfigurator(new HttpsConfigurator(server.tls()));
        for (HttpServer s : new HttpServer[]{https, http}) {
            s.createContext("/", server::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
        running = server;
        System.err.println(MARK + ": https://" + ip + ":443 and http://" + ip + ":80");
    }

    private static boolean isStandIn(String ip) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + ip + ":80/__stub").openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            try (InputStream in = c.getInputStream()) {
                return MARK.equals(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            return false;
        }
    }

    private SSLContext tls() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private void registerRoutes() throws Exception {
        File dir = new File(StubServer.class.getResource("StubServer.class").toURI()).getParentFile();
        for (String name : dir.list()) {
            if (name.endsWith("Routes.class")) {
                Class<?> type = Class.forName("stubserver." + name.substring(0, name.length() - 6));
                if (Routes.class.isAssignableFrom(type) && !type.isInterface()) {
                    ((Routes) type.getDeclaredConstructor().newInstance()).register(this);
                }
            }
        }
    }

    /** Takes PATH (as the code writes it after the host, e.g. "/Home/App/login"); a PATH ending in "*" takes every path that starts with it. */
    public void on(String path, Route route) {
        if (path.endsWith("*")) {
            prefixRoutes.put(path.substring(0, path.length() - 1).toLowerCase(), route);
        } else {
            routes.put(path.toLowerCase(), route);
        }
    }

    /** What the route of PATH answers to CALL: for a route that serves another's answer. */
    public JsonObject answerOf(String path, Call call) throws Exception {
        return (JsonObject) routes.get(path.toLowerCase()).answer(call);
    }

    public JsonArray users() {
        return users;
    }

    /** The first user whose FIELD is VALUE, or null. */
    public JsonObject user(String field, String value) {
        for (JsonElement user : users) {
            JsonElement v = user.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** Starts a session for USER and gives its token (the app sends it back as Authorization). */
    public String startSession(JsonObject user) {
        String token = Base64.getEncoder().encodeToString((user.get("userid").getAsString() + " "
                + (++issued) + " " + Long.toHexString(System.nanoTime())).getBytes(StandardCharsets.UTF_8));
        sessions.put(token, user);
        return token;
    }

    public void endSession(String token) {
        sessions.remove(token);
    }

    /** {"code":200,"msg":"ok","data":DATA}, the envelope the app's models read. */
    public JsonObject ok(Object data) {
        JsonObject answer = answer(200, "ok");
        answer.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return answer;
    }

    /** {"code":CODE,"msg":MSG}. */
    public JsonObject answer(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    /** One request as the routes see it. */
    public final class Call {
        public final String method;
        public final String path;
        /** For a prefix route: the part of the path after the prefix. */
        public String rest = "";
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;
        final String token;

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            token = exchange.getRequestHeaders().getFirst("Authorization");
            body = exchange.getRequestBody().readAllBytes();
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        /** The parameter's value (query or form body), or "" when absent. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int intParam(String name, int absent) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return absent;
            }
        }

        public String token() {
            return token;
        }

        /** The signed-in user, or null without a token; a token the stand-in doesn't know is a 401. */
        public JsonObject user() {
            if (token == null || token.isEmpty()) {
                return null;
            }
            JsonObject user = sessions.get(token);
            if (user == null) {
                throw new Unauthorized();
            }
            return user;
        }

        public StubServer server() {
            return StubServer.this;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(exchange);
            reply = dispatch(call);
        } catch (Unauthorized e) {
            reply = json(401, answer(401, "unauthorized"));
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(Call call) throws Exception {
        if (call.path.equals("/__stub")) {
            return new Reply(200, "text/plain; charset=utf-8", MARK.getBytes(StandardCharsets.UTF_8));
        }
        String key = call.path.toLowerCase();
        Route route = routes.get(key);
        if (route == null) {
            String best = null;
            for (String prefix : prefixRoutes.keySet()) {
                if (key.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                    best = prefix;
                }
            }
            if (best == null) {
                return staticFile(call.path);
            }
            route = prefixRoutes.get(best);
            call.rest = call.path.substring(best.length());
        }
        Object answer;
        synchronized (this) {
            answer = route.answer(call);
        }
        if (answer instanceof Reply) {
            return (Reply) answer;
        }
        if (answer instanceof String) {
            return new Reply(200, "text/plain; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
        }
        return json(200, answer);
    }

    private Reply json(int status, Object answer) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private Reply staticFile(String path) throws IOException {
        Path file = SeedData.dir().resolve("files").resolve(path.substring(1)).normalize();
        if (file.startsWith(SeedData.dir().resolve("files")) && Files.isRegularFile(file)) {
            byte[] body = Files.readAllBytes(file);
            // a page whose path has no extension (/user/privacy) is known by its first bytes
            String type = Files.probeContentType(file);
            if (type == null) {
                type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(body));
            }
            return new Reply(200, type == null ? "application/octet-stream" : type, body);
        }
        if (path.matches("(?i).*\\.(png|jpe?g|gif|webp|bmp)$")) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new Reply(200, "image/png", png.toByteArray());
        }
        System.err.println(MARK + ": no route or file for " + path);
        return new Reply(404, "text/plain; charset=utf-8", ("no route or file for " + path).getBytes(StandardCharsets.UTF_8));
    }
}
