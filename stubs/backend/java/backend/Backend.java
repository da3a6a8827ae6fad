// Stand-in for the app's backend: a small in-memory JSON server and socket.io server used only by
// tests and local runs. It is written from the app's callers; answers are computed from the
// request, the in-memory state and the data file (stubs/backend/data.json).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry point. {@code Backend.start(0, 0, path)} starts both servers on free ports; {@link #baseUrl()}
 * is what the app's Constant.base_url should be, {@link #socketUrl()} what its IO.socket gets.
 * Endpoints are added with {@link #get}/{@link #post}/{@link #route}; see AppEndpoints.
 */
public final class Backend {

    /** One endpoint: gets the request, returns a reply or throws HttpError. */
    public interface Handler {
        Reply handle(Request r) throws Exception;
    }

    /** Status code plus JSON body. */
    public static final class Reply {
        public final int status;
        public final JsonElement body;

        public Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }

        /** 200 {"success":true,"message":"...","data":data}. */
        public static Reply ok(String message, JsonElement data) {
            JsonObject o = new JsonObject();
            o.addProperty("success", true);
            o.addProperty("message", message);
            if (data != null) o.add("data", data);
            return new Reply(200, o);
        }

        /** {"success":false,"message":m,"error":{"message":m}}: some callers read one, some the other. */
        public static Reply fail(int status, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("success", false);
            o.addProperty("message", message);
            JsonObject e = new JsonObject();
            e.addProperty("message", message);
            o.add("error", e);
            return new Reply(status, o);
        }
    }

    /** Thrown from a handler to answer with Reply.fail(status, message). */
    public static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int status;

        public HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.handler = handler;
        }

        /** Path params if the path fits this pattern ("{name}" matches one segment), else null. */
        Map<String, String> match(String[] path) {
            if (path.length != parts.length) return null;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{") && parts[i].endsWith("}")) {
                    params.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                } else if (!parts[i].equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    /** The whole data file, changed in memory only. Guard access with synchronized (backend). */
    public final JsonObject data;
    /** Users by id (Gson objects, at least an "id"). */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** Session token to user id. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Last SMS sent to each mobile number (the SMS gateway's stand-in). */
    private final Map<String, String> sms = new ConcurrentHashMap<>();
    /** Last mail sent to each address (the mail service's stand-in). */
    private final Map<String, String> mails = new ConcurrentHashMap<>();
    /**
     * Codes sent and not yet used, by what they were sent for: "login:" + mobile, "mobile:" + mobile,
     * "email:" + address or "aadhaar:" + ref_id. Each holds its "otp" and where it went.
     */
    final Map<String, JsonObject> codes = new ConcurrentHashMap<>();
    /** Google's sign-in stand-in: server auth codes not yet exchanged, with their account's email. */
    final Map<String, String> googleCodes = new ConcurrentHashMap<>();

    final Path imagesDir;
    /** Files offered for download, such as the app's latest release (data.app.androidappurl). */
    final Path downloadsDir;
    /** Images that users upload, for this run only. */
    final Path uploadsDir;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private ExecutorService pool;
    private LiveScores sockets;

    private Backend(JsonObject data, Path dataDir) throws IOException {
        this.data = data;
        this.imagesDir = dataDir.resolve("images");
        this.downloadsDir = dataDir.resolve("downloads");
        this.uploadsDir = Files.createTempDirectory("backend-uploads");
        if (data.has("users")) {
            for (JsonElement u : data.getAsJsonArray("users")) addUser(u.getAsJsonObject());
        }
    }

    /** Starts the HTTP and socket.io servers on 127.0.0.1; a port of 0 means any free port. */
    public static Backend start(int httpPort, int socketPort, Path dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(
                new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        Backend b = new Backend(data, dataFile.toAbsolutePath().getParent());
        AppEndpoints.register(b);
        AccountEndpoints.register(b);
        MatchEndpoints.register(b);
        InfoEndpoints.register(b);
        KycEndpoints.register(b);
        WalletEndpoints.register(b);
        TeamEndpoints.register(b);
        ContestEndpoints.register(b);
        LiveEndpoints.register(b);

        b.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        b.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), httpPort), 50);
        b.http.createContext("/api/", b::serveApi);
        b.http.createContext("/oauth2/", b::serveApi);
        b.http.createContext("/images/", ex -> b.serveFile(ex, b.imagesDir, "image/png"));
        b.http.createContext("/uploads/", ex -> b.serveFile(ex, b.uploadsDir, "image/png"));
        b.http.createContext("/downloads/", ex -> b.serveFile(ex, b.downloadsDir, "application/vnd.android.package-archive"));
        b.http.createContext("/", ex -> b.send(ex, Reply.fail(404, "Not found: " + ex.getRequestURI().getPath())));
        b.http.setExecutor(b.pool);
        b.http.start();

        b.sockets = new LiveScores(b, socketPort == 0 ? freePort() : socketPort);
        return b;
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int socketPort() {
        return sockets.port;
    }

    /** "http://127.0.0.1:PORT/api/", the app's Constant.base_url. */
    public String baseUrl() {
        return "http://127.0.0.1:" + httpPort() + "/api/";
    }

    /** "http://127.0.0.1:PORT", what the app passes to IO.socket. */
    public String socketUrl() {
        return "http://127.0.0.1:" + socketPort();
    }

    /** Sends "score" with the match's current score to every socket in its room. */
    public void broadcastScore(String matchKey) {
        sockets.broadcastScore(matchKey);
    }

    /** How many sockets have joined a match's room. */
    public int roomSize(String matchKey) {
        return sockets.roomSize(matchKey);
    }

    public void stop() {
        if (sockets != null) sockets.stop();
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    // ---- routes ----

    /** Adds an endpoint; method "*" takes any method; pattern is relative to /api/, e.g. "getallplayers/{matchkey}". */
    public void route(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, h));
    }

    public void get(String pattern, Handler h) {
        route("GET", pattern, h);
    }

    public void post(String pattern, Handler h) {
        route("POST", pattern, h);
    }

    // ---- users and sessions ----

    public void addUser(JsonObject user) {
        users.put(user.get("id").getAsString(), user);
    }

    /** Starts a session for the user and returns its new token (the app sends "Bearer " + token). */
    public String login(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        addSession(token, userId);
        return token;
    }

    /** Registers a given token for a user id (tests may want a fixed token). */
    public void addSession(String token, String userId) {
        sessions.put(token, userId);
    }

    /** The user for an Authorization header value ("Bearer t" or "t"), or null. */
    public JsonObject userFor(String authorization) {
        if (authorization == null) return null;
        String id = sessions.get(token(authorization));
        return id == null ? null : users.get(id);
    }

    /** The session token in an Authorization header value ("Bearer t" or "t"). */
    static String token(String authorization) {
        return authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : authorization.trim();
    }

    // ---- outside services ----

    /** The SMS gateway's stand-in: logs the message and keeps it as the number's last SMS. */
    public void sendSms(String mobile, String text) {
        System.out.println("SMS to " + mobile + ": " + text);
        sms.put(mobile, text);
    }

    /** The last SMS sent to a number, or null. */
    public String lastSms(String mobile) {
        return sms.get(mobile);
    }

    /** The mail service's stand-in: logs the mail and keeps it as the address's last mail. */
    public void sendEmail(String address, String text) {
        System.out.println("Mail to " + address + ": " + text);
        mails.put(address, text);
    }

    /** The last mail sent to an address, or null. */
    public String lastEmail(String address) {
        return mails.get(address);
    }

    /** What Google's sign-in hands the app for a chosen account: a server auth code for that email. */
    public String googleAuthCode(String email) {
        String code = "4/" + UUID.randomUUID().toString().replace("-", "");
        googleCodes.put(code, email);
        return code;
    }

    // ---- HTTP plumbing ----

    private void serveApi(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String full = ex.getRequestURI().getPath();
            String path = full.startsWith("/api/") ? full.substring("/api/".length()) : full.substring(1);
            String[] parts = path.split("/");
            Route found = null;
            Map<String, String> params = null;
            boolean pathKnown = false;
            for (Route r : routes) {
                Map<String, String> p = r.match(parts);
                if (p == null) continue;
                pathKnown = true;
                if (r.method.equals("*") || r.method.equalsIgnoreCase(ex.getRequestMethod())) {
                    found = r;
                    params = p;
                    break;
                }
            }
            if (found == null) {
                reply = pathKnown ? Reply.fail(405, "Method not allowed: " + ex.getRequestMethod() + " " + path)
                        : Reply.fail(404, "Not found: " + path);
            } else {
                Request req = new Request(this, ex, path, params);
                synchronized (this) {
                    reply = found.handler.handle(req);
                }
            }
        } catch (HttpError e) {
            reply = Reply.fail(e.status, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail(500, "Server error: " + e);
        }
        send(ex, reply);
    }

    /** Serves the file named by the last path segment from the folder. */
    private void serveFile(HttpExchange ex, Path dir, String contentType) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Path file = dir.resolve(name);
        if (!name.matches("[A-Za-z0-9._-]+") || !Files.isRegularFile(file)) {
            send(ex, Reply.fail(404, "No file " + name));
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void send(HttpExchange ex, Reply reply) throws IOException {
        byte[] bytes = reply.body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }

    /** Finds the element of the map whose key equals value, or null. */
    public JsonObject find(Map<String, JsonObject> map, String key, String value) {
        return find(map.values(), key, value);
    }

    /** Finds the element of data[arrayName] whose key equals value, or null. */
    public JsonObject find(String arrayName, String key, String value) {
        return find(data.has(arrayName) ? data.getAsJsonArray(arrayName) : new JsonArray(), key, value);
    }

    private static JsonObject find(Iterable<? extends JsonElement> items, String key, String value) {
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    /** Runs alone: args [httpPort=8080] [socketPort=7575] [dataFile=stubs/backend/data.json]. */
    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : 7575;
        Path file = Paths.get(args.length > 2 ? args[2] : "stubs/backend/data.json");
        Backend b = start(httpPort, socketPort, file);
        Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
        System.out.println("Backend stand-in: " + b.baseUrl() + "  socket.io: " + b.socketUrl());
        Thread.currentThread().join();
    }
}
