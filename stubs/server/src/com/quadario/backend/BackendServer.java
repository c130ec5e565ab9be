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
import java.util.concurrent.Executors;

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

    /** The static file at data/<name>, or null. */
    public String staticFile(String name) throws IOException {
        Path file = dataDir.resolve(name).normalize();
        return file.startsWith(dataDir) && Files.isRegularFile(file)
                ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : null;
    }

    private void serve(HttpExchange exchange) throws IOException {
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
            Route route = routes.get(path);
            if (route == null && path.startsWith("/static/")) {
                String file = staticFile(path.substring("/static/".length()));
                if (file != null) {
                    raw = file.getBytes(StandardCharsets.UTF_8);
                }
            }
            if (raw == null && route == null) {
                throw new ApiError(404, "no such endpoint: " + path);
            }
            if (raw == null) {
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
        if (raw == null) raw = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, raw.length);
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
