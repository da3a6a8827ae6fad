// Stand-in for the app's backend (tests and local runs only): one HTTP request as handlers see it.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Method, path (relative to /api/), query, form and path params, JSON body, Authorization header. */
public final class Request {
    public final Backend backend;
    public final String method;
    public final String path;
    public final Map<String, String> query;
    public final Map<String, String> form;
    public final Map<String, String> pathParams;
    /** The body parsed as a JSON object; empty if it is not one. */
    public final JsonObject json;
    public final String authorization;
    public final String contentType;
    public final byte[] body;
    final String host;

    Request(Backend backend, HttpExchange ex, String path, Map<String, String> pathParams) throws IOException {
        this.backend = backend;
        this.method = ex.getRequestMethod();
        this.path = path;
        this.pathParams = pathParams;
        this.query = parseForm(ex.getRequestURI().getRawQuery());
        this.authorization = ex.getRequestHeaders().getFirst("Authorization");
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        this.contentType = ct == null ? "" : ct;
        String h = ex.getRequestHeaders().getFirst("Host");
        this.host = h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort();
        try (InputStream in = ex.getRequestBody()) {
            this.body = in.readAllBytes();
        }
        String text = new String(body, StandardCharsets.UTF_8);
        this.form = contentType.startsWith("application/x-www-form-urlencoded") ? parseForm(text) : new HashMap<>();
        JsonObject j = new JsonObject();
        if (text.trim().startsWith("{")) {
            try {
                j = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException ignored) {
                // not JSON after all
            }
        }
        this.json = j;
    }

    /** A parameter from the path, query, form or JSON body (first found), or null. */
    public String param(String name) {
        if (pathParams.containsKey(name)) return pathParams.get(name);
        if (query.containsKey(name)) return query.get(name);
        if (form.containsKey(name)) return form.get(name);
        JsonElement e = json.get(name);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Like param, but a missing or empty value answers 400. */
    public String required(String name) {
        String v = param(name);
        if (v == null || v.isEmpty()) throw new Backend.HttpError(400, name + " is required");
        return v;
    }

    /** The signed-in user; a missing or unknown token answers 401. */
    public JsonObject user() {
        JsonObject u = backend.userFor(authorization);
        if (u == null) throw new Backend.HttpError(401, "Unauthenticated.");
        return u;
    }

    /** The bytes of the multipart/form-data part with this name, or null. */
    public byte[] file(String name) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return null;
        String delimiter = "--" + contentType.substring(b + "boundary=".length()).replace("\"", "");
        // ISO-8859-1 keeps one char per byte, so indexes in the text are indexes in the body
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (int start = text.indexOf(delimiter); start >= 0; ) {
            int next = text.indexOf("\r\n" + delimiter, start + delimiter.length());
            if (next < 0) return null;
            int headersEnd = text.indexOf("\r\n\r\n", start);
            if (headersEnd > 0 && headersEnd < next && text.substring(start, headersEnd).contains("name=\"" + name + "\"")) {
                return java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
            }
            start = next + 2;
        }
        return null;
    }

    /** An absolute URL on this server for a path such as "images/cricket.png"; absolute URLs are kept. */
    public String url(String relative) {
        if (relative.startsWith("http://") || relative.startsWith("https://")) return relative;
        return "http://" + host + "/" + (relative.startsWith("/") ? relative.substring(1) : relative);
    }

    /** The URL of a file in the data's images folder, which this server serves under /images/. */
    public String image(String file) {
        return url("images/" + file);
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }
}
