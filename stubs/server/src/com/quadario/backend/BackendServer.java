/*
 * Replacement of the app's backend (the real server can't be had): a small working server on this machine, written
 * from the app's request classes. It answers {"errno":0,"errmsg":"","data":...} with data computed from what clients
 * sent before, all state in memory (Store). Endpoints are registered by the modules in this package.
 */
package com.quadario.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class BackendServer {

    /** One endpoint: returns the answer's data, or throws ApiError for an errno. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** An errno answer. */
    public static class ApiError extends Exception {
        public final int errno;

        public ApiError(int errno, String message) {
            super(message);
            this.errno = errno;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    /** Routes that serve every path under a prefix (e.g. stored files), longest prefix first. */
    private final Map<String, Route> prefixRoutes = new ConcurrentHashMap<>();
    /**
     * Static files set by a test in place of the ones in stubs/server/data (e.g. a newer lastversion.json for the
     * update check, an ad in firstscreen.json): name -> content.
     */
    public final Map<String, String> staticOverrides = new ConcurrentHashMap<>();
    private final Path dataDir;
    private HttpServer server;

    public BackendServer(Path dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts the server with every module on 127.0.0.1:port; stubs/server/data holds the static files. */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(findDataDir());
        for (Module module : Module.ALL) {
            module.register(backend);
        }
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.server.createContext("/", backend::serve);
        backend.server.setExecutor(Executors.newCachedThreadPool());
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Registers a route under its path, written as the app writes it (spaces, trailing "/" and "?" don't count). */
    public void route(String path, Route route) {
        routes.put(normalize(path), route);
    }

    /** Registers a route for every path that starts with prefix + "/" (the route reads request.path). */
    public void routePrefix(String prefix, Route route) {
        prefixRoutes.put(normalize(prefix) + "/", route);
    }

    private Route prefixRoute(String path) {
        String best = null;
        for (String prefix : prefixRoutes.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
        }
        return best == null ? null : prefixRoutes.get(best);
    }

    static String normalize(String path) {
        String p = path.trim();
        int q = p.indexOf('?');
        if (q >= 0) p = p.substring(0, q);
        while (p.endsWith("/") && p.length() > 1) p = p.substring(0, p.length() - 1);
        if (!p.startsWith("/")) p = "/" + p;
        return p.replaceAll("//+", "/");
    }

    private static Path findDataDir() {
        for (String dir : new String[] {"stubs/server/data", "../stubs/server/data"}) {
            if (Files.isDirectory(Paths.get(dir))) return Paths.get(dir);
        }
        return Paths.get("stubs/server/data");
    }

    /** The static file at data/<name> (or its override), or null. */
    public String staticFile(String name) throws IOException {
        byte[] bytes = staticBytes(name);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** The static file at data/<name> (or its override) as bytes, or null. */
    public byte[] staticBytes(String name) throws IOException {
        String override = staticOverrides.get(name);
        if (override != null) return override.getBytes(StandardCharsets.UTF_8);
        Path file = dataDir.resolve(name).normalize();
        return file.startsWith(dataDir.normalize()) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    /**
     * A static JSON file with "{base}" replaced by the base URL the client used (so URLs in the data point back
     * at this server), or null.
     */
    public String staticJson(String name, Request request) throws IOException {
        String text = staticFile(name);
        return text == null ? null : text.replace("{base}", request.baseUrl());
    }

    /** The "data" of a static JSON file in the {"errno","errmsg","data"} form (as it is, numbers unchanged), or null. */
    public com.google.gson.JsonElement staticData(String name, Request request) throws IOException {
        String text = staticJson(name, request);
        return text == null ? null : JsonParser.parseString(text).getAsJsonObject().get("data");
    }

    static String mimeType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".txt") || n.endsWith(".log")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    /**
     * The forced update: errno 2000006 (the app then shows the update dialog at the splash) for any API call from a
     * version below data.android.minversion of lastversion.json. Static files are never refused.
     */
    private void checkVersion(Request request) throws IOException, ApiError {
        String version = request.param("__version");
        if (version == null || version.isEmpty()) return;
        String text = staticFile("lastversion.json");
        if (text == null) return;
        JsonObject android = JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("android");
        String min = android != null && android.has("minversion") ? android.get("minversion").getAsString() : "";
        if (!min.isEmpty() && compareVersions(version, min) < 0) {
            throw new ApiError(2000006, "please update the app to " + android.get("version").getAsString());
        }
    }

    /** Compares dotted versions number by number ("2.8.0.1653" < "2.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("[^0-9]+"), y = b.trim().split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request pending = null;
        Map<String, Object> answer = new LinkedHashMap<>();
        byte[] raw = null;
        String contentType = "application/json; charset=utf-8";
        try {
            String rawPath = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
            String path = normalize(rawPath);
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
            Request request = new Request(this, exchange.getRequestMethod(), path, params, body, type);
            request.headers = exchange.getRequestHeaders();
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(type, body, params, request.files);
            }
            pending = request;
            // The client id: the app's cookie jar keeps it, and clearing the jar (the app does when it starts logged
            // out) makes a new client with no login.
            String sid = request.cookie("bl_sid");
            if (sid == null || sid.isEmpty()) {
                sid = UUID.randomUUID().toString().replace("-", "");
                request.setCookie("bl_sid", sid);
            }
            request.clientId = sid;
            Route route = routes.get(path);
            if (route == null && path.startsWith("/static/")) {
                String name = path.substring("/static/".length());
                byte[] file = staticBytes(name);
                if (file == null && name.startsWith("lastversion")) file = staticBytes("lastversion.json");
                if (file != null) {
                    raw = name.endsWith(".json")
                            ? new String(file, StandardCharsets.UTF_8).replace("{base}", request.baseUrl()).getBytes(StandardCharsets.UTF_8)
                            : file;
                    contentType = mimeType(name);
                }
            }
            if (raw == null && route == null) route = prefixRoute(path);
            if (raw == null && route == null) {
                throw new ApiError(404, "no such endpoint: " + path);
            }
            if (raw == null) {
                checkVersion(request);
                Object data = route.handle(request);
                if (data instanceof Raw) {
                    raw = ((Raw) data).bytes;
                    contentType = ((Raw) data).contentType;
                } else {
                    answer.put("errno", 0);
                    answer.put("errmsg", "");
                    answer.put("data", data == null ? new LinkedHashMap<>() : data);
                }
            }
        } catch (ApiError e) {
            answer.put("errno", e.errno);
            answer.put("errmsg", e.getMessage());
            answer.put("data", null);
        } catch (Exception e) {
            answer.put("errno", 500);
            answer.put("errmsg", String.valueOf(e));
            answer.put("data", null);
        }
        // "{base}" in any string of an answer (URLs in the data files) becomes the base URL the client used.
        if (raw == null) raw = GSON.toJson(answer).replace("{base}", pending != null ? pending.baseUrl() : baseUrl())
                .getBytes(StandardCharsets.UTF_8);
        if (pending != null) exchange.getResponseHeaders().putAll(pending.responseHeaders);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // a route that sends the browser on (a Location header) answers as a redirect
        boolean redirect = pending != null && pending.responseHeaders.containsKey("Location");
        exchange.sendResponseHeaders(redirect ? 302 : 200, raw.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(raw);
        }
    }

    /** A route's answer sent as it is (a file, a page), not wrapped in errno/data. */
    public static class Raw {
        final byte[] bytes;
        final String contentType;

        public Raw(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8").trim();
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!key.isEmpty()) into.put(key, value);
        }
    }

    /** Splits a multipart/form-data body: text fields into params, file parts (those with a filename) into files. */
    static void parseMultipart(String contentType, byte[] body, Map<String, String> params, Map<String, Request.Part> files) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return;
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headerEnd < 0 || next < 0) break;
            String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, dataEnd));
            String name = headerValue(head, "name"), filename = headerValue(head, "filename");
            String partType = null;
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) partType = line.substring(13).trim();
            }
            if (name != null) {
                if (filename != null) files.put(name, new Request.Part(filename, partType, data));
                else params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerValue(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Runs the replacement on its own: java ... com.quadario.backend.BackendServer [port] */
    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("backend replacement on " + backend.baseUrl());
    }
}
